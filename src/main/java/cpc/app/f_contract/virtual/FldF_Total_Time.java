/*
 * Fills three time or period fields with the largest value found in a child table for the record's
 * CONTRACTNUM. Work notices and closings give F_TIME; payments give F_PERIOD. The field's name
 * selects the table. The field is zeroed first, so no rows, a null maximum or an unhandled result
 * type leave 0. A JDBC connection from DBUtil serves the query and is released in the finally
 * block.
 */
package cpc.app.f_contract.virtual;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_Total_Time extends MboValueAdapter {

  /**
   * Normally constructs a MboValueAdapter object, which will create an
   * MboValue on the implied attribute.
   */
  public FldF_Total_Time(MboValue mbv) {
      super(mbv);
  }

  /**
   * A callback method for an entity to force itself to it's initial value.
   *
   * @exception MXException a generic Maximo exception
   * @exception RemoteException any network error while attempting to execute
   * this method
   */
    public void initValue() throws MXException, RemoteException {
    	Connection conn=null;
    	Statement statement =null;
    	
        MboValue mbovalue = getMboValue();
        Mbo mbo = mbovalue.getMbo();
        try {
			conn=DBUtil.getMaximoConnection();
			statement = conn.createStatement();
	        // Zeroed before the name check, so a failed query still leaves 0 rather than a stale
	        // value.
	        mbovalue.setValue(0, MboConstants.NOACCESSCHECK);
	        String contractnum =  mbo.getString("CONTRACTNUM");
	        // escape quotes for the SQL literal below
	        if(contractnum!=null){
	        	// Doubles single quotes so the contract number stays inside the SQL literal.
	        	contractnum = contractnum.replace("'", "''");
	        }
	        String sql=null;
	        // F_TOTALNTIME reads F_WNOTICE, F_TOTALCTIME reads F_CLOSING, and F_TOTALPPERIOD reads
	        // F_PAYMENT. All three use the same alias, so one lookup below serves every case.
	        if("F_TOTALNTIME".equalsIgnoreCase(mbovalue.getName())){
        	
		        sql = "select max(F_TIME) The_Time_or_Period " +
	    	 		 " from F_WNOTICE " +
	    	 		 "where F_CONTRACTNUM ='"+contractnum+"' ";
		        
	        }else if("F_TOTALCTIME".equalsIgnoreCase(mbovalue.getName())){
	        	
	        	sql = "select max(F_TIME) The_Time_or_Period " +
   	 		 " from F_CLOSING " +
   	 		 "where F_CONTRACTNUM ='"+contractnum+"' ";
	        }else if("F_TOTALPPERIOD".equalsIgnoreCase(mbovalue.getName())){
	        	
	        	sql = "select max(F_PERIOD) The_Time_or_Period " +
   	 		 " from F_PAYMENT " +
   	 		 "where F_CONTRACTNUM ='"+contractnum+"' ";
	        }
	        Vector vec = DBUtil.executeQuery2(conn,statement,sql);
	        if(vec.size()>0){
	        	Hashtable hash = (Hashtable)vec.get(0);
	        	// MAX over no matching rows gives null, which skips the assignment and keeps 0.
	        	Object num=hash.get("The_Time_or_Period");
	        	if(num!=null){
	        		// Only Short and Integer results are copied; any other class, e.g. BigDecimal,
	        		// leaves the value at 0.
	        		if(Short.class.equals(num.getClass())){
	        			mbovalue.setValue(((Short)num).intValue(), MboConstants.NOACCESSCHECK);
	        		}else 	if(Integer.class.equals(num.getClass())){
	        			mbovalue.setValue(((Integer)num).intValue(), MboConstants.NOACCESSCHECK);
	        		}
	        	}
	        }
	 		
        } catch (RemoteException e) {
        	e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			// Runs on success and on error, so the connection and statement are released either
			// way.
			if( conn !=null )
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if( statement !=null )
				try {
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
		}
       
       
    }

}
