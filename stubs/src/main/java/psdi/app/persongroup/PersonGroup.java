/*
 * Stand-in for the host's person group (object PERSONGROUP): its members are the PERSONGROUPTEAM
 * rows, each for an organisation, a site or everywhere, in the order of RESPPARTYGROUPSEQ. The
 * host's work calendars are not kept, so every member counts as available at any time.
 */
package psdi.app.persongroup;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PersonGroup extends Mbo implements PersonGroupRemote {
	public PersonGroup(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	private String membersWhere(String orgId, String siteId) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat("persongroup = :1 and (usefororg is null or usefororg = :2)"
				+ " and (useforsite is null or useforsite = :3)");
		sqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", getString("persongroup"));
		sqf.setObject(2, "PERSONGROUPTEAM", "USEFORORG", orgId);
		sqf.setObject(3, "PERSONGROUPTEAM", "USEFORSITE", siteId);
		return sqf.format();
	}

	/** Every member for the organisation and site. */
	public PersonSetRemote getAvailablePersonforBroadcast(String orgId, String siteId) throws MXException, RemoteException {
		PersonSetRemote people = (PersonSetRemote) MXServer.getMXServer().getMboSet("PERSON", getUserInfo());
		people.setWhere("personid in (select respparty from persongroupteam where " + membersWhere(orgId, siteId) + ")");
		return people;
	}

	/** The first member for the organisation and site, or null. */
	public PersonRemote getCurrentResponsiblePerson(Date when, String orgId, String siteId) throws MXException, RemoteException {
		// The date is never read, so the first member by RESPPARTYGROUPSEQ is returned whatever
		// the time, unlike the host, which checks members' availability.
		MboSetRemote team = MXServer.getMXServer().getMboSet("PERSONGROUPTEAM", getUserInfo());
		team.setWhere(membersWhere(orgId, siteId));
		team.setOrderBy("resppartygroupseq");
		MboRemote first = team.getMbo(0);
		if (first == null) {
			return null;
		}
		return (PersonRemote) MXServer.getMXServer().getMboSet("PERSON", getUserInfo(), "personid = :1", first.getString("respparty"))
				.getMbo(0);
	}
}
