// Stand-in backend for host runs and tests: onboarding, certification, cards, face checks, machines.
package standin.backend;

import static standin.backend.Call.commonEnum;
import static standin.backend.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

final class MerchantRoutes {

    /** Card BIN reference data: prefix, bank code, bank name, card type. */
    private static final String[][] BINS = {
        {"622848", "ABC", "中国农业银行", "DEBIT"}, {"621700", "CCB", "中国建设银行", "DEBIT"},
        {"436742", "CCB", "中国建设银行", "CREDIT"}, {"622202", "ICBC", "中国工商银行", "DEBIT"},
        {"621483", "CMB", "招商银行", "DEBIT"}, {"622575", "CMB", "招商银行", "CREDIT"},
        {"621661", "BOC", "中国银行", "DEBIT"}, {"622262", "BOCOM", "交通银行", "DEBIT"},
    };
    private static final String ID_NO = "\\d{17}[\\dX]";

    private MerchantRoutes() {
    }

    static void register(StandInBackend b, Map<String, Call.Handler> r) {
        r.put("merchant/upgrade/info", c -> {
            Model.Merchant m = b.merchants.get(c.str("merchantId"));
            m = m == null ? c.merchant() : m;
            JsonObject out = m.upgradeRequest == null ? new JsonObject() : m.upgradeRequest.deepCopy();
            out.addProperty("merchantId", m.merchantId);
            out.addProperty("status", m.tripartiteStatus);
            out.addProperty("remark", m.upgradeRemark);
            return out;
        });
        r.put("merchant/upgrade/commit", c -> {
            Model.Merchant m = c.merchant();
            if (m.tripartiteStatus == 200) {
                throw ApiError.fail("升级申请审核中，请勿重复提交");
            }
            m.upgradeRequest = c.body.deepCopy();
            m.tripartiteStatus = 200;
            m.upgradeRemark = "";
            return new Call.Reply(null, "升级申请已提交");
        });

        r.put("merchant/cert/v2/useable_acct", c -> {
            Model.Merchant m = c.merchant();
            String acct = c.str("acctNo").toUpperCase();
            return obj("msg", !acct.matches(ID_NO) ? "身份证号格式不正确" : idTaken(b, m, acct) ? "该身份证号已被其他账号使用" : "");
        });
        r.put("merchant/up/v1/step1", c -> step1(b, c));
        r.put("merchant/up/v1/step2", c -> {
            Model.Merchant m = editable(c);
            String cardNo = checkCardNo(c.has("settleCardNo") ? c.str("settleCardNo") : c.str("cardNo"));
            m.stepTwo = c.body.deepCopy();
            m.settleCardNo = cardNo;
            m.settleBankName = c.has("bankName") ? c.str("bankName") : bin(cardNo)[2];
            return new Call.Reply(null, "提交成功");
        });
        r.put("merchant/up/v1/step4", c -> {
            Model.Merchant m = editable(c);
            if (m.stepOne == null) {
                throw ApiError.fail("请先完成身份信息认证");
            }
            Model.Machine machine = freeMachine(b, m, c.require("sn", "请输入机具SN号"));
            int channel = c.integer("channelType", machine.channelTypeId);
            requireBrand(b, channel);
            if (machine.faceTypeId != 200 && !m.faceVerified) {
                throw ApiError.fail("请先完成人脸识别");
            }
            m.stepFour = obj("sn", machine.sn, "channelType", channel);
            return new Call.Reply(null, "提交成功");
        });
        r.put("merchant/up/v1/commit", c -> commit(b, c));
        r.put("merchant/upInfoV1", c -> stepResult(b, c.merchant()));
        r.put("merchant/businessLicense/gain", c -> {
            Model.Merchant m = c.merchant();
            if (m.businessLicense != null) {
                return m.businessLicense;
            }
            if (m.company == null) {
                return new Call.Reply(null, "未查询到营业执照信息");
            }
            return obj("creditNo", m.licenseRegNo, "termStart", str(m.company, "license_reg_time"),
                    "termEnd", str(m.company, "license_valid_time"), "belongOrg", "市场监督管理局", "name", m.licenseName,
                    "econKind", m.merchantType.id == 300 ? "有限责任公司" : "个体工商户",
                    "address", str(m.company, "license_address"), "operName", m.realName, "scope", "", "regCapiDesc", "");
        });
        r.put("merchant/update/company3Pictures", c -> company(b, c));
        r.put("merchant/update/id_card", c -> {
            Model.Merchant m = c.merchant();
            if (m.stepOne == null) {
                throw ApiError.fail("请先完成实名认证");
            }
            for (String key : new String[]{"idcardFrontImg", "idcardBackImg"}) {
                if (c.has(key)) {
                    m.stepOne.addProperty(key, b.requireUpload(c.str(key), "身份证照片").filepath);
                }
            }
            m.idCardValidRange = c.require("idCardValidRange", "请填写身份证有效期");
            m.expirateStatus = 0;
            m.expirateRemark = "";
            return new Call.Reply(null, "身份证已更新");
        });

        r.put("merchant/ocr/idCard", c -> {
            Map<String, String> read = ocr(b, c.require("filepath", "请上传身份证照片"),
                    c.bool("isFront", true) ? "idCardFront" : "idCardBack");
            return obj("idcard", read.getOrDefault("idcard", ""), "name", read.getOrDefault("name", ""),
                    "sex", read.getOrDefault("sex", ""), "validDate", read.getOrDefault("validDate", ""));
        });
        r.put("merchant/ocr/biz/license", c -> {
            String filepath = c.require("filepath", "请上传营业执照照片");
            Map<String, String> read = ocr(b, filepath, "bizLicense");
            JsonObject out = obj("licenseImg", filepath);
            for (String key : new String[]{"licenseName", "licenseRegNo", "license_reg_time", "license_valid_time",
                    "license_address"}) {
                out.addProperty(key, read.getOrDefault(key, ""));
            }
            return out;
        });
        r.put("merchant/ocr/bankCard", c -> {
            Map<String, String> read = ocr(b, c.require("filepath", "请上传银行卡照片"), "bankCard");
            return cardResult(read.getOrDefault("cardNo", ""), read.get("bankName"));
        });
        r.put("merchant/bank_card_bin", c -> cardResult(checkCardNo(c.str("cardNo")), null));

        r.put("merchant/settle_card", c -> {
            Model.Merchant m = c.merchant();
            if (m.settleCardNo.isEmpty()) {
                throw ApiError.fail("尚未绑定结算卡");
            }
            return new Model.Card(bankCode(m.settleCardNo), m.settleCardNo, m.settleBankName);
        });
        r.put("merchant/settle_card/modifyV1", c -> {
            Model.Merchant m = c.merchant();
            String cardNo = checkCardNo(c.has("settleCardNo") ? c.str("settleCardNo") : c.str("cardNo"));
            if (cardNo.equals(m.settleCardNo)) {
                throw ApiError.fail("新结算卡与原结算卡相同");
            }
            m.settleCardNo = cardNo;
            m.settleBankName = c.has("bankName") ? c.str("bankName") : bin(cardNo)[2];
            return new Call.Reply(null, "结算卡已修改");
        });
        r.put("merchant/cert/trans_card", c -> addCard(b, c, false));
        r.put("merchant/cert/credit_card", c -> addCard(b, c, true));
        r.put("merchant/cert/find_trans_card", c -> TradeRoutes.page(c.merchant().transCards, c));
        r.put("merchant/cert/find_credit_card", c -> TradeRoutes.page(c.merchant().creditCards, c));

        r.put("merchant/face", c -> faceOrder(b, c, "face"));
        r.put("freeze/commonFace", c -> faceOrder(b, c, "face"));
        r.put("merchant/willFace", c -> faceOrder(b, c, "will"));
        r.put("merchant/faceResult", c -> faceResult(b, c, "face"));
        r.put("merchant/willFaceResult", c -> faceResult(b, c, "will"));
        r.put("freeze/qoFreezeQuestion", c -> {
            Model.Merchant m = c.merchant();
            JsonArray questions = new JsonArray();
            if (m.accountException) {
                questions.add(obj("subject", "如何解冻账户？", "content", "完成本人人脸识别后提交解冻申请"));
            }
            return obj("isFreeze", m.accountException, "reason", m.accountException ? "账户存在异常交易，已暂停结算" : "",
                    "questions", questions);
        });

        r.put("machine/sn/willFace", c -> willFace(b, c));
        r.put("machine/brand/status", c -> brands(b, c.merchantOrNull(), true));
        r.put("machine/brand/list", c -> brands(b, null, false));
        r.put("machine/bindSn", c -> bindSn(b, c));
        r.put("machine/changeSn", c -> {
            Model.Merchant m = c.merchant();
            String oldSn = c.has("oldSn") ? c.str("oldSn") : m.sn;
            Model.Machine old = b.machines.get(oldSn);
            if (old == null || !m.merchantId.equals(old.merchantId)) {
                throw ApiError.fail("原机具未绑定当前商户");
            }
            Model.Machine fresh = freeMachine(b, m, c.require("newSn", "请填写新机具sn号"));
            if (fresh.channelTypeId != old.channelTypeId && !fresh.switchChannel) {
                throw ApiError.fail("新机具与原机具通道不一致");
            }
            fresh.merchantId = m.merchantId;
            fresh.bindTime = StandInBackend.now();
            fresh.channelTypeId = old.channelTypeId;
            old.merchantId = null;
            old.bindTime = "";
            if (m.sn.equals(oldSn)) {
                m.sn = fresh.sn;
                m.deviceType = fresh.deviceType;
            }
            return new Call.Reply(null, "换绑成功");
        });
    }

