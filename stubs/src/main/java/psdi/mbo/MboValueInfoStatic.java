/*
 * Stand-in for the host's fixed metadata of an attribute: its type as a number, 6 for INTEGER and
 * 12 for YORN (the numbers the callers compare with), 0 for every other type; and its title.
 */
package psdi.mbo;

public class MboValueInfoStatic {
	private final MboValueInfo info;

	MboValueInfoStatic(MboValueInfo info) {
		this.info = info;
	}

	public int getTypeAsInt() {
		switch (info.getMaxType()) {
		case "INTEGER":
			return 6;
		case "YORN":
			return 12;
		default:
			return 0;
		}
	}

	public String getTitle() {
		return info.getTitle();
	}
}
