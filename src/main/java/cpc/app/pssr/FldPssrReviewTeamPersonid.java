/*
 * Person lookup and check for the review team member field. It lists active people who have a
 * title, and copies PERSONID and DISPLAYNAME into PERSONID and DESCRIPTION.
 */
package cpc.app.pssr;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPssrReviewTeamPersonid extends MAXTableDomain {

	public FldPssrReviewTeamPersonid(MboValue mbv) {
		super(mbv);
		// The 1=1 relationship does not narrow PERSON by the entered value; validate makes that
		// check itself.
		setRelationship("PERSON", "1=1");
		String[] targetKeys = {"PERSONID", "DESCRIPTION"};
		String[] sourceKeys = {"PERSONID", "DISPLAYNAME"};
		this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String criteria = "STATUS='ACTIVE' and title is not null and displayname not like '%-%' ";
		
		setListCriteria(criteria);
		return super.getList();
	}
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		String personId = this.getMboValue().getString();

		// An empty value, or RBU in any letter case, skips the lookup, so RBU is accepted without
		// a PERSON row.
		if (!StringUtil.isEmpty(personId) && !"RBU".equalsIgnoreCase(personId)) {
			MXServer mxServer = MXServer.getMXServer();
			// A separate PERSON set is queried under the system user for the exact id. It is
			// closed in finally, even when the invalid person error is thrown.
			MboSetRemote listSet = mxServer.getMboSet("PERSON", mxServer.getSystemUserInfo());
			try {
				listSet.setWhere(" personid='" + personId.replace("'", "''") + "' ");
				listSet.reset();
				
				if (listSet.isEmpty()) {
					throw new MXApplicationException("person", "InvalidPerson");
				}
			} finally {
				listSet.close();
			}
		}
	}
}
