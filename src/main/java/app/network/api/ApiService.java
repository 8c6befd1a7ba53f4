package app.network.api;

import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.entity.BizLicenseOcrBean;
import com.galbevo.newpay.entity.EntryHomeBean;
import com.galbevo.newpay.entity.EntryOrderBean;
import com.galbevo.newpay.entity.EntryRecordBean;
import com.galbevo.newpay.entity.HomeIconResult;
import com.galbevo.newpay.entity.MerchantMccBean;
import com.galbevo.newpay.entity.MergeBase;
import com.galbevo.newpay.entity.MerthantEdtBean;
import com.galbevo.newpay.entity.MsgPageBean;
import com.galbevo.newpay.entity.NewMsgBean;
import com.galbevo.newpay.entity.QuestionListBean;
import com.galbevo.newpay.entity.RateBean;
import com.galbevo.newpay.entity.RenewProductBean;
import com.galbevo.newpay.entity.SvipListBean;
import com.galbevo.newpay.entity.SvipOrderBean;
import com.galbevo.newpay.entity.SvipRateBean;
import com.galbevo.newpay.entity.SysMsgBean;
import com.galbevo.newpay.entity.TodayTransBean;
import com.galbevo.newpay.entity.UpdateInfo;
import com.galbevo.newpay.entity.UserMsgBean;
import com.galbevo.newpay.entity.VersionUpdateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import k.a.l_2;

import o.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint declarations for the app's backend. Every call is a POST that carries a c0
 * body built by the caller, so request fields are assembled at the call site rather than declared
 * here. No path has a leading slash, so Retrofit resolves each one against the path of the base
 * URL that RetrofitFactory supplies. Adding a leading slash would resolve the path from the host
 * root instead. Each call returns an l_2 that wraps ResponseInfo. Methods that declare a raw
 * ResponseInfo leave its data untyped, so callers that need the payload must use a typed variant.
 * vip/openVip is declared twice, as openVip and openVipSimple, and the two differ only in their
 * declared result type. The plain, dy and zf record queries share the same result types.
 */
public interface ApiService {

    /**
     * 注册
     */
    @POST("register")
    l_2<ResponseInfo<LoginResult>> register(@Body c0 body);

    /**
     * 忘记密码
     */
    @POST("forgetPassword")
    l_2<ResponseInfo> forgetPassword(@Body c0 body);

    /**
     * 重置
     */
    @POST("resetPassword")
    l_2<ResponseInfo> resetPassword(@Body c0 body);

    /**
     * 获取商户的等级信息
     */
    @POST("merchant/upgrade/info")
    l_2<ResponseInfo<MerthantEdtBean>> getUpgradeInfo(@Body c0 body);

    /**
     * 商户升级申请
     */
    @POST("merchant/upgrade/commit")
    l_2<ResponseInfo> commitUpgrade(@Body c0 body);

    /**
     * 修改商户手机号
     */
    @POST("merchant/change_phone")
    l_2<ResponseInfo> changePhone(@Body c0 body);

    /**
     * 校验登录密码
     */
    @POST("merchant/verifyPassword")
    l_2<ResponseInfo> verifyPassword(@Body c0 body);

    /**
     * 更新/设置登录密码
     */
    @POST("merchant/setPassword")
    l_2<ResponseInfo> setPassword(@Body c0 body);

    /**
     * 小程序登录
     */
    @POST("v1/loginMiniApp")
    l_2<ResponseInfo<List<LoginResult>>> loginMiniApp(@Body c0 body);

    /**
     * 查询今日交易统计
     */
    @POST("account/trans/today/count")
    l_2<ResponseInfo<TodayTransBean>> getTodayTransCount(@Body c0 body);

    /**
     * 查询版本更新历史
     */
    @POST("appConfig/version/history")
    l_2<ResponseInfo<ArrayList<VersionUpdateBean>>> getVersionHistory2(@Body c0 body);

    /**
     * 获取版本更新信息
     */
    @POST("appConfig/version")
    l_2<ResponseInfo<UpdateInfo>> getVersionUpdate(@Body c0 body);

    /**
     * 查询商户入驻记录
     */
    @POST("entry/settleEntry")
    l_2<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntries(@Body c0 body);

    /**
     * 获取商户入驻首页信息
     */
    @POST("entry/settleEntryHome")
    l_2<ResponseInfo<EntryHomeBean>> getSettleEntryHome(@Body c0 body);

    /**
     * 开通入驻
     */
    @POST("entry/settleEntryOpen")
    l_2<ResponseInfo> openSettleEntry(@Body c0 body);

