/*
 * Stand-in for the host's remote view of a set of business objects.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface MboSetRemote {
	String getName() throws RemoteException;

	MboSetInfo getMboSetInfo() throws RemoteException;

	MboRemote add() throws MXException, RemoteException;

	MboRemote add(long flags) throws MXException, RemoteException;

	MboRemote addAtEnd() throws MXException, RemoteException;

	MboRemote addAtEnd(long flags) throws MXException, RemoteException;

	MboRemote getMbo(int index) throws MXException, RemoteException;

	MboRemote getMbo() throws RemoteException;

	MboRemote moveFirst() throws MXException, RemoteException;

	MboRemote moveNext() throws MXException, RemoteException;

	int count() throws MXException, RemoteException;

	int getSize() throws RemoteException;

	boolean isEmpty() throws MXException, RemoteException;

	boolean notExist() throws MXException, RemoteException;

	String getOrderBy() throws RemoteException;

	MboValueInfoStatic getMboValueInfoStatic(String attribute) throws RemoteException;

	java.util.Date latestDate(String attribute) throws MXException, RemoteException;

	MboValueData[][] getMboValueData(int start, int count, String[] attributes) throws MXException, RemoteException;

	void save() throws MXException, RemoteException;

	void save(long flags) throws MXException, RemoteException;

	void reset() throws MXException, RemoteException;

	void resetQbe() throws RemoteException;

	void setQbeExactMatch(boolean exact) throws RemoteException;

	void setQbe(String attribute, String value) throws MXException, RemoteException;

	MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;

	void cleanup() throws MXException, RemoteException;

	void close() throws MXException, RemoteException;

	void clear() throws MXException, RemoteException;

	String getRelationName() throws MXException, RemoteException;

	void setWhere(String where) throws MXException, RemoteException;

	void setOrderBy(String orderBy) throws MXException, RemoteException;

	void setFlag(long flag, boolean state) throws RemoteException;

	boolean isFlagSet(long flag) throws RemoteException;

	boolean toBeSaved() throws RemoteException;

	void deleteAll() throws MXException, RemoteException;

	void deleteAll(long flags) throws MXException, RemoteException;

	Vector<MboRemote> getSelection() throws MXException, RemoteException;

	void copy(MboSetRemote source, String[] sourceAttributes, String[] targetAttributes) throws MXException, RemoteException;

	void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException;

	void remove() throws MXException, RemoteException;

	String getApp() throws RemoteException;

	void setApp(String app) throws RemoteException;

	String getParentApp() throws RemoteException;

	MboRemote getOwner() throws RemoteException;

	void setOwner(MboRemote owner) throws MXException, RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	ProfileRemote getProfile() throws MXException, RemoteException;

	void setLogLargFetchResultDisabled(boolean disabled) throws RemoteException;

	String getString(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value, long flags) throws MXException, RemoteException;

	boolean isBasedOn(String objectName) throws RemoteException;

	MboValueData[] getMboValueData(String[] attributes) throws MXException, RemoteException;

	MboSetRemote getList(String attribute) throws MXException, RemoteException;
}
