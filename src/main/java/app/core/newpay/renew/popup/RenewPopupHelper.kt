package app.core.newpay.renew.popup

import android.app.Activity

/**
 * Built by MainActivity once its merchant-info gates are set up, and then dropped, so any work
 * would run here in init. Nothing in the program says which renewal prompts it showed or from
 * which data, so it shows none.
 */
class RenewPopupHelper(val activity: Activity)
