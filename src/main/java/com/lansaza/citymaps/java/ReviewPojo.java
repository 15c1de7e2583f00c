/*
 * A plain holder Parser fills in for each review element; a review without a rating keeps 0, and a
 * missing author or text stays null.
 */
package com.lansaza.citymaps.java;

/**
 * One review of a place: its author, text and the author's rating.
 */
public class ReviewPojo {

	String authorname;
	String autherReview;
	float authorrating;

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getAutherReview() {
		return autherReview;
	}

	public void setAutherReview(String autherReview) {
		this.autherReview = autherReview;
	}

	public float getAuthorrating() {
		return authorrating;
	}

	public void setAuthorrating(float authorrating) {
		this.authorrating = authorrating;
	}
}
