/*
 * Stand-in for the host's table-domain field class. The domain is a relationship (object and
 * validation where clause) or a MAXTABLEDOMAIN row. validate() refuses a value that has no row
 * in the domain (a relationship's where clause that does not name the value is checked alone:
 * rows exist, it passes, and the field class's own checks decide); action() copies the other
 * mapped columns of the value's row; getList() gives the
 * object's rows that match the domain's list where clause and the list criteria.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.SQLException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MAXTableDomain extends MboValueAdapter {
	private String objectName;
	private String validationWhere;
	private String listWhere;
	private String domainId;
	private String listCriteria;
	private String[] targetKeys;
	private String[] sourceKeys;
	private boolean relationship;

	public MAXTableDomain(MboValue mbv) {
		super(mbv);
		this.domainId = mbv.getMboValueInfo().getDomainId();
	}

	public void setRelationship(String objectName, String where) {
		this.objectName = objectName.toUpperCase();
		this.validationWhere = where;
		this.relationship = where != null;
		this.listWhere = null;
		this.domainId = null;
	}

	/** The domain's MAXTABLEDOMAIN row gives the list; a domain with none keeps the relationship set before. */
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public void setListCriteria(String criteria) {
		this.listCriteria = criteria;
	}

	public void setLookupKeyMapInOrder(String[] target, String[] source) {
		this.targetKeys = target;
		this.sourceKeys = source;
	}

	/** Reads the MAXTABLEDOMAIN row of the domain id; false when the attribute has no domain. */
	private boolean resolve() throws MXException, RemoteException {
		if (domainId == null) {
			return objectName != null;
		}
		String[] domain;
		try {
			domain = MXServer.getMXServer().getMaximoDD().getTableDomain(domainId);
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		if (domain != null) {
			objectName = domain[0];
			validationWhere = domain[1];
			listWhere = domain[2];
			relationship = false;
		} else if (objectName == null) {
			throw new MXApplicationException("system", "nodomain", new Object[] { domainId });
		}
		domainId = null;
		return true;
	}

	private MboSet domainSet(String where) throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		MboSet set = (MboSet) MXServer.getMXServer().getMboSet(objectName, mbo.getUserInfo());
		set.setOwner(mbo);
		set.setRelationship(where);
		return set;
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		if (!resolve()) {
			return null;
		}
		Mbo mbo = getMboValue().getMbo();
		String where = listWhere == null ? "" : MboSet.bind(mbo, listWhere);
		if (listCriteria != null && !listCriteria.trim().isEmpty()) {
			String criteria = MboSet.bind(mbo, listCriteria);
			where = where.isEmpty() ? criteria : "(" + where + ") and (" + criteria + ")";
		}
		return domainSet(where);
	}

	/** The domain row that matches the value (keyed), or the first row of a given relationship's where clause alone; or null. */
	private MboRemote match(boolean keyed) throws MXException, RemoteException {
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		String name = mv.getName();
		String where = validationWhere == null ? "" : MboSet.bind(mbo, validationWhere);
		if ((keyed || !relationship) && (validationWhere == null || !validationWhere.toUpperCase().contains(":" + name))) {
			String column = name;
			if (targetKeys != null) {
				for (int i = 0; i < targetKeys.length; i++) {
					if (targetKeys[i].equalsIgnoreCase(name)) {
						column = sourceKeys[i];
					}
				}
			}
			String key = column + " = " + MboSet.quote(mv.getString());
			if (hasColumn(column)) {
				where = where.trim().isEmpty() ? key : "(" + where + ") and " + key;
			}
		}
		return domainSet(where).getMbo(0);
	}

	/** Whether the domain's object has the column; a value with no column of its name is checked by the where clause alone. */
	private boolean hasColumn(String column) throws MXException {
		try {
			return MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getMboValueInfo(column) != null;
		} catch (SQLException | RemoteException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public void validate() throws MXException, RemoteException {
		if (getMboValue().isNull() || !resolve()) {
			return;
		}
		if (match(false) == null) {
			throw new MXApplicationException("system", "notvalid",
					new Object[] { getMboValue().getString(), getMboValue().getColumnTitle() });
		}
	}

	public void action() throws MXException, RemoteException {
		MboValue mv = getMboValue();
		if (mv.isNull() || targetKeys == null || !resolve()) {
			return;
		}
		MboRemote row = match(true);
		if (row == null) {
			return;
		}
		for (int i = 0; i < targetKeys.length; i++) {
			if (!targetKeys[i].equalsIgnoreCase(mv.getName())) {
				mv.getMbo().setValue(targetKeys[i], row.getString(sourceKeys[i]),
						MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
