package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * Every property is non-null and has no default, so each constructor call must supply all values
 * in declaration order, and reordering parameters shifts positional calls and the generated
 * componentN functions. Java serialization needs every CommonEnum value to be Serializable too, or
 * writing the object throws NotSerializableException. With no serialVersionUID declared, the
 * runtime derives one from the class shape, so adding or changing a property makes earlier
 * serialized copies fail to read with InvalidClassException. tripartiteStatus is a bit set: 5
 * (binary 101) means the WeChat and Douyin switches are on and Alipay is off, so test one switch
 * with a mask, for example tripartiteStatus and 2 != 0 for Alipay, rather than comparing for
 * equality.
 */
data class MerchantInfo(
    val code: String,
    val idCardNo: String,
    val isBind: Boolean,
    val isVip: Boolean,
    val isCouponUser: Boolean,
    val level: CommonEnum,
    val merchantId: String,
    val merchantName: String,
    val phone: String,
    val registerTime: String,
    val expirateRemark: String,            //	String	Y	用户状态描述
    val expirateStatus: Int,            //Int	Y	用户认证状态 0:未认证;1:审核中;2:认证成功;3:认证失败;4:认证失效
    val realName: String,
    val sn: String,
    val maussNo: String,                    //	商户号
    val upgradeDesc: String,                //	String	Y	饭宝返现升级提示
    val openMerchantTypeUpgrade: Boolean,    //	Boolean	Y	饭宝返现升级开关  true：打开   false:关闭
    val isSuperVip: Boolean,                //	Boolean	Y	是否是超级会员 true:是； false:不是
    val isEnterNewSystem: Boolean,            //	Boolean	Y		是否进入新系统（信联新商户系统）true:进入
    val isOpenUnionQuick: Boolean,            //	Boolean	Y	是否开通了信联的快捷 true:开通 false:未开通
    val isOpenVip: Boolean,                    //	Boolean	Y	是否开通超级分享会员业务 :true:开通 false:未开通
    val isNewSettleData: Boolean,            //	Boolean	Y	是否新的结算明细接口 :true:是 false:否
    val accountException: Boolean,            //	Boolean	Y	账号是否异常true：异常 false:正常
    val isSVipOpenDeduct: Boolean,            //	Boolean	Y	，是否超级VIP开通扣款
    val iSVipChange: Boolean,                //	Boolean	Y			，超级VIP是否发生变化（true：镖到次月；false：镖到当月）
    val isDualMode: Boolean,                //	是否是双模式 true：是 false：否
    val isAgreeVip: Boolean,                //	Boolean	Y		，是否同意VIP权益 false:反之
    val biometricsFlag: Boolean,            //	Boolean	N		，生物识别开关 false:关闭
    val isNullPwd: Boolean,                //	Boolean	Y			，是否免密 false:否
    val isAutoRenewal: Boolean,            //	Boolean	N		，自动续费开关 false:关闭自动续费(手动续费)
    val sVipOpenDeductAmount: Long,                //	Long	N		，超级VIP 开通扣款金额

    val sVipOpenDeductName: String,                //	String	N			，超级VIP扣款明细名称 其余复投包扣款明细
    val vipValidityPeriod: String,        //	String	N		，超级VIP到期时间
    val isMandatoryOpenVip: Boolean,        //	Boolean	N		，手机号段是否强制知悉VIP云闪付免费 false:否
    val settleCardNo: String,
    val shopDoorImg: String,
    val source: CommonEnum,
    val status: CommonEnum,
    val channelType: CommonEnum,
    val channelTypeName: CommonEnum,
    val deviceType: CommonEnum,
    val merchantType: CommonEnum,
    val settleBankName: String,
    val avatarImgUrl: String,
    val openZfbStatus: String,
    val isHistoryOpenVip: Boolean,
    val isSettleEntryOpen: Boolean,        //	Boolean	N		，首页快速提现开关是否开启 false:否
    val isForceUpdateCompany3Pictures: Boolean,        //	Boolean	N		，企业三证补充图片 false:否
    val supply3PicturesFlag: Boolean,        //	Boolean	N		，企业三证补充图片 false:否
    val zfScanForwardFlashFlag: Boolean,        //	Boolean	N		，云闪付加载扫码页面方式 false:不提前加载
    val isOpenBToC: Boolean,           //	Boolean	N		，是否开通B2C false:未开通
    val isOpenCToB: Boolean,           //	Boolean	N		，是否开通C2B false:未开通
    val isHaveScanCode: Boolean,
    val licenseName: String,  //	String	N		，企业营业执照名
    val licenseRegNo: String,//	String	N		，企业营业执照注册号
    val personName: String,//	String	N		法人姓名
    val wxSubMerId: String,       //	String	Y		，微信子商户
    val aliSubMerId: String,       //	String	Y		，支付宝子商户
    val zfbPidUrl: String, //	String	Y		，登陆成功支付宝域名标识
    val wxPidUrl: String,    //	String	Y		，登陆成功微信域名标识
    val isWxAuth: Boolean,   //	Boolean	N		，授权微信子商户号成功
    val isZfbAuth: Boolean,  //	Boolean	N		，授权支付宝子商户号成功
    val isAuthDy: Boolean, //	Boolean	N		，授权抖音子商户号成功
    val regStatus: Int, //	Int	N		，绑四择一功能开关状态 1代表是入驻列表页 2代表注册
    val tripartiteStatus: Int, //	Int	N		，用数字表示三个功能开关的打开和关闭状态 1(二进制001) 代表只开启微信 最低位 2(二进制010) 代表只开启支付宝 第二位 4(二进制100) 代表只开启抖音 第三位
    val quickShowPop: Boolean,
    val quickShowPopDesc: String,
    val quickShowAppPopUrl: String,
    val rejectMsg: String,
    val addMachineFlag: Boolean,  //  false代表不显示图片
    val switchFlag: Boolean,       // false代表不显示弹窗
    val isWhiteAuthPop: Boolean         //是否可以点击POP进行绑定
) : Serializable
