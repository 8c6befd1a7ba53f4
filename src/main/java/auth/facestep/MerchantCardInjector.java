/*
 * Declares the injection method that the generated component is cast to.
 */
package auth.facestep;

import com.galbevo.auth.ui.MerchantCardAuthActivity;

public interface MerchantCardInjector {
    void inject(MerchantCardAuthActivity merchantCardAuthActivity);
}
