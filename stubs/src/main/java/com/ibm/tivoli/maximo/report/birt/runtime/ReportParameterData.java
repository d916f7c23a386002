/*
 * Stand-in for the host report engine's parameters of one run.
 */
package com.ibm.tivoli.maximo.report.birt.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportParameterData {
	private final Map<String, String> parameters = new LinkedHashMap<>();

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String toString() {
		return parameters.toString();
	}
}
