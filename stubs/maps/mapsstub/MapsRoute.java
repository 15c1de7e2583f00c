/*
 * The route from the app to the Maps web-services stand-in (MapsServer), for the start command and
 * the tests: not part of the app, whose URLs stay as written. The system property
 * maps.googleapis.route holds the stand-in's host:port; https requests for maps.googleapis.com go
 * there through this URL handler, plain http ones through the http.proxyHost and http.proxyPort
 * settings.
 */
package mapsstub;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class MapsRoute extends URLStreamHandler implements
		URLStreamHandlerFactory {

	public static final String PROPERTY = "maps.googleapis.route";

	/**
	 * Starts the stand-in on a free loopback port and routes the app to it, once per JVM (the
	 * property outlives the sandbox's own copies of this class).
	 */
	public static void install() throws IOException {
		if (System.getProperty(PROPERTY) == null) {
			int port = new MapsServer("stubs/maps/places.txt").start();
			System.setProperty(PROPERTY, "127.0.0.1:" + port);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			URL.setURLStreamHandlerFactory(new MapsRoute());
		}
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		return "https".equals(protocol) ? this : null;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		// Every other https host fails here with an IOException, where the JDK's own https handler
		// would connect, because the factory replaces that handler for the whole JVM.
		if (!"maps.googleapis.com".equals(url.getHost())) {
			throw new IOException("no route to " + url.getHost());
		}
		return new URL("http://" + System.getProperty(PROPERTY) + url.getFile())
				.openConnection();
	}
}
