/*
 * Checks and tidies a team member's person ID on an accident investigation record. A value that is
 * empty or EX, in any letter case, skips the PERSON lookup and clears the name and department
 * fields. Any other value must match an existing PERSON row or validation fails.
 */
package cpc.app.accident;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAcciInvestTeamPersonid extends MAXTableDomain {

    public FldAcciInvestTeamPersonid(MboValue mbv) {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        String personId = getMboValue().getString();
        // Clearing runs after the base domain action, so these three fields end up null for an
        // empty or EX entry.
        if (StringUtil.isEmpty(personId) || "EX".equalsIgnoreCase(personId)) {
            mbo.setValueNull("DISPLAYNAME");
            mbo.setValueNull("F_DEPT");
            mbo.setValueNull("DEPARTMENT");
        }
    }

    public void validate() throws MXException, RemoteException {
        super.validate();
        String personId = getMboValue().getString();
        // The same empty-or-EX test as in action, so those two values never reach the PERSON
        // query.
        if (!StringUtil.isEmpty(personId) && !"EX".equalsIgnoreCase(personId)) {
            MXServer mxServer = MXServer.getMXServer();
            // The set is opened as the system user, so the check does not depend on the current
            // user's rights on PERSON.
            MboSetRemote listSet = mxServer.getMboSet("PERSON", mxServer.getSystemUserInfo());
            try {
            // escape quotes so the entered value cannot alter the where clause
            StringBuilder whereClause = new StringBuilder(" personid='").append(personId.replace("'", "''")).append("' ");
            listSet.setWhere(whereClause.toString());
            listSet.reset();
            if (listSet.isEmpty()) {
                throw new MXApplicationException("person", "InvalidPerson");
            }
            } finally {
                // Closes the set even when the invalid-person error is thrown.
                listSet.close();
            }
        }
    }

}
