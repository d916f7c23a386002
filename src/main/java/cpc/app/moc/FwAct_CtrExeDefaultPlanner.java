/*
 * Builds default countersign rows for a change ticket from its existing collection records, then
 * saves the ticket's set. applyCustomAction runs four passes in a fixed order. The A records feed
 * the z set, the B records feed the y set, the requester feeds the m set, and all records feed the
 * k set. Before adding, each pass calls checkCollRecRepeat so that a planner already in the target
 * set is not added again. The A and B passes share repeatDeptId, which is reset between them, to
 * flag ITEM_1 or ITEM_2 with the last qualifying department. The loop passes skip planners whose
 * title is P02.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class FwAct_CtrExeDefaultPlanner implements ActionCustomClass {

    /**
     * mbo supplies every related set and arg1 is not read. The only save call is the one at the
     * end, so new rows and ITEM flag changes stay pending until then.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] arg1)
    throws MXException, RemoteException {
        String ticketid;
        MboSetRemote collRecA, collRecB, collRecM, collRecZ, collRecY, collRecK, collRecAll;
        MboRemote recMbo, newRecMbo;
        String currentDeptId;
        String currentPlantid;
        String planner;
        String mPlanner;
        String applyDept;
        String status;
        // Holds the department of the latest row added in the current pass. Null means nothing was
        // added, and then the ITEM flag is left untouched.
        String repeatDeptId = null;

        ticketid = mbo.getString("TICKETID");

        collRecA = mbo.getMboSet("ZZ_MOC_COLL_RECORD_A");
        collRecZ = mbo.getMboSet("ZZ_MOC_COLL_RECORD_DU_1");
        if (!collRecA.isEmpty()) {
            recMbo = collRecA.moveFirst();
            while (recMbo != null) {
                currentDeptId = recMbo.getString("F_DEPT"); // 歸屬部門
                planner = recMbo.getString("F_PLANNER");
                status = recMbo.getString("STATUS");
                // P02 人員不列入方法技術
                if ("P02".equals(recMbo.getString("F_PLANNER.TITLE"))) {
                    // The cursor must advance before continue, or the loop would read the same
                    // record again forever.
                    recMbo = collRecA.moveNext();
                    continue;
                }

                // A record qualifies only if its planner has no z row yet, it is FNSH and its
                // department starts with 71. For example, a finished 7103 record gives a z row
                // with plant 7100. New rows join collRecZ, so a planner listed twice in A gets one
                // row.
                if (!checkCollRecRepeat(planner, collRecZ)
                    && "FNSH".equals(status)
                    && currentDeptId.startsWith("71")) {
                    newRecMbo = collRecZ.add();
                    newRecMbo.setValue("TICKETID", ticketid);
                    newRecMbo.setValue("CRITEM", "z");
                    newRecMbo.setValue("DESCRIPTION", "方法技術"); // 方法技術審查
                    newRecMbo.setValue("F_DEPT", currentDeptId, 11L);
                    newRecMbo.setValue("F_PLANNER", planner, 11L);
                    newRecMbo.setValue("F_PLANT", "7100", 11L);
                    // Overwritten for each added row, so the last qualifying department is the one
                    // written to ITEM_1_DEPTID.
                    repeatDeptId = currentDeptId;
                }
                recMbo = collRecA.moveNext();
            }
            // 作業程序
            if (repeatDeptId != null) {
                // Reached only when at least one z row was added in this run.
                mbo.setValue("ZZ_MOC_CTR_EXE_ITEM.ITEM_1", "Y");
                mbo.setValue("ZZ_MOC_CTR_EXE_ITEM.ITEM_1_DEPTID", repeatDeptId);
            }
        }

        repeatDeptId = null; // 重置repeatDeptId預設為null
        collRecB = mbo.getMboSet("ZZ_MOC_COLL_RECORD_B");
        collRecY = mbo.getMboSet("ZZ_MOC_COLL_RECORD_DU_2");
        if (!collRecB.isEmpty()) {
            recMbo = collRecB.moveFirst();
            while (recMbo != null) {
                currentDeptId = recMbo.getString("F_DEPT"); // 歸屬部門
                planner = recMbo.getString("F_PLANNER");
                status = recMbo.getString("STATUS");
                // P02 人員不列入工務設計
                if ("P02".equals(recMbo.getString("F_PLANNER.TITLE"))) {
                    recMbo = collRecB.moveNext();
                    continue;
                }
                // Same rules as the A pass, except that the department must start with 8L and the
                // new rows go to the y set with plant 8L00.
                if (!checkCollRecRepeat(planner, collRecY)
                    && "FNSH".equals(status)
                    && currentDeptId.startsWith("8L")) {
                    newRecMbo = collRecY.add();
                    newRecMbo.setValue("TICKETID", ticketid);
                    newRecMbo.setValue("CRITEM", "y");
                    newRecMbo.setValue("DESCRIPTION", "工務設計");
                    newRecMbo.setValue("F_DEPT", currentDeptId, 11L);
                    newRecMbo.setValue("F_PLANNER", planner, 11L);
                    newRecMbo.setValue("F_PLANT", "8L00", 11L);
                    repeatDeptId = currentDeptId;
                }
                recMbo = collRecB.moveNext();
            }
            // 作業程序
            if (repeatDeptId != null) {
                mbo.setValue("ZZ_MOC_CTR_EXE_ITEM.ITEM_2", "Y");
                mbo.setValue("ZZ_MOC_CTR_EXE_ITEM.ITEM_2_DEPTID", repeatDeptId);
            }
        }

        // 申請人
        mPlanner = mbo.getBoolean("ZZ_MOC_PERSONNEL_CHANGED") ?
                        mbo.getString("ZZ_MOC_SUBSTITUTE") : mbo.getString("REPORTEDBYID");
        // The requester is the substitute when personnel changed and the reporter otherwise. The m
        // row is added whatever the requester's title, with no status check.
        applyDept = mbo.getString("F_APPLYDEPT");
        collRecM = mbo.getMboSet("ZZ_MOC_COLL_RECORD_DU_8");
        if (!checkCollRecRepeat(mPlanner, collRecM)) {
            newRecMbo = collRecM.add();
            newRecMbo.setValue("TICKETID", ticketid);
            newRecMbo.setValue("CRITEM", "m");
            newRecMbo.setValue("DESCRIPTION", "啟動前安全檢查");
            newRecMbo.setValue("F_DEPT", applyDept, 11L);
            newRecMbo.setValue("F_PLANNER", mPlanner, 11L);
            // The plant is the first two characters plus 00, so 7103 gives 7100. A department of
            // any other length leaves F_PLANT unset.
            if (applyDept != null && applyDept.length() == 4) {
                newRecMbo.setValue("F_PLANT", applyDept.substring(0, 2) + "00", 11L);
            }
        }

        //=========== 變更管理結案 ================================================================================================
        collRecAll = mbo.getMboSet("ZZ_MOC_COLL_RECORD");
        collRecK = mbo.getMboSet("ZZ_MOC_COLL_RECORD_DU_10");
        // ITEM_10 is flagged with 8R00 whenever this set is non-empty, even if every record is
        // skipped and no k row is added.
        if (!collRecAll.isEmpty()) {
            recMbo = collRecAll.moveFirst();
            while (recMbo != null) {
                currentDeptId = recMbo.getString("F_DEPT"); // 歸屬部門
                currentPlantid = recMbo.getString("F_PLANT");
                planner = recMbo.getString("F_PLANNER");
                status = recMbo.getString("STATUS");
                // P02 人員不列入結案
                if ("P02".equals(recMbo.getString("F_PLANNER.TITLE"))) {
                    recMbo = collRecAll.moveNext();
                    continue;
                }
                // The planner's current department and status decide below whether department and
                // plant are copied.
                String personDept = recMbo.getString("F_PLANNER.F_DEPT");
                String personStatus = recMbo.getString("F_PLANNER.STATUS");
                // Skips planners who already have a k row, records in BYPASS or ASGN status, and
                // departments starting with 8R.
                if (checkCollRecRepeat(planner, collRecK) || "BYPASS".equals(status)
                    || "ASGN".equals(status) || currentDeptId.startsWith("8R")) {
                    recMbo = collRecAll.moveNext();
                    continue;
                }
                newRecMbo = collRecK.add();
                newRecMbo.setValue("TICKETID", ticketid);
                newRecMbo.setValue("CRITEM", "k");
                newRecMbo.setValue("DESCRIPTION", "變更管理結案");
                newRecMbo.setValue("F_PLANNER", planner, 11L);
                // 人員已調離原部門或非在職時，不帶入部門與廠別
                if (currentDeptId.equalsIgnoreCase(personDept) && "ACTIVE".equalsIgnoreCase(personStatus)) {
                    newRecMbo.setValue("F_DEPT", currentDeptId, 11L);
                    newRecMbo.setValue("F_PLANT", currentPlantid, 11L);
                } else {
                    newRecMbo.setValueNull("F_DEPT", 11L);
                    newRecMbo.setValueNull("F_PLANT", 11L);
                }
                recMbo = collRecAll.moveNext();
            }
            // 變更管理結案
            mbo.setValue("ZZ_MOC_CTR_EXE_ITEM.ITEM_10", "Y");
            mbo.setValue("ZZ_MOC_CTR_EXE_ITEM.ITEM_10_DEPTID", "8R00");
        }
        // Single save for the whole action; the rows added to the related sets are written here.
        mbo.getThisMboSet().save();
    }

    /**
     * Returns true at the first row whose F_PLANNER equals personId exactly, and false for an
     * empty set. It repositions recMboSet's cursor, so it must not be called on a set the caller
     * is iterating.
     */
    private boolean checkCollRecRepeat(String personId, MboSetRemote recMboSet)
    throws RemoteException, MXException {
        MboRemote recMbo;
        String planner;
        recMbo = recMboSet.moveFirst();
        while (recMbo != null) {
            planner = recMbo.getString("F_PLANNER");
            if (personId.equals(planner)) {
                return true;
            }
            recMbo = recMboSet.moveNext();
        }
        return false;
    }
} // end of class
