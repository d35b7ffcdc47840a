// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer to an address-to-point search.
// The app only names the type (in its listener); no such search is made, so it adds nothing to
// SearchResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
