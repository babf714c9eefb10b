/*
 * Fills each item_insurance row of a hotline list. BaseQuickAdapter calls convert for every row it
 * binds or rebinds, showing the hotline's name and its showText, while dialNumber is not
 * displayed.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hzdx.navigation.sddhzs.R

/** A hotline row: [showText] is shown, [dialNumber] is dialled. */
data class InsuranceHotline(val name: String, val showText: String, val dialNumber: String)

class InsuranceListAdapter : BaseQuickAdapter<InsuranceHotline, BaseViewHolder>(R.layout.item_insurance) {

    override fun convert(helper: BaseViewHolder, item: InsuranceHotline) {
        helper.setText(R.id.tv_insurance_name, item.name).setText(R.id.tv_insurance_number, item.showText)
    }
}
