/*
 * Holds the app's static protocol and description entries, one StaticCommonBean per known resKey,
 * behind a single shared instance kept in the companion object. loadResources stores the given
 * StaticResources in resources and then walks protocolList, descList and appHomeIconList in turn,
 * copying each bean whose resKey matches a known key into its field. The getters hand those fields
 * out and return null for any key no load has supplied. loadResources must run before the getters
 * return anything, and a later call overwrites only the fields whose keys appear again. clear
 * drops the shared instance, so the next lookup through the companion builds an empty cache.
 */
package app.resource;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;

import app.base.util.SpUtils;

final class AppConfigCache {
    companion object {
        /**
         * The shared cache, null until first requested or after clear. It is read and written
         * without a lock, except on the path through getInstanceSafely.
         */
        private var instance: AppConfigCache? = null

        /**
         * Replaces the shared instance outright. Passing null has the same effect as clear, and a
         * cache passed in keeps whatever it had already loaded.
         */
        fun setInstance(cache: AppConfigCache?) {
            instance = cache
        }

        /**
         * Creates the cache lazily on the first call and returns that same object until clear or
         * setInstance replaces it. The null check and the assignment are separate steps with no
         * lock of their own.
         */
        fun getOrCreateInstance(): AppConfigCache? {
            if (instance == null) {
                setInstance(AppConfigCache())
            }
            return instance
        }

        /**
         * Runs getOrCreateInstance while holding the companion object's monitor, so two callers of
         * this method cannot both see null and each build a cache. The !! turns the nullable
         * result into a non-null type.
         */
        fun getInstanceSafely(): AppConfigCache {
            synchronized(this) { return getOrCreateInstance()!! }
        }

        /**
         * Code that already holds a reference to the old cache still reads its data after this
         * call. Only new lookups through the companion get a fresh, empty cache.
         */
        fun clear() {
            setInstance(null)
        }
    }

    private var userProtocol: StaticCommonBean? = null

    //商户隐私协议
    private var merPrivacyProtocol: StaticCommonBean? = null

    //微信信息授权协议
    private var kssWxProtocol: StaticCommonBean? = null

    //vip协议
    private var vipProtocol: StaticCommonBean? = null

    private var machineAddDesc: StaticCommonBean? = null

    //收款协议
    private var lfsCollectProtocol: StaticCommonBean? = null

    //信息使用授权书
    private var lfsJurisdictionProtocol: StaticCommonBean? = null

    //第三方商户协议
    private var lfsThirdPartProtocol: StaticCommonBean? = null

    //可升级商户协议
    private var upgradeMerchantProtocol: StaticCommonBean? = null

    private var thermalRepairVersion: StaticCommonBean? = null

    //积分签到
    private var kssIntegralSign: StaticCommonBean? = null

    /**
     * This is the whole StaticResources last passed to loadResources, and only this class can set
     * it. getRealNameTip searches its descList directly instead of reading a cached field.
     */
    var resources: StaticResources? = null
        private set

    //一键开通说明
    private var kysOneLoginDesc: StaticCommonBean? = null

    //支付宝开通链接
    private var hkZfbOpenUrl: StaticCommonBean? = null

    //客服电话
    private var consumerPhone: StaticCommonBean? = null

    private var settleIntroDesc: StaticCommonBean? = null

    private var xfsServiceDesc: StaticCommonBean? = null

    private var consumerWorkDate: StaticCommonBean? = null

    private var settleNoticeDesc: StaticCommonBean? = null

    //结算入驻需要上传的图片
    private var privateSettleImg: StaticCommonBean? = null

    //结算流程说明
    private var settleDesc: StaticCommonBean? = null

    private var xfsSettleDesc: StaticCommonBean? = null

    //结算入驻通知
    private var settleEntryDesc: StaticCommonBean? = null

    //微信授权引导说明
    private var wxAuthGuide: StaticCommonBean? = null

    private var zfSettleEntryOpenDesc: StaticCommonBean? = null

    private var hzSettleEntryOpenDesc: StaticCommonBean? = null

    //结算入驻开通结算入驻
    private var settleEntryOpenDesc: StaticCommonBean? = null

    private var dySettleEntryOpenDesc: StaticCommonBean? = null

    //支付宝授权
    private var zfbAuthGuide: StaticCommonBean? = null

    //结算入驻点位说明
    private var stationDesc: StaticCommonBean? = null

    //特殊地区
    private var specialArea: StaticCommonBean? = null

    //特殊行业
    private var specialIndustry: StaticCommonBean? = null

