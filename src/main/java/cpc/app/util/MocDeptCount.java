/*
 * Counts the rows of a given record set after replacing its where clause, working as the current
 * session user. The constructor prints the login and user names to standard output.
 */
package cpc.app.util;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class MocDeptCount {

	private MXServer m_Server = null;
	private UserInfo m_UI = null;

	public MocDeptCount() throws RemoteException, MXException {
		m_Server = MXServer.getMXServer();
		// Uses the session user.
		m_UI = MXSession.getSession().getUserInfo();
		System.out.println("### MocDeptCount > loginUserName = " + m_UI.getLoginUserName());
		System.out.println("### MocDeptCount > userName = " + m_UI.getUserName());
	}

	/*
	 * 以指定條件重設mboSet並回傳筆數
	 */
	public int whereCnttodo(String userId, MboSetRemote mboSet, String sqlWhere) throws RemoteException, MXException {

		int sumint = 0;
		// The set is reset before sqlWhere is applied, so count reflects only the new clause;
		// userId takes no part.
		mboSet.reset();

		if (mboSet != null) {
			mboSet.setWhere(sqlWhere);
		}
		sumint = mboSet.count();

		return sumint;
	}

}
