/*
 * Stand-in for the Google Maps web services that the app calls (Places Text Search with paging,
 * Place Details, Place Photo, Places Autocomplete, Geocoding). Not Google's service: a small HTTP
 * server on 127.0.0.1 that computes each answer from the request and its own data file,
 * stubs/maps/places.txt, in the services' documented formats, with only the parts the app reads.
 * MapsRoute sends the app's requests here.
 */
package mapsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class MapsServer implements HttpHandler {

	/** Results on one text-search page. */
	static final int PAGE_SIZE = 3;
	/** A point this near a city is in it; this near, it is at least in the city's region. */
	static final double CITY_KM = 30, REGION_KM = 300;

	// city: name, region, country, lat, lng
	private final List<String[]> cities = new ArrayList<String[]>();
	// place: reference, city, types, name, address, phone, website, rating, lat, lng, photos,
	// reviews
	private final List<String[]> places = new ArrayList<String[]>();

	public MapsServer(String dataFile) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] columns = line.split("\t", -1);
				String[] row = Arrays.copyOfRange(columns, 1, columns.length);
				if (columns[0].equals("city")) {
					cities.add(row);
				} else if (columns[0].equals("place")) {
					places.add(row);
				}
			}
		} finally {
			reader.close();
		}
	}

	/** Starts serving on a free loopback port and returns that port. */
	public int start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// behind a proxy the request line holds the absolute address: only its path counts
		String path = exchange.getRequestURI().getPath();
		// Only the parameters read below count, so a missing or wrong key is accepted, where the
		// real services answer REQUEST_DENIED.
		Map<String, String> query = parseQuery(exchange.getRequestURI()
				.getRawQuery());
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		if (path.equals("/maps/api/place/textsearch/xml")) {
			body = textSearch(query).getBytes("UTF-8");
			type = "application/xml; charset=UTF-8";
		} else if (path.equals("/maps/api/place/details/xml")) {
			body = details(query.get("reference")).getBytes("UTF-8");
			type = "application/xml; charset=UTF-8";
		} else if (path.equals("/maps/api/place/photo")) {
			// The real Place Photo service answers with a redirect to the image and needs maxwidth
			// or maxheight. Here the PNG comes back directly, maxheight is ignored, and a missing
			// maxwidth gives the photo's full size.
			body = photo(query.get("photoreference"), query.get("maxwidth"));
			type = "image/png";
			if (body == null) {
				code = 400;
				body = new byte[0];
			}
		} else if (path.equals("/maps/api/place/autocomplete/json")) {
			body = autocomplete(query.get("input")).getBytes("UTF-8");
		} else if (path.equals("/maps/api/geocode/json")) {
			body = geocode(query.get("address")).getBytes("UTF-8");
		} else {
			code = 404;
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * "<words> in <city>": the places of that city (its name before any comma) whose name or types
	 * hold the words. A page token names the query and the first result of its page.
	 */
	private String textSearch(Map<String, String> query) throws IOException {
		String text = query.get("query");
		int start = 0;
		if (query.containsKey("pagetoken")) {
			String token = new String(java.util.Base64.getUrlDecoder().decode(
					query.get("pagetoken")), "UTF-8");
			start = Integer.parseInt(token.substring(0, token.indexOf('\n')));
			text = token.substring(token.indexOf('\n') + 1);
		}
		String lower = text.toLowerCase();
		// The real Text Search matches free text anywhere. Here a query without " in " leaves the
		// city empty and matches only places whose city column is empty, and the city must equal
		// the data's name exactly, ignoring case.
		int in = lower.lastIndexOf(" in ");
		String words = in < 0 ? lower : lower.substring(0, in).trim();
		String city = in < 0 ? "" : lower.substring(in + 4).split(",")[0].trim();
		List<String[]> found = new ArrayList<String[]>();
		for (String[] place : places) {
			if (place[1].equalsIgnoreCase(city)
					&& (place[3].toLowerCase().contains(words) || place[2]
							.replace('_', ' ').contains(words))) {
				found.add(place);
			}
		}
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PlaceSearchResponse>\n");
		xml.append(" <status>").append(found.isEmpty() ? "ZERO_RESULTS" : "OK")
				.append("</status>\n");
		// A page holds PAGE_SIZE (3) results, where the Places service gives up to 20. The token
		// is usable at once, with none of the real service's short delay before it becomes valid.
		for (int i = start; i < found.size() && i < start + PAGE_SIZE; i++) {
			appendPlace(xml, found.get(i), false);
		}
		if (start + PAGE_SIZE < found.size()) {
			String token = (start + PAGE_SIZE) + "\n" + text;
			xml.append(" <next_page_token>")
					.append(java.util.Base64.getUrlEncoder().withoutPadding()
							.encodeToString(token.getBytes("UTF-8")))
					.append("</next_page_token>\n");
		}
		return xml.append("</PlaceSearchResponse>\n").toString();
	}

	private String details(String reference) {
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PlaceDetailsResponse>\n");
		String[] place = null;
		for (String[] candidate : places) {
			if (candidate[0].equals(reference)) {
				place = candidate;
			}
		}
		if (place == null) {
			xml.append(" <status>NOT_FOUND</status>\n");
		} else {
			xml.append(" <status>OK</status>\n");
			appendPlace(xml, place, true);
		}
		return xml.append("</PlaceDetailsResponse>\n").toString();
	}

	/** A result element; details add the phone, website and reviews. */
	private void appendPlace(StringBuilder xml, String[] place, boolean details) {
		xml.append(" <result>\n");
		element(xml, "name", place[3]);
		for (String type : place[2].split(",")) {
			element(xml, "type", type);
		}
		element(xml, "formatted_address", place[4]);
		if (details) {
			element(xml, "formatted_phone_number", place[5]);
		}
		xml.append("  <geometry><location><lat>").append(place[8])
				.append("</lat><lng>").append(place[9])
				.append("</lng></location></geometry>\n");
		element(xml, "rating", place[7]);
		element(xml, "reference", place[0]);
		if (details) {
			for (String review : entries(place[11])) {
				String[] parts = review.split("~");
				xml.append("  <review>");
				element(xml, "author_name", parts[0]);
				element(xml, "rating", parts[1]);
				element(xml, "text", parts[2]);
				xml.append("</review>\n");
			}
			element(xml, "website", place[6]);
		}
		for (String photo : entries(place[10])) {
			String[] parts = photo.split("~");
			xml.append("  <photo>");
			element(xml, "photo_reference", parts[0]);
			element(xml, "width", parts[1]);
			element(xml, "height", parts[2]);
			xml.append("</photo>\n");
		}
		xml.append(" </result>\n");
	}

	/**
	 * A PNG of the photo's own size, scaled down to maxwidth, in one colour taken from the
	 * reference; null for an unknown reference.
	 */
	private byte[] photo(String reference, String maxwidth) throws IOException {
		for (String[] place : places) {
			for (String photo : entries(place[10])) {
				String[] parts = photo.split("~");
				if (parts[0].equals(reference)) {
					int width = Integer.parseInt(parts[1]);
					int height = Integer.parseInt(parts[2]);
					int max = maxwidth == null ? width : Integer.parseInt(maxwidth);
					if (width > max) {
						height = height * max / width;
						width = max;
					}
					BufferedImage image = new BufferedImage(width, height,
							BufferedImage.TYPE_INT_RGB);
					Arrays.fill(((DataBufferInt) image.getRaster()
							.getDataBuffer()).getData(), reference.hashCode() & 0xFFFFFF);
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(image, "png", png);
					return png.toByteArray();
				}
			}
		}
		return null;
	}

	/** The data's cities whose name starts with the input, as "City, Region, Country". */
	private String autocomplete(String input) {
		StringBuilder predictions = new StringBuilder();
		for (String[] city : cities) {
			if (input != null
					&& city[0].toLowerCase().startsWith(input.trim().toLowerCase())) {
				predictions.append(predictions.length() == 0 ? "" : ",")
						.append("{\"description\":")
						.append(quote(city[0] + ", " + city[1] + ", " + city[2]))
						.append("}");
			}
		}
		return "{\"predictions\":[" + predictions + "],\"status\":\""
				+ (predictions.length() == 0 ? "ZERO_RESULTS" : "OK") + "\"}";
	}

	/**
	 * "lat,lng" to the nearest city of the data: in it, a locality with its region and country;
	 * farther but within REGION_KM, only the region and country; else ZERO_RESULTS.
	 */
	private String geocode(String address) {
		String[] point = address == null ? new String[0] : address.split(",");
		// Only two comma-separated numbers are geocoded. Any other address gets INVALID_REQUEST,
		// where the Geocoding service would look up named addresses.
		if (point.length != 2) {
			return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		}
		double lat = Double.parseDouble(point[0].trim());
		double lng = Double.parseDouble(point[1].trim());
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] city : cities) {
			double km = distanceKm(lat, lng, Double.parseDouble(city[3]),
					Double.parseDouble(city[4]));
			if (km < best) {
				best = km;
				nearest = city;
			}
		}
		if (nearest == null || best > REGION_KM) {
			return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		}
		String components = component(nearest[1],
				"\"administrative_area_level_1\",\"political\"")
				+ "," + component(nearest[2], "\"country\",\"political\"");
		String formatted = nearest[1] + ", " + nearest[2];
		if (best <= CITY_KM) {
			components = component(nearest[0], "\"locality\",\"political\"") + ","
					+ components;
			formatted = nearest[0] + ", " + formatted;
		}
		return "{\"results\":[{\"address_components\":[" + components
				+ "],\"formatted_address\":" + quote(formatted)
				+ "}],\"status\":\"OK\"}";
	}

	private static String component(String name, String types) {
		return "{\"long_name\":" + quote(name) + ",\"short_name\":" + quote(name)
				+ ",\"types\":[" + types + "]}";
	}

	private static double distanceKm(double lat1, double lng1, double lat2,
			double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** An element with its text, left out when the text is empty. */
	private static void element(StringBuilder xml, String name, String text) {
		if (text.length() > 0) {
			xml.append("  <").append(name).append('>')
					.append(text.replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(name).append(">\n");
		}
	}

	private static List<String> entries(String column) {
		return column.length() == 0 ? new ArrayList<String>() : Arrays
				.asList(column.split("\\|"));
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> parseQuery(String raw)
			throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(
							pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return query;
	}
}
