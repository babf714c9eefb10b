// Stand-in for the Baidu bike/walk navigation SDK (not to be had here): engine options.
package com.baidu.platform.comapi.wnplatform.option

import com.baidu.mapapi.map.MapLanguage

class EngineOptions(val language: MapLanguage) {
    class Builder {
        private var language = MapLanguage.CHINESE
        fun setLanguageType(language: MapLanguage) = apply { this.language = language }
        fun build() = EngineOptions(language)
    }
}
