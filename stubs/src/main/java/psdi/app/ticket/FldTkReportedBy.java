/*
 * Stand-in for the host's reported-by field class: the value is a person id.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTkReportedBy extends MAXTableDomain {
	public FldTkReportedBy(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("PERSON", "personid=:" + mbv.getAttributeName());
	}
}
