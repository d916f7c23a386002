/*
 * Field action for the error-handling value that links the record to a tracing entry. It reuses
 * the first entry found through ZZ_INSP_TRACING_LOC. Otherwise it creates a new entry whose status
 * depends on the chosen value.
 */
package cpc.app.inspection;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldZzErrorHandle extends MboValueAdapter {

	public FldZzErrorHandle(MboValue mv) {
		super(mv);
	}

	public void action() throws MXException, RemoteException {

		super.action();

		MboValue mv = getMboValue();
		String errHandle = mv.getString(); // 异常处理
		
		// A cleared value returns before ZZ_TRACE_NO is touched.
		if(mv.isNull()) return;
		
		MboRemote mbo = mv.getMbo();
		
		// 先把ZZ_TRACE_NO设置为NULL
		mbo.setValueNull("ZZ_TRACE_NO");
		
		// 取出原始追踪单
		MboSetRemote traceMboSet = mbo.getMboSet("ZZ_INSP_TRACING_LOC");
		if(!traceMboSet.isEmpty()) {	// 有原始单才进行处理
			MboRemote tMbo = traceMboSet.getMbo(0);
			String traceNo = tMbo.getString("TRACE_NO");
			mbo.setValue("ZZ_TRACE_NO",traceNo);
		}

		// 再次确认是否有值在追踪单里
		if(mbo.isNull("ZZ_TRACE_NO")) {
			// 若仍然没有，则根据异常处理去产生新的一条追踪单
			if("自行修復".equals(errHandle)) {
				createNewTracing(mbo, "已關閉");
				mbo.getThisMboSet().save();
			} else if("持續觀察".equals(errHandle)) {
				createNewTracing(mbo, "列管中");
				mbo.getThisMboSet().save();
			}
		}

	}
	
	// 创建新的追踪单
	public void createNewTracing(MboRemote mbo,String status) throws MXException, RemoteException {
		MboSetRemote traceMboSet = mbo.getMboSet("ZZ_INSP_TRACING");
		MboRemote traceMbo = traceMboSet.add();
		traceMbo.setValue("LOCATION",mbo.getString("LOCATION"));
		traceMbo.setValue("REF_OBJ_ID",mbo.getLong("INSPFIELDRESULTID"));
		traceMbo.setValue("REF_CLASS", "INSPFIELDRESULT");
		traceMbo.setValue("STATUS",status);
		// Set without validation or action, so the trace-number field's own checks and origin
		// logic do not run. ZZ_TRACE_ORIGIN then marks this record as the origin.
		mbo.setValue("ZZ_TRACE_NO",traceMbo.getString("TRACE_NO"),MboConstants.NOVALIDATION_AND_NOACTION);
		mbo.setValue("ZZ_TRACE_ORIGIN","Y");
	}

}
