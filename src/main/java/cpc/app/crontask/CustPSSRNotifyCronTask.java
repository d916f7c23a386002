/*
 * Sends PSSR notifications in two passes, both as the system user. The first pass sends template
 * ZZ_PSSR_NTFY for each ZZ_PSSR record listed in ZZ_V_NTFY_PSSR. The second pass sends ZZ_PSSR_IMV
 * for records listed in ZZ_V_IMV_PSSR. A pass whose template is not found sends nothing.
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
 * PSSR通知
 * */
public class CustPSSRNotifyCronTask extends SimpleCronTask {

	@Override
	public void cronAction() {
		try {
			MXServer mxServer = MXServer.getMXServer();
			MboSetRemote templateMboSet = mxServer.getMboSet("COMMTEMPLATE", mxServer.getSystemUserInfo());// 抓tempale的登入者
			templateMboSet.setWhere("templateid='ZZ_PSSR_NTFY' ");
			templateMboSet.reset();
			// getMbo(0) yields null when no template matches, which the check below relies on.
			CommTemplateRemote templateMbo = (CommTemplateRemote) templateMboSet.getMbo(0);// 只取第一筆

			MboSetRemote pssrMboSet = mxServer.getMboSet("ZZ_PSSR", mxServer.getSystemUserInfo());// 抓PSSR的登入者
			pssrMboSet.setWhere("PSSR_NO in (select PSSR_NO from ZZ_V_NTFY_PSSR) ");
			pssrMboSet.reset();
			// The PSSR set is queried even when the template is missing; only the sending is
			// skipped.
			if (templateMbo != null) {
				for (MboRemote pssrMbo = pssrMboSet.moveFirst(); pssrMbo != null; pssrMbo = pssrMboSet
						.moveNext()) {
					templateMbo.sendMessage(pssrMbo);
				}
			}
			
			// The second pass reuses the same variables, so nothing from the first pass carries
			// over.
			templateMboSet = mxServer.getMboSet("COMMTEMPLATE", mxServer.getSystemUserInfo());// 抓tempale的登入者
			templateMboSet.setWhere("templateid='ZZ_PSSR_IMV' ");
			templateMboSet.reset();
			templateMbo = (CommTemplateRemote) templateMboSet.getMbo(0);// 只取第一筆

			pssrMboSet = mxServer.getMboSet("ZZ_PSSR", mxServer.getSystemUserInfo());// 抓PSSR的登入者
			pssrMboSet.setWhere("PSSR_NO in (select PSSR_NO from ZZ_V_IMV_PSSR) ");
			pssrMboSet.reset();
			if (templateMbo != null) {
				for (MboRemote pssrMbo = pssrMboSet.moveFirst(); pssrMbo != null; pssrMbo = pssrMboSet
						.moveNext()) {
					templateMbo.sendMessage(pssrMbo);
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}
}
