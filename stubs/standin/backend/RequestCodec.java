// Stand-in backend for host runs and tests: the request encoding, reversed and reproduced.
package standin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app sends {"data": Base64(AES/ECB/PKCS5(plain, K)), "sign": Base64(RSA/ECB/PKCS1(K))}, K a
 * random 16-character key. decode reverses it with the private key; encode does what the app does,
 * for tests and tools that talk to the server.
 */
public final class RequestCodec {

    private static final String KEY_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RequestCodec() {
    }

    /** Returns the plain {"body": ..., "header": ...} object, or throws GeneralSecurityException. */
    public static JsonObject decode(String requestJson, PrivateKey privateKey) throws GeneralSecurityException {
        JsonObject outer;
        try {
            outer = JsonParser.parseString(requestJson).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GeneralSecurityException("request is not a JSON object");
        }
        if (!outer.has("data") || !outer.has("sign") || outer.get("sign").getAsString().isEmpty()) {
            throw new GeneralSecurityException("data or sign missing");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] key;
        try {
            key = rsa.doFinal(Base64.getDecoder().decode(outer.get("sign").getAsString()));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("sign is not Base64");
        }
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain;
        try {
            plain = aes.doFinal(Base64.getDecoder().decode(outer.get("data").getAsString()));
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("data is not Base64");
        }
        try {
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GeneralSecurityException("decrypted data is not a JSON object");
        }
    }

    /** Builds the request body the app would send for this plain JSON. */
    public static String encode(String plainJson, String publicKeyBase64) throws GeneralSecurityException {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        byte[] keyBytes = key.toString().getBytes(StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        String data = Base64.getEncoder().encodeToString(aes.doFinal(plainJson.getBytes(StandardCharsets.UTF_8)));
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        String sign = Base64.getEncoder().encodeToString(rsa.doFinal(keyBytes));
        JsonObject outer = new JsonObject();
        outer.addProperty("data", data);
        outer.addProperty("sign", sign);
        return outer.toString();
    }
}
