// Stand-in backend for host runs and tests: the HTTP server, its state and its setup methods.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * The backend the app talks to on the host: POST endpoints answering the ResponseInfo envelope
 * {"code", "msg", "data"} (200 = success), JSON requests decrypted with StandInKeys, uploads as
 * multipart. State lives in memory; every request runs under this object's lock. "${BASE}" in
 * any stored text is replaced with baseUrl() when it is sent.
 */
public final class StandInBackend {

    static final int MAX_UPLOAD = 10 * 1024 * 1024;
    static final String BASE = "${BASE}";
    private static final byte[] PNG_1X1 = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    private final Map<String, Call.Handler> routes = new HashMap<>();

    final Map<String, Model.Account> accounts = new LinkedHashMap<>();
    final Map<String, Model.Merchant> merchants = new LinkedHashMap<>();
    /** token → {phone, merchantId} */
    final Map<String, String[]> sessions = new HashMap<>();
    /** phone → {code, expiry millis, used "0"/"1"} */
    final Map<String, String[]> smsCodes = new HashMap<>();
    final List<Model.Bill> bills = new ArrayList<>();
    final List<Model.SettleEntry> entries = new ArrayList<>();
    final List<Model.Message> messages = new ArrayList<>();
    final Map<String, Model.Machine> machines = new LinkedHashMap<>();
    final Map<Integer, Model.Brand> brands = new LinkedHashMap<>();
    final Map<String, Model.Upload> uploads = new LinkedHashMap<>();
    final Map<String, Model.Order> orders = new HashMap<>();
    final List<Model.MccItem> mccs = new ArrayList<>();
    final List<Model.Zone> zones = new ArrayList<>();
    /** list name (protocolList, descList, appHomeIconList) → resKey → StaticCommonBean */
    final Map<String, Map<String, JsonObject>> staticResources = new LinkedHashMap<>();
    int resVersion = 1;
    JsonObject updateInfo = new JsonObject();
    final List<JsonObject> versionHistory = new ArrayList<>();
    final Map<String, Map<String, String>> ocrByKind = new HashMap<>();
    final Map<String, Map<String, String>> ocrByFile = new HashMap<>();
    final List<JsonObject> homeIcons = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private long sequence = 1;

    private HttpServer httpServer;
    private ExecutorService executor;
    private int port = -1;