    // ---------------------------------------------------------------- onboarding

    /** The caller's merchant, if its certification may still change; else 7000. */
    private static Model.Merchant editable(Call c) {
        Model.Merchant m = c.merchant();
        if (m.status.id == 200 || m.status.id == 400) {
            throw new ApiError(7000, "认证状态已变更（" + m.status.name + "）");
        }
        return m;
    }

    /** Whether another phone's merchant holds this ID number. */
    private static boolean idTaken(StandInBackend b, Model.Merchant m, String idNo) {
        return b.merchants.values().stream().anyMatch(o -> o != m && idNo.equals(o.idCardNo) && !o.phone.equals(m.phone));
    }

    private static Object step1(StandInBackend b, Call c) {
        Model.Merchant m = editable(c);
        String front = b.requireUpload(c.require("idcardFrontImg", "请上传身份证人像面"), "身份证人像面").filepath;
        String back = b.requireUpload(c.require("idcardBackImg", "请上传身份证国徽面"), "身份证国徽面").filepath;
        String name = c.require("realname", "请输入姓名");
        String idNo = c.str("idcardNo").toUpperCase();
        if (!idNo.matches(ID_NO)) {
            throw ApiError.fail("身份证号格式不正确");
        }
        if (idTaken(b, m, idNo)) {
            throw ApiError.fail("该身份证号已被其他账号使用");
        }
        String range = c.require("idCardValidRange", "请填写身份证有效期");
        int gender = c.integer("gender", 0);
        if (gender != 100 && gender != 200) {
            throw ApiError.fail("请选择性别");
        }
        long cityCode = c.lng("bizCityCode", 0);
        if (AccountRoutes.findZone(b.zones, cityCode) == null) {
            throw ApiError.fail("请选择经营地区");
        }
        m.stepOne = obj("idcardFrontImg", front, "idcardBackImg", back, "bizCityCode", cityCode,
                "address", c.require("address", "请输入详细地址"));
        m.realName = name;
        m.personName = name;
        m.idCardNo = idNo;
        m.idCardValidRange = range;
        m.gender = gender;
        return new Call.Reply(null, "提交成功");
    }

