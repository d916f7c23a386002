/*
 * Maintains a sub-unit record whose SUBUNIT and DESCRIPTION fields are flagged once the record
 * exists, and whose asset number comes from an ASSET owner. When a new sub-unit is saved, it
 * creates one F_AMMI child per matching F_BD_MI template row before the normal save runs.
 */
package cpc.app.f_amsubunit;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.mbo.custapp.CustomMboRemote;
import psdi.util.MXException;

public class CustF_AMSubUnit extends CustomMbo implements CustomMboRemote{
	private static final long serialVersionUID = 1L;
	private static final String[] readOnlyField = new String[]{"SUBUNIT","DESCRIPTION"};

    public CustF_AMSubUnit(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
    
    @Override
    public void init() throws MXException{
    	// Flag 7 is set on SUBUNIT and DESCRIPTION only for records that are not being added, so a
    	// new row leaves both fields unflagged while it is created.
    	setFieldFlag(readOnlyField, 7L, !toBeAdded());
    	super.init();
    }
    
    public void add() throws MXException, RemoteException{
    	super.add();
    	MboRemote owner = getOwner();
    	try {
			if (owner != null && owner.isBasedOn("ASSET"))
				setValue("ASSETNUM", owner.getString("ASSETNUM"));
		} catch (RemoteException e) {
			// A RemoteException here is printed and dropped, so the add still completes with
			// ASSETNUM left unset.
			e.printStackTrace();
		}
    }

    @Override
    protected void save() throws MXException, RemoteException {
    	
    	if (isNew()) {
	    	// Template rows must match both the owning asset's class structure and this SUBUNIT;
	    	// for example, two matching rows add two F_AMMI children.
	    	MboSetRemote bd_mis = getMboSet("$F_BD_MI","F_BD_MI","CLASSSTRUCTUREID='"+escapeQuotes(getString("ASSET.CLASSSTRUCTUREID"))+"' and SUBUNIT='"+escapeQuotes(getString("SUBUNIT"))+"'");
	    	if (!bd_mis.isEmpty()) {
		    	MboSetRemote misets = getMboSet("F_AMMI");
		    	for (int b=0;b<bd_mis.count();b++) {
		    		MboRemote bdmi = bd_mis.getMbo(b);
		    		MboRemote mi = misets.add();
		    		mi.setValue("MI", bdmi.getString("MI"), MboConstants.NOVALIDATION);
		    		mi.setValue("DESCRIPTION", bdmi.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
		    	}
	    	}
    	}
    	super.save();
    }

    // Escapes single quotes for use inside a SQL string literal
    private static String escapeQuotes(String value) {
    	// A null value passes through unchanged; for example, O'Neil becomes O''Neil.
    	return value == null ? null : value.replace("'", "''");
    }
}
