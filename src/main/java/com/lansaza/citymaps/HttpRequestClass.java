/*
 * Opens a connection to the given address and reads the whole body as UTF-8 lines, rejoining them
 * with a newline after each; the stream is closed even when reading throws.
 */
package com.lansaza.citymaps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Fetches a web-service address and hands back the response body as text.
 */
public class HttpRequestClass {

	public String getsingleinformation(String url) throws IOException {
		InputStream in = new URL(url).openConnection().getInputStream();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing newline, the last included, so a body "a" with no
				// line ending comes back as "a\n".
				body.append(line).append('\n');
			}
			return body.toString();
		} finally {
			in.close();
		}
	}
}
