/*
 * Department domain for MOC collaboration-record rows. It maps the chosen DEPTID into F_DEPT and
 * filters the list by plant, according to the relation the row's set was opened through. At
 * construction it checks once whether the current user belongs to the MAXADMIN or M70PSM group and
 * keeps the answer in isPsmAdmin. action() uses that flag to block department changes once
 * REC_DATE is set; after an allowed change it clears F_PLANNER and copies the department's plant
 * into F_PLANT. validate() rejects department 8R00 once MOC_CTR_REGNO is set.
 */
package cpc.app.moc;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Fld_ZzMocCollRecord_Dept extends MAXTableDomain {

	/**
	 * Set once per domain instance in the constructor. It stays false if the group query throws,
	 * so such users are handled as non-admins.
	 */
	private boolean isPsmAdmin = false;

	public Fld_ZzMocCollRecord_Dept(MboValue ff) {
		super(ff);
		setRelationship("F_DEPT","1=1");
		String[] targetField = new String[1];
		targetField[0] = "F_DEPT";
		String[] sourceField = new String[1];
		sourceField[0] = "DEPTID";
		// The lookup copies DEPTID from the selected row into this record's F_DEPT.
		setLookupKeyMapInOrder(targetField,sourceField);

		// criteria - check user group = MAXADMIN/M70PSM
		try {
			MboRemote currentAppMbo = ff.getMbo();
			String currentUserId = currentAppMbo.getUserInfo().getPersonId();

			MboServerInterface mboServer = MXServer.getMXServer();
			UserInfo curUserInfo = currentAppMbo.getUserInfo();
			MboSetRemote persons = mboServer.getMboSet("PERSON",curUserInfo);

			// Matches the current person only if their id appears as a user of either group. An
			// empty result leaves isPsmAdmin false.
			persons.setWhere(
					new StringBuilder(
					"PERSONID in ( select userid from GROUPUSER where GROUPNAME in ('MAXADMIN','M70PSM') )")
							.append(" AND PERSONID='").append(currentUserId)
							.append("' ").toString());
			persons.reset();

			if(!persons.isEmpty()){
				isPsmAdmin = true;
			}
			persons.close();

		} catch (RemoteException e) {
			// Exceptions are only printed, and construction goes on with isPsmAdmin still false.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String targetFld = this.getMboValue().getAttributeName();
		// The name of the relation that holds this row picks the plant filter. Each letter or
		// digit code has a GRP1 relation that keeps one plant id and a GRP0 relation that excludes
		// it. For example, ZZ_MOC_COLL_RECORD_B_GRP0 gives plantid !='8L00'. Any other relation,
		// or any attribute other than F_DEPT, leaves the criteria empty.
		String relationName = this.getMboValue().getMbo().getThisMboSet().getRelationName();

		StringBuffer sbrTemp = new StringBuffer();

		if("F_DEPT".equalsIgnoreCase(targetFld)){
			// base on relation to check current plantid group
			// for 7100
			if("ZZ_MOC_COLL_RECORD_A_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '7100' ");
			} else if("ZZ_MOC_COLL_RECORD_A_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='7100' ");
			}
			// for 8L00
			else if("ZZ_MOC_COLL_RECORD_B_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '8L00' ");
			}else if("ZZ_MOC_COLL_RECORD_B_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='8L00' ");
			}
			// for 8I00
			else if("ZZ_MOC_COLL_RECORD_C_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '8I00' ");
			}else if("ZZ_MOC_COLL_RECORD_C_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='8I00' ");
			}
			// for 8J00
			else if("ZZ_MOC_COLL_RECORD_D_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '8J00' ");
			}else if("ZZ_MOC_COLL_RECORD_D_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='8J00' ");
			}
			// for 8Q00
			else if("ZZ_MOC_COLL_RECORD_E_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '8Q00' ");
			}else if("ZZ_MOC_COLL_RECORD_E_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='8Q00' ");
			}
			// for 7700
			else if("ZZ_MOC_COLL_RECORD_G_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '7700' ");
			}else if("ZZ_MOC_COLL_RECORD_G_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='7700' ");
			}
			// for 8R00
			else if("ZZ_MOC_COLL_RECORD_H_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '8R00' ");
			}else if("ZZ_MOC_COLL_RECORD_H_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='8R00' ");
			}
			// for 7800
			else if("ZZ_MOC_COLL_RECORD_1_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '7800' ");
			}else if("ZZ_MOC_COLL_RECORD_1_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='7800' ");
			}
			// for 7900
			else if("ZZ_MOC_COLL_RECORD_2_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '7900' ");
			}else if("ZZ_MOC_COLL_RECORD_2_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='7900' ");
			}
			// for 7300
			else if("ZZ_MOC_COLL_RECORD_3_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid = '7300' ");
			}else if("ZZ_MOC_COLL_RECORD_3_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='7300' ");
			}
			// for 7070
			else if("ZZ_MOC_COLL_RECORD_4_GRP1".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid ='7070' ");
			}else if("ZZ_MOC_COLL_RECORD_4_GRP0".equalsIgnoreCase(relationName)){
				sbrTemp.append("plantid !='7070' ");
			}
		}

		this.setListCriteria(sbrTemp.toString());

		return super.getList();
	}

	public void action() throws MXException, RemoteException{
		super.action();

		Mbo mbo = this.getMboValue().getMbo();

		// Once REC_DATE has a value, non-admins get an error before any dependent field is
		// touched; admins can still change the department.
		if(!isPsmAdmin && mbo.getDate("REC_DATE")!=null){
			Object[] param = new Object[1];
			param[0] = "審查人員已接件，不可修改審查部門！";

			throw new MXApplicationException("CustomMsg","CustomErrorWithParam",param);
		}

		// The planner belonged to the previous department, so it is cleared. NOACCESSCHECK lets
		// this write go through even if F_PLANNER is read-only.
		mbo.setValueNull("F_PLANNER",MboConstants.NOACCESSCHECK);

		// Reads the plant through the F_DEPT relationship of the newly chosen department; F_PLANT
		// is written only when that value is not null.
		String plantid = mbo.getString("F_DEPT.PLANTID");
		if(plantid!=null){
			mbo.setValue("F_PLANT", plantid);
		}
	}

	public void validate() throws MXException, RemoteException {
		super.validate();

		Mbo mbo = this.getMboValue().getMbo();

		// the PSM dept (8R00) is already part of the workflow once MOC_CTR_REGNO is set
		if(!mbo.isNull("MOC_CTR_REGNO") && "8R00".equalsIgnoreCase(this.getMboValue().getString())){
			// Both F_DEPT and F_PLANNER are nulled before the error is raised. The comparison
			// ignores case, so "8r00" is rejected as well.
			mbo.setValueNull("F_DEPT",MboConstants.NOACCESSCHECK);
			mbo.setValueNull("F_PLANNER",MboConstants.NOACCESSCHECK);

			Object[] params = new Object[1];
			params[0] = "工作流程已內建PSM專人，不需額外加入。";
			throw new MXApplicationException("CustomMsg","CustomErrorWithParam",params);
		}
	}

}
