/*
 * Retires a leak PM by marking the first ZZ_LEAK_PM row of the record INACTIVE and then deleting
 * the matching PM_L region line. The region-line set is opened under the system user rather than
 * through mbo, so it is closed in the finally block. The PM set is saved before the lookup, so the
 * status change persists even when no region line matches.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 功 能： 辦理除役，刪除線路別檢修範圍
 */
public class FwAct_LkrCompDelRegionLine implements ActionCustomClass {

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] arg1)
    throws MXException, RemoteException {
        assignDelRegionLine(mbo);
    }
    
    // 刪除線路別檢修範圍
    private void assignDelRegionLine(MboRemote mbo) throws RemoteException,MXException{
        UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
        MboSetRemote pmSet = mbo.getMboSet("ZZ_LEAK_PM");
        MboSetRemote regionLineSet = MXServer.getMXServer().getMboSet("ZZ_REGIONLINE", userInfo);
        try {
        
        MboRemote pm = pmSet.getMbo(0);
        if(pm != null){
            pm.setValue("STATUS","INACTIVE");
            pmSet.save();
            String pmLocation = pm.getString("LOCATION");
            String pmRegid = pm.getString("ZZ_REGID");
            // Matches the PM's LOCATION and ZZ_REGID with work type PM_L. Single quotes are
            // doubled so the values stay string literals.
            regionLineSet.setWhere("LOCATION = '" + String.valueOf(pmLocation).replace("'", "''")
                                      + "' AND ZZ_WORKTYPE = 'PM_L' AND REGID = '" +
                                      String.valueOf(pmRegid).replace("'", "''") + "'");
            // reset is needed for the new where clause to take effect before the set is read.
            regionLineSet.reset();
            // Only the first match is deleted.
            MboRemote regionLine = regionLineSet.getMbo(0);
            if(regionLine!=null){
                regionLine.delete();
                regionLineSet.save();
            }
        }
        } finally {
            regionLineSet.close();
        }
    }
}
