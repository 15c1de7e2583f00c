/*
 * A plain holder, one per search result row, filled in by Parser.getResult; strings that are never
 * set stay null and an unset rating stays 0.
 */
package com.lansaza.citymaps.java;

/**
 * One row of the search results: name, address, rating, the reference that asks for its details,
 * and the reference of its first photo (null when it has none).
 */
public class PrimaryDetailsListPoJo {

	String name;
	/**
	 * Holds the result's formatted_address, since that is what Parser stores here.
	 */
	String vicinity;
	float rating;
	String reference;
	String pReference;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getPReference() {
		return pReference;
	}

	public void setPReference(String pReference) {
		this.pReference = pReference;
	}
}
