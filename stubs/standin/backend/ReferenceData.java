// Stand-in backend for host runs and tests: the reference data a fresh server starts with.
package standin.backend;

import java.util.LinkedHashMap;

/**
 * Static resources (the resKeys AppConfigCache reads), the zone tree, the MCC tree, the channel
 * brands and the home icons. Documents point at this server's /doc/{resKey}.
 */
final class ReferenceData {

    private ReferenceData() {
    }

    private static final String[][] PROTOCOLS = {
        {"APP_PROTOCOL_XFS_USER", "用户服务协议"},
        {"APP_PROTOCOL_XFS_MER_PRIVACY", "隐私政策"},
        {"APP_PRIVATE_SETTLE_IMG", "对私结算授权书"},
        {"APP_PROTOCOL_KSS_WX", "微信实名认证说明"},
        {"APP_PROTOCOL_XFS_VIP", "会员服务协议"},
        {"APP_PROTOCOL_UPGRADE_MERCHANT", "商户升级协议"},
        {"APP_PROTOCOL_LFS_COLLECT", "个人信息收集清单"},
        {"APP_PROTOCOL_LFS_JURISDICTION", "应用权限说明"},
        {"APP_PROTOCOL_LFS_THIRD_PART", "第三方信息共享清单"},
        {"APP_UNION_QUICK", "云闪付快捷支付说明"},
        {"APP_SVIP_QUICK", "会员快捷支付说明"},
        {"APP_WX_AUTH_GUIDE", "微信认证指引"},
        {"APP_ZFB_AUTH_GUIDE", "支付宝认证指引"},
    };

    private static final String ENTRY_OPEN = "开通合并入账|开通后，&&当日交易款项将合并为一笔入账|可随时在“我的”页面关闭";

    private static final String[][] DESCS = {
        {"APP_KYS_ONE_LOGIN", "一键登录", "0"},
        {"APP_HK_ZFB_OPEN_URL", "支付宝开通", StandInBackend.BASE + "doc/APP_HK_ZFB_OPEN_URL"},
        {"APP_OPEN_NOT_SELF_SETTLE", "非本人结算", "非本人结算需上传结算授权书"},
        {"APP_XFS_SERVICE", "在线客服", StandInBackend.BASE + "doc/APP_XFS_SERVICE"},
        {"APP_QR_LIMIT_DESC", "扫码限额", "单笔扫码交易限额5000元"},
        {"APP_CONSUMER_PHONE", "客服电话", "400-000-0000"},
        {"APP_CONSUMER_WORK_DATE", "服务时间", "周一至周日 9:00-18:00"},
        {"APP_SETTLE_DESC", "结算说明", "交易款项T+1个工作日到账"},
        {"XFS_APP_SETTLE_DESC", "今日交易", "<p>借记卡：{{debitNowAmount}}元</p><p>贷记卡：{{creditNowAmount}}元</p>"
                + "<p>云闪付：{{mobilePayNowAmount}}元</p><p>银联二维码（千元以下）：{{quickQrcodeNowAmount}}元</p>"
                + "<p>银联二维码（千元以上）：{{quickQrcodeNowBigAmount}}元</p><p>微信/支付宝：{{wxAliNowAmount}}元</p>"},
        {"APP_STATION_DESC", "服务站", "就近服务站为您提供机具维护"},
        {"APP_SETTLE_ENTRY_DESC", "合并入账", "选择的交易将合并为一笔入账"},
        {"APP_MACHINE_ADD_DESC", "添加机具", "请扫描机具背面的SN码"},
        {"APP_SETTLE_ENTRY_OPEN_DESC", "合并入账", ENTRY_OPEN},
        {"DY_APP_SETTLE_ENTRY_OPEN_DESC", "合并入账", ENTRY_OPEN},
        {"ZF_APP_SETTLE_ENTRY_OPEN_DESC", "合并入账", ENTRY_OPEN},
        {"HZ_APP_SETTLE_ENTRY_OPEN_DESC", "合并入账", ENTRY_OPEN},
        {"APP_THERMAL_REPAIR", "热修复", ""},
        {"APP_THERMAL_REPAIR_VERSION", "热修复版本", "0"},
        {"APP_UPGRADE_TIPS", "升级提示", "升级后可享更高额度"},
        {"APP_SPECIAL_AREA", "特殊地区", ""},
        {"APP_SPECIAL_INDUSTRY", "特殊行业", ""},
        {"APP_EDIT_SETTLE_CARD_DESC", "修改结算卡", "结算卡须为本人名下借记卡"},
    };

