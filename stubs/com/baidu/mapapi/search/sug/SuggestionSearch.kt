// Stand-in for the Baidu suggestion search service (online, not to be had here): matches the keyword against
// the names and addresses of the places in places.tsv beside this file, within the given city.
package com.baidu.mapapi.search.sug

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.model.LatLng

interface OnGetSuggestionResultListener {
    fun onGetSuggestionResult(result: SuggestionResult?)
}

class SuggestionSearchOption {
    internal var keyword = ""
    internal var city = ""
    fun keyword(keyword: String) = apply { this.keyword = keyword }
    fun city(city: String) = apply { this.city = city }
}

class SuggestionSearch private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnGetSuggestionResultListener? = null

    fun setOnGetSuggestionResultListener(listener: OnGetSuggestionResultListener?) {
        this.listener = listener
    }

    fun requestSuggestion(option: SuggestionSearchOption): Boolean {
        val city = option.city.removeSuffix("市")
        val matches = places.filter {
            it.city.startsWith(city) && (it.key.contains(option.keyword) || it.address.contains(option.keyword))
        }
        handler.post { listener?.onGetSuggestionResult(SuggestionResult(matches)) }
        return true
    }

    fun destroy() {
        listener = null
    }

    companion object {
        /** Columns: name, city, district, address, latitude, longitude (the last three may be empty). */
        private val places by lazy {
            SuggestionSearch::class.java.getResourceAsStream("places.tsv")!!.bufferedReader().readLines()
                .filter { it.isNotBlank() }
                .map { it.split('\t') }
                .map { SuggestionResult.SuggestionInfo(it[0], it[1], it[2], it[3], point(it[4], it[5])) }
        }

        private fun point(lat: String, lng: String) =
            if (lat.isEmpty() || lng.isEmpty()) null else LatLng(lat.toDouble(), lng.toDouble())

        @JvmStatic
        fun newInstance() = SuggestionSearch()
    }
}
