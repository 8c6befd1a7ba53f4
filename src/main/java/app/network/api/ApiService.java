package app.network.api;

import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.entity.BizLicenseOcrBean;
import com.galbevo.newpay.entity.EntryHomeBean;
import com.galbevo.newpay.entity.EntryOrderBean;
import com.galbevo.newpay.entity.EntryRecordBean;
import com.galbevo.newpay.entity.HomeIconResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.newpay.entity.MergeBase;
import com.galbevo.newpay.entity.MerthantEdtBean;
import com.galbevo.newpay.entity.MsgPageBean;
import com.galbevo.newpay.entity.NewMsgBean;
import com.galbevo.machine.entity.QuestionListBean;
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

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint declarations for the app's backend. Every call is a POST that carries a RequestBody
 * body built by the caller, so request fields are assembled at the call site rather than declared
 * here. No path has a leading slash, so Retrofit resolves each one against the path of the base
 * URL that RetrofitFactory supplies. Adding a leading slash would resolve the path from the host
 * root instead. Each call returns an Observable that wraps ResponseInfo. Methods that declare a raw
 * ResponseInfo leave its data untyped, so callers that need the payload must use a typed variant.
 * vip/openVip is declared twice, as openVip and openVipSimple, and the two differ only in their
 * declared result type. The plain, dy and zf record queries share the same result types.
 */
public interface ApiService {

    /**
     * 注册
     */
    @POST("register")
    Observable<ResponseInfo<LoginResult>> register(@Body RequestBody body);

    /**
     * 忘记密码
     */
    @POST("forgetPassword")
    Observable<ResponseInfo> forgetPassword(@Body RequestBody body);

    /**
     * 重置
     */
    @POST("resetPassword")
    Observable<ResponseInfo> resetPassword(@Body RequestBody body);

    /**
     * 获取商户的等级信息
     */
    @POST("merchant/upgrade/info")
    Observable<ResponseInfo<MerthantEdtBean>> getUpgradeInfo(@Body RequestBody body);

    /**
     * 商户升级申请
     */
    @POST("merchant/upgrade/commit")
    Observable<ResponseInfo> commitUpgrade(@Body RequestBody body);

    /**
     * 修改商户手机号
     */
    @POST("merchant/change_phone")
    Observable<ResponseInfo> changePhone(@Body RequestBody body);

    /**
     * 校验登录密码
     */
    @POST("merchant/verifyPassword")
    Observable<ResponseInfo> verifyPassword(@Body RequestBody body);

    /**
     * 更新/设置登录密码
     */
    @POST("merchant/setPassword")
    Observable<ResponseInfo> setPassword(@Body RequestBody body);

    /**
     * 小程序登录
     */
    @POST("v1/loginMiniApp")
    Observable<ResponseInfo<List<LoginResult>>> loginMiniApp(@Body RequestBody body);

    /**
     * 查询今日交易统计
     */
    @POST("account/trans/today/count")
    Observable<ResponseInfo<TodayTransBean>> getTodayTransCount(@Body RequestBody body);

    /**
     * 查询版本更新历史
     */
    @POST("appConfig/version/history")
    Observable<ResponseInfo<ArrayList<VersionUpdateBean>>> getVersionHistory(@Body RequestBody body);

    /**
     * 获取版本更新信息
     */
    @POST("appConfig/version")
    Observable<ResponseInfo<UpdateInfo>> getVersionUpdate(@Body RequestBody body);

    /**
     * 查询商户入驻记录
     */
    @POST("entry/settleEntry")
    Observable<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntries(@Body RequestBody body);

    /**
     * 获取商户入驻首页信息
     */
    @POST("entry/settleEntryHome")
    Observable<ResponseInfo<EntryHomeBean>> getSettleEntryHome(@Body RequestBody body);

    /**
     * 开通入驻
     */
    @POST("entry/settleEntryOpen")
    Observable<ResponseInfo> openSettleEntry(@Body RequestBody body);

    /**
     * 查询商户入驻记录（dy）
     */
    @POST("entry/settleEntry/dy")
    Observable<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntryDy(@Body RequestBody body);

    /**
     * 查询交易入驻交易信息
     */
    @POST("entry/transEntry")
    Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryTransEntries(@Body RequestBody body);

    /**
     * 查询交易入驻交易记录（dy）
     */
    @POST("entry/transEntry/dy")
    Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryDyTransEntries(@Body RequestBody body);

    /**
     * OCR扫描商户营业执照
     */
    @POST("merchant/ocr/biz/license")
    Observable<ResponseInfo<BizLicenseOcrBean>> ocrBizLicense(@Body RequestBody body);

