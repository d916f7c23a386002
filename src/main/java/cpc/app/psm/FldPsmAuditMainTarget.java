/*
 * Picks the lookup list for the audit target field by record state, and maps the list's
 * DESCRIPTION into AUDIT_TARGET.
 */
package cpc.app.psm;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPsmAuditMainTarget extends MAXTableDomain {

	public FldPsmAuditMainTarget(MboValue mbv) {
		super(mbv);
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		
		if (mbo != null) {
			// A ZZ_PSM_AUDIT_MAINID of zero takes values from the ZZ_PSM_TARGET domain, and any
			// other id uses F_ALL_DEPT. A null record leaves the domain as it was.
			if (mbo.getLong("ZZ_PSM_AUDIT_MAINID") == 0) {
				setDomainId("ZZ_PSM_TARGET");
				String[] sourceKeys = { "DESCRIPTION" };
				String[] targetKeys = { "AUDIT_TARGET" };
				this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
			}
			
			else {
				setDomainId("F_ALL_DEPT");
				String[] sourceKeys = { "DESCRIPTION" };
				String[] targetKeys = { "AUDIT_TARGET" };
				this.setLookupKeyMapInOrder(targetKeys, sourceKeys);
			}
		}

		return super.getList();
	}
}
