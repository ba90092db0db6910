// Stand-in for Baidu's map SDK class ReverseGeoCodeResult: only the parameter type of
// OnGetGeoCoderResultListener.onGetReverseGeoCodeResult; this GeoCoder never answers reverse lookups.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
