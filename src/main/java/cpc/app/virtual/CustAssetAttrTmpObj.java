/*
 * Plain holder for one attribute definition or imported spec value, with string fields and an int
 * id. There is no validation. Fields stay null, or 0 for the int, until set.
 */
package cpc.app.virtual;

/**
 * 規範屬性暫存物件：屬性定義 (ASSETATTRIBUTE) 或匯入的一筆規範值 (所屬資產/位置、屬性、值、單位)
 */
public class CustAssetAttrTmpObj {
	/**
	 * Key of the asset or location that owns the value in an imported row.
	 */
	private String objKeyid;
	private String assetattrid;
	private String description;
	private String datatype;
	/**
	 * Value held as text whatever the attribute's data type.
	 */
	private String alnvalue;
	private String measureunitid;
	private String domainid;
	/**
	 * Primitive int, so it is 0 until set.
	 */
	private int assetattributeid;

	public String getObjKeyid() {
		return objKeyid;
	}

	public void setObjKeyid(String objKeyid) {
		this.objKeyid = objKeyid;
	}

	public String getAssetattrid() {
		return assetattrid;
	}

	public void setAssetattrid(String assetattrid) {
		this.assetattrid = assetattrid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getAlnvalue() {
		return alnvalue;
	}

	public void setAlnvalue(String alnvalue) {
		this.alnvalue = alnvalue;
	}

	public String getMeasureunitid() {
		return measureunitid;
	}

	public void setMeasureunitid(String measureunitid) {
		this.measureunitid = measureunitid;
	}

	public void setDomainid(String domainid) {
		this.domainid = domainid;
	}

	public void setAssetattributeid(int assetattributeid) {
		this.assetattributeid = assetattributeid;
	}
}
