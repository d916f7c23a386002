/*
 * Non-persistent object whose attributes can be bound at runtime to a MAXDOMAIN domain, which
 * gives them a lookup list. The caller names the attribute and domain. The code reads the domain's
 * type, picks the source table, and attaches a list listener that builds the choices when they are
 * requested.
 */
package cpc.app.zz;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.custapp.NonPersistentCustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

//依據主控表(MAXDOMAIN)，動態設定打單時的下拉選單
public class ZzTempInputs extends NonPersistentCustomMbo {
	public ZzTempInputs(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Shortcut that maps the source's value column onto the attribute of the same name.
	 */
	public void setAttributeALNDomain(String attr, String domainId) throws MXException, RemoteException {
		String targetKeys[] = {attr};
		String sourceKeys[] = {"value"};
		setAttributeDomain( attr, domainId, sourceKeys, targetKeys);
	}

	public void setAttributeDomain(String attr, String domainId, String sourceKeys[], String targetKeys[]) throws MXException, RemoteException {
		MboSetRemote mxdMboSet = getMboSet("$MAXDOMAIN", "MAXDOMAIN", "domainid='" + domainId + "' ");
		// 基本驗證
		if ( mxdMboSet.isEmpty() ) {
			Object params[] = new Object[1];
			params[0] = "domainId =「"+domainId+"」不存在";
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
		}
		MboRemote mxdMbo = mxdMboSet.getMbo(0);
		String domainType = mxdMbo.getString("DOMAINTYPE");
		
		// An ALN domain lists ALNDOMAIN rows, and a TABLE domain lists rows of the object named by
		// its first MAXTABLEDOMAIN entry. Any other domain type attaches nothing.
		if ("ALN".equalsIgnoreCase(domainType)) {
			String sourceTable = "ALNDOMAIN";
			String sourceAttr = "value";
			setMboAttributeDomain( attr, domainId, sourceTable, sourceKeys, targetKeys);
		} else if ("TABLE".equalsIgnoreCase(domainType)) {
			MboSetRemote tableMboSet = mxdMbo.getMboSet("MAXTABLEDOMAIN");
			// A TABLE domain must have a MAXTABLEDOMAIN row here, otherwise the call on getMbo(0)
			// fails.
			String sourceTable = tableMboSet.getMbo(0).getString("objectname");
			setMboAttributeDomain( attr, domainId, sourceTable, sourceKeys, targetKeys);
		}
		
	}
	
	private void setMboAttributeDomain(String attr, String domainId, final String sourceTable, final String sourceKeys[], final String targetKeys[]) throws MXException{
		MboValue mv = getMboValue(attr);
		// The anonymous domain captures the arguments and rebuilds its relationship and criteria
		// on every getList call.
		MAXTableDomain mvl = new MAXTableDomain(mv) {
			@Override
			public MboSetRemote getList() throws MXException, RemoteException {
		        // The relationship has no filter of its own; ALNDOMAIN is narrowed by domainid,
		        // a TABLE domain lists its object's rows (its MAXTABLEDOMAIN list where clause).
		        setRelationship(sourceTable, "1=1");
		        setListCriteria("ALNDOMAIN".equals(sourceTable) ? "domainid='" + domainId + "' " : null);
		        if(domainId != null) {
		            setDomainId(domainId);
		            // targetKeys and sourceKeys are paired by position, so with the ALN shortcut
		            // the chosen row's value is copied into attr.
		            setLookupKeyMapInOrder( targetKeys, sourceKeys );
		        }
		        return super.getList();
			}
		};
		mv.addMboValueListener(mvl);
	}
	
}
