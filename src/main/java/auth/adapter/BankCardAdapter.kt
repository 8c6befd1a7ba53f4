/*
 * Binds each BankInfo to one bank card row. The background and icon drawables repeat every four
 * rows, and only the last four characters of the card number are shown.
 */
package auth.adapter

import android.widget.RelativeLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.auth.R
import com.galbevo.auth.entity.BankInfo
import app.base.adapter.AbstractLayoutAdapter

class BankCardAdapter : AbstractLayoutAdapter<BankInfo, BaseViewHolder>(R.layout.auth_item_bank_card) {

    private val cardIcons = arrayListOf(
        R.drawable.auth_ic_bank_card_1,
        R.drawable.auth_ic_bank_card_2,
        R.drawable.auth_ic_bank_card_3,
        R.drawable.auth_ic_bank_card_4
    )

    private val cardBackgrounds = arrayListOf(
        R.drawable.auth_bank_card_bac1,
        R.drawable.auth_bank_card_bac2,
        R.drawable.auth_bank_card_bac3,
        R.drawable.auth_bank_card_bac4
    )

    override fun convert(holder: BaseViewHolder, item: BankInfo) {
        // The row position modulo 4 picks the background, so position 5 gives 5 % 4 = 1 and uses
        // the same second background as position 1. The same index picks the icon below.
        holder.getView<RelativeLayout>(R.id.rlBankBg)
            .setBackgroundResource(cardBackgrounds[holder.bindingAdapterPosition % 4])
        holder.setText(R.id.tvBankName, item.bank)
        // The substring runs from length - 4 to the end, so a cardNo of "1234567890" shows "7890".
        holder.setText(R.id.tvBankCardNo, item.cardNo.substring(item.cardNo.length - 4, item.cardNo.length))
        holder.setImageResource(R.id.ivIcon, cardIcons[holder.bindingAdapterPosition % 4])
    }
}
