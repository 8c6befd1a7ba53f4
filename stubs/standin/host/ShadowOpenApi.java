package standin.host;

import com.galbevo.openapi.OpenApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.backend.StandInKeys;

/**
 * Stand-in for the native library behind OpenApi on host runs (Robolectric): the public key it
 * gives is the public half of the stand-in backend's own key pair.
 */
@Implements(OpenApi.class)
public class ShadowOpenApi {

    @Implementation
    public static String getPublicKeyBySWT() {
        return StandInKeys.publicKeyBase64();
    }
}