    /** Submits the audit: binds the step-4 machine and puts the merchant under review (200). */
    private static Object commit(StandInBackend b, Call c) {
        Model.Merchant m = editable(c);
        if (m.stepOne == null || m.stepFour == null) {
            throw ApiError.fail(m.stepOne == null ? "请先完成身份信息认证" : "请先完成机具绑定信息");
        }
        String mcc = c.require("mcc", "请选择行业类别");
        requireMcc(b, mcc);
        Model.Machine machine = freeMachine(b, m, str(m.stepFour, "sn"));
        checkLicence(b, c, m);
        if (c.has("shortName")) {
            m.stepFour.addProperty("shorName", c.str("shortName"));
            m.merchantName = c.str("shortName");
        }
        m.stepFour.addProperty("mcc", mcc);
        bind(b, m, machine, m.stepFour.get("channelType").getAsInt());
        m.status = commonEnum(200, StandInBackend.statusName(200));
        m.rejectMsg = "";
        return new Call.Reply(obj("bindStatus", true, "bindMsg", "机具" + machine.sn + "绑定成功",
                "tips", "资料已提交，预计1-3个工作日完成审核", "msg", "", "status", 200), "提交成功");
    }

    /** 12000 while the registry knows a licence and no licence image was given for it. */
    private static void checkLicence(StandInBackend b, Call c, Model.Merchant m) {
        if (m.businessLicense == null || !m.licenseImg.isEmpty()) {
            return;
        }
        if (!c.has("multiplexLicenseImg")) {
            throw new ApiError(12000, "请补充营业执照信息");
        }
        b.requireUpload(c.str("multiplexLicenseImg"), "营业执照图片");
        if (!str(m.businessLicense, "creditNo").equals(c.str("multiplexLicenseNo"))) {
            throw ApiError.fail("营业执照号码不一致");
        }
        m.licenseImg = c.str("multiplexLicenseImg");
        m.licenseRegNo = c.str("multiplexLicenseNo");
        if (m.licenseName.isEmpty()) {
            m.licenseName = str(m.businessLicense, "name");
        }
    }

