/*
 * Plain holder for one classification's code, structure id, description and parent structure.
 * Every field has a getter and setter, and each stays null until set.
 */
package cpc.app.virtual;

/**
 * 分類暫存物件：分類代碼、分類結構代碼、分類說明及上層分類結構
 */
public class CustClsificationTmpObj {
	private String classificationid;
	private String classstructureid;
	private String clsIficationDesc;
	/**
	 * Holds the parent's structure code as a string, not an object reference.
	 */
	private String parent;

	public String getClassificationid() {
		return classificationid;
	}

	public void setClassificationid(String classificationid) {
		this.classificationid = classificationid;
	}

	public String getClassstructureid() {
		return classstructureid;
	}

	public void setClassstructureid(String classstructureid) {
		this.classstructureid = classstructureid;
	}

	public String getClsIficationDesc() {
		return clsIficationDesc;
	}

	public void setClsIficationDesc(String clsIficationDesc) {
		this.clsIficationDesc = clsIficationDesc;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
