/*
 * Fills default approvers on an MOC record through a chain of PERSON lookups that all start from
 * the owner. The owner's department and plant give the section chief (P3) and the plant manager
 * (P2). The owner's plant gives the MOC supervisor and that supervisor's P02 manager. The P2
 * manager's supervisor gives the plant-level authorities. Each lookup uses the first row and
 * leaves its field unchanged when nothing matches, and every value put into a where clause has its
 * single quotes doubled.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * 功 能： 預設資料
 */
public class FwAct_MocInsertWithDefault implements ActionCustomClass {

    // 預設資料
    public void applyCustomAction(MboRemote mbo, Object[] arg1) throws MXException,RemoteException {
        // 申請人
        if(mbo.getBoolean("ZZ_MOC_PERSONNEL_CHANGED")){
            mbo.setValue("ZZ_MOC_OWNER",mbo.getString("ZZ_MOC_SUBSTITUTE"));
        }else{
            mbo.setValue("ZZ_MOC_OWNER",mbo.getString("REPORTEDBYID"));
        }
        // Reads ZZ_MOC_OWNER back from mbo, so it must follow the assignment above.
        MboSetRemote personMboSet = mbo.getMboSet("$PERSON", "PERSON", " PERSONID='"
                                                            + String.valueOf(mbo.getString("ZZ_MOC_OWNER")).replace("'", "''") + "' ");
        MboRemote personMbo = personMboSet.getMbo(0);
        if(personMbo != null){
            String dept = personMbo.getString("F_DEPT");
            String plant = personMbo.getString("F_PLANT");
            // 申請人歸屬部門之工場長或課長
            MboSetRemote personMboSet1b = mbo.getMboSet("$PERSON", "PERSON", " F_DEPT='" + String.valueOf(dept).replace("'", "''") +
                                                                "' AND DEPARTMENT in ('工場長','課長') AND STATUS = 'ACTIVE' ");
            // When several chiefs match, the first row is used, and no order is set here.
            if(!personMboSet1b.isEmpty()){
                MboRemote personMbo1b = personMboSet1b.getMbo(0);
                mbo.setValue("ZZ_MOC_OWNER_P3",personMbo1b.getString("PERSONID"));
            }
            // 申請人歸屬廠之經理
            MboSetRemote personMboSet1c = mbo.getMboSet("$PERSON", "PERSON", " F_PLANT='" + String.valueOf(plant).replace("'", "''") +
                                                                "' AND DEPARTMENT = '經理' AND STATUS = 'ACTIVE' ");
            if(!personMboSet1c.isEmpty()){
                MboRemote personMbo1c = personMboSet1c.getMbo(0);
                mbo.setValue("ZZ_MOC_OWNER_P2",personMbo1c.getString("PERSONID"));
            }
        }
        // The supervisor is the moc_supervisor of the owner's plant in the F_PLANT table, and both
        // the plant row and the person must be ACTIVE. This lookup runs even when the owner's
        // person row was not found.
        MboSetRemote  supervisorMboSet = mbo.getMboSet("$PERSON", "PERSON", "personid in (   select moc_supervisor FROM F_PLANT WHERE plantid in  ( select f_plant from person where personid = '"
                                                                + String.valueOf(mbo.getString("ZZ_MOC_OWNER")).replace("'", "''") + "' ) " +
                                                                " AND STATUS = 'ACTIVE' ) AND STATUS = 'ACTIVE' ");
        MboRemote supervisorMbo = supervisorMboSet.getMbo(0);
        if(supervisorMbo!=null){
            String mocSupervisor = supervisorMbo.getString("PERSONID");
            mbo.setValue("ZZ_MOC_SUPERVISOR",mocSupervisor);
            // 監督人員所屬廠之經理(P02)
            MboSetRemote personMboSet2 = mbo.getMboSet("$PERSON", "PERSON", " F_DEPT='"
                                                                        + String.valueOf(supervisorMbo.getString("F_PLANT")).replace("'", "''") + "' AND TITLE='P02' AND DEPARTMENT='經理' AND STATUS = 'ACTIVE' ");
            MboRemote personMbo2 = personMboSet2.getMbo(0);
            if(personMbo2 != null){
                mbo.setValue("ZZ_MOC_SUPERVISOR_P2",personMbo2.getString("PERSONID"));
            }
        }

        // 8R00 經理(P02)之主管為 PSM 權責人員
        MboSetRemote psmMboSet = mbo.getMboSet("$PERSON", "PERSON", " DEPARTMENT='經理' AND TITLE='P02' " +
                                                            " AND F_PLANT='8R00' AND STATUS='ACTIVE' ");
        // The PSM authority is the SUPERVISOR of the first active P02 manager at plant 8R00,
        // whoever the owner is.
        MboRemote psmMbo = psmMboSet.getMbo(0);
        if(psmMbo!=null){
            mbo.setValue("ZZ_MOC_AUTHORITY_P1PSM",psmMbo.getString("SUPERVISOR"));
        }
        // Read back from mbo, so it holds what the P2 lookup set, or the value the field already
        // had.
        String managerId = mbo.getString("ZZ_MOC_OWNER_P2");// 經理(或P02)
        if(managerId != null){
            MboSetRemote personMboSet3 = mbo.getMboSet("$PERSON", "PERSON", " personid in ( " +
                                                                " select SUPERVISOR from person where personid = '" + managerId.replace("'", "''") +
                                                                "' AND STATUS = 'ACTIVE' ) ");
            MboRemote personMbo3 = personMboSet3.getMbo(0);
            if(personMbo3 != null){
                String department = personMbo3.getString("DEPARTMENT");
                // Routes by the DEPARTMENT of the manager's supervisor. A 廠長 becomes the plant
                // authority. A 副廠長 or 主任工程師 becomes the deputy, and that person's own supervisor
                // becomes the plant authority. Any other department sets neither.
                if("廠長".equals(department)){
                    mbo.setValue("ZZ_MOC_AUTHORITY_P1PLANT",personMbo3.getString("PERSONID"));
                }else if("副廠長".equals(department) || "主任工程師".equals(department)){
                    mbo.setValue("ZZ_MOC_AUTHORITY_P1DEPUTY",personMbo3.getString("PERSONID"));
                    mbo.setValue("ZZ_MOC_AUTHORITY_P1PLANT",personMbo3.getString("SUPERVISOR"));
                }
            }
        }
    }// end applyCustomAction method
}
