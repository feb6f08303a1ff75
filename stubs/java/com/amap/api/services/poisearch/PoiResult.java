package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Stand-in for the AMap search SDK's result (not served; obfuscated getters as called). */
public class PoiResult {
    private final PoiSearch.Query query;
    private final List<PoiItem> items;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, List<PoiItem> items, int pageCount) {
        this.query = query;
        this.items = items;
        this.pageCount = pageCount;
    }

    /** The query answered. */
    public PoiSearch.Query b() {
        return query;
    }

    /** The places of the page. */
    public List<PoiItem> d() {
        return items;
    }

    /** The number of pages. */
    public int a() {
        return pageCount;
    }
}