    /**
     * 查询商户入驻记录（zf）
     */
    @POST("entry/settleEntry/zf")
    Observable<ResponseInfo<PagingBean<EntryRecordBean>>> querySettleEntryZf(@Body RequestBody body);

    /**
     * 查询交易入驻交易记录（zf）
     */
    @POST("entry/transEntry/zf")
    Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> queryTransEntryZf(@Body RequestBody body);

    /**
     * entryCash posts to entry/entryCash and declares no typed result, so any data it returns
     * stays untyped.
     */
    @POST("entry/entryCash")
    Observable<ResponseInfo> entryCash(@Body RequestBody body);

    /**
     * 查询商户行业信息
     */
    @POST("merchant/mcc")
    Observable<ResponseInfo<List<MerchantMccBean>>> getMerchantMcc(@Body RequestBody body);

    /**
     * 更新消息已读
     */
    @POST("message/upd/read")
    Observable<ResponseInfo> markMessageRead(@Body RequestBody body);

    /**
     * 查询服务通知
     */
    @POST("message/query/service/notify")
    Observable<ResponseInfo<MsgPageBean<UserMsgBean>>> getServiceNotifications(@Body RequestBody body);

    /**
     * 查询商户最新未读消息
     */
    @POST("message/query/unread/message")
    Observable<ResponseInfo<NewMsgBean>> getUnreadMessage(@Body RequestBody body);

    /**
     * 查询所有热点事件
     */
    @POST("message/query/hot/events")
    Observable<ResponseInfo<ArrayList<SysMsgBean>>> getHotEvents(@Body RequestBody body);

    /**
     * 查询公告活动消息
     */
    @POST("message/query/placard/activity")
    Observable<ResponseInfo<MsgPageBean<SysMsgBean>>> getPlacardActivities(@Body RequestBody body);

    /**
     * 查询页面图标
     */
    @POST("appConfig/pageIcon")
    Observable<ResponseInfo<HomeIconResult>> getPageIcons(@Body RequestBody body);

    /**
     * 退出
     */
    @POST("logout")
    Observable<ResponseInfo> logout(@Body RequestBody body);

    /**
     * 查询超级vip列表
     */
    @POST("vip/vipList")
    Observable<ResponseInfo<ArrayList<SvipListBean>>> getVipList(@Body RequestBody body);

    /**
     * 查询超级vip常见问题列表
     */
    @POST("vip/helpList")
    Observable<ResponseInfo<ArrayList<QuestionListBean>>> getVipHelpList(@Body RequestBody body);

    /**
     * 查询超级vip费率
     */
    @POST("vip/vipRate")
    Observable<ResponseInfo<SvipRateBean>> getVipRate(@Body RequestBody body);

    /**
     * 开通超级vip
     */
    @POST("vip/openVip")
    Observable<ResponseInfo<Object>> openVip(@Body RequestBody body);

    /**
     * 开通超级vip
     */
    @POST("vip/openVip")
    Observable<ResponseInfo> openVipSimple(@Body RequestBody body);

    /**
     * 开通续费
     */
    @POST("vip/openRenewal")
    Observable<ResponseInfo<Object>> openRenewal(@Body RequestBody body);

    /**
     * 取消超级vip
     */
    @POST("vip/cancelVip")
    Observable<ResponseInfo<Object>> cancelVip(@Body RequestBody body);

    /**
     * 查询续费产品
     */
    @POST("vip/renewPos")
    Observable<ResponseInfo<RenewProductBean>> getRenewPos(@Body RequestBody body);

    /**
     * 查询超级vip费率对比
     */
    @POST("vip/rateComparison")
    Observable<ResponseInfo<RateBean>> getRateComparison(@Body RequestBody body);

    /**
     * 查询超级vip开通记录
     */
    @POST("vip/openVipRecord")
    Observable<ResponseInfo<PagingBean<SvipOrderBean>>> getVipOpenRecords(@Body RequestBody body);

    /**
     * 确认弹框展示
     */
    @POST("merchant/confirmShowPop")
    Observable<ResponseInfo> confirmShowPop(@Body RequestBody body);

    /**
     * 扫码进件申请
     */
    @POST("merchant/scanAuth/apply")
    Observable<ResponseInfo> applyScanAuth(@Body RequestBody body);

    /**
     * 关闭合并入账
     */
    @POST("entry/settleEntryClose")
    Observable<ResponseInfo<Object>> closeSettleEntry(@Body RequestBody body);
}
