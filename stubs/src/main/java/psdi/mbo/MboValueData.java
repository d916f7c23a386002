/*
 * Stand-in for the host's snapshot of an attribute's value and its metadata.
 */
package psdi.mbo;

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

	public int getDataAsInt() {
		return mboValue.getInt();
	}

	public boolean isNull() {
		return mboValue.isNull();
	}

	public int getLength() {
		return mboValue.getMboValueInfo().getLength();
	}
}
