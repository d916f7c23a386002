/*
 * Stand-in for the host's object metadata: the object's set class, its table or view, its
 * unique-id column and its attributes in table order.
 */
package psdi.mbo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MboSetInfo {
	private final String objectName;
	private final String entityName;
	private final String className;
	private final boolean persistent;
	private final String uniqueIdName;
	final Map<String, MboValueInfo> attributes = new LinkedHashMap<>();

	MboSetInfo(String objectName, String entityName, String className, boolean persistent, String uniqueIdName) {
		this.objectName = objectName;
		this.entityName = entityName;
		this.className = className;
		this.persistent = persistent;
		this.uniqueIdName = uniqueIdName;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getClassName() {
		return className;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public String getUniqueIDName() {
		return uniqueIdName;
	}

	/** 2 for an object kept per site, 1 per organisation, 0 for one of the whole system. */
	public int getSiteOrgType() {
		return attributes.containsKey("SITEID") ? 2 : attributes.containsKey("ORGID") ? 1 : 0;
	}

	public MboValueInfo getMboValueInfo(String attributeName) {
		return attributes.get(attributeName.toUpperCase());
	}

	public Collection<MboValueInfo> getAttributes() {
		return attributes.values();
	}

	public Iterator<MboValueInfo> getPersistentAttributes() {
		List<MboValueInfo> list = new ArrayList<>();
		for (MboValueInfo info : attributes.values()) {
			if (info.isPersistent()) {
				list.add(info);
			}
		}
		return list.iterator();
	}
}
