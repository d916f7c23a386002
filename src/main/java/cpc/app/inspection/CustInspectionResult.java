/*
 * Inspection result that creates field results in advance: one per question of its first
 * inspection form, repeated per route stop where stops apply, and then saves. genInspFieldResult
 * decides how many rows to add and which stop, location and asset each row gets. inspQustToFldRslt
 * fills each row from this result's keys and the question's attributes.
 */
package cpc.app.inspection;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.inspection.InspectionResult;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustInspectionResult extends InspectionResult {

	public CustInspectionResult(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * 根据巡检报告所对应的工单明细行，预先根据巡检模板生成所有的巡检字段结果，
	 * 让每个设备下都挂满计划的巡检问题详细，完成后保存
	 */
	public void genInspFieldResult(MboSetRemote routeStopMboSet,
			String location, String assetnum, String pmZzClass) throws MXException, RemoteException {

		// Rows are generated only when no field results exist yet, so a repeated call adds nothing
		// and just saves.
		MboSetRemote fldResultMboSet = getMboSet("INSPFIELDRESULT");
		if (fldResultMboSet.isEmpty()) {

			MboSetRemote formMboSet = getMboSet("INSPECTIONFORM");
			if (formMboSet.isEmpty()) {
				// With no form there are no questions to copy, but the result is still saved.
				super.save();
				return;
			}

			MboRemote inspFormMbo = formMboSet.moveFirst();
			MboSetRemote inspQustMboSet = inspFormMbo.getMboSet("INSPQUESTION");

			// With no route stops, each question gets one row at stop 0, using the location and
			// asset passed in.
			if (routeStopMboSet == null || routeStopMboSet.isEmpty()) {

				for (MboRemote inspQustMbo = inspQustMboSet.moveFirst(); inspQustMbo != null; inspQustMbo = inspQustMboSet.moveNext()) {

					MboRemote fldRsMbo = fldResultMboSet.addAtEnd();
					inspQustToFldRslt(inspQustMbo, fldRsMbo, 0,location,assetnum);
				}

			} else {

				// CASE3 ignores the stops and behaves like the no-stop case.
				if("CASE3".equals(pmZzClass)) {
					for (MboRemote inspQustMbo = inspQustMboSet.moveFirst(); inspQustMbo != null; inspQustMbo = inspQustMboSet.moveNext()) {

						MboRemote fldRsMbo = fldResultMboSet.addAtEnd();
						inspQustToFldRslt(inspQustMbo, fldRsMbo, 0,location,assetnum);
					}
				} else {
					// Otherwise there is one row per stop per question. For example, 3 stops and 4
					// questions give 12 rows, each carrying its stop's sequence, location and
					// asset.
					for (MboRemote routeStopMbo = routeStopMboSet.moveFirst(); routeStopMbo != null; routeStopMbo = routeStopMboSet
							.moveNext()) {

						for (MboRemote inspQustMbo = inspQustMboSet.moveFirst(); inspQustMbo != null; inspQustMbo = inspQustMboSet
								.moveNext()) {

							MboRemote fldRsMbo = fldResultMboSet.addAtEnd();
							inspQustToFldRslt(inspQustMbo, fldRsMbo, routeStopMbo.getInt("STOPSEQUENCE"),routeStopMbo.getString("LOCATION"),routeStopMbo.getString("ASSETNUM"));
						}
	
					}
				}
			}
		}
		super.save();	
	}
	
	private void inspQustToFldRslt(MboRemote inspQustMbo, MboRemote fldRsMbo, int stopSeq,String location,String assetnum)
			throws RemoteException, MXException {

		fldRsMbo.setValue("RESULTNUM", this.getString("RESULTNUM"));
		fldRsMbo.setValue("ORGID", this.getString("ORGID"));
		fldRsMbo.setValue("SITEID", this.getString("SITEID"));
		fldRsMbo.setValue("INSPFORMNUM", this.getString("INSPFORMNUM"));
		fldRsMbo.setValue("REVISION", this.getString("REVISION"));
		// The stop sequence goes into INSPFIELDNUM as text and into ZZ_WO_SEQ as a number. Rows
		// for the same question at different stops differ only in these fields, location and
		// asset.
		fldRsMbo.setValue("INSPFIELDNUM", Integer.toString(stopSeq));
		fldRsMbo.setValue("ENTEREDBY", getUserName());
		fldRsMbo.setValue("ENTEREDDATE", new Date());

		fldRsMbo.setValue("INSPFIELDRESULTNUM", inspQustMbo.getString("INSPQUESTIONNUM"));

		String[] attrs = {	"INSPQUESTIONNUM", "SITEID", "ZZ_SYSTEM", "ZZ_JO1", "ZZ_CHKM", "ZZ_STD_VAL",
							"ZZ_STD_UPPER", "ZZ_STD_LOWER", "ZZ_PERIOD", "ZZ_FAIL_CODE", "SEQUENCE",
							"ZZ_CMLNUM", "ZZ_PIP_TYPE", "ZZ_DIAMETER", "ZZ_MAT_GRA", "ZZ_DES_THI", 
							"ZZ_MIN_THI", "ZZ_COR_MAR", "ZZ_STA_SEC", "ZZ_DEFAULT_CFG"};
		// Copies the listed attributes from the question into same-named fields.
		fldRsMbo.copyValue(inspQustMbo, attrs, attrs,  0L);

		/* 借客制栏位来放问题描述 */
		fldRsMbo.setValue("ZZ_DESCRIPTION", inspQustMbo.getString("DESCRIPTION"));
		
		fldRsMbo.setValue("ZZ_WO_SEQ",stopSeq);
		fldRsMbo.setValue("LOCATION", location);
		fldRsMbo.setValue("ASSETNUM", assetnum);
	}
}
