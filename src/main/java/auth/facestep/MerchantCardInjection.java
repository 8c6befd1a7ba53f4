/*
 * Assigns the given AppCache straight to the activity's appCache field. There is no check, so null
 * stays null.
 */
package auth.facestep;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.auth.ui.MerchantCardAuthActivity;

public final class MerchantCardInjection {
    public static void injectPresenter(MerchantCardAuthActivity merchantCardAuthActivity, AppCache appCache) {
        merchantCardAuthActivity.appCache = appCache;
    }
}
