/*
 * Ends the current countersign group and moves the ticket to the next item. It first checks
 * whether the next record's id is one of the current group's rows. Only when it is not are the
 * group rows finished and stamped. IS_CURRENT is cleared on every row either way. ZZ_MOC_CRITEM
 * then takes the next record's CRITEM, or 0 when none remains and the item was H; any other item
 * with no next record throws.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 功 能： 若下一筆不屬於同群組則將會籤歷程的狀態設為完成，並一律取消目前執行中註記。
 */
public class FwAct_MocCollRecFinishGroup1 implements ActionCustomClass {

    // 若下一筆不屬於同群組則將會籤歷程的狀態設為完成，並一律取消目前執行中註記。
    public void applyCustomAction(MboRemote mbo, Object[] arg1) throws MXException,RemoteException {
        String mocCritem = mbo.getString("ZZ_MOC_CRITEM");// 會籤執行項目
        MboSetRemote recMboSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP");
        MboRemote recMbo = null;
        MboSetRemote nextMboSet = mbo.getMboSet("ZZ_MOC_COLL_RECORD_ECP_NEXT");
        boolean isTheSameGroup = false;
        if(!nextMboSet.isEmpty()){
            MboRemote targetNextMbo = nextMboSet.getMbo(0);
            recMbo = recMboSet.moveFirst();
            while(recMbo!=null){
                // Rows are in the same group when ids are equal. For example, if the next id 42
                // appears in the current set, the group stays open.
                if(targetNextMbo.getLong("zz_moc_coll_recordid") == recMbo.getLong("zz_moc_coll_recordid")){
                    isTheSameGroup = true;
                    break;
                }
                recMbo = recMboSet.moveNext();
            }
        }
        recMbo = recMboSet.moveFirst();
        while(recMbo!=null){
            if(isTheSameGroup == false){
                String status = recMbo.getString("STATUS");
                // ASGN, BYPASS and NEW rows keep their status, and only other statuses become
                // FNSH. BYPASS is compared with case, the other two without.
                if(!"ASGN".equalsIgnoreCase(status) && !"BYPASS".equals(status) && !"NEW".equalsIgnoreCase(status)){
                    recMbo.setValue("STATUS","FNSH");
                }
                // An existing completion date is kept.
                if(recMbo.getDate("comp_date") == null){
                    recMbo.setValue("comp_date",new Date());
                }
            }
            recMbo.setValue("IS_CURRENT",0);// 僅 1 筆為 1 (目前)
            recMbo = recMboSet.moveNext();
        }
        if(nextMboSet.isEmpty()){
            // With no next record only item H may finish the sequence. The error is thrown after
            // the rows above were already changed in memory.
            if(!"H".equals(mocCritem)){
                throw new MXApplicationException(" ", " 仍有未執行的會籤人員(可能流程有誤)，請聯絡PSM人員協助處理，謝謝！");
            }else{
                mbo.setValue("ZZ_MOC_CRITEM","0");
            }
        }else{
            MboRemote nextMbo = nextMboSet.getMbo(0);
            mbo.setValue("ZZ_MOC_CRITEM",nextMbo.getString("CRITEM"));
        }
    }
}
