/*
 * Declares the injection method that the generated component exposes for this activity.
 */
package auth.inject.settlement;

import com.galbevo.auth.ui.settlement.SettlementCardActivity;

public interface SettlementCardInjector {
    void inject(SettlementCardActivity settlementCardActivity);
}
