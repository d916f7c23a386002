/*
 * Stand-in for the host's remote view of a person group.
 */
package psdi.app.persongroup;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PersonGroupRemote extends MboRemote {
	PersonSetRemote getAvailablePersonforBroadcast(String orgId, String siteId) throws MXException, RemoteException;

	PersonRemote getCurrentResponsiblePerson(Date when, String orgId, String siteId) throws MXException, RemoteException;
}
