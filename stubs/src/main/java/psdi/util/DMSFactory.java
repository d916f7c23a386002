/*
 * Stand-in for the host's document-management connector. No document-management system is
 * connected here, so it gives no address and the caller keeps the stored one.
 */
package psdi.util;

import psdi.mbo.MboRemote;

public class DMSFactory {

	public static String getDocumentURL(MboRemote dmsSetting, MboRemote doc, MboRemote doclinkMbo) {
		return null;
	}
}