    //APP vip快捷
    private var svipQuick: StaticCommonBean? = null

    //全渠道快捷
    private var unionQuick: StaticCommonBean? = null

    //非本人说明
    private var openNotSelfSettleDesc: StaticCommonBean? = null

    //二维码限额说明
    private var qrLimitDesc: StaticCommonBean? = null

    //升级提示
    private var upgradeTips: StaticCommonBean? = null

    //编辑结算卡提示信息
    private var editSettleCardDesc: StaticCommonBean? = null

    //登录后列表信息说明
    private var loginTabInfoDesc: StaticCommonBean? = null

    private var thermalRepair: StaticCommonBean? = null

    /**
     * 加载资源信息
     *
     * @param staticResources
     */
    fun loadResources(staticResources: StaticResources) {
        this.resources = staticResources
        // protocolList must be non-null, or the !! throws NullPointerException after resources is
        // set but before any field below changes. Fields filled in this loop are not cleared
        // first, so a key that is missing from a new list keeps the bean from the previous load.
        // Every if is tested for each bean, so when a key appears more than once the last bean in
        // the list wins.
        for (bean in staticResources.protocolList!!) {
            if ("APP_PROTOCOL_KQ_MER" == bean.resKey) {
            }
            if ("APP_PROTOCOL_XFS_USER_PRIVACY" == bean.resKey) {
            }
            if ("APP_PROTOCOL_XFS_USER" == bean.resKey) {
                this.userProtocol = bean
            }
            if ("APP_PRIVATE_SETTLE_IMG" == bean.resKey) {
                this.privateSettleImg = bean
            }
            if ("APP_PROTOCOL_LESHUA_USER" == bean.resKey) {
            }
            if ("APP_PROTOCOL_XFS_MER_PRIVACY" == bean.resKey) {
                this.merPrivacyProtocol = bean
            }
            if ("APP_PROTOCOL_KSS_WX" == bean.resKey) {
                this.kssWxProtocol = bean
            }
            if ("APP_PROTOCOL_XFS_VIP" == bean.resKey) {
                this.vipProtocol = bean
            }
            if ("APP_PROTOCOL_UPGRADE_MERCHANT" == bean.resKey) {
                this.upgradeMerchantProtocol = bean
            }
            if ("APP_PROTOCOL_LFS_COLLECT" == bean.resKey) {
                this.lfsCollectProtocol = bean
            }
            if ("APP_PROTOCOL_LFS_JURISDICTION" == bean.resKey) {
                this.lfsJurisdictionProtocol = bean
            }
            if ("APP_PROTOCOL_LFS_THIRD_PART" == bean.resKey) {
                this.lfsThirdPartProtocol = bean
            }
            if ("APP_UNION_QUICK" == bean.resKey) {
                this.unionQuick = bean
            }
            if ("APP_SVIP_QUICK" == bean.resKey) {
                this.svipQuick = bean
            }
            if ("APP_WX_AUTH_GUIDE" == bean.resKey) {
                this.wxAuthGuide = bean
            }
            if ("APP_ZFB_AUTH_GUIDE" == bean.resKey) {
                this.zfbAuthGuide = bean
            }
        }

        // thermalRepair is the only field cleared before the descList pass. It ends up null when
        // descList is null or has no APP_THERMAL_REPAIR entry, while the other descList fields
        // keep their earlier values in those cases.
        thermalRepair = null
        if (staticResources.descList != null) {
            for (bean in staticResources.descList!!) {
                if ("APP_KYS_ONE_LOGIN" == bean.resKey) {
                    this.kysOneLoginDesc = bean
                }
                if ("APP_HK_ZFB_OPEN_URL" == bean.resKey) {
                    this.hkZfbOpenUrl = bean
                }
                if ("APP_OPEN_NOT_SELF_SETTLE" == bean.resKey) {
                    this.openNotSelfSettleDesc = bean
                }
                if ("APP_XFS_SERVICE" == bean.resKey) {
                    this.xfsServiceDesc = bean
                }
                if ("APP_QR_LIMIT_DESC" == bean.resKey) {
                    this.qrLimitDesc = bean
                }
                if ("APP_CONSUMER_PHONE" == bean.resKey) {
                    this.consumerPhone = bean
                }
                if ("APP_CONSUMER_WORK_DATE" == bean.resKey) {
                    this.consumerWorkDate = bean
                }
                if ("APP_SETTLE_DESC" == bean.resKey) {
                    this.settleDesc = bean
                }
                if ("XFS_APP_SETTLE_DESC" == bean.resKey) {
                    this.xfsSettleDesc = bean
                }
                if ("APP_STATION_DESC" == bean.resKey) {
                    this.stationDesc = bean
                }
                if ("APP_SETTLE_ENTRY_DESC" == bean.resKey) {
                    this.settleEntryDesc = bean
                }
                if ("APP_MACHINE_ADD_DESC" == bean.resKey) {
                    this.machineAddDesc = bean
                }
                if ("APP_SETTLE_ENTRY_OPEN_DESC" == bean.resKey) {
                    this.settleEntryOpenDesc = bean
                }
                if ("DY_APP_SETTLE_ENTRY_OPEN_DESC" == bean.resKey) {
                    this.dySettleEntryOpenDesc = bean
                }
                if ("ZF_APP_SETTLE_ENTRY_OPEN_DESC" == bean.resKey) {
                    this.zfSettleEntryOpenDesc = bean
                }
                if ("HZ_APP_SETTLE_ENTRY_OPEN_DESC" == bean.resKey) {
                    this.hzSettleEntryOpenDesc = bean
                }
                if ("APP_THERMAL_REPAIR" == bean.resKey) {
                    this.thermalRepair = bean
                    // A non-empty resValue is written to SpUtils under a fixed key. A null or
                    // empty value writes nothing, so any string stored by an earlier load stays in
                    // place.
                    if (!thermalRepair?.resValue.isNullOrEmpty()) {
                        SpUtils.putString("SOPHIX_ACCOUNT", thermalRepair?.resValue)
                    }
                }

                if ("APP_THERMAL_REPAIR_VERSION" == bean.resKey) {
                    this.thermalRepairVersion = bean
                }

                if ("APP_UPGRADE_TIPS" == bean.resKey) {
                    this.upgradeTips = bean
                }

                if ("APP_SPECIAL_AREA" == bean.resKey) {
                    this.specialArea = bean
                }

                if ("APP_SPECIAL_INDUSTRY" == bean.resKey) {
                    this.specialIndustry = bean
                }

                if ("APP_EDIT_SETTLE_CARD_DESC" == bean.resKey) {
                    this.editSettleCardDesc = bean
                }
            }
        }

        // Unlike the other lists, kssIntegralSign and loginTabInfoDesc are reset to null only when
        // appHomeIconList is present. If the list is null, both keep the values from the previous
        // load.
        if (staticResources.appHomeIconList != null) {
            kssIntegralSign = null
            loginTabInfoDesc = null
            for (bean in staticResources.appHomeIconList!!) {
                //list 列表说明
                if ("APP_HOME_LOGIN_TAB_INFO_DESC" == bean.resKey) {
                    this.loginTabInfoDesc = bean
                }

                if ("APP_KSS_REC" == bean.resKey) {
                }
                if ("APP_KSS_CARD" == bean.resKey) {
                }
                if ("APP_KSS_INTEGRAL" == bean.resKey) {
                }
                if ("APP_KSS_INTEGRAL_EXCHANGE" == bean.resKey) {
                }
                if ("APP_KSS_INTEGRAL_SIGN" == bean.resKey) {
                    kssIntegralSign = bean
                }
            }
        }
    }

