/*
 * Stand-in for the host's report service: the reports a user may run, as "reportname-appname",
 * are those of REPORT that REPORTAUTH grants to one of the user's security groups (GROUPUSER).
 */
package psdi.app.report;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ReportService {

	public ArrayList<String> getAccessibleReportsCollection(UserInfo userInfo) throws MXException, RemoteException {
		ArrayList<String> reports = new ArrayList<>();
		for (String[] row : MXServer.getMXServer().query("SELECT DISTINCT R.REPORTNAME, R.APPNAME FROM REPORT R"
				+ " JOIN REPORTAUTH A ON A.REPORTNAME = R.REPORTNAME AND A.APPNAME = R.APPNAME"
				+ " JOIN GROUPUSER G ON G.GROUPNAME = A.GROUPNAME WHERE UPPER(G.USERID) = UPPER(?)", userInfo.getLoginID())) {
			reports.add(row[0] + "-" + row[1]);
		}
		return reports;
	}
}
