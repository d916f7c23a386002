/*
 * Sends the ZZ_TA_NTFY communication template once for each work order whose WONUM appears in the
 * ZZ_V_NTFY_TA view, acting as the system user.
 */
package cpc.app.crontask;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * 以ZZ_TA_NTFY通訊範本，對ZZ_V_NTFY_TA中的工單發送通知
 *
 */
public class CustTANotifyCronTask extends SimpleCronTask {

	public void cronAction() {
		try {
			MXServer mxServer = MXServer.getMXServer();

			MboSetRemote templateMboSet = mxServer.getMboSet("COMMTEMPLATE", mxServer.getSystemUserInfo());
			templateMboSet.setWhere("templateid='ZZ_TA_NTFY' ");
			templateMboSet.reset();
			// getMbo(0) yields null when no template has that ID, and the check below then skips
			// all sending.
			CommTemplateRemote templateMbo = (CommTemplateRemote) templateMboSet.getMbo(0);

			MboSetRemote mboSet = mxServer.getMboSet("WORKORDER", mxServer.getSystemUserInfo());
			mboSet.setWhere("WONUM in (select WONUM from ZZ_V_NTFY_TA) ");
			mboSet.reset();
			if (templateMbo != null) {
				for (MboRemote mbo = mboSet.moveFirst(); mbo != null; mbo = mboSet.moveNext()) {

					//發送工單通知
					templateMbo.sendMessage(mbo);
				}
			}
		} catch (RemoteException e) {
			// Errors are only printed, so a failed run ends silently for the scheduler.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

}
