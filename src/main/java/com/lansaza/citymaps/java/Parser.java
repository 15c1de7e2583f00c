/*
 * Turns Places web-service XML into the app's objects. Each fetching method downloads a URL
 * through HttpRequestClass, parses it into a DOM document and reads values with getValue, which
 * gives null for a missing tag, or getFloat, which gives 0. getResponceNodeList returns the raw
 * result nodes plus the paging token, and callers then pass those nodes and an index to getResult.
 * Likewise, the photo nodes stored in a details object go to getPhotoReference one index at a
 * time.
 */
package com.lansaza.citymaps.java;

import com.lansaza.citymaps.HttpRequestClass;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML answers of the Places web services: a page of text-search results, one result's
 * summary, a place's details and the reference of one of its photos.
 */
public class Parser {

	/**
	 * The page's result elements and its next_page_token (null on the last page). A failed fetch or
	 * parse leaves both null.
	 */
	public ResultPagePair getResponceNodeList(String url) {
		ResultPagePair pair = new ResultPagePair();
		try {
			Document doc = getDocument(url);
			// getElementsByTagName searches all descendants, so a nested result element would
			// count too; a page without results gives an empty list, not null.
			pair.setItem(doc.getElementsByTagName("result"));
			// A document without the token gives null here, which marks the last page.
			pair.setNextPageToken(getValue(doc.getDocumentElement(),
					"next_page_token"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pair;
	}

	public PrimaryDetailsListPoJo getResult(NodeList list, int position) {
		// There is no bounds check: a position past the end makes item return null, and the first
		// getValue then throws.
		Element result = (Element) list.item(position);
		PrimaryDetailsListPoJo item = new PrimaryDetailsListPoJo();
		item.setName(getValue(result, "name"));
		// The search result's formatted_address is what gets stored as the vicinity.
		item.setVicinity(getValue(result, "formatted_address"));
		// A result without a rating gets 0.
		item.setRating(getFloat(result, "rating"));
		item.setReference(getValue(result, "reference"));
		// the first photo's reference, null when the place has no photo
		item.setPReference(getValue(result, "photo_reference"));
		return item;
	}

	/**
	 * A failed fetch, or an answer without a result, gives details with nothing set.
	 */
	public PlaceDetailsPojo getPlaceDetails(String url) {
		PlaceDetailsPojo details = new PlaceDetailsPojo();
		try {
			// Only the first result element is read; if there is none, item returns null, the next
			// getValue throws, and the catch returns details with nothing set.
			Element result = (Element) getDocument(url).getElementsByTagName(
					"result").item(0);
			details.setName(getValue(result, "name"));
			details.setAddress(getValue(result, "formatted_address"));
			details.setPhone(getValue(result, "formatted_phone_number"));
			details.setWebsite(getValue(result, "website"));
			Element location = (Element) result.getElementsByTagName("location")
					.item(0);
			// A missing lat or lng makes parseDouble throw here, which leaves name, address, phone
			// and website set but no coordinates, reviews or photos.
			details.setLat(Double.parseDouble(getValue(location, "lat")));
			details.setLng(Double.parseDouble(getValue(location, "lng")));
			NodeList reviews = result.getElementsByTagName("review");
			for (int i = 0; i < reviews.getLength(); i++) {
				Element element = (Element) reviews.item(i);
				ReviewPojo review = new ReviewPojo();
				review.setAuthorname(getValue(element, "author_name"));
				review.setAutherReview(getValue(element, "text"));
				review.setAuthorrating(getFloat(element, "rating"));
				// Reviews are appended to the list details already holds, since there is no setter
				// for it.
				details.getReview().add(review);
			}
			// Kept as DOM nodes so getPhotoReference can read them later by index.
			details.setPhotoList(result.getElementsByTagName("photo"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return details;
	}

	public String getPhotoReference(NodeList photoList, int position) {
		return getValue((Element) photoList.item(position), "photo_reference");
	}

	private Document getDocument(String url) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(new HttpRequestClass()
						.getsingleinformation(url))));
	}

	/**
	 * Text of the first element named tag under parent, or null when there is none.
	 */
	private String getValue(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return null;
		}
		// getTextContent joins the text of all descendants, so an element with children gives
		// their combined text.
		return nodes.item(0).getTextContent();
	}

	private float getFloat(Element parent, String tag) {
		String value = getValue(parent, tag);
		// A present but non-numeric value throws NumberFormatException, while "4.5" gives 4.5f.
		return value == null ? 0 : Float.parseFloat(value);
	}
}
