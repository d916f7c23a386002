/*
 * Stand-in for the host's role (a MAXROLE row). Its VALUE names the person: a person id, or
 * ":attribute" of the record the role is resolved against (e.g. ":reportedby").
 */
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class MaxRole extends Mbo implements MaxRoleRemote {
	public MaxRole(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/** The people the role stands for on the target record. */
	public PersonSetRemote resolveRole(MboRemote target) throws MXException, RemoteException {
		// Here VALUE is always read as a person id or a bound attribute; the host also resolves
		// other role types, such as a person group.
		String value = getString("VALUE");
		SqlFormat sqf = new SqlFormat(target, "personid=" + (value.startsWith(":") ? value : ":1"));
		sqf.setObject(1, "PERSON", "PERSONID", value);
		return (PersonSetRemote) getMboSet("$RESOLVEROLE", "PERSON", sqf.format());
	}
}
