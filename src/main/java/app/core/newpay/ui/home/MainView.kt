package app.core.newpay.ui.home

import com.galbevo.commonbusiness.entity.MerchantInfo

/**
 * What the home screen host offers its tabs: the merchant-info gates and tab switching.
 */
interface MainView {
    fun handleMerchantInfo(merchantInfo: MerchantInfo)

    fun selectTab(index: Int)
}
