// Stand-in for the Baidu map SDK (com.baidu.mapapi): the answer to a transit route search. The app only names
// the type (in its route listener); no such search is made, so it adds nothing to SearchResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
