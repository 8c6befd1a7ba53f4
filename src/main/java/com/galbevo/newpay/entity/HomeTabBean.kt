package com.galbevo.newpay.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab of CommonTabLayout; 0 means no icon.
 */
class HomeTabBean(var title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
