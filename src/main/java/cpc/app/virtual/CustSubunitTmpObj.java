/*
 * Plain holder for one imported row of the sub-unit, MI and spare-part tree. Every field is a
 * string with a getter and setter, with no parsing or validation.
 */
package cpc.app.virtual;

/**
 * 零件暫存物件：匯入的一列大類 (SUBUNIT)、中類 (MI) 及備件
 */
public class CustSubunitTmpObj {
	/**
	 * Asset the row belongs to.
	 */
	private String assetnum;
	private String subunit;
	private String subunitdesc;
	private String mi;
	private String midesc;
	private String itemnum;
	private String itemdesc;
	/**
	 * Kept as text. Any numeric conversion is up to the caller.
	 */
	private String quantity;

	public String getAssetnum() {
		return assetnum;
	}

	public void setAssetnum(String assetnum) {
		this.assetnum = assetnum;
	}

	public String getSubunit() {
		return subunit;
	}

	public void setSubunit(String subunit) {
		this.subunit = subunit;
	}

	public String getSubunitdesc() {
		return subunitdesc;
	}

	public void setSubunitdesc(String subunitdesc) {
		this.subunitdesc = subunitdesc;
	}

	public String getMi() {
		return mi;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public String getMidesc() {
		return midesc;
	}

	public void setMidesc(String midesc) {
		this.midesc = midesc;
	}

	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}

	public String getItemdesc() {
		return itemdesc;
	}

	public void setItemdesc(String itemdesc) {
		this.itemdesc = itemdesc;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
