/*
 * Fills each item_suggestion row with a suggestion's key and address; BaseQuickAdapter calls
 * convert for every row it binds, including reused rows.
 */
package unnamed

import com.baidu.mapapi.search.sug.SuggestionResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hzdx.navigation.sddhzs.R

class SuggestionAdapter :
    BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder>(R.layout.item_suggestion) {

    override fun convert(helper: BaseViewHolder, item: SuggestionResult.SuggestionInfo) {
        helper.setText(R.id.tv_suggestion_key, item.key).setText(R.id.tv_suggestion_address, item.address)
    }
}
