/*
 * Checks a change to the audit content type and assigns a matching TYPE_SERIAL, made of the type
 * text followed by StringUtil.formatDigit of a number with width 4. A filled DESCRIPTION blocks
 * the change, and an emptied type clears the serial. A serial is kept only if it still starts with
 * the type. Otherwise a new number is taken from the database maximum when the screen set holds
 * only this row and that maximum is nonzero, or else from the last gap below the on-screen
 * maximum, or from that maximum plus one.
 */
package cpc.app.psm;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPsmAuditContentType extends MboValueAdapter {
	
	public FldPsmAuditContentType(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboValue mv = getMboValue();
		Mbo mbo = mv.getMbo();
		String thisType;
		
		//  說明已填寫後不可再修改
		
		if (!mbo.isNull("DESCRIPTION")) {
			Object[] param = {"「" + mbo.getMboValue("DESCRIPTION").getColumnTitle() + "」欄位已有填寫，無法修改「" + mv.getColumnTitle() + "」！"};
			throw new MXApplicationException("CustomMsg", "CustomInfoWithParam", param);
		}
		
		//  類型清空時，一併清空序號
		
		if (mv.isNull()) {
			mbo.setValueNull("TYPE_SERIAL");
		}
		
		else {
			thisType = mv.getString();
			
			if (!mbo.isNull("TYPE_SERIAL")) {
				final String thisSerial = mbo.getString("TYPE_SERIAL");
				
				// A serial that no longer begins with the chosen type is dropped so that a new one
				// is generated below, e.g. the type is changed to B while the serial starts with
				// A.
				if (!thisSerial.startsWith(thisType)) {
					mbo.setValueNull("TYPE_SERIAL");
				}
			}
			
			if (mbo.isNull("TYPE_SERIAL")) {
				int maxSerial = 0;
				int emptySerial = 0;
				MboSetRemote mboSet = mbo.getThisMboSet();
				MboSetRemote dbMboSet;
				MboRemote tempMbo;
				String tempType;
				int tempCount;
				
				// 畫面上只有本筆時，從資料庫找出同一稽核單號下此類型的最大編號
				
				if (mboSet.count() == 1) {
					dbMboSet = mbo.getMboSet("$ZZ_PSM_AUDIT_CONTENT", "ZZ_PSM_AUDIT_CONTENT");
					// Single quotes in the audit number are doubled so the where literal stays
					// well formed.
					dbMboSet.setWhere("PSM_AUDIT_NUM = '" + mbo.getString("PSM_AUDIT_NUM").replace("'", "''") + "' ");
					dbMboSet.reset();
					
					for (int i=0; i<dbMboSet.count(); i++) {
						tempMbo = dbMboSet.getMbo(i);
						tempType = tempMbo.getString("TYPE");
						
						if (thisType.equals(tempType) && !tempMbo.isNull("TYPE_SERIAL")) {
							// The number is read by removing the type text from the serial, e.g.
							// type A with serial A0012 leaves 0012, which parses as 12.
							tempCount = Integer.parseInt(tempMbo.getString("TYPE_SERIAL").replace(tempType, ""));
							
							if (tempCount > maxSerial) {
								maxSerial = tempCount;
							}
						}
					}
				}
				
				// 找出現存的最大編號
				
				if (maxSerial == 0) {
					for (int i=0; i<mboSet.count(); i++) {
						tempMbo = mboSet.getMbo(i);
						tempType = tempMbo.getString("TYPE");
						
						if (thisType.equals(tempType) && !tempMbo.isNull("TYPE_SERIAL")) {
							int tempNum = Integer.parseInt(tempMbo.getString("TYPE_SERIAL").replace(tempType, ""));
							
							if (tempNum > maxSerial) {
								maxSerial = tempNum;
							}
						}
					}
					
					// 找出最大號以內的空號（取最後一個）
					
					for (int n=1; n<=maxSerial; n++) {
						boolean isSerialExisted = false;
						
						for (int i=0; i<mboSet.count(); i++) {
							MboRemote curtMbo = mboSet.getMbo(i);
							
							if (!curtMbo.isNull("TYPE_SERIAL") && curtMbo.getString("TYPE_SERIAL").equals(thisType + StringUtil.formatDigit(n, 4))) {
								isSerialExisted = true;
								break;
							}
						}
						
						if (!isSerialExisted) {
							emptySerial = n;
						}
					}
				}
				
				// 最大號加1
				
				if (emptySerial == 0) {
					mbo.setValue("TYPE_SERIAL", thisType + StringUtil.formatDigit(maxSerial + 1, 4));
				}
				
				// 使用空號
				
				else {
					mbo.setValue("TYPE_SERIAL", thisType + StringUtil.formatDigit(emptySerial, 4));
				}
			}
		}
	}
}