    /**
     * This is null until a loadResources call whose protocolList contains APP_PROTOCOL_XFS_USER. A
     * later load without that key leaves the earlier bean in place.
     */
    fun getUserProtocol(): StaticCommonBean? {
        return userProtocol
    }

    fun getVipProtocol(): StaticCommonBean? {
        return vipProtocol
    }

    /**
     * This comes from the descList key APP_KYS_ONE_LOGIN and stays null as long as every load
     * brings a null descList.
     */
    fun getKysOneLoginDesc(): StaticCommonBean? {
        return kysOneLoginDesc
    }

    fun getHkZfbOpenUrl(): StaticCommonBean? {
        return hkZfbOpenUrl
    }

    fun getOpenNotSelfSettleDesc(): StaticCommonBean? {
        return openNotSelfSettleDesc
    }

    fun getXfsServiceDesc(): StaticCommonBean? {
        return xfsServiceDesc
    }

    fun getQrLimitDesc(): StaticCommonBean? {
        return qrLimitDesc
    }

    fun getSettleNoticeDesc(): StaticCommonBean? {
        return settleNoticeDesc
    }

    fun getConsumerPhone(): StaticCommonBean? {
        return consumerPhone
    }

    fun getSettleIntroDesc(): StaticCommonBean? {
        return settleIntroDesc
    }

