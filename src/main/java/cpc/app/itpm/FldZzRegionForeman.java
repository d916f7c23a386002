/*
 * Validates a field on a record that has REGIONMID by requiring a ZZ_REGION_FORE row with the same
 * REGIONMID and a NAME equal to the entered value. An empty value passes without a lookup.
 */
package cpc.app.itpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldZzRegionForeman extends MboValueAdapter {
	
	public FldZzRegionForeman(MboValue mv) {
		super(mv);
	}
	
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboRemote mbo = getMboValue().getMbo();
		
		// This check comes after super.validate, so the base checks still run for an empty value.
		if(getMboValue().isNull()) return;
		
		//工班
		String val = getMboValue().getString();

		String regionMID = mbo.getString("REGIONMID");
		//工班长已经维护，直接返回（单引号转义后拼入条件）
		MboSetRemote checkMboSet = mbo.getMboSet("$ZZ_REGION_FORE", "ZZ_REGION_FORE", "REGIONMID='"+regionMID.replace("'", "''")+"' and NAME='"+val.replace("'", "''")+"' ");
		if(!checkMboSet.isEmpty()) {
			return;	
		}
		//工班长不存在，报错
		Object param[] = { "「"+val+"」工班名不存在！" };	
		
		throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
	} 
}
