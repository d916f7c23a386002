/*
 * Field class for the planner person on a MOC collaboration record. It limits the lookup to active
 * people with a title, optionally within the record's department. It copies the chosen person's
 * department and plant into the record, and rejects choices that break the sign-off rules. The
 * constructor decides once per field instance whether the current user is in an admin group, and
 * action uses that flag to block edits after a receive date is set. validate calls setListCriteria
 * and super.getList again, so it replaces the criteria that getList set.
 */
package cpc.app.moc;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Fld_ZzMocCollRecord_Planner extends  MAXTableDomain {
	private boolean isPsmAdmin = false;
	public Fld_ZzMocCollRecord_Planner(MboValue mbv)  {
		super(mbv);
		// The relationship and key map make the lookup return PERSON rows matched on this
		// attribute and copy PERSONID back into F_PLANNER.
		setRelationship("PERSON", "personid=:" + mbv.getAttributeName());
		String target[] = { "F_PLANNER"};
		String keys[] = {"PERSONID"};
		setLookupKeyMapInOrder(target, keys);
		try {
			MboRemote mbo = mbv.getMbo();
			String personId = mbo.getUserInfo().getPersonId();
			MboSetRemote personSet = MXServer.getMXServer().getMboSet( "PERSON", mbo.getUserInfo());
			// The set is non-empty only when the logged-in person belongs to one of the two named
			// groups; any exception here is printed and leaves isPsmAdmin false.
			personSet.setWhere("PERSONID in ( select userid from GROUPUSER where GROUPNAME in ('MAXADMIN','M70PSM') ) AND PERSONID='"+personId+"' ");
			personSet.reset();
			if (!personSet.isEmpty()) {
				isPsmAdmin = true;
			}
			personSet.close();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		// These base criteria exclude display names containing a hyphen. When F_DEPT is set, the
		// list narrows to that department, with single quotes doubled so the value stays inside
		// the SQL literal.
		String criteria="STATUS='ACTIVE' and title is not null and displayname not like '%-%' ";
		if(!getMboValue("F_DEPT").isNull()) {
			criteria+=" AND F_DEPT='"+getMboValue("F_DEPT").getString().replace("'", "''")+"'";
		}
		setListCriteria(criteria);
		return super.getList();
	}


	@Override
	public  void action() throws MXException, RemoteException {
		super.action();
		Mbo mbo = getMboValue().getMbo();
		// Non-admin users cannot change the field once REC_DATE is set; admins skip this check.
		if(!isPsmAdmin && mbo.getDate("REC_DATE")!=null) {//是否為PSM管理員
			Object[] param = {"審查人員已接件，不可修改！"};
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
		}
		// The department is filled from the chosen person only when the record has none yet, so an
		// existing department is not overwritten here.
		if (StringUtil.isEmpty(mbo.getString("F_DEPT"))) {
			String dept = mbo.getString("F_PLANNER.F_DEPT");
			String plant = mbo.getString("F_PLANNER.F_PLANT");

			// When MOC_CTR_REGNO is set and the person's department is 8R00, both F_DEPT and
			// F_PLANNER are cleared before the error is thrown, so the selection does not stay on
			// the record.
			if(!mbo.isNull("MOC_CTR_REGNO") && "8R00".equalsIgnoreCase(dept)) {
				mbo.setValueNull("F_DEPT",MboConstants.NOACCESSCHECK);
				mbo.setValueNull("F_PLANNER",MboConstants.NOACCESSCHECK);

				Object[] params =  {"工作流程已內建PSM專人，不需額外加入。"};
				throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);

			}
			// F_PLANT and F_DEPT take the chosen person's values, read through the F_PLANNER
			// relationship.
			getMboValue("F_PLANT").setValue(plant,11L);
			getMboValue("F_DEPT").setValue(dept,11L);
		}
	}
	/**
	 * 檢查選取後被放大鏡取代資料不符合條件
	 */
	@Override
	public  void validate() throws MXException, RemoteException {
		// The typed person id is checked against the same criteria as the lookup, because a typed
		// value never passes through the list filter; an empty value skips this check.
		String targetPersonID = getMboValue().getString();
		if (!StringUtil.isEmpty(targetPersonID)) {
			String criteria=" STATUS='ACTIVE' and title is not null and displayname not like '%-%' and personid='"+targetPersonID.replace("'", "''")+"' ";
			setListCriteria(criteria);
			MboSetRemote listMboSet=super.getList();
			if(listMboSet.isEmpty()) {
				throw new psdi.util.MXApplicationException(" ", " 找不到作用中的會簽人員/負責人員("+targetPersonID+")，請輸入有效的員工編號！");
			}
		}
		// relationName tells which child set holds this record; prefixes A to H mark sign-off
		// sets.
		Mbo mbo=getMboValue().getMbo();
		MboSetRemote mboSet=mbo.getThisMboSet();
		String relationName= mboSet.getRelationName();
		if ((!StringUtil.isEmpty(getMboValue().getString())) &&
				(relationName.startsWith("ZZ_MOC_COLL_RECORD_A")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_B")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_C")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_D")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_E")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_F")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_G")
						||relationName.startsWith("ZZ_MOC_COLL_RECORD_H") )
		) {//會簽
			String pTitle = mbo.getString("F_PLANNER.TITLE");
			// P01 people are never accepted as signers. For P02, the first record in the set is
			// skipped and any later record whose planner is P02 raises an error. For example,
			// titles [P02, P03, P02] fail at the third record.
			if ("P01".equals(pTitle)) {
				throw new psdi.util.MXApplicationException(" ", " 會簽人員不接受為P01等級的人員。");
			} else if ("P02".equals(pTitle)) {
				MboRemote tempMbo = mboSet.moveFirst();
				if (tempMbo != null) {
					tempMbo = mboSet.moveNext();
				}
				while (tempMbo!=null) {
					String tt = tempMbo.getString("F_PLANNER.TITLE");
					if ("P02".equals(tt)) {
						throw new psdi.util.MXApplicationException(" ", " 會簽人員不可為P02等級(經理)，僅第一筆可設定為經理，用以指派人員。");
					}
					tempMbo = mboSet.moveNext();
				}
			}
		}

		// With an empty F_DEPT the whole block, including super.validate, is skipped. Otherwise
		// the department match is checked only for NEW records that have a planner, and every
		// other path runs the parent validate.
		if (!StringUtil.isEmpty(mbo.getString("F_DEPT")) ) {
			String planner = getMboValue().getString();
			String dept = mbo.getString("F_DEPT");
			String dept1 = mbo.getString("F_PLANNER.F_DEPT");
			String plant1 = mbo.getString("F_PLANNER.F_PLANT");
			String mocCollRecStatus = mbo.getString("STATUS");
			if ("NEW".equalsIgnoreCase(mocCollRecStatus)) {
				if (!StringUtil.isEmpty(planner)) { //負責/會簽
					// The record's department must equal the person's department or plant,
					// ignoring case. F_DEPT A100 passes with a person in department A100, but
					// fails with department B200 and plant C300. DU_10 is tested before the wider
					// DU_ prefix, which it also matches.
					if (dept==null || !dept.equalsIgnoreCase(dept1) && !dept.equalsIgnoreCase(plant1)) {
						//不能出現部門與人員不同
						if (relationName.startsWith("ZZ_MOC_COLL_RECORD_DU_10")) {//審查
							throw new MXApplicationException(" ", " 審查人員的所屬部門，與審查部門無法對應！可使用放大鏡選取部門或人員，避免填寫錯誤。");
						} else if (relationName.startsWith("ZZ_MOC_COLL_RECORD_DU_")) {//負責擔當
							throw new MXApplicationException(" ", " 負責人員的所屬部門，與承辦部門無法對應！請先指定執行項目負責部門，再新增派工人員(可點擊放大鏡選取)。部門錯誤可先刪除資料再新增。");
						} else {//會簽
							throw new MXApplicationException(" ", " 會簽人員的所屬部門，與會簽部門無法對應！可使用放大鏡選取部門或人員，避免填寫錯誤。");
						}
					} else {
						super.validate();
					}
				} else {
					super.validate();
				}
			} else {
				super.validate();
			}
		}
	}

}