    /** Shop certification: three shop pictures, the MCC, the licence, and the settle holder's papers. */
    private static Object company(StandInBackend b, Call c) {
        Model.Merchant m = c.merchant();
        String[][] pictures = {{"shopDoorImg", "门头照"}, {"shopPanoramicImg", "店内全景照"}, {"checkoutCounterImg", "收银台照"}};
        for (String[] p : pictures) {
            b.requireUpload(c.require(p[0], "请上传" + p[1]), p[1]);
        }
        requireMcc(b, c.require("mcc_code", "请选择行业类别"));
        int type = c.integer("merchantType", m.merchantType.id);
        if (type != 100 && type != 200 && type != 300) {
            throw ApiError.fail("商户类型不正确");
        }
        if (type != 100 || c.has("licenseImg")) {
            b.requireUpload(c.require("licenseImg", "请上传营业执照"), "营业执照");
            c.require("licenseName", "请填写营业执照名称");
            c.require("licenseRegNo", "请填写营业执照注册号");
        }
        if (c.has("isSelf") && !c.bool("isSelf", true)) {
            for (String key : new String[]{"oAcctFrontImg", "oAcctBackImg", "oPrivateAuthImg"}) {
                b.requireUpload(c.require(key, "请上传结算人证件及授权书"), "结算人资料");
            }
            c.require("oPersonName", "请填写结算人姓名");
            c.require("oPersonAcctNo", "请填写结算人身份证号");
        }
        m.company = c.body.deepCopy();
        m.merchantType = commonEnum(type, type == 100 ? "小微商户" : type == 200 ? "个体工商户" : "企业商户");
        m.shopDoorImg = b.fileUrl(c.str("shopDoorImg"));
        m.licenseName = c.str("licenseName");
        m.licenseRegNo = c.str("licenseRegNo");
        m.licenseImg = c.has("licenseImg") ? c.str("licenseImg") : m.licenseImg;
        m.supply3PicturesFlag = false;
        m.isForceUpdateCompany3Pictures = false;
        return new Call.Reply(null, "提交成功");
    }

