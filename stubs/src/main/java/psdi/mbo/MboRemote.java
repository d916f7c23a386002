/*
 * Stand-in for the host's remote view of one business object (a record of a set).
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares only part of the host's MboRemote (undelete, for one, is not here), so code that calls
 * such a method through this type builds against the host but not against this stub.
 */
public interface MboRemote {
	String getName() throws RemoteException;

	String getString(String attribute) throws MXException, RemoteException;

	boolean getBoolean(String attribute) throws MXException, RemoteException;

	int getInt(String attribute) throws MXException, RemoteException;

	long getLong(String attribute) throws MXException, RemoteException;

	double getDouble(String attribute) throws MXException, RemoteException;

	float getFloat(String attribute) throws MXException, RemoteException;

	byte[] getBytes(String attribute) throws MXException, RemoteException;

	Date getDate(String attribute) throws MXException, RemoteException;

	boolean isNull(String attribute) throws MXException, RemoteException;

	Object getDatabaseValue(String attribute) throws MXException, RemoteException;

	MboValueData getMboValueData(String attribute) throws MXException, RemoteException;

	MboValueData[] getMboValueData(String[] attributes) throws MXException, RemoteException;

	MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException;

	void setModified(boolean modified) throws RemoteException;

	String getUniqueIDName() throws RemoteException;

	long getUniqueIDValue() throws MXException, RemoteException;

	void setValue(String attribute, String value) throws MXException, RemoteException;

	void setValue(String attribute, String value, long flags) throws MXException, RemoteException;

	void setValue(String attribute, boolean value) throws MXException, RemoteException;

	void setValue(String attribute, boolean value, long flags) throws MXException, RemoteException;

	void setValue(String attribute, int value) throws MXException, RemoteException;

	void setValue(String attribute, int value, long flags) throws MXException, RemoteException;

	void setValue(String attribute, long value) throws MXException, RemoteException;

	void setValue(String attribute, long value, long flags) throws MXException, RemoteException;

	void setValue(String attribute, double value) throws MXException, RemoteException;

	void setValue(String attribute, double value, long flags) throws MXException, RemoteException;

	void setValue(String attribute, Date value) throws MXException, RemoteException;

	void setValue(String attribute, Date value, long flags) throws MXException, RemoteException;

	void setValue(String attribute, byte[] value) throws MXException, RemoteException;

	void setValueNull(String attribute) throws MXException, RemoteException;

	void setValueNull(String attribute, long flags) throws MXException, RemoteException;

	void setFieldFlag(String attribute, long flag, boolean state) throws RemoteException;

	void setFieldFlag(String[] attributes, long flag, boolean state) throws RemoteException;

	boolean isFlagSet(long flag) throws RemoteException;

	void setFlag(long flag, boolean state) throws RemoteException;

	MboSetRemote getMboSet(String name) throws MXException, RemoteException;

	MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException;

	MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;

	MboSetRemote getList(String attribute) throws MXException, RemoteException;

	MboSetRemote getThisMboSet() throws RemoteException;

	MboRemote getOwner() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	String getUserName() throws MXException, RemoteException;

	String getInsertSite() throws MXException, RemoteException;

	String[] getSiteOrg() throws MXException, RemoteException;

	String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException;

	boolean isBasedOn(String objectName) throws RemoteException;

	boolean isNew() throws RemoteException;

	boolean toBeAdded() throws RemoteException;

	boolean toBeDeleted() throws RemoteException;

	boolean isModified() throws RemoteException;

	boolean isModified(String attribute) throws MXException, RemoteException;

	boolean isSelected() throws RemoteException;

	void select() throws MXException, RemoteException;

	void delete() throws MXException, RemoteException;

	void delete(long flags) throws MXException, RemoteException;

	MboRemote duplicate() throws MXException, RemoteException;

	void copyValue(MboRemote source, String[] sourceAttributes, String[] targetAttributes, long flags)
			throws MXException, RemoteException;
}
