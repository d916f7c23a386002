/*
 * Stand-in for the host's fixed metadata of an attribute: its type as a number (the codes that
 * MboValueData gives too) and its title.
 */
package psdi.mbo;

import java.util.Map;

public class MboValueInfoStatic {
	private static final Map<String, Integer> TYPE_CODES = Map.of("ALN", 0, "UPPER", 1, "DATE", 3, "DATETIME", 4,
			"TIME", 5, "INTEGER", 6, "DECIMAL", 9, "YORN", 12, "LOWER", 14, "BIGINT", 19);

	private final MboValueInfo info;

	MboValueInfoStatic(MboValueInfo info) {
		this.info = info;
	}

	/**
	 * The attribute's type as a code: 0 ALN, 1 UPPER, 3 DATE, 4 DATETIME, 5 TIME, 6 INTEGER,
	 * 9 DECIMAL, 12 YORN, 14 LOWER, 19 BIGINT; -1 for the other types.
	 */
	public int getTypeAsInt() {
		return TYPE_CODES.getOrDefault(info.getMaxType(), -1);
	}

	public String getTitle() {
		return info.getTitle();
	}
}