    /** StepResult from what steps 1, 2 and 4 and the shop certification stored. */
    private static JsonObject stepResult(StandInBackend b, Model.Merchant m) {
        JsonObject s1 = m.stepOne == null ? new JsonObject() : m.stepOne;
        String front = str(s1, "idcardFrontImg");
        String back = str(s1, "idcardBackImg");
        JsonObject one = obj("realName", m.realName, "idCardNo", m.idCardNo, "addressDetail", str(s1, "address"),
                "acctValidRange", m.idCardValidRange, "idCardFrontImg", front, "idCardBackImg", back,
                "idCardFrontUrl", b.fileUrl(front), "idCardBackUrl", b.fileUrl(back), "biometricsFlag", m.biometricsFlag,
                "gender", commonEnum(m.gender, m.gender == 100 ? "男" : m.gender == 200 ? "女" : ""));
        if (m.stepOne != null) {
            long cityCode = m.stepOne.get("bizCityCode").getAsLong();
            for (Model.Zone prov : b.zones) {
                Model.Zone city = AccountRoutes.findZone(prov.children, cityCode);
                if (city != null) {
                    one.add("bizProv", obj("code", prov.code, "name", prov.name, "children", java.util.List.of()));
                    one.add("bizCity", obj("code", city.code, "name", city.name, "children", java.util.List.of()));
                }
            }
        }
        JsonObject co = m.company == null ? new JsonObject() : m.company;
        JsonObject shop = new JsonObject();
        String[][] shopKeys = {{"shopGatePic", "shopDoorImg"}, {"shopInsidePlacePic", "shopPanoramicImg"},
                {"cashierDeskPic", "checkoutCounterImg"}};
        for (String[] k : shopKeys) {
            shop.addProperty(k[0], str(co, k[1]));
            shop.addProperty(k[0] + "Url", b.fileUrl(str(co, k[1])));
        }
        JsonObject two = obj("settleCardNo", m.settleCardNo, "bankName", m.settleBankName, "shopInfo", shop);
        String mcc = m.company != null ? str(co, "mcc_code") : m.stepFour != null ? str(m.stepFour, "mcc") : "";
        if (!mcc.isEmpty()) {
            two.add("businessLicense", obj("mccCode", mcc, "isSelf", !co.has("isSelf") || str(co, "isSelf").equals("true"),
                    "businessLicenseName", m.licenseName, "businessLicenseNo", m.licenseRegNo,
                    "businessLicenseStartDate", str(co, "license_reg_time"), "businessLicenseEndDate", str(co, "license_valid_time"),
                    "businessCreditLicensePic", m.licenseImg, "businessCreditLicensePicUrl", b.fileUrl(m.licenseImg),
                    "bussinessLicenseAddress", str(co, "license_address")));
        }
        String sn = m.stepFour == null ? m.sn : str(m.stepFour, "sn");
        Model.Machine machine = b.machines.get(sn);
        JsonObject four = obj("merchantName", m.merchantName, "sn", sn,
                "shorName", m.stepFour == null ? "" : str(m.stepFour, "shorName"),
                "deviceType", machine == null ? m.deviceType : machine.deviceType);
        // The channel step four submitted, else the merchant's own.
        Model.Brand picked = m.stepFour == null ? null : b.brands.get(m.stepFour.get("channelType").getAsInt());
        Model.CommonEnum channel = picked == null ? m.channelType : commonEnum(picked.channelTypeId, picked.channelName);
        return obj("merchantType", m.merchantType, "channelType", channel, "channelTypeName", channel.name,
                "stepOne", one, "stepTwo", two, "stepFour", four);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void requireMcc(StandInBackend b, String mcc) {
        if (b.mccs.stream().noneMatch(i -> i.parent != 0 && i.channelType == 0 && String.valueOf(i.mcc).equals(mcc))) {
            throw ApiError.fail("行业类别不存在");
        }
    }

    // ---------------------------------------------------------------- OCR and cards

    /** What the OCR service read from an uploaded picture (set up with setOcr / setOcrForFile). */
    private static Map<String, String> ocr(StandInBackend b, String filepath, String kind) {
        b.requireUpload(filepath, "图片");
        Map<String, String> read = b.ocrByFile.getOrDefault(filepath, b.ocrByKind.get(kind));
        if (read == null) {
            throw ApiError.fail("识别失败，请手动填写");
        }
        return read;
    }

    static String[] bin(String cardNo) {
        for (String[] row : BINS) {
            if (cardNo.startsWith(row[0])) {
                return row;
            }
        }
        return new String[]{"", "", "", ""};
    }

    static String bankCode(String cardNo) {
        return bin(cardNo)[1];
    }

    private static String checkCardNo(String cardNo) {
        String digits = cardNo.replace(" ", "");
        if (!digits.matches("\\d{12,19}")) {
            throw ApiError.fail("银行卡号格式不正确");
        }
        return digits;
    }

    private static JsonObject cardResult(String cardNo, String bankName) {
        String[] row = bin(cardNo);
        if (bankName == null && row[1].isEmpty()) {
            throw ApiError.fail("暂不支持该银行卡");
        }
        return obj("cardNo", cardNo, "bank", row[1], "bankName", bankName != null ? bankName : row[2], "cardType", row[3]);
    }

    private static Object addCard(StandInBackend b, Call c, boolean credit) {
        Model.Merchant m = c.merchant();
        String cardNo = checkCardNo(c.str("cardNo"));
        String[] row = bin(cardNo);
        if (!row[3].isEmpty() && credit != row[3].equals("CREDIT")) {
            throw ApiError.fail(credit ? "请使用信用卡" : "请使用借记卡");
        }
        if ((credit ? m.creditCards : m.transCards).stream().anyMatch(card -> card.cardNo.equals(cardNo))) {
            throw ApiError.fail("该卡已认证");
        }
        b.addCard(m.merchantId, credit, cardNo, c.has("bankName") ? c.str("bankName") : row[2]);
        return new Call.Reply(null, "认证成功");
    }

    // ---------------------------------------------------------------- face

    /** FaceInfoResult: a face (or will) order for the merchant's real name, fed to the face SDK. */
    private static Object faceOrder(StandInBackend b, Call c, String kind) {
        Model.Merchant m = c.merchant();
        String name = c.has("realName") ? c.str("realName") : c.has("name") ? c.str("name") : m.realName;
        String idNo = c.has("idCardNo") ? c.str("idCardNo") : c.has("idNo") ? c.str("idNo") : m.idCardNo;
        if (name.isEmpty() || idNo.isEmpty()) {
            throw ApiError.fail("请先完成实名信息");
        }
        Model.Order order = AccountRoutes.newOrder(b, kind, m);
        order.detail = obj("orderNo", order.orderNo, "faceId", "FACE" + b.newToken().substring(0, 16), "appId", "STANDIN",
                "nonce", b.newToken().substring(0, 32), "userId", m.code, "realName", name, "idCardNo", idNo,
                "sign", AccountRoutes.sha1(order.orderNo + name + idNo));
        return order.detail.deepCopy();
    }

    /** FinalFaceResult: the SDK's outcome (body success, default true) closes the order. */
    private static Object faceResult(StandInBackend b, Call c, String kind) {
        Model.Order order = AccountRoutes.requireOrder(b, c, kind);
        boolean passed = c.bool("success", true);
        if (passed) {
            order.done = true;
            b.merchants.get(order.merchantId).faceVerified |= kind.equals("face");
        }
        return obj("orderNo", order.orderNo, "result", passed, "msg", passed ? "认证通过" : "认证未通过");
    }

    // ---------------------------------------------------------------- machines

    private static Model.Brand requireBrand(StandInBackend b, int channel) {
        Model.Brand brand = b.brands.get(channel);
        if (brand == null || !brand.enabled) {
            throw ApiError.fail("该通道暂不可用");
        }
        return brand;
    }

    /** The machine of sn, if it is in stock and bound to no merchant. */
    private static Model.Machine freeMachine(StandInBackend b, Model.Merchant m, String sn) {
        Model.Machine machine = b.machines.get(sn);
        if (machine == null) {
            throw ApiError.fail("机具SN号不存在");
        }
        if (machine.merchantId != null) {
            throw ApiError.fail(machine.merchantId.equals(m.merchantId) ? "该机具已绑定当前商户" : "该机具已被其他商户绑定");
        }
        return machine;
    }

    private static void bind(StandInBackend b, Model.Merchant m, Model.Machine machine, int channel) {
        Model.Brand brand = requireBrand(b, channel);
        machine.merchantId = m.merchantId;
        machine.bindTime = StandInBackend.now();
        machine.channelTypeId = channel;
        if (m.sn.isEmpty()) {
            m.sn = machine.sn;
            m.deviceType = machine.deviceType;
        }
        m.channelType = commonEnum(channel, brand.channelName);
        m.channelTypeName = commonEnum(channel, brand.channelName);
        m.isBind = true;
        m.addMachineFlag = true;
    }

    private static boolean willSigned(StandInBackend b, Model.Merchant m, String orderNo) {
        return b.orders.values().stream().anyMatch(o -> o.kind.equals("will") && o.done
                && o.merchantId.equals(m.merchantId) && (orderNo.isEmpty() || o.orderNo.equals(orderNo)));
    }

    /** WillFaceBean for a free machine: its channel, face type and, when a will is needed, willVo. */
    private static Object willFace(StandInBackend b, Call c) {
        Model.Merchant m = c.merchant();
        Model.Machine machine = freeMachine(b, m, c.require("sn", "请输入机具SN号"));
        Model.Brand brand = requireBrand(b, machine.channelTypeId);
        JsonObject out = obj("isFace", m.faceVerified,
                "isFaceType", commonEnum(machine.faceTypeId, machine.faceTypeId == 200 ? "无需人脸识别" : "需人脸识别"),
                "biometricsFlag", m.biometricsFlag, "channelType", commonEnum(brand.channelTypeId, brand.channelName),
                "switchChannel", machine.switchChannel);
        if (machine.willRequired) {
            boolean signed = willSigned(b, m, "");
            out.add("willVo", obj("isSign", signed, "isWill", signed, "signUrl", StandInBackend.BASE + "doc/SIGN_" + machine.sn,
                    "bindTips", "绑定前请完成意愿确认与签约", "richText", "<p>本人确认使用机具" + machine.sn + "收款</p>"));
        }
        return out;
    }

    /** BrandStatusBean list; for a merchant, enableAdd is false on channels it already has a machine on. */
    private static Object brands(StandInBackend b, Model.Merchant m, boolean enabledOnly) {
        JsonArray out = new JsonArray();
        for (Model.Brand brand : b.brands.values()) {
            if (enabledOnly && !brand.enabled) {
                continue;
            }
            boolean used = m != null && b.machines.values().stream()
                    .anyMatch(x -> m.merchantId.equals(x.merchantId) && x.channelTypeId == brand.channelTypeId);
            String card = m == null || m.settleCardNo.length() < 4 ? ""
                    : m.settleBankName + "(" + m.settleCardNo.substring(m.settleCardNo.length() - 4) + ")";
            out.add(obj("channelType", commonEnum(brand.channelTypeId, brand.channelName), "channelName", brand.channelName,
                    "enableAdd", brand.enabled && !used, "settlementCard", card, "logoUrl", brand.logoUrl));
        }
        return out;
    }

    private static Object bindSn(StandInBackend b, Call c) {
        Model.Merchant m = c.merchant();
        Model.Machine machine = freeMachine(b, m, c.require("newSn", "请填写sn号"));
        requireMcc(b, c.require("mcc", "请选择行业类目"));
        int channel = c.integer("channelType", machine.channelTypeId);
        requireBrand(b, channel);
        if (channel != machine.channelTypeId && !machine.switchChannel) {
            throw ApiError.fail("该机具不支持切换通道");
        }
        if (machine.faceTypeId != 200 && !m.faceVerified) {
            throw ApiError.fail("请先完成人脸识别");
        }
        // SignSureActivity hands back its will order; with none, an earlier signed will counts.
        if (machine.willRequired && !willSigned(b, m, c.str("orderNo"))) {
            throw ApiError.fail("请先完成意愿确认与签约");
        }
        checkLicence(b, c, m);
        bind(b, m, machine, channel);
        machine.willOrderNo = c.str("orderNo");
        if (c.has("shortName")) {
            m.merchantName = c.str("shortName");
        }
        return new Call.Reply(obj("sn", machine.sn, "channelType", channel, "bindTime", machine.bindTime), "绑定成功");
    }
}
