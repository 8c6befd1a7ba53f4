// Stand-in backend for host runs and tests: one decoded request as the handlers see it.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** The path, the decrypted body and header (or the multipart parts) and the caller's merchant. */
final class Call {

    interface Handler {
        Object handle(Call call);
    }

    /** A handler's data with a message other than the default success text. */
    static final class Reply {
        final Object data;
        final String msg;

        Reply(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** A JSON object from key, value pairs; values that are not JsonElements go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : StandInBackend.GSON.toJsonTree(v));
        }
        return o;
    }

    static Model.CommonEnum commonEnum(int id, String name) {
        return new Model.CommonEnum(id, name);
    }

    final StandInBackend server;
    final String path;
    final JsonObject body;
    final JsonObject header;
    final String token;
    final Multipart multipart;

    Call(StandInBackend server, String path, JsonObject body, JsonObject header, String token, Multipart multipart) {
        this.server = server;
        this.path = path;
        this.body = body == null ? new JsonObject() : body;
        this.header = header == null ? new JsonObject() : header;
        this.token = token == null ? "" : token;
        this.multipart = multipart;
    }

    boolean has(String key) {
        if (multipart != null) {
            return multipart.fields.containsKey(key) && !multipart.fields.get(key).isEmpty();
        }
        JsonElement e = body.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    String str(String key) {
        if (multipart != null) {
            String v = multipart.fields.get(key);
            return v == null ? "" : v.trim();
        }
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    String require(String key, String msg) {
        String v = str(key);
        if (v.isEmpty()) {
            throw ApiError.fail(msg);
        }
        return v;
    }

    long lng(String key, long def) {
        String v = str(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.fail("参数" + key + "格式不正确");
        }
    }

    int integer(String key, int def) {
        return (int) lng(key, def);
    }

    boolean bool(String key, boolean def) {
        String v = str(key);
        if (v.isEmpty()) {
            return def;
        }
        return v.equals("true") || v.equals("1");
    }

    List<String> strings(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                out.add(item.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    String headerStr(String key) {
        JsonElement e = header.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The merchant of the authtoken, else of header.merchantId (or the multipart merchantId). */
    Model.Merchant merchantOrNull() {
        Model.Merchant m = server.merchantForToken(token);
        if (m == null) {
            String id = multipart != null ? str("merchantId") : headerStr("merchantId");
            m = id.isEmpty() ? null : server.merchants.get(id);
        }
        return m;
    }

    Model.Merchant merchant() {
        Model.Merchant m = merchantOrNull();
        if (m == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return m;
    }
}
