/*
 * Department field shared by several applications. For work orders, service requests and
 * preventive maintenance records, a change of department refills the default people on the record.
 * Each person comes from PERSON rows that match the record's plant and department and carry a role
 * flag of 2. The lookup list offers one of two department domains depending on the running
 * application.
 */
package cpc.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 部门
 *
 */
public class FldF_Dept extends MAXTableDomain {

  public FldF_Dept(MboValue mbv) {
    super(mbv);
  }

  public void action() throws MXException, RemoteException {
    super.action();
    Mbo mbo = this.getMboValue().getMbo();
    // Other record types get only the base action, and no person fields change.
    if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("SR") || mbo.isBasedOn("PM")) {
      this.refreshPersons(mbo);
    }
  }

  private void refreshPersons(MboRemote mbo) throws RemoteException, MXException {
    MboRemote personMbo;
    // The planner applies to all three types. The supervisor comes from the planner's own
    // SUPERVISOR and is copied only for work orders and service requests, but a missing planner
    // clears SUPERVISOR for all three.
    if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM") || mbo.isBasedOn("SR")) {
      personMbo = this.getDefaultPerson("PLANNER", mbo);
      if (personMbo == null) {
        this.getMboValue("F_PLANNER").setValueNull(11);
        this.getMboValue("SUPERVISOR").setValueNull(11);
      } else {
        this.getMboValue("F_PLANNER").setValue(personMbo.getString("PERSONID"), 11);
        if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("SR")) {
          // A null or blank supervisor on the planner clears the record's supervisor instead of
          // copying a blank.
          if (personMbo.getString("SUPERVISOR") == null
              || personMbo.getString("SUPERVISOR").equals("")) {
            this.getMboValue("SUPERVISOR").setValueNull(11);
          } else {
            this.getMboValue("SUPERVISOR").setValue(personMbo.getString("SUPERVISOR"), 11);
          }

        }
      }
    }

    // The lead applies to work orders and preventive maintenance; the three roles after it apply
    // to work orders only.
    if (mbo.isBasedOn("WORKORDER") || mbo.isBasedOn("PM")) {
      personMbo = this.getDefaultPerson("LEAD", mbo);
      if (personMbo == null) {
        this.getMboValue("LEAD").setValueNull(11);
      } else {
        this.getMboValue("LEAD").setValue(personMbo.getString("PERSONID"), 11);
      }
    }

    // Each role field is cleared when no matching person is found, so a department change never
    // keeps the previous department's people.
    if (mbo.isBasedOn("WORKORDER")) {
      personMbo = this.getDefaultPerson("PREPARE", mbo);
      if (personMbo == null) {
        this.getMboValue("F_APPROVER2").setValueNull(11);
      } else {
        this.getMboValue("F_APPROVER2").setValue(personMbo.getString("PERSONID"), 11);
      }

      personMbo = this.getDefaultPerson("RECORD", mbo);
      if (personMbo == null) {
        this.getMboValue("WOL1").setValueNull(11);
      } else {
        this.getMboValue("WOL1").setValue(personMbo.getString("PERSONID"), 11);
      }

      personMbo = this.getDefaultPerson("REVIEW", mbo);
      if (personMbo == null) {
        this.getMboValue("F_REVIEWER").setValueNull(11);
      } else {
        this.getMboValue("F_REVIEWER").setValue(personMbo.getString("PERSONID"), 11);
      }
    }
  }

  private MboRemote getDefaultPerson(String fieldDefaultPerson, MboRemote mbo)
      throws RemoteException, MXException {
    // Without both plant and department no search is made, and the caller clears the role's field.
    if (this.getMboValue("F_PLANT").isNull()) {
      return null;
    } else if (this.getMboValue("F_DEPT").isNull()) {
      return null;
    } else {
      String criteria = "1=1";
      criteria = criteria + " AND F_PLANT='" + this.getMboValue("F_PLANT").getString().replace("'", "''") + "'";
      criteria = criteria + " AND F_DEPT='" + this.getMboValue("F_DEPT").getString().replace("'", "''") + "'";
      // Each role adds one flag column that must equal 2; for example, PLANNER with plant P and
      // department D gives 1=1 AND F_PLANT='P' AND F_DEPT='D' AND F_B01=2. A role not listed here
      // adds no flag filter.
      if ("PLANNER".equals(fieldDefaultPerson)) {
        criteria = criteria + " AND F_" + "B01" + "=2";
      } else if ("LEAD".equals(fieldDefaultPerson)) {
        criteria = criteria + " AND F_" + "B03" + "=2";
      } else if ("RECORD".equals(fieldDefaultPerson)) {
        criteria = criteria + " AND F_" + "B02" + "=2";
      } else if ("PREPARE".equals(fieldDefaultPerson)) {
        criteria = criteria + " AND F_" + "B05" + "=2";
      } else if ("REVIEW".equals(fieldDefaultPerson)) {
        criteria = criteria + " AND F_" + "B06" + "=2";
      }
      MboRemote personMbo = null;
      // When several people match, the first row of the set is taken; an empty set gives null.
      MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria);
      if (pset != null && !pset.isEmpty()) {
        personMbo = pset.getMbo(0);
      }

      return personMbo;
    }
  }

  public MboSetRemote getList() throws MXException, RemoteException {
    MboRemote mbo = this.getMboValue().getMbo();
    String appName = null;
    // The application comes from the record's own set. If none is found and the owner is an
    // INSPECTIONRESULT record, the inspection tracing application is assumed.
    if (mbo != null && mbo.getThisMboSet() != null) {
      appName = mbo.getThisMboSet().getApp();
    }
    if (appName == null && mbo.getOwner() != null) {
      if ("INSPECTIONRESULT".equals(mbo.getOwner().getName())) {
        appName = "ZZ_INSP_TRACING";
      }
    }
    // The two inspection applications use the F_DEPT_T domain and every other application uses
    // F_DEPT_M; both map DEPTID into F_DEPT.
    if ("ZZ_WO_INSP".equalsIgnoreCase(appName)
            || "ZZ_INSP_TRACING".equalsIgnoreCase(appName)) {
      setDomainId("F_DEPT_T");
      String[] sourceKeys = new String[]{"DEPTID"};
      String[] targetKeys = new String[]{"F_DEPT"};
      setLookupKeyMapInOrder(targetKeys, sourceKeys);
    } else {
      setDomainId("F_DEPT_M");
      String[] sourceKeys = new String[]{"DEPTID"};
      String[] targetKeys = new String[]{"F_DEPT"};
      setLookupKeyMapInOrder(targetKeys, sourceKeys);
    }
    return super.getList();
  }

}
