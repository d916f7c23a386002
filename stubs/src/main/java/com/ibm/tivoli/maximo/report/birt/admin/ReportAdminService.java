/*
 * Stand-in for the host's report engine (no reports are rendered here): each run is recorded and
 * gives plain bytes made from what it was given.
 */
package com.ibm.tivoli.maximo.report.birt.admin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import psdi.security.UserInfo;

public class ReportAdminService {
	private final List<String> runs = new ArrayList<>();

	public static String createUniqueTempFolder(String baseFolder) {
		File folder = new File(baseFolder, UUID.randomUUID().toString());
		folder.mkdirs();
		return folder.getPath();
	}

	public byte[] runReport(UserInfo userInfo, String reportName, String appName, ReportParameterData parameters,
			String fileName, String format, HashMap additionalInfo) {
		String run = "report=" + reportName + ";app=" + appName + ";user=" + userInfo.getLoginID() + ";parameters="
				+ parameters + ";file=" + fileName + ";format=" + format;
		runs.add(run);
		return run.getBytes(StandardCharsets.UTF_8);
	}

	/** The runs so far, each as the text its bytes were made from. */
	public List<String> getRuns() {
		return runs;
	}
}