    public StandInBackend() {
        AccountRoutes.register(this, routes);
        MerchantRoutes.register(this, routes);
        TradeRoutes.register(this, routes);
        RealNameRoutes.register(this, routes);
        ReferenceData.seed(this);
        setUpdate(0, 1, BASE + "download/app.apk");
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds 127.0.0.1 on a free port. */
    public StandInBackend start() {
        return start(0);
    }

    public synchronized StandInBackend start(int wantedPort) {
        if (httpServer != null) {
            return this;
        }
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + wantedPort, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        httpServer.setExecutor(executor);
        httpServer.createContext("/", this::serve);
        httpServer.start();
        port = httpServer.getAddress().getPort();
        return this;
    }

    public synchronized int port() {
        return port;
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash the app's base URL needs. */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        HttpServer s;
        ExecutorService e;
        synchronized (this) {
            s = httpServer;
            e = executor;
            httpServer = null;
            executor = null;
        }
        if (s != null) {
            s.stop(0);
        }
        if (e != null) {
            e.shutdownNow();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInBackend backend = new StandInBackend().start(p);
        System.out.println(backend.baseUrl());
        System.out.println("public key: " + StandInKeys.publicKeyBase64());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- setup for tests and runs

    /** The code the last sms/send for this phone carried, or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] sms = smsCodes.get(phone);
        return sms == null ? null : sms[0];
    }

    /** Registers phone with password and one merchant named merchantName (status 100). */
    public synchronized Model.Merchant addAccount(String phone, String password, String merchantName) {
        if (accounts.containsKey(phone)) {
            throw new IllegalStateException("phone already registered: " + phone);
        }
        Model.Account account = new Model.Account();
        account.phone = phone;
        account.setPassword(password);
        accounts.put(phone, account);
        return addMerchant(phone, merchantName);
    }

    /** Another merchant owned by an existing phone (login then answers one LoginResult each). */
    public synchronized Model.Merchant addMerchant(String phone, String merchantName) {
        Model.Account account = accounts.get(phone);
        if (account == null) {
            throw new IllegalStateException("no account for " + phone);
        }
        Model.Merchant m = new Model.Merchant();
        long n = nextSeq();
        m.merchantId = "M" + (10000000 + n);
        m.code = "8" + String.format("%014d", 100000000L + n);
        m.maussNo = Base64.getEncoder().encodeToString(m.code.getBytes(StandardCharsets.UTF_8));
        m.merchantName = merchantName == null ? "" : merchantName;
        m.phone = phone;
        m.registerTime = day(new Date());
        merchants.put(m.merchantId, m);
        account.merchantIds.add(m.merchantId);
        return m;
    }

    public synchronized Model.Merchant merchant(String merchantId) {
        return merchants.get(merchantId);
    }

    public synchronized List<Model.Merchant> merchantsOf(String phone) {
        Model.Account account = accounts.get(phone);
        return account == null ? List.of() : account.merchantIds.stream().map(merchants::get).collect(Collectors.toList());
    }

    /** Sets status 100 待完善资料, 200 审核中, 300 审核驳回 or 400 审核通过, with rejectMsg. */
    public synchronized void setStatus(String merchantId, int status, String rejectMsg) {
        Model.Merchant m = requireMerchant(merchantId);
        m.status = new Model.CommonEnum(status, statusName(status));
        m.rejectMsg = rejectMsg == null ? "" : rejectMsg;
    }

    /** Ends the review of a committed merchant: 400 when passed, else 300 with the reason. */
    public synchronized void audit(String merchantId, boolean passed, String rejectMsg) {
        Model.Merchant m = requireMerchant(merchantId);
        if (m.status.id != 200) {
            throw new IllegalStateException("merchant " + merchantId + " is not under review");
        }
        setStatus(merchantId, passed ? 400 : 300, passed ? "" : rejectMsg);
        if (passed) {
            m.isHaveScanCode = true;
        }
    }

    /** appConfig/version: isUpdate 0 none, 1 prompt daily, 2 always; offered to apps older than version. */
    public synchronized void setUpdate(int isUpdate, int version, String downloadUrl) {
        setUpdate(isUpdate, version, downloadUrl, "v" + version, "修复已知问题，提升稳定性");
    }

    public synchronized void setUpdate(int isUpdate, int version, String downloadUrl, String versionName, String updateDesc) {
        updateInfo = Call.obj("isUpdate", isUpdate, "version", version, "downloadUrl", downloadUrl,
                "versionName", versionName, "updateDesc", updateDesc, "updateTime", now());
        versionHistory.add(0, updateInfo.deepCopy());
    }

    /** Adds or replaces one StaticCommonBean; list is protocolList, descList or appHomeIconList. */
    public synchronized void setStaticResource(String list, String resKey, String resName, String resValue, String remark) {
        Map<String, JsonObject> beans = staticResources.get(list);
        if (beans == null) {
            throw new IllegalArgumentException("unknown list " + list);
        }
        beans.put(resKey, Call.obj("resKey", resKey, "resName", resName, "resValue", resValue, "remark", remark));
        resVersion++;
    }

    public synchronized void removeStaticResource(String resKey) {
        for (Map<String, JsonObject> beans : staticResources.values()) {
            if (beans.remove(resKey) != null) {
                resVersion++;
            }
        }
    }

    /**
     * Records one trade for the merchant as the acquirer would report it. The fee follows the
     * merchant's rates (discount rates for a super VIP); a trade over a single, day or month limit
     * is recorded as failed. transTime is yyyyMMddHHmmss, null for now. payChannel: Model.Bill.*.
     */
    public synchronized Model.Bill addBill(String merchantId, long amountFen, int payChannel, boolean success, String transTime) {
        return TradeRoutes.addBill(this, requireMerchant(merchantId), amountFen, payChannel, success, transTime);
    }

    public synchronized Model.Bill addBill(String merchantId, long amountFen, int payChannel) {
        return addBill(merchantId, amountFen, payChannel, true, null);
    }

    /** Settles one bill outside any settle entry: 400 when settled, else 300. */
    public synchronized void settleBill(String billId, boolean settled) {
        TradeRoutes.settle(bills.stream().filter(x -> x.id.equals(billId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no bill " + billId)), settled);
    }

    /** Finishes a settle entry made by entry/entryCash and settles its bills. */
    public synchronized void finishSettleEntry(String drawOrderNo, boolean settled) {
        TradeRoutes.finishEntry(this, drawOrderNo, settled);
    }

    public synchronized List<Model.Bill> bills(String merchantId) {
        return bills.stream().filter(x -> x.merchantId.equals(merchantId)).collect(Collectors.toList());
    }

    public synchronized List<Model.SettleEntry> settleEntries(String merchantId) {
        return entries.stream().filter(x -> x.merchantId.equals(merchantId)).collect(Collectors.toList());
    }

    /** An unread message; type 300 service notice, 100 system/placard, 200 hot event. */
    public synchronized Model.Message addMessage(String merchantId, int type, String title, String content) {
        requireMerchant(merchantId);
        Model.Message msg = new Model.Message();
        msg.id = "N" + nextSeq();
        msg.merchantId = merchantId;
        msg.messageType = type;
        msg.title = title;
        msg.content = content;
        msg.createTime = now();
        messages.add(msg);
        return msg;
    }

    /** A card on the merchant's credit-card list (credit) or transaction-card list. */
    public synchronized Model.Card addCard(String merchantId, boolean credit, String cardNo, String bankName) {
        Model.Merchant m = requireMerchant(merchantId);
        Model.Card card = new Model.Card(MerchantRoutes.bankCode(cardNo), cardNo, bankName);
        (credit ? m.creditCards : m.transCards).add(card);
        return card;
    }

    /** A machine in stock. faceTypeId 200 skips the face check; willRequired asks for a signed will order. */
    public synchronized Model.Machine addMachine(String sn, int channelTypeId, String deviceTypeName, int faceTypeId,
            boolean willRequired, boolean switchChannel) {
        if (!brands.containsKey(channelTypeId)) {
            throw new IllegalArgumentException("unknown channelType " + channelTypeId);
        }
        Model.Machine machine = new Model.Machine();
        machine.sn = sn;
        machine.channelTypeId = channelTypeId;
        machine.deviceType = new Model.CommonEnum(100, deviceTypeName);
        machine.faceTypeId = faceTypeId;
        machine.willRequired = willRequired;
        machine.switchChannel = switchChannel;
        machines.put(sn, machine);
        return machine;
    }

    public synchronized Model.Machine addMachine(String sn, int channelTypeId) {
        return addMachine(sn, channelTypeId, "传统POS", 200, false, false);
    }

    public synchronized Model.Machine machine(String sn) {
        return machines.get(sn);
    }

    public synchronized Model.Brand addBrand(int channelTypeId, String channelName, boolean enabled) {
        Model.Brand brand = new Model.Brand();
        brand.channelTypeId = channelTypeId;
        brand.channelName = channelName;
        brand.logoUrl = BASE + "logo/" + channelTypeId + ".png";
        brand.enabled = enabled;
        brands.put(channelTypeId, brand);
        return brand;
    }

    /**
     * What the OCR service reads from the next pictures of a kind: idCardFront (name, idcard,
     * sex), idCardBack (validDate), bizLicense (licenseName, licenseRegNo, license_reg_time,
     * license_valid_time, license_address), bankCard (cardNo, bankName).
     */
    public synchronized void setOcr(String kind, Map<String, String> fields) {
        ocrByKind.put(kind, new LinkedHashMap<>(fields));
    }

    /** As setOcr, for one uploaded file (its filepath); wins over the kind's result. */
    public synchronized void setOcrForFile(String filepath, Map<String, String> fields) {
        ocrByFile.put(filepath, new LinkedHashMap<>(fields));
    }

    /**
     * The registry's business licence for the merchant (BusinessLicenseBean keys: creditNo,
     * termStart, termEnd, belongOrg, name, econKind, address, operName, scope, regCapiDesc).
     * Until a licence image is submitted, audit commit and bindSn answer 12000.
     */
    public synchronized void setBusinessLicense(String merchantId, Map<String, String> fields) {
        Model.Merchant m = requireMerchant(merchantId);
        m.businessLicense = new JsonObject();
        for (String key : new String[]{"creditNo", "termStart", "termEnd", "belongOrg", "name", "econKind", "address",
                "operName", "scope", "regCapiDesc"}) {
            m.businessLicense.addProperty(key, fields.getOrDefault(key, ""));
        }
        m.licenseImg = "";
    }

    /** An IconInfoBean for appConfig/pageIcon. */
    public synchronized void addHomeIcon(String name, String iconUrl, String route) {
        int n = homeIcons.size() + 1;
        homeIcons.add(Call.obj("id", String.valueOf(n), "name", name, "iconUrl", iconUrl, "route", route, "sort", n));
    }

    public synchronized Model.Upload upload(String filepathOrId) {
        for (Model.Upload u : uploads.values()) {
            if (u.id.equals(filepathOrId) || u.filepath.equals(filepathOrId)) {
                return u;
            }
        }
        return null;
    }

    /** The paths requested so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    // ---------------------------------------------------------------- shared helpers

    long nextSeq() {
        return sequence++;
    }

    Model.Merchant requireMerchant(String merchantId) {
        Model.Merchant m = merchants.get(merchantId);
        if (m == null) {
            throw new IllegalArgumentException("no merchant " + merchantId);
        }
        return m;
    }

    Model.Merchant merchantForToken(String token) {
        String[] session = token.isEmpty() ? null : sessions.get(token);
        return session == null ? null : merchants.get(session[1]);
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String statusName(int status) {
        switch (status) {
            case 100: return "待完善资料";
            case 200: return "审核中";
            case 300: return "审核驳回";
            case 400: return "审核通过";
            default: return "未知";
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /** The link a stored filepath is served at (uploads only exist once the server runs). */
    String fileUrl(String filepath) {
        return filepath == null || filepath.isEmpty() ? "" : baseUrl() + filepath;
    }

    /** Throws unless filepath names a stored upload. */
    Model.Upload requireUpload(String filepath, String what) {
        Model.Upload u = upload(filepath);
        if (u == null) {
            throw ApiError.fail(what + "未上传或已失效");
        }
        return u;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            synchronized (this) {
                calls.add(path);
            }
            if (exchange.getRequestMethod().equalsIgnoreCase("GET")) {
                serveGet(exchange, path);
            } else {
                servePost(exchange, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, envelope(500, "服务异常：" + e, null));
        } finally {
            exchange.close();
        }
    }

    private void serveGet(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        String type = "application/octet-stream";
        synchronized (this) {
            if (path.startsWith("files/")) {
                Model.Upload u = upload(path);
                if (u != null) {
                    bytes = u.bytes;
                    type = u.contentType;
                }
            } else if (path.startsWith("logo/")) {
                bytes = PNG_1X1;
                type = "image/png";
            } else if (path.startsWith("doc/")) {
                String key = path.substring(4);
                String title = key;
                for (Map<String, JsonObject> beans : staticResources.values()) {
                    JsonObject bean = beans.get(key);
                    if (bean != null && bean.has("resName")) {
                        title = bean.get("resName").getAsString();
                    }
                }
                bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h3>" + title + "</h3><p>Stand-in document " + key + ".</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("standin/publicKey")) {
                // Only the public half, for an app running in another JVM than this server.
                bytes = StandInKeys.publicKeyBase64().getBytes(StandardCharsets.US_ASCII);
                type = "text/plain";
            } else if (path.startsWith("download/")) {
                bytes = ("stand-in package " + path).getBytes(StandardCharsets.UTF_8);
            } else if (path.isEmpty()) {
                bytes = ("stand-in backend " + baseUrl()).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        }
        if (bytes == null) {
            System.err.println("[standin-backend] GET unknown path: " + path);
            sendBytes(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendBytes(exchange, 200, type, bytes);
    }

    private void servePost(HttpExchange exchange, String path) throws IOException {
        Call.Handler handler = routes.get(path);
        if (handler == null) {
            System.err.println("[standin-backend] unknown path: " + path);
            send(exchange, 404, envelope(404, "接口不存在：" + path, null));
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("authtoken");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw;
        try {
            raw = readAll(exchange.getRequestBody(), MAX_UPLOAD);
        } catch (IOException tooLarge) {
            send(exchange, 413, envelope(413, "图片文件太大", null));
            return;
        }
        Call call;
        if (path.startsWith("upload/")) {
            String boundary = Multipart.boundary(contentType);
            Multipart parts;
            try {
                if (boundary == null) {
                    throw new IllegalArgumentException("not multipart");
                }
                parts = Multipart.parse(raw, boundary);
            } catch (IllegalArgumentException e) {
                send(exchange, 200, envelope(400, "上传数据格式错误：" + e.getMessage(), null));
                return;
            }
            call = new Call(this, path, null, null, token, parts);
        } else {
            JsonObject plain;
            try {
                plain = RequestCodec.decode(new String(raw, StandardCharsets.UTF_8), StandInKeys.privateKey());
            } catch (GeneralSecurityException e) {
                System.err.println("[standin-backend] cannot decrypt " + path + ": " + e.getMessage());
                send(exchange, 200, envelope(400, "请求数据解密失败", null));
                return;
            }
            JsonElement body = plain.get("body");
            JsonElement header = plain.get("header");
            call = new Call(this, path,
                    body != null && body.isJsonObject() ? body.getAsJsonObject() : null,
                    header != null && header.isJsonObject() ? header.getAsJsonObject() : null,
                    token, null);
        }
        JsonObject answer;
        int status = 200;
        synchronized (this) {
            try {
                Object result = handler.handle(call);
                if (result instanceof Call.Reply) {
                    Call.Reply reply = (Call.Reply) result;
                    answer = envelope(200, reply.msg, reply.data);
                } else {
                    answer = envelope(200, "成功", result);
                }
            } catch (ApiError e) {
                answer = envelope(e.code, e.getMessage(), null);
                status = e.httpStatus;
            }
        }
        send(exchange, status, answer);
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return out;
    }

    private void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        String text = GSON.toJson(answer).replace(BASE, baseUrl());
        sendBytes(exchange, status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (out.size() > limit) {
                throw new IOException("body over " + limit + " bytes");
            }
        }
        return out.toByteArray();
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
