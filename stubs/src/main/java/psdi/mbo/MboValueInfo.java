/*
 * Stand-in for the host's attribute metadata: name, type, persistence, field class, domain,
 * default and title, read from the table's columns (NOT NULL ones are required) and from MAXATTRIBUTE.
 */
package psdi.mbo;

public class MboValueInfo {
	private final String name;
	private final String maxType;
	private final boolean persistent;
	private String className;
	private String domainId;
	private String defaultValue;
	private String autokeyName;
	private String title;
	private final int length;
	/** A column declared NOT NULL. */
	boolean required;

	MboValueInfo(String name, String maxType, boolean persistent, int length) {
		this.name = name;
		this.maxType = maxType;
		this.persistent = persistent;
		this.length = length;
	}

	void setDictionaryRow(String className, String domainId, String defaultValue, String autokeyName, String title) {
		this.className = className;
		this.domainId = domainId;
		this.defaultValue = defaultValue;
		this.autokeyName = autokeyName;
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public String getAttributeName() {
		return name;
	}

	/** ALN, INTEGER, BIGINT, DECIMAL, FLOAT, DATETIME, DATE, YORN, DURATION (hours) or LONGALN. */
	public String getMaxType() {
		return maxType;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public String getClassName() {
		return className;
	}

	public String getDomainId() {
		return domainId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/** The AUTOKEY row an &AUTOKEY& default draws from: its own name unless MAXATTRIBUTE names one. */
	public String getAutokeyName() {
		return autokeyName == null ? name : autokeyName;
	}

	public String getTitle() {
		return title == null ? name : title;
	}

	public boolean isRequired() {
		return required;
	}

	public int getLength() {
		return length;
	}
}
