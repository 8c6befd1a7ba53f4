// Stand-in backend for host runs and tests: the records the server keeps in memory.
package standin.backend;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Public fields carry the JSON keys of the app's entities (Gson writes field names; transient
 * fields are the server's own bookkeeping and are never sent). Tests may change any field
 * directly, holding the backend's lock (synchronized (backend) { ... }) while the server runs.
 */
public final class Model {

    private Model() {
    }

    public static final class CommonEnum {
        public int id;
        public String name;

        public CommonEnum(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** MerchantInfo's keys, all non-null, plus the onboarding and trade state behind them. */
    public static final class Merchant {
        public String code = "";
        public String idCardNo = "";
        public boolean isBind;
        public boolean isVip;
        public boolean isCouponUser;
        public CommonEnum level = new CommonEnum(100, "普通商户");
        public String merchantId = "";
        public String merchantName = "";
        public String phone = "";
        public String registerTime = "";
        public String expirateRemark = "";
        public int expirateStatus;
        public String realName = "";
        public String sn = "";
        public String maussNo = "";
        public String upgradeDesc = "";
        public boolean openMerchantTypeUpgrade;
        public boolean isSuperVip;
        public boolean isEnterNewSystem;
        public boolean isOpenUnionQuick;
        public boolean isOpenVip;
        public boolean isNewSettleData = true;
        public boolean accountException;
        public boolean isSVipOpenDeduct;
        public boolean iSVipChange;
        public boolean isDualMode;
        public boolean isAgreeVip;
        public boolean biometricsFlag;
        public boolean isNullPwd;
        public boolean isAutoRenewal;
        public long sVipOpenDeductAmount;
        public String sVipOpenDeductName = "";
        public String vipValidityPeriod = "";
        public boolean isMandatoryOpenVip;
        public String settleCardNo = "";
        public String shopDoorImg = "";
        public CommonEnum source = new CommonEnum(100, "APP注册");
        public CommonEnum status = new CommonEnum(100, "待完善资料");
        public CommonEnum channelType = new CommonEnum(500, "通道A");
        public CommonEnum channelTypeName = new CommonEnum(500, "通道A");
        public CommonEnum deviceType = new CommonEnum(0, "");
        public CommonEnum merchantType = new CommonEnum(100, "小微商户");
        public String settleBankName = "";
        public String avatarImgUrl = "";
        public String openZfbStatus = "";
        public boolean isHistoryOpenVip;
        public boolean isSettleEntryOpen;
        public boolean isForceUpdateCompany3Pictures;
        public boolean supply3PicturesFlag;
        public boolean zfScanForwardFlashFlag;
        public boolean isOpenBToC;
        public boolean isOpenCToB;
        public boolean isHaveScanCode;
        public String licenseName = "";
        public String licenseRegNo = "";
        public String personName = "";
        public String wxSubMerId = "";
        public String aliSubMerId = "";
        public String zfbPidUrl = "";
        public String wxPidUrl = "";
        public boolean isWxAuth;
        public boolean isZfbAuth;
        public boolean isAuthDy;
        public int regStatus = 400;
        /** The store-cashier status: 200 submitted (merchant/upgrade/commit), 300 opened, 500 and 600 refused. */
        public int tripartiteStatus;
        public boolean quickShowPop;
        public String quickShowPopDesc = "";
        public String quickShowAppPopUrl = "";
        public String rejectMsg = "";
        public boolean addMachineFlag;
        public boolean switchFlag;
        public boolean isWhiteAuthPop;

        /** Set by merchant/faceResult after a face order of this merchant. */
        public transient boolean faceVerified;
        public transient JsonObject stepOne;
        public transient JsonObject stepTwo;
        public transient JsonObject stepFour;
        /** The licence and shop pictures from merchant/update/company3Pictures. */
        public transient JsonObject company;
        /** BusinessLicenseBean found for this merchant; while set and licenseImg empty, audit and bindSn answer 12000. */
        public transient JsonObject businessLicense;
        public transient String licenseImg = "";
        public transient String idCardValidRange = "";
        public transient int gender;
        public transient RateConfig rates = new RateConfig();
        public transient List<Limit> transLimits = Limit.defaultTrans();
        public transient List<Limit> scanLimits = Limit.defaultScan();
        public transient long minSettleAmount = 100;
        public transient long maxSettleAmount = 5_000_000;
        public transient JsonObject upgradeRequest;
        public transient String upgradeRemark = "";
        public transient List<Card> creditCards = new ArrayList<>();
        public transient List<Card> transCards = new ArrayList<>();
        public transient List<JsonObject> vipOrders = new ArrayList<>();
    }

    /** QuotaRateInfo.rateConfig: quotas and caps in fen, rates in units of 0.01% (60 = 0.60%). */
    public static final class RateConfig {
        public long transDayQuota = 20_000_000;
        public long transMonthQuota = 200_000_000;
        public long payCardDayQuota = 10_000_000;
        public long payCardMonthQuota = 100_000_000;
        public long scanDayQuota = 10_000_000;
        public long scanMonthQuota = 100_000_000;
        public long normalDebitRate = 50;
        public long discountDebitRate = 45;
        public long normalTop = 2_000;
        public long discountTop = 1_800;
        public long normalCreditRate = 60;
        public long discountCreditRate = 55;
        public long normalCloudRate = 38;
        public long normalCloudBigRate = 60;
        public long discountCloudRate = 30;
        public long discountCloudBigRate = 55;
        public long normalWxAliRate = 38;
        public long discountWxAliRate = 30;
        public long tradeRate = 60;
        public long debitNowAmount;
        public long creditNowAmount;
        public long mobilePayNowAmount;
        public long quickQrcodeNowAmount;
        public long quickQrcodeNowBigAmount;
        public long wxAliNowAmount;

        RateConfig copy() {
            return StandInBackend.GSON.fromJson(StandInBackend.GSON.toJsonTree(this), RateConfig.class);
        }
    }

    /** One row of transCollect or scanCollect: limits in fen for one pay channel. */
    public static final class Limit {
        public String payProduct;
        public String payChannel;
        public long singlePayTransLimitAmount;
        public long singleDayTransLimitAmount;
        public long singleMonthTransLimitAmount;
        /** The Bill.payChannel id the limit applies to. */
        public transient int channelId;

        public Limit(int channelId, String payProduct, String payChannel, long single, long day, long month) {
            this.channelId = channelId;
            this.payProduct = payProduct;
            this.payChannel = payChannel;
            this.singlePayTransLimitAmount = single;
            this.singleDayTransLimitAmount = day;
            this.singleMonthTransLimitAmount = month;
        }

        static List<Limit> defaultTrans() {
            return new ArrayList<>(List.of(new Limit(Bill.DEBIT, "借记卡", "刷卡", 5_000_000, 10_000_000, 100_000_000),
                    new Limit(Bill.CREDIT, "贷记卡", "刷卡", 5_000_000, 10_000_000, 100_000_000),
                    new Limit(Bill.CLOUD, "云闪付", "云闪付", 500_000, 2_000_000, 20_000_000)));
        }

        /** Cloud (300) trades are scan trades: the scan table's cloud row is the one enforced. */
        static List<Limit> defaultScan() {
            return new ArrayList<>(List.of(new Limit(Bill.WECHAT, "扫码", "微信", 500_000, 5_000_000, 50_000_000),
                    new Limit(Bill.ALIPAY, "扫码", "支付宝", 500_000, 5_000_000, 50_000_000),
                    new Limit(Bill.CLOUD, "扫码", "云闪付", 500_000, 2_000_000, 20_000_000),
                    new Limit(Bill.UNION_QR, "扫码", "银联二维码", 500_000, 2_000_000, 20_000_000)));
        }
    }

    /** One trade (TradeInfo keys); its EntryOrderBean view is built by the trade routes. */
    public static final class Bill {
        public static final int DEBIT = 100;
        public static final int CREDIT = 200;
        public static final int CLOUD = 300;
        public static final int WECHAT = 400;
        public static final int ALIPAY = 500;
        public static final int UNION_QR = 600;

        public String id;
        public String createTime;
        public long amount;
        public long fee;
        public long settleAmount;
        public CommonEnum payChannel;
        public String cardNo = "";
        public String sn = "";
        /** 200 trade succeeded, 100 failed. */
        public CommonEnum tradeStatus;
        /** 0 not settled, 100 settling, 400 settled, 300 settle failed. */
        public CommonEnum settleStatus = new CommonEnum(0, "未结算");
        /** The status the bill book shows: the trade status until settling starts, then the settle status. */
        public CommonEnum status;
        public String failReason = "";
        public transient String merchantId;
        public transient boolean intoWalletFlag = true;
        public transient String drawOrderNo;

        static boolean isScan(int channel) {
            return channel >= CLOUD;
        }
    }

    /** A settle entry made by entry/entryCash (EntryRecordBean keys). */
    public static final class SettleEntry {
        public String drawOrderNo;
        public String createTime;
        public long settleAmount;
        public CommonEnum settleStatus = new CommonEnum(100, "结算中");
        public String batch;
        public String yyyyMMdd;
        public long batchSettleAmount;
        public String batchSettleOrderNo;
        public transient String merchantId;
        public transient List<String> txnIds = new ArrayList<>();
    }

    /** A message (UserMsgBean / SysMsgBean keys). messageType 300 service, 100 system, 200 hot. */
    public static final class Message {
        public String id;
        public int messageType;
        public String title;
        public String content;
        public String createTime;
        public String url = "";
        public String imgUrl = "";
        public boolean isRead;
        public transient String merchantId;
    }

    /** A bank card (BankInfo keys). */
    public static final class Card {
        public String bank;
        public String cardNo;
        public String bankName;

        public Card(String bank, String cardNo, String bankName) {
            this.bank = bank;
            this.cardNo = cardNo;
            this.bankName = bankName;
        }
    }

    /** A card machine in stock, bound to at most one merchant. */
    public static final class Machine {
        public String sn;
        public int channelTypeId;
        public CommonEnum deviceType;
        /** WillFaceBean.isFaceType id: 200 needs no face check (sign-only when willRequired). */
        public int faceTypeId;
        public boolean willRequired;
        public boolean switchChannel;
        public String merchantId;
        public String bindTime = "";
        /** The will order the bind was sent under ("" when none was sent). */
        public String willOrderNo = "";
    }

    /** A payment channel brand (the fixed part of BrandStatusBean). */
    public static final class Brand {
        public int channelTypeId;
        public String channelName;
        public String logoUrl;
        public boolean enabled = true;
    }

    /** A stored upload, served at GET /files/{id}. */
    public static final class Upload {
        public String id;
        public String filepath;
        public String filename;
        public String contentType;
        public byte[] bytes;
        public String endpoint;
        public String merchantId;
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    /** A phone's login: its password hash and the merchants it owns. */
    public static final class Account {
        public String phone;
        public List<String> merchantIds = new ArrayList<>();
        private transient String salt;
        private transient String passwordHash;

        public void setPassword(String password) {
            salt = java.util.UUID.randomUUID().toString();
            passwordHash = hash(salt, password);
        }

        public boolean passwordMatches(String password) {
            return passwordHash != null && passwordHash.equals(hash(salt, password));
        }

        private static String hash(String salt, String password) {
            try {
                byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                        .digest((salt + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return java.util.Base64.getEncoder().encodeToString(d);
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An MCC tree node: level 1 categories, level 2 MCCs, level 3 per-channel shop names. */
    public static final class MccItem {
        public int id;
        public long mcc;
        public String name;
        public String mccName;
        public transient int parent;
        /** 0 any, else 100 or 200 (the request's merchantType). */
        public transient int merchantType;
        /** Level 3 only: the channelType the name is for, 0 for any. */
        public transient int channelType;
    }

    /** A zone (ZoneInfo keys); children is never null. */
    public static final class Zone {
        public long code;
        public String name;
        public List<Zone> children = new ArrayList<>();

        public Zone(long code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /** A face, will or OCR order issued by the server. */
    public static final class Order {
        public String orderNo;
        public String kind;
        public String merchantId;
        public boolean done;
        public JsonObject detail = new JsonObject();
    }
}
