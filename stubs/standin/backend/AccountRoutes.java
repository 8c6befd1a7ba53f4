// Stand-in backend for host runs and tests: accounts, app config, reference data, uploads, messages.
package standin.backend;

import static standin.backend.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    private static final long SMS_VALID_MILLIS = 5 * 60 * 1000;
    private static final String PHONE = "1\\d{10}";

    private AccountRoutes() {
    }

    static void register(StandInBackend b, Map<String, Call.Handler> r) {
        r.put("sms/send", c -> {
            String phone = phone(c.str("phone"));
            // smsType 500 is registration; other types are for existing accounts.
            if (c.integer("smsType", 500) == 500 && b.accounts.containsKey(phone)) {
                throw ApiError.fail("该手机号已注册，请直接登录");
            }
            String code = String.format("%06d", b.random.nextInt(1_000_000));
            b.smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MILLIS), "0"});
            return new Call.Reply(null, "验证码已发送");
        });
        r.put("register", c -> {
            String phone = phone(c.str("phone"));
            if (b.accounts.containsKey(phone)) {
                throw ApiError.fail("该手机号已注册，请直接登录");
            }
            String password = checkPassword(c.str("password"));
            checkSms(b, phone, c.require("smsCode", "请输入验证码"));
            Model.Merchant m = b.addAccount(phone, password, "商户" + phone.substring(7));
            return new Call.Reply(loginResult(b, phone, m), "注册成功");
        });
        r.put("v1/loginMiniApp", c -> {
            String phone = c.str("phone");
            if (c.integer("loginType", 200) != 200) {
                throw ApiError.fail("暂不支持该登录方式");
            }
            Model.Account account = requireAccount(b, phone);
            if (!account.passwordMatches(c.str("password"))) {
                throw ApiError.fail("账号或密码错误");
            }
            JsonArray list = new JsonArray();
            for (String id : account.merchantIds) {
                list.add(loginResult(b, phone, b.merchants.get(id)));
            }
            return new Call.Reply(list, "登录成功");
        });
        r.put("logout", c -> {
            b.sessions.remove(c.token);
            return new Call.Reply(null, "已退出");
        });
        r.put("forgetPassword", c -> {
            String phone = c.require("phone", "请输入手机号");
            Model.Account account = requireAccount(b, phone);
            checkSms(b, phone, c.require("smsCode", "请输入验证码"));
            account.setPassword(checkPassword(c.require("password", "请输入新密码")));
            b.sessions.values().removeIf(s -> s[0].equals(phone));
            return new Call.Reply(null, "密码已重置");
        });
        r.put("resetPassword", c -> changePassword(b, c));
        r.put("merchant/setPassword", c -> changePassword(b, c));
        r.put("merchant/verifyPassword", c -> {
            if (!requireAccount(b, c.merchant().phone).passwordMatches(c.str("password"))) {
                throw ApiError.fail("密码错误");
            }
            return null;
        });
        r.put("merchant/change_phone", c -> {
            Model.Merchant m = c.merchant();
            String phone = phone(c.has("newPhone") ? c.str("newPhone") : c.str("phone"));
            if (b.accounts.containsKey(phone)) {
                throw ApiError.fail("该手机号已被使用");
            }
            checkSms(b, phone, c.has("smsCode") ? c.str("smsCode") : c.require("code", "请输入验证码"));
            Model.Account account = b.accounts.remove(m.phone);
            String old = account.phone;
            account.phone = phone;
            b.accounts.put(phone, account);
            account.merchantIds.forEach(id -> b.merchants.get(id).phone = phone);
            b.sessions.values().stream().filter(s -> s[0].equals(old)).forEach(s -> s[0] = phone);
            return new Call.Reply(null, "手机号已修改");
        });

        r.put("appConfig/version", c -> {
            JsonObject info = b.updateInfo.deepCopy();
            // The app's version travels in the header; an app at or above the offered version gets 0.
            if (Math.max(c.lng("appVersion", 0), parseInt(c.headerStr("appVersion"))) >= info.get("version").getAsInt()) {
                info.addProperty("isUpdate", 0);
            }
            return info;
        });
        r.put("appConfig/version/history", c -> b.versionHistory);
        r.put("appConfig/resVersion", c -> List.of(obj("resName", "静态资源", "resType", "RESOURCE_VERSION",
                "resVersion", String.valueOf(b.resVersion))));
        r.put("appConfig/staticResources", c -> {
            JsonObject out = new JsonObject();
            b.staticResources.forEach((list, beans) -> out.add(list, StandInBackend.GSON.toJsonTree(beans.values())));
            return out;
        });
        r.put("appConfig/pageIcon", c -> obj("iconList", b.homeIcons));
        r.put("merchant/info", c -> c.merchant());
        r.put("merchant/confirmShowPop", c -> {
            c.merchant().quickShowPop = false;
            return null;
        });
        r.put("common/zone", c -> {
            if (c.str("parent").isEmpty()) {
                return b.zones;
            }
            Model.Zone found = findZone(b.zones, c.lng("parent", 0));
            if (found == null) {
                throw ApiError.fail("地区不存在");
            }
            return found.children;
        });
        r.put("merchant/mcc", c -> mccs(b, c));

        r.put("ocr/init", c -> {
            Model.Merchant m = c.merchant();
            Model.Order order = newOrder(b, "ocr", m);
            String nonce = b.newToken().substring(0, 32);
            order.detail = obj("orderNo", order.orderNo, "openWbAppId", "STANDIN", "openApiAppVersion", "1.0.0",
                    "openApiNonce", nonce, "openApiUserId", m.code, "openApiSign", sha1(order.orderNo + nonce + m.code));
            return order.detail.deepCopy();
        });
        r.put("ocr/order", c -> {
            Model.Order order = requireOrder(b, c, "ocr");
            order.done = true;
            order.detail.addProperty("ocrType", c.integer("ocrType", 0));
            order.detail.addProperty("isFront", c.bool("isFront", false));
            return null;
        });
        for (String kind : new String[]{"image", "bitmap", "png", "signVideo"}) {
            r.put("upload/" + kind, c -> upload(b, c, kind));
        }

        r.put("message/upd/read", c -> {
            int type = c.integer("messageType", 0);
            int n = 0;
            for (Model.Message msg : messagesOf(b, c.merchant(), type)) {
                n += msg.isRead ? 0 : 1;
                msg.isRead = true;
            }
            return new Call.Reply(null, "已清除" + n + "条未读消息");
        });
        r.put("message/query/service/notify", c -> messagePage(b, c, 300));
        r.put("message/query/placard/activity", c -> messagePage(b, c, 100));
        r.put("message/query/hot/events", c -> messagesOf(b, c.merchant(), 200));
        r.put("message/query/unread/message", c -> {
            Model.Merchant m = c.merchant();
            int[] unread = new int[3];
            Model.Message latest = null;
            for (Model.Message msg : messagesOf(b, m, 0)) {
                if (!msg.isRead) {
                    unread[msg.messageType == 300 ? 0 : msg.messageType == 100 ? 1 : 2]++;
                    latest = latest == null ? msg : latest;
                }
            }
            return obj("count", unread[0] + unread[1] + unread[2], "serviceCount", unread[0], "systemCount", unread[1],
                    "hotCount", unread[2], "title", latest == null ? "" : latest.title,
                    "content", latest == null ? "" : latest.content, "createTime", latest == null ? "" : latest.createTime,
                    "messageType", latest == null ? 0 : latest.messageType);
        });
    }

    // ---------------------------------------------------------------- accounts

    private static String phone(String phone) {
        if (!phone.matches(PHONE)) {
            throw ApiError.fail("请输入正确的手机号");
        }
        return phone;
    }

    /** Checks and uses up the code sms/send issued for phone. */
    private static void checkSms(StandInBackend b, String phone, String code) {
        String[] sms = b.smsCodes.get(phone);
        if (sms == null || sms[2].equals("1")) {
            throw ApiError.fail("请先获取验证码");
        }
        if (System.currentTimeMillis() > Long.parseLong(sms[1])) {
            throw ApiError.fail("验证码已过期，请重新获取");
        }
        if (!sms[0].equals(code)) {
            throw ApiError.fail("验证码错误");
        }
        sms[2] = "1";
    }

    private static String checkPassword(String password) {
        if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,20}")) {
            throw ApiError.fail("密码须为8-20位字母和数字组合");
        }
        return password;
    }

    private static JsonObject loginResult(StandInBackend b, String phone, Model.Merchant m) {
        String token = b.newToken();
        b.sessions.put(token, new String[]{phone, m.merchantId});
        return obj("token", token, "id", m.merchantId, "code", m.code, "name", m.merchantName,
                "status", m.status.id, "brandType", 300, "userType", 400);
    }

    private static Model.Account requireAccount(StandInBackend b, String phone) {
        Model.Account account = b.accounts.get(phone);
        if (account == null) {
            throw ApiError.fail("账号未注册");
        }
        return account;
    }

    private static Object changePassword(StandInBackend b, Call c) {
        Model.Account account = requireAccount(b, c.merchant().phone);
        if (c.has("oldPassword") && !account.passwordMatches(c.str("oldPassword"))) {
            throw ApiError.fail("原密码错误");
        }
        account.setPassword(checkPassword(c.has("newPassword") ? c.str("newPassword") : c.require("password", "请输入新密码")));
        return new Call.Reply(null, "密码已修改");
    }

    // ---------------------------------------------------------------- reference data

    static Model.Zone findZone(List<Model.Zone> list, long code) {
        for (Model.Zone z : list) {
            Model.Zone found = z.code == code ? z : findZone(z.children, code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** parent absent: categories; "9999": every MCC; an id: its children (shop names filtered by channelType). */
    private static Object mccs(StandInBackend b, Call c) {
        String parent = c.str("parent");
        int merchantType = c.integer("merchantType", 0);
        int channelType = c.integer("channelType", 0);
        List<Model.MccItem> out = new ArrayList<>();
        for (Model.MccItem item : b.mccs) {
            boolean level3 = item.channelType != 0;
            boolean match = parent.isEmpty() ? item.parent == 0
                    : parent.equals("9999") ? item.parent != 0 && !level3
                    : String.valueOf(item.parent).equals(parent) && (!level3 || channelType == 0 || item.channelType == channelType);
            if (match && (merchantType == 0 || item.merchantType == 0 || item.merchantType == merchantType)) {
                out.add(item);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- orders and uploads

    static Model.Order newOrder(StandInBackend b, String kind, Model.Merchant m) {
        Model.Order order = new Model.Order();
        order.orderNo = kind.toUpperCase() + StandInBackend.now() + b.nextSeq();
        order.kind = kind;
        order.merchantId = m.merchantId;
        b.orders.put(order.orderNo, order);
        return order;
    }

    static Model.Order requireOrder(StandInBackend b, Call c, String kind) {
        Model.Order order = b.orders.get(c.str("orderNo"));
        if (order == null || !order.kind.equals(kind) || !order.merchantId.equals(c.merchant().merchantId)) {
            throw ApiError.fail("订单号无效");
        }
        return order;
    }

    private static Object upload(StandInBackend b, Call c, String kind) {
        Multipart.FilePart file = c.multipart.file("file");
        if (file == null || file.bytes.length == 0) {
            throw ApiError.fail("请选择要上传的文件");
        }
        Model.Merchant m = c.merchantOrNull();
        if (kind.equals("signVideo")) {
            // The signing video completes the will order it was recorded for.
            Model.Order order = b.orders.get(c.str("orderNo"));
            if (order == null || !order.kind.equals("will") || m == null || !order.merchantId.equals(m.merchantId)) {
                throw ApiError.fail("签约订单无效");
            }
            order.done = true;
            order.detail.addProperty("signUrl", c.str("signUrl"));
            order.detail.addProperty("handSignUrl", c.str("handSignUrl"));
        }
        String name = file.filename;
        int dot = name.lastIndexOf('.');
        Model.Upload u = new Model.Upload();
        u.id = "u" + b.nextSeq() + "-" + b.newToken().substring(0, 8)
                + (dot >= 0 ? name.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "");
        u.filepath = "files/" + u.id;
        u.filename = name;
        u.contentType = file.contentType;
        u.bytes = file.bytes;
        u.endpoint = "upload/" + kind;
        u.merchantId = m == null ? "" : m.merchantId;
        u.fields.putAll(c.multipart.fields);
        b.uploads.put(u.id, u);
        // upload/png has one caller, the avatar picker, so a png upload is the merchant's avatar.
        if (kind.equals("png") && m != null) {
            m.avatarImgUrl = b.fileUrl(u.filepath);
        }
        return new Call.Reply(obj("filepath", u.filepath, "uri", b.fileUrl(u.filepath)), "上传成功");
    }

    // ---------------------------------------------------------------- messages

    /** The merchant's messages of type (0 = all), newest first. */
    private static List<Model.Message> messagesOf(StandInBackend b, Model.Merchant m, int type) {
        List<Model.Message> out = new ArrayList<>();
        for (Model.Message msg : StandInBackend.reversed(b.messages)) {
            if (msg.merchantId.equals(m.merchantId) && (type == 0 || msg.messageType == type)) {
                out.add(msg);
            }
        }
        return out;
    }

    /** MsgPageBean: PagingBean keys plus unreadCount. */
    private static Object messagePage(StandInBackend b, Call c, int type) {
        List<Model.Message> all = messagesOf(b, c.merchant(), type);
        JsonObject page = TradeRoutes.page(all, c);
        page.addProperty("unreadCount", all.stream().filter(msg -> !msg.isRead).count());
        return page;
    }

    // ---------------------------------------------------------------- small helpers

    static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
