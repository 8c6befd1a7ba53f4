/*
 * Declares the single injection method used by the generated component for this activity.
 */
package auth.inject.settlement;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

public interface ModifyCardInjector {
    void inject(ModifyCardActivity modifyCardActivity);
}
