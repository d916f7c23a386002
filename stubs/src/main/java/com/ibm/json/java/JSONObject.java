/*
 * Stand-in for the host's JSON object: a map of names to values; toString() gives its JSON text
 * (written by Jackson), parse() reads one.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;

public class JSONObject extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public static JSONObject parse(String text) throws IOException {
		Object value = JSON.parse(text);
		if (!(value instanceof JSONObject)) {
			throw new IOException("not a JSON object: " + text);
		}
		return (JSONObject) value;
	}

	@Override
	public String toString() {
		return JSON.serialize(this);
	}
}
