package com.zendarel.welcometoibiza.Model.Sections;

import java.io.Serializable;

/**
 * A map point. Serializable, since it sits inside Acf, AcfDetail and CalendarItem. lat and lng
 * are kept as strings and may be empty.
 */
public class MapGuide implements Serializable {

	private String address;
	private String lat;
	private String lng;

	public String getAddress() {
		return address;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
}
