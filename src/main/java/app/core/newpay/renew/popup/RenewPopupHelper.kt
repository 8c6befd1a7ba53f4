package app.core.newpay.renew.popup

import android.app.Activity

/**
 * Built by MainActivity once its merchant-info gates are set up, and then dropped; it shows no
 * renewal prompt.
 */
class RenewPopupHelper(val activity: Activity)