    static void seed(StandInBackend b) {
        b.staticResources.put("protocolList", new LinkedHashMap<>());
        b.staticResources.put("descList", new LinkedHashMap<>());
        b.staticResources.put("appHomeIconList", new LinkedHashMap<>());
        for (String[] p : PROTOCOLS) {
            b.setStaticResource("protocolList", p[0], p[1], StandInBackend.BASE + "doc/" + p[0], p[1]);
        }
        for (String[] d : DESCS) {
            b.setStaticResource("descList", d[0], d[1], d[2], "");
        }
        // Not a brand-list cipher text: the app's decryption fails and it shows one brand.
        b.setStaticResource("appHomeIconList", "APP_HOME_LOGIN_TAB_INFO_DESC", "品牌", "standin-single-brand", "");
        b.setStaticResource("appHomeIconList", "APP_KSS_INTEGRAL_SIGN", "积分签到",
                StandInBackend.BASE + "doc/APP_KSS_INTEGRAL_SIGN", "积分签到");
        b.resVersion = 1;

        b.addBrand(500, "通道A", true);
        b.addBrand(700, "通道B", true);
        b.addBrand(1000, "通道C", true);
        b.addBrand(1100, "通道D", true);

        Model.Zone bj = province(b, 110000, "北京市");
        city(bj, 110100, "北京市", new long[]{110101, 110105}, new String[]{"东城区", "朝阳区"});
        Model.Zone sh = province(b, 310000, "上海市");
        city(sh, 310100, "上海市", new long[]{310101, 310115}, new String[]{"黄浦区", "浦东新区"});
        Model.Zone gd = province(b, 440000, "广东省");
        city(gd, 440100, "广州市", new long[]{440106}, new String[]{"天河区"});
        city(gd, 440300, "深圳市", new long[]{440304, 440305}, new String[]{"福田区", "南山区"});
        Model.Zone zj = province(b, 330000, "浙江省");
        city(zj, 330100, "杭州市", new long[]{330106}, new String[]{"西湖区"});

        category(b, 1, 1000, "餐饮", 0, new long[]{5812, 5814, 5462}, new String[]{"餐厅", "快餐店", "面包店"});
        category(b, 2, 2000, "零售", 0, new long[]{5411, 5499, 5331}, new String[]{"超市", "便利店", "杂货店"});
        category(b, 3, 3000, "生活服务", 0, new long[]{7230, 7210}, new String[]{"美发美容", "洗衣服务"});
        category(b, 4, 4000, "企业服务", 200, new long[]{7392, 5111}, new String[]{"咨询服务", "办公用品"});

        b.addHomeIcon("费率额度", StandInBackend.BASE + "logo/icon1.png", "/trade/quotaRate");
        b.addHomeIcon("店铺认证", StandInBackend.BASE + "logo/icon2.png", "/auth/business/shop");
        b.addHomeIcon("结算卡", StandInBackend.BASE + "logo/icon3.png", "/auth/settlementCard");
        b.addHomeIcon("商户信息", StandInBackend.BASE + "logo/icon4.png", "/app/merchantInfo");
    }

    private static Model.Zone province(StandInBackend b, long code, String name) {
        Model.Zone z = new Model.Zone(code, name);
        b.zones.add(z);
        return z;
    }

    private static void city(Model.Zone province, long code, String name, long[] codes, String[] names) {
        Model.Zone c = new Model.Zone(code, name);
        for (int i = 0; i < codes.length; i++) {
            c.children.add(new Model.Zone(codes[i], names[i]));
        }
        province.children.add(c);
    }

    /** A category, its MCCs, and under each MCC one shop-name suggestion per channel. */
    private static void category(StandInBackend b, int id, long code, String name, int merchantType, long[] mccs,
            String[] names) {
        b.mccs.add(mcc(id, 0, code, name, name, merchantType, 0));
        for (int i = 0; i < mccs.length; i++) {
            int leafId = id * 100 + i + 1;
            b.mccs.add(mcc(leafId, id, mccs[i], names[i], name, merchantType, 0));
            int k = 1;
            for (Model.Brand brand : b.brands.values()) {
                b.mccs.add(mcc(leafId * 100 + k++, leafId, mccs[i], names[i] + "（" + brand.channelName + "）",
                        name, merchantType, brand.channelTypeId));
            }
        }
    }

    private static Model.MccItem mcc(int id, int parent, long code, String name, String mccName, int merchantType,
            int channelType) {
        Model.MccItem item = new Model.MccItem();
        item.id = id;
        item.parent = parent;
        item.mcc = code;
        item.name = name;
        item.mccName = mccName;
        item.merchantType = merchantType;
        item.channelType = channelType;
        return item;
    }
}