    fun getConsumerWorkDate(): StaticCommonBean? {
        return consumerWorkDate
    }

    fun getSettleDesc(): StaticCommonBean? {
        return settleDesc
    }

    fun getXfsSettleDesc(): StaticCommonBean? {
        return xfsSettleDesc
    }

    fun getSettleEntryDesc(): StaticCommonBean? {
        return settleEntryDesc
    }

    /**
     * This is filled from protocolList under APP_WX_AUTH_GUIDE, not from descList.
     */
    fun getWxAuthGuide(): StaticCommonBean? {
        return wxAuthGuide
    }

    fun getStationDesc(): StaticCommonBean? {
        return stationDesc
    }

    fun getSpecialArea(): StaticCommonBean? {
        return specialArea
    }

    fun getSpecialIndustry(): StaticCommonBean? {
        return specialIndustry
    }

    /**
     * This comes from the protocolList key APP_SVIP_QUICK.
     */
    fun getSvipQuick(): StaticCommonBean? {
        return svipQuick
    }

    fun getUnionQuick(): StaticCommonBean? {
        return unionQuick
    }

    fun getHzSettleEntryOpenDesc(): StaticCommonBean? {
        return hzSettleEntryOpenDesc
    }

    fun getZfSettleEntryOpenDesc(): StaticCommonBean? {
        return zfSettleEntryOpenDesc
    }

    fun getSettleEntryOpenDesc(): StaticCommonBean? {
        return settleEntryOpenDesc
    }

    fun getDySettleEntryOpenDesc(): StaticCommonBean? {
        return dySettleEntryOpenDesc
    }

    fun getZfbAuthGuide(): StaticCommonBean? {
        return zfbAuthGuide
    }

    /**
     * This is taken from protocolList under APP_PRIVATE_SETTLE_IMG, not from descList like the
     * other settle entries.
     */
    fun getPrivateSettleImg(): StaticCommonBean? {
        return privateSettleImg
    }

    fun getUpgradeTips(): StaticCommonBean? {
        return upgradeTips
    }

    fun getMachineAddDesc(): StaticCommonBean? {
        return machineAddDesc
    }

    fun getLfsCollectProtocol(): StaticCommonBean? {
        return lfsCollectProtocol
    }

    fun getLfsThirdPartProtocol(): StaticCommonBean? {
        return lfsThirdPartProtocol
    }

    fun getLfsJurisdictionProtocol(): StaticCommonBean? {
        return lfsJurisdictionProtocol
    }

    fun getEditSettleCardDesc(): StaticCommonBean? {
        return editSettleCardDesc
    }

    fun getLoginTabInfoDesc(): StaticCommonBean? {
        return loginTabInfoDesc
    }

    /**
     * This is read from the descList key APP_THERMAL_REPAIR_VERSION. Unlike thermalRepair, it is
     * not cleared before the descList pass.
     */
    fun getThermalRepairVersion(): StaticCommonBean? {
        return thermalRepairVersion
    }

    /**
     * This comes from the appHomeIconList key APP_KSS_INTEGRAL_SIGN. It becomes null whenever a
     * load brings a non-null appHomeIconList without that key.
     */
    fun getKssIntegralSign(): StaticCommonBean? {
        return kssIntegralSign
    }

    fun getMerPrivacyProtocol(): StaticCommonBean? {
        return merPrivacyProtocol
    }

    fun getKssWxProtocol(): StaticCommonBean? {
        return kssWxProtocol
    }

    /**
     * This comes from protocolList under APP_PROTOCOL_UPGRADE_MERCHANT and, like the other
     * protocol fields, is never cleared by a reload.
     */
    fun getUpgradeMerchantProtocol(): StaticCommonBean? {
        return upgradeMerchantProtocol
    }

    /**
     * The tip on the real-name screen, under descList key APP_REAL_NAME_TIP; the last bean with
     * that key wins, as in loadResources.
     */
    fun getRealNameTip(): StaticCommonBean? {
        return resources?.descList?.lastOrNull { "APP_REAL_NAME_TIP" == it.resKey }
    }

    /**
     * The shop step asks for a common entry that no resKey in the app names, so there is none to
     * hand it.
     */
    fun getCommonBean(): StaticCommonBean? {
        return null
    }

    /**
     * The home screen keeps a static entry that no resKey in the app names either, so it stays
     * null.
     */
    fun getStaticCommonBean(): StaticCommonBean? {
        return null
    }
}
