/*
 * Keeps picked places as a JSON array string in SpUtil's preferences. getHistory parses that
 * string back into suggestion entries, and add reads the list, puts the new place in front and
 * writes the whole array back.
 */
package unnamed

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.sug.SuggestionResult
import org.json.JSONArray
import org.json.JSONObject

/** The places picked from suggestions, newest first, kept in the app's preferences. */
object SearchHistory {
    private const val KEY = "search_history"

    fun getHistory(): List<SuggestionResult.SuggestionInfo> {
        // When nothing is stored, the value reads as an empty array, giving an empty list.
        val array = JSONArray(SpUtil.prefs.getString(KEY, null) ?: "[]")
        return (0 until array.length()).map { array.getJSONObject(it) }.map {
            SuggestionResult.SuggestionInfo(
                it.getString("key"), it.getString("city"), it.getString("district"), it.getString("address"),
                LatLng(it.getDouble("lat"), it.getDouble("lng"))
            )
        }
    }

    /** A place already there moves to the front. */
    fun add(info: SuggestionResult.SuggestionInfo) {
        // A place counts as the same only when both key and address match, so with history [A, B],
        // adding B gives [B, A].
        val history = listOf(info) + getHistory().filterNot { it.key == info.key && it.address == info.address }
        val array = JSONArray()
        for (item in history) {
            array.put(
                JSONObject().put("key", item.key).put("city", item.city).put("district", item.district)
                    .put("address", item.address).put("lat", item.pt.latitude).put("lng", item.pt.longitude)
            )
        }
        SpUtil.put(KEY, array.toString())
    }
}