    /**
     * 查询商户入驻记录（dy）
     */
    @POST("entry/settleEntry/dy")
    l_2<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntryDy(@Body c0 body);

    /**
     * 查询交易入驻交易信息
     */
    @POST("entry/transEntry")
    l_2<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryTransEntries(@Body c0 body);

    /**
     * 查询交易入驻交易记录（dy）
     */
    @POST("entry/transEntry/dy")
    l_2<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryDyTransEntries(@Body c0 body);

    /**
     * OCR扫描商户营业执照
     */
    @POST("merchant/ocr/biz/license")
    l_2<ResponseInfo<BizLicenseOcrBean>> ocrBizLicense(@Body c0 body);

    /**
     * 查询商户入驻记录（zf）
     */
    @POST("entry/settleEntry/zf")
    l_2<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntryZf(@Body c0 body);

    /**
     * 查询交易入驻交易记录（zf）
     */
    @POST("entry/transEntry/zf")
    l_2<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryTransEntryZf(@Body c0 body);

    /**
     * entryCash posts to entry/entryCash and declares no typed result, so any data it returns
     * stays untyped.
     */
    @POST("entry/entryCash")
    l_2<ResponseInfo> entryCash(@Body c0 body);

    /**
     * 查询商户行业信息
     */
    @POST("merchant/mcc")
    l_2<ResponseInfo<List<MerchantMccBean>>> getMerchantMcc(@Body c0 body);

    /**
     * 更新消息已读
     */
    @POST("message/upd/read")
    l_2<ResponseInfo> markMessageRead(@Body c0 body);

    /**
     * 查询服务通知
     */
    @POST("message/query/service/notify")
    l_2<ResponseInfo<MsgPageBean<UserMsgBean>>> getServiceNotifications(@Body c0 body);

    /**
     * 查询商户最新未读消息
     */
    @POST("message/query/unread/message")
    l_2<ResponseInfo<NewMsgBean>> getUnreadMessage(@Body c0 body);

    /**
     * 查询所有热点事件
     */
    @POST("message/query/hot/events")
    l_2<ResponseInfo<ArrayList<SysMsgBean>>> getHotEvents(@Body c0 body);

    /**
     * 查询公告活动消息
     */
    @POST("message/query/placard/activity")
    l_2<ResponseInfo<MsgPageBean<SysMsgBean>>> getPlacardActivities(@Body c0 body);

    /**
     * 查询页面图标
     */
    @POST("appConfig/pageIcon")
    l_2<ResponseInfo<HomeIconResult>> getPageIcons(@Body c0 body);

    /**
     * 退出
     */
    @POST("logout")
    l_2<ResponseInfo> logout(@Body c0 body);

    /**
     * 查询超级vip列表
     */
    @POST("vip/vipList")
    l_2<ResponseInfo<ArrayList<SvipListBean>>> getVipList(@Body c0 body);

    /**
     * 查询超级vip常见问题列表
     */
    @POST("vip/helpList")
    l_2<ResponseInfo<ArrayList<QuestionListBean>>> getVipHelpList(@Body c0 body);

    /**
     * 查询超级vip费率
     */
    @POST("vip/vipRate")
    l_2<ResponseInfo<SvipRateBean>> getVipRate(@Body c0 body);

    /**
     * 开通超级vip
     */
    @POST("vip/openVip")
    l_2<ResponseInfo<Objects>> openVip(@Body c0 body);

    /**
     * 开通超级vip
     */
    @POST("vip/openVip")
    l_2<ResponseInfo> openVipSimple(@Body c0 body);

    /**
     * 开通续费
     */
    @POST("vip/openRenewal")
    l_2<ResponseInfo<Objects>> openRenewal(@Body c0 body);

    /**
     * 取消超级vip
     */
    @POST("vip/cancelVip")
    l_2<ResponseInfo<Objects>> cancelVip(@Body c0 body);

    /**
     * 查询续费产品
     */
    @POST("vip/renewPos")
    l_2<ResponseInfo<RenewProductBean>> getRenewPos(@Body c0 body);

    /**
     * 查询超级vip费率对比
     */
    @POST("vip/rateComparison")
    l_2<ResponseInfo<RateBean>> getRateComparison(@Body c0 body);

    /**
     * 查询超级vip开通记录
     */
    @POST("vip/openVipRecord")
    l_2<ResponseInfo<PagingBean<SvipOrderBean>>> getVipOpenRecords(@Body c0 body);

    /**
     * 确认弹框展示
     */
    @POST("merchant/confirmShowPop")
    l_2<ResponseInfo> confirmShowPop(@Body c0 body);
}
