// Stand-in for Baidu's location SDK class LocationClientOption: the settings LocationClient reads
// (use GPS, coordinate type, address lookup, report interval in ms).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	// Fixes are reported as Android's location service gives them; no coordinate conversion is made.
	String coorType = "";
	// "all" asks for the street address of each fix
	String addrType = "";
	// below 1000 ms: one report per start() or requestLocation()
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
