/*
 * Workflow action that fills a due date from a day count. Temporary forms get F_RESTOREDATE set to
 * today plus ZZ_MOC_RESTOREDAYS; other forms get F_PERCOMPDATE set to today plus
 * ZZ_MOC_PRECOMPDAYS. An existing date is never overwritten, and a null day count leaves the date
 * empty.
 */
package cpc.app.moc;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXException;

/**
 * 提早完成日
 */
public class FwAct_CalcPreCompleteDate implements ActionCustomClass {
	/**
	 * 依據計畫提早天數，為表單計算提早完成日。
	 */
	@Override
	public void applyCustomAction(MboRemote aMbo, Object[] args) throws MXException, RemoteException {
		calcCompDate(aMbo);
	}
	/*
	 * 計算提早完成日；暫存表單則計算恢復重抄評估日。
	 * */
	public void calcCompDate(MboRemote mbo) throws MXException, RemoteException {
		boolean isMocTemp=mbo.getBoolean("F_ISTEMP");
		MboValueData daysMvd = mbo.getMboValueData("ZZ_MOC_PRECOMPDAYS");//提早完成日
		Date compDate=mbo.getDate("F_PERCOMPDATE");//可以為非暫存會有日期
		MboValueData resDaysMvd = mbo.getMboValueData("ZZ_MOC_RESTOREDAYS");//恢復重抄評估
		Date restoreDate=mbo.getDate("F_RESTOREDATE");//恢復重抄評估日
		// The day count is added to the current time, so 5 days are counted from now rather than
		// from any date on the form.
		if(isMocTemp&&restoreDate==null&&!resDaysMvd.isNull()){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, resDaysMvd.getDataAsInt());
			mbo.setValue("F_RESTOREDATE", cal.getTime());
		}
		if(!isMocTemp&&compDate==null&&!daysMvd.isNull()){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, daysMvd.getDataAsInt());
			mbo.setValue("F_PERCOMPDATE", cal.getTime());
		}
	}
}
