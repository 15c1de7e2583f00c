/*
 * Holds the fields Parser fills in from a place's details answer. Reviews are added through the
 * list that getReview returns, because there is no setter for it. photoList keeps the DOM photo
 * elements themselves rather than extracted references, and Parser.getPhotoReference reads them
 * later by index.
 */
package com.lansaza.citymaps.java;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * A place's details. The reviews start as an empty list; the photo elements stay null until set.
 */
public class PlaceDetailsPojo {

	String name;
	String address;
	String phone;
	/**
	 * lat and lng stay 0 until set, so a place whose location was never read reports 0,0.
	 */
	double lat;
	double lng;
	String website;
	List<ReviewPojo> review = new ArrayList<ReviewPojo>();
	NodeList photoList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public List<ReviewPojo> getReview() {
		return review;
	}

	public NodeList getPhotoList() {
		return photoList;
	}

	public void setPhotoList(NodeList photoList) {
		this.photoList = photoList;
	}
}
