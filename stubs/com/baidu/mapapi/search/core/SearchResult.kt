// Stand-in for the Baidu search SDK (not to be had here): the outcome of a search.
package com.baidu.mapapi.search.core

open class SearchResult(var error: ERRORNO = ERRORNO.NO_ERROR) {
    enum class ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR }
}
