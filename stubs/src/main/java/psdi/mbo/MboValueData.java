/*
 * Stand-in for the host's snapshot of an attribute's value and its metadata.
 */
package psdi.mbo;

import java.util.Date;
import java.util.Map;

public class MboValueData {
	private static final Map<String, Integer> TYPE_CODES = Map.of("ALN", 0, "UPPER", 1, "DATE", 3, "DATETIME", 4,
			"TIME", 5, "INTEGER", 6, "DECIMAL", 9, "YORN", 12, "LOWER", 14, "BIGINT", 19);

	private final MboValue mboValue;

	MboValueData(MboValue mboValue) {
		this.mboValue = mboValue;
	}

	public String getData() {
		return mboValue.getString();
	}

	public double getDataAsDouble() {
		return mboValue.getDouble();
	}

	public boolean isNull() {
		return mboValue.isNull();
	}

	public int getDataAsInt() {
		return mboValue.getInt();
	}

	public long getDataAsLong() {
		return mboValue.getLong();
	}

	public Date getDataAsDate() {
		return mboValue.getDate();
	}

	/**
	 * The attribute's type as a code: 0 ALN, 1 UPPER, 3 DATE, 4 DATETIME, 5 TIME, 6 INTEGER,
	 * 9 DECIMAL, 12 YORN, 14 LOWER, 19 BIGINT; -1 for the other types.
	 */
	public int getTypeAsInt() {
		return TYPE_CODES.getOrDefault(mboValue.getMboValueInfo().getMaxType(), -1);
	}

	public int getLength() {
		return mboValue.getMboValueInfo().getLength();
	}
}
