/*
 * Stand-in for the host's attached-document settings: the web address of a document kept in a
 * folder that a web server publishes. Each setting mxe.doclink.pathNN reads "folder=url"; a path
 * under the folder gets the url in its place, with forward slashes. Null for other paths.
 */
package psdi.util;

import java.util.Map;
import java.util.TreeMap;

public class LinkedDocumentInfo {

	public static String getDocumentURL(String path) {
		if (path == null) {
			return null;
		}
		Map<String, String> settings = new TreeMap<>();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("mxe.doclink.path")) {
				settings.put(name, System.getProperty(name));
			}
		}
		for (String setting : settings.values()) {
			int eq = setting.indexOf('=');
			String folder = eq < 0 ? "" : setting.substring(0, eq).trim();
			if (!folder.isEmpty() && path.toLowerCase().startsWith(folder.toLowerCase())) {
				return setting.substring(eq + 1).trim() + path.substring(folder.length()).replace('\\', '/');
			}
		}
		return null;
	}
}
