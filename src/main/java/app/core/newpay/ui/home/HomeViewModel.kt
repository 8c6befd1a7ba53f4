package app.core.newpay.ui.home

import androidx.lifecycle.ViewModel

/**
 * The home screen's ViewModel; MainActivity holds the field but keeps no state in it.
 */
class HomeViewModel : ViewModel()
