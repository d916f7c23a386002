/*
 * Stand-in for the host report engine's folder of temporary run files.
 */
package com.ibm.tivoli.maximo.report.birt.runtime;

import java.io.File;

public class ReportRuntimeTempLocation {
	public static String getReportsLocation() {
		return new File(System.getProperty("java.io.tmpdir"), "reports").getPath();
	}
}
