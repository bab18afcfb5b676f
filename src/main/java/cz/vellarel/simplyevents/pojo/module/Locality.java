/*
 * Holds a venue's details for an event as read from JSON: name, address, phone, web link, GPS
 * position, text and image URL, each with a plain get and set pair. Unknown keys are skipped, and
 * every field, identifiers and coordinates included, is kept as a String with no parsing or
 * checks.
 */
package cz.vellarel.simplyevents.pojo.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Locality{
	
	private String uid;
	private String localityName;
	private String localityAddress;
	private String localityPhone;
	private String localityWeb;
	/**
	 * The visibility flags for the web link and GPS position are strings too, so callers compare
	 * their text; no boolean is derived here.
	 */
	private String localityWebShow;
	private String localityGPSShow;
	/**
	 * Latitude and longitude stay text; converting them to numbers is left to callers, and a
	 * missing key leaves null.
	 */
	private String localityGPSLat;
	private String localityGPSLon;
	private String localityText;
	private String localityImageURL;
	/**
	 * The event ID is a String here, unlike the Long used by EventAbout in this package.
	 */
	private String eventID;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLocalityName() {
		return localityName;
	}

	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}

	public String getLocalityAddress() {
		return localityAddress;
	}

	public void setLocalityAddress(String localityAddress) {
		this.localityAddress = localityAddress;
	}

	public String getLocalityPhone() {
		return localityPhone;
	}

	public void setLocalityPhone(String localityPhone) {
		this.localityPhone = localityPhone;
	}

	public String getLocalityWeb() {
		return localityWeb;
	}

	public void setLocalityWeb(String localityWeb) {
		this.localityWeb = localityWeb;
	}

	public String getLocalityWebShow() {
		return localityWebShow;
	}

	public void setLocalityWebShow(String localityWebShow) {
		this.localityWebShow = localityWebShow;
	}

	public String getLocalityGPSShow() {
		return localityGPSShow;
	}

	public void setLocalityGPSShow(String localityGPSShow) {
		this.localityGPSShow = localityGPSShow;
	}

	public String getLocalityGPSLat() {
		return localityGPSLat;
	}

	public void setLocalityGPSLat(String localityGPSLat) {
		this.localityGPSLat = localityGPSLat;
	}

	public String getLocalityGPSLon() {
		return localityGPSLon;
	}

	public void setLocalityGPSLon(String localityGPSLon) {
		this.localityGPSLon = localityGPSLon;
	}

	public String getLocalityText() {
		return localityText;
	}

	public void setLocalityText(String localityText) {
		this.localityText = localityText;
	}

	public String getLocalityImageURL() {
		return localityImageURL;
	}

	public void setLocalityImageURL(String localityImageURL) {
		this.localityImageURL = localityImageURL;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}
}
