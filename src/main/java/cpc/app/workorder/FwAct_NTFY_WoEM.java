/*
 * Action that only acts on a work order whose F_WORKTYPE is EM. It loads the ZZ_WOEM_NTFY
 * communication template under the system user and sends that template's message for the work
 * order. A RemoteException or MXException is printed rather than rethrown.
 */
package cpc.app.workorder;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

//工單類型=EM 時，依通訊範本 ZZ_WOEM_NTFY 發送通知
public class FwAct_NTFY_WoEM implements
		ActionCustomClass {

	public void applyCustomAction(MboRemote mbo, Object[] od)
			throws MXException, RemoteException {
		if (!"EM".equals(mbo.getString("F_WORKTYPE")))
			return;
		
		try {
			MXServer mxServer = MXServer.getMXServer();
			UserInfo userInfo = mxServer.getSystemUserInfo();	//取得系統使用者
			MboSetRemote mbos = mxServer.getMboSet("COMMTEMPLATE", userInfo);
			try {
				mbos.setWhere("templateid='ZZ_WOEM_NTFY' ");
				mbos.reset();
				// getMbo(0) yields null when no template row matches, and in that case nothing is
				// sent.
				CommTemplateRemote ct = (CommTemplateRemote) mbos.getMbo(0);
				if (ct != null)
					ct.sendMessage(mbo);
			} finally {
				// The template set is closed in finally, so it is released even when sending
				// throws.
				mbos.close();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}		
		

		
	}
}
