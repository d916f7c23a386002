/*
 * Holds the settings that parseJSON reads for one entry under inputs: the name, the label, the
 * required and sql_format flags, one sql_replace pair, and the domain values. In the shown code,
 * writeExcel reads only the name and the sql_format flag. The rest are reachable through
 * getInputConfigList.
 */
package cpc.app.excel;

public class ZzJsonInput {
	private String inputName;
	/**
	 * Stays null unless the JSON label was a string.
	 */
	private String label;
	private boolean isRequired;
	/**
	 * When true, writeExcel binds this input's paramMap value into the SQL.
	 */
	private boolean isSqlFormat;
	/**
	 * Holds two elements, from then to, or is null when the JSON had no sql_replace.
	 */
	private String[] sqlReplace;	
	/**
	 * domainId, sourceAttr and lookup arrive trimmed, or null when absent.
	 */
	private String domainId;
	private String sourceAttr;
	private String lookup;

	public ZzJsonInput(String inputName, String label, boolean isRequired, boolean isSqlFormat, String[] sqlReplace,
			String domainId, String sourceAttr, String lookup) {
		this.inputName = inputName;
		this.label = label;
		this.isRequired = isRequired;
		this.isSqlFormat = isSqlFormat;
		this.sqlReplace = sqlReplace;
		this.domainId = domainId;
		this.sourceAttr = sourceAttr;
		this.lookup = lookup;
	}

	public String getInputName() {
		return inputName;
	}

	public String getLabel() {
		return label;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public boolean isSqlFormat() {
		return isSqlFormat;
	}

	public String[] getSqlReplace() {
		return sqlReplace;
	}

	public String getDomainId() {
		return domainId;
	}

	public String getSourceAttr() {
		return sourceAttr;
	}

	public String getLookup() {
		return lookup;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setSqlFormat(boolean isSqlFormat) {
		this.isSqlFormat = isSqlFormat;
	}

	public void setSqlReplace(String[] sqlReplace) {
		this.sqlReplace = sqlReplace;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public void setSourceAttr(String sourceAttr) {
		this.sourceAttr = sourceAttr;
	}

	public void setLookup(String lookup) {
		this.lookup = lookup;
	}



}
