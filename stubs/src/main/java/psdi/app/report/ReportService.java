/*
 * Stand-in for the host's report service: the reports a user may run, as "reportname-appname",
 * are those of REPORT that REPORTAUTH grants to one of the user's security groups (GROUPUSER).
 */
package psdi.app.report;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ReportService {

	public ArrayList<String> getAccessibleReportsCollection(UserInfo userInfo) throws MXException, RemoteException {
		ArrayList<String> reports = new ArrayList<>();
		try (PreparedStatement ps = MXServer.getMXServer().getReadConnection().prepareStatement("SELECT DISTINCT R.REPORTNAME,"
				+ " R.APPNAME FROM REPORT R JOIN REPORTAUTH A ON A.REPORTNAME = R.REPORTNAME AND A.APPNAME = R.APPNAME"
				+ " JOIN GROUPUSER G ON G.GROUPNAME = A.GROUPNAME WHERE UPPER(G.USERID) = UPPER(?)")) {
			ps.setString(1, userInfo.getLoginID());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					reports.add(rs.getString(1) + "-" + rs.getString(2));
				}
			}
		} catch (SQLException e) {
			throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		return reports;
	}
}
