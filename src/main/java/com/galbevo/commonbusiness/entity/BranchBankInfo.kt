/*
 * Holds one branch bank record that can be sent between components through Java serialization and
 * shown as a row in a picker.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class BranchBankInfo(
        val bank: String = "",
        val bankCode: String = "",
        val bankName: String = "",
        val cityCode: String = "",
        val isUse: Boolean = false,
        val provCode: String = "",
        val zbankCode: String = "",
        val zbankFullName: String = "",
        val zbankName: String = ""
) : Serializable, IPickerViewData {
    /**
     * The picker row shows only zbankName, not bankName or zbankFullName.
     */
    override fun getPickerViewText() = zbankName
}
