// Stand-in for the Baidu suggestion search SDK (not to be had here): places that match a keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    public SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    /** A place; address may be empty and pt null where the service knows none. */
    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String address;
        public LatLng pt;

        public SuggestionInfo(String key, String city, String district, String address, LatLng pt) {
            this.key = key;
            this.city = city;
            this.district = district;
            this.address = address;
            this.pt = pt;
        }
    }
}
