/*
 * Sets the activity's appCache to the given instance; a null argument leaves the field null.
 */
package auth.inject.settlement;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;

public final class SettlementCardInjection {
    public static void injectPresenter(SettlementCardActivity settlementCardActivity, AppCache appCache) {
        settlementCardActivity.appCache = appCache;
    }
}
