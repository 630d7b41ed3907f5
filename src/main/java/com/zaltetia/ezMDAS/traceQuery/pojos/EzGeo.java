/*
 * Holds a geometry as an int type code paired with its coordinates in string form; the constructor
 * sets both and each setter replaces one.
 */
package com.zaltetia.ezMDAS.traceQuery.pojos;

public class EzGeo {

	private int geoType;
	private String geoCoords;
	
	public EzGeo(int geoType, String geoCoords) {
		super();
		this.geoType = geoType;
		this.geoCoords = geoCoords;
	}

	public int getGeoType() {
		return geoType;
	}

	public void setGeoType(int geoType) {
		this.geoType = geoType;
	}

	public String getGeoCoords() {
		return geoCoords;
	}

	public void setGeoCoords(String geoCoords) {
		this.geoCoords = geoCoords;
	}

}
