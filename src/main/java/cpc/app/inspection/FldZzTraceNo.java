/*
 * Lookup and checks for the trace-number field. The list source depends on the error-handling
 * value, the action sets the origin flag, and validation requires a matching service request in
 * the work order's department.
 */
package cpc.app.inspection;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldZzTraceNo extends MAXTableDomain {

	public FldZzTraceNo(MboValue mv) {
		super(mv);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		
		Mbo mbo = getMboValue().getMbo();
		String errHandle = mbo.getString("ZZ_ERRORHANDLE"); // 异常处理
		
		if("委託維修".equals(errHandle)) {
			
			setDomainId("ZZ_TRACING_SR");
			String[] sourceKeys = { "TICKETID" };
			String[] targetKeys = { "ZZ_TRACE_NO" };
			setLookupKeyMapInOrder(targetKeys, sourceKeys);
			
		} else if("自行修復".equals(errHandle) || "持續觀察".equals(errHandle)) {
			
			setDomainId("ZZ_TRACING_LOC");
			String[] sourceKeys = { "TRACE_NO" };
			String[] targetKeys = { "ZZ_TRACE_NO" };
			setLookupKeyMapInOrder(targetKeys, sourceKeys);
			
		}

		// For any other error-handling value, the domain and key mapping stay as they were before
		// this call.
		return super.getList();
	}

	public void action() throws MXException, RemoteException {

		super.action();

		MboRemote mbo = getMboValue().getMbo();
		// The flag is only set to N here; when an origin record exists, it is left unchanged.
		if(mbo.getMboSet("ZZ_INSP_SR_ORIGIN").isEmpty() &&
			mbo.getMboSet("ZZ_INSP_TRACING_ORIGIN").isEmpty()) {
			// 假如没有来源单的话，则此栏位为'N'
			mbo.setValue("ZZ_TRACE_ORIGIN", "N");
		}
			
	}
	
	public void validate() throws MXException, RemoteException {

		super.validate();
		
		MboRemote mbo = getMboValue().getMbo();
		String zzTraceNo = mbo.getString("ZZ_TRACE_NO");
		String ownerDept = mbo.getString("ZZ_WORKORDER.F_DEPT");
		String errHandle = mbo.getString("ZZ_ERRORHANDLE"); // 异常处理
		
		if("委託維修".equals(errHandle) && !zzTraceNo.isEmpty()) {
			
			// For example, trace number T1 passes only if an SR with TICKETID T1 has F_OWNERDEPT
			// equal to the F_DEPT read through ZZ_WORKORDER; otherwise validation throws.
			SqlFormat sqf = new SqlFormat(mbo, "TICKETID=:1 and F_OWNERDEPT=:2 ");
			sqf.setObject(1, "SR", "TICKETID", zzTraceNo);
			sqf.setObject(2, "SR", "F_OWNERDEPT", ownerDept);
			MboSetRemote tempMboSet = mbo.getMboSet("$SR", "SR", sqf.format());
			if(tempMboSet.isEmpty())
				throw new MXApplicationException(
						" ",  
						" 服務申請單的設備位置所屬部門和本檢查單的受理部門不同！");
			
		}
		
	}

}
