/*
 * Copies the supplied AppCache into the activity's appCache field without any null or duplicate
 * check.
 */
package auth.inject.settlement;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public final class ModifyCardInjection {
    public static void injectPresenter(ModifyCardActivity modifyCardActivity, AppCache appCache) {
        modifyCardActivity.appCache = appCache;
    }
}
