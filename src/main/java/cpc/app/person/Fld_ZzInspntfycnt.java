/*
 * On init, counts the work orders reached through the owner's ZZ_WFASSIGNMENT assignments that
 * have f_actadd set and work type PM_I. It tallies those in status WASSIGN, WREVIEW and WSUPPER
 * and writes each tally to the owner attribute of the same name.
 */
package cpc.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class Fld_ZzInspntfycnt extends MboValueAdapter {

    public Fld_ZzInspntfycnt(MboValue mbv) {
         super(mbv);
    }

    public void initValue() throws MXException, RemoteException {
        int   WASSIGN = 0;
        int   WREVIEW = 0;
        int   WSUPPER = 0;
        MboRemote mbo = getMboValue().getMbo();
        mbo.getMboSet("ZZ_WFASSIGNMENT");
        MboSetRemote wo =  mbo.getMboSet("ZZ_WFASSIGNMENT.WORKORDER");
        for(int i = 0; i < wo.count(); i++) {
        	Boolean f_actadd = wo.getMbo(i).getBoolean("f_actadd"); 
        	String status = wo.getMbo(i).getString("status"); 
        	String f_worktype = wo.getMbo(i).getString("f_worktype"); 
        	
            // A work order adds to no count if it has another work type, lacks f_actadd, or is in
            // any other status.
            if(f_actadd == true && f_worktype.equals("PM_I")) {
            	if(status.equals("WASSIGN")) {
                     WASSIGN++;
            	}else if(status.equals("WREVIEW")) {
                     WREVIEW++;
            	}else if(status.equals("WSUPPER")) {
                     WSUPPER++;
            	}
            }
        }
        // The counts start from zero on every init, so they reflect the related set as it is
        // loaded now.
        mbo.setValue("WASSIGN",WASSIGN);
        mbo.setValue("WREVIEW",WREVIEW);
        mbo.setValue("WSUPPER",WSUPPER);

  } 

}
