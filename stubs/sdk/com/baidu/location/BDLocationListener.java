// Stand-in for Baidu's location SDK interface BDLocationListener: receives the fixes of a
// LocationClient. onReceivePoi is declared because the app implements it; this stand-in never calls it.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poi);
}
