// Stand-in backend for host runs and tests: the RSA key pair the request signs are made with.
package standin.backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Base64;

/**
 * One RSA 2048 pair per JVM, made on first use and never written anywhere. The app side gets the
 * public half (through the OpenApi stand-in) and the server decrypts each request's sign with the
 * private half.
 */
public final class StandInKeys {

    private static KeyPair pair;

    private StandInKeys() {
    }

    public static synchronized KeyPair keyPair() {
        if (pair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                pair = generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("RSA is not available", e);
            }
        }
        return pair;
    }

    /** Base64 (standard alphabet) of the X.509 encoding of the public key. */
    public static String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair().getPublic().getEncoded());
    }

    public static PrivateKey privateKey() {
        return keyPair().getPrivate();
    }
}
