/*
 * Reads every row of EPSData from an external database whose JDBC URL comes from the
 * cpc.eps.db.url system property. Rows tagged 2RFCCFI1001PV are written as new readings on the
 * first active meter of location RFCC_FI-1001, and autoWogen runs after each reading. The location
 * set is saved once, after all rows. testRFCC_FI1001 owns the connection and closes it.
 */
package cpc.app.crontask;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.location.PlusGLocation;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class CustPiMeterTask extends SimpleCronTask {
	public void cronAction() {	
		try { 
			// The connection string of the EPS database comes from the setting cpc.eps.db.url.
			String connectionUrl = System.getProperty("cpc.eps.db.url");
			// Declare the JDBC objects.
			Connection connection = DriverManager.getConnection(connectionUrl);
			
			testRFCC_FI1001(connection);						
		}catch(SQLException se) {
			se.printStackTrace();
		}
	}
	
	private void testRFCC_FI1001(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		try{	
			String SQL = "SELECT * FROM [EPSData]";
			ResultSet rs = stmt.executeQuery(SQL);
			
			CrontaskInstanceRemote crontaskinst = this.getCrontaskInstance();
			// Opens the location set through the crontask instance with a fixed where clause, not
			// by relationship name.
			MboSetRemote LocationSet = crontaskinst.getMboSet("$LOCATIONS","LOCATIONS","location='RFCC_FI-1001'");
			
			// If the location is missing, the EPS rows are never read.
			if(!LocationSet.isEmpty()) {		
				MboRemote locMbo = LocationSet.getMbo(0);
				MboSetRemote almSet = locMbo.getMboSet("ACTIVELOCATIONMETER");
				
				while (rs.next()){
					// A row with a NULL Value carries no reading and is skipped.
					BigDecimal rawValue = rs.getBigDecimal("Value");
					if (rawValue == null) {
						continue;
					}
					String value = rawValue.toString();
					String tagName = rs.getString("TagName");
					Date scanTime = rs.getTimestamp("ScanTime");
					
					// The tag match ignores case, and rows with any other tag are skipped.
					if("2RFCCFI1001PV".equalsIgnoreCase(tagName)) {
						// Every matching row overwrites the same first meter's new reading before
						// autoWogen, so readings are applied in result-set order.
						if(!almSet.isEmpty()) {
							MboRemote alsMbo = almSet.getMbo(0);  
							alsMbo.setValue("inspector", "MAXADMIN");
							alsMbo.setValue("NEWREADINGDATE",scanTime);
							alsMbo.setValue("NEWREADING",value);
							
							PlusGLocation plusG = (PlusGLocation)locMbo;
							plusG.autoWogen(alsMbo);
						}
					}
				}
				// This single save commits all readings and anything autoWogen created.
				LocationSet.save();
			}			
		}catch(SQLException ex) {
			ex.printStackTrace();
		}catch(RemoteException ex) {
			ex.printStackTrace();
		}catch(MXException ex) {
			ex.printStackTrace();
		}
		finally { 
			// Runs even after a caught exception, and an exception thrown by close propagates to
			// cronAction.
			stmt.close(); 
			conn.close(); 
		} 
	}	
}
