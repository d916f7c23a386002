/*
 * Stand-in for the host's snapshot of an attribute's value and its metadata.
 */
package psdi.mbo;

import java.util.Date;

public class MboValueData {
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

	/** The attribute's type as a code, as its fixed metadata gives it. */
	public int getTypeAsInt() {
		return new MboValueInfoStatic(mboValue.getMboValueInfo()).getTypeAsInt();
	}

	public int getLength() {
		return mboValue.getMboValueInfo().getLength();
	}
}
