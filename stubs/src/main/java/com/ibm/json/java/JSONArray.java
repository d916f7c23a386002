/*
 * Stand-in for the host's JSON array: a list of values; toString() gives its JSON text (written by
 * Jackson).
 */
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return JSON.serialize(this);
	}
}
