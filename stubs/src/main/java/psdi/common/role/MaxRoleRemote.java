/*
 * Stand-in for the host's remote view of a role.
 */
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MaxRoleRemote extends MboRemote {
	PersonSetRemote resolveRole(MboRemote target) throws MXException, RemoteException;
}
