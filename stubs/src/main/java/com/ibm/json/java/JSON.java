/*
 * Stand-in for the host's JSON library: parses JSON text with Jackson into JSONObject (objects),
 * JSONArray (arrays), Long (whole numbers), Double (other numbers), String, Boolean and null.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSON {
	static final ObjectMapper MAPPER = new ObjectMapper();

	public static Object parse(String text) throws IOException {
		return convert(MAPPER.readTree(text));
	}

	private static Object convert(JsonNode node) {
		if (node == null || node.isNull() || node.isMissingNode()) {
			return null;
		}
		if (node.isObject()) {
			JSONObject obj = new JSONObject();
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> field = it.next();
				obj.put(field.getKey(), convert(field.getValue()));
			}
			return obj;
		}
		if (node.isArray()) {
			JSONArray array = new JSONArray();
			for (JsonNode item : node) {
				array.add(convert(item));
			}
			return array;
		}
		if (node.isIntegralNumber()) {
			return node.longValue();
		}
		if (node.isNumber()) {
			return node.doubleValue();
		}
		if (node.isBoolean()) {
			return node.booleanValue();
		}
		return node.asText();
	}

	static String serialize(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
