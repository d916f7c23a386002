/*
 * Computes three cost fields when their value is initialized. The field's name picks a child table
 * (work notices, closings or payments) to sum a cost column from, for the record's CONTRACTNUM. It
 * also picks a ratio field, which receives that sum as a percentage of TOTALCOST. Both fields are
 * zeroed before the query, so no rows or a null sum leave 0. The JDBC connection comes from DBUtil
 * and is released in the finally block.
 */
package cpc.app.f_contract.virtual;

import cpc.app.util.DBUtil;

import java.math.BigDecimal;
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

public class FldF_Total_Cost  extends MboValueAdapter { 

  /**
   * Normally constructs a MboValueAdapter object, which will create an
   * MboValue on the implied attribute.
   */
  public FldF_Total_Cost(MboValue mbv) {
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
    	// Starts as null so the finally block can tell what was opened.
    	Connection conn=null;
    	Statement statement =null;
    	
        MboValue mbovalue = getMboValue();
        Mbo mbo = mbovalue.getMbo();
        try {
			conn=DBUtil.getMaximoConnection();
			statement = conn.createStatement();
	        
	        String contractnum =  mbo.getString("CONTRACTNUM");
	        // escape quotes for the SQL literal below
	        if(contractnum!=null){
	        	// Doubles single quotes so the value stays inside the SQL literal, e.g. A'1
	        	// becomes A''1.
	        	contractnum = contractnum.replace("'", "''");
	        }
	        Double totalCost =mbo.getDouble("TOTALCOST");
	        Double the_cost = 0.0;
	        
	        String replaename = null;
	        String sql=null;
	        // Field-to-source mapping: F_TOTALNCOST uses F_WNOTICE with ratio F_TOTALNRATIO,
	        // F_TOTALCCOST uses F_CLOSING with F_TOTALCRATIO, and F_TOTALPCOST uses F_PAYMENT with
	        // F_TOTALPRATIO.
	        if("F_TOTALNCOST".equalsIgnoreCase(mbovalue.getName())){
	        	replaename = "F_TOTALNRATIO";
	        	sql = "select sum(F_WNOTICECOST) The_Cost " +
	    	 		 " from F_WNOTICE " +
	    	 		 "where F_CONTRACTNUM ='"+contractnum+"' ";
	        }else if("F_TOTALCCOST".equalsIgnoreCase(mbovalue.getName())){
	        	replaename = "F_TOTALCRATIO";
	        	sql = "select sum(F_CLOSINGCOST) The_Cost " +
   	 		 " from F_CLOSING " +
   	 		 "where F_CONTRACTNUM ='"+contractnum+"' ";
	        }else if("F_TOTALPCOST".equalsIgnoreCase(mbovalue.getName())){
	        	replaename = "F_TOTALPRATIO";
	        	sql = "select sum(F_PAYMENTCOST) The_Cost " +
   	 		 " from F_PAYMENT " +
   	 		 "where F_CONTRACTNUM ='"+contractnum+"' ";
	        }
	        
	        mbovalue.setValue(0, MboConstants.NOACCESSCHECK);
        	mbo.setValue(replaename, 0, MboConstants.NOACCESSCHECK);
	        
	        // Rows come back as Hashtables keyed by column alias; only the first row is read.
	        Vector vec = DBUtil.executeQuery2(conn,statement,sql);
	        if(vec.size()>0){
	        	Hashtable hash = (Hashtable)vec.get(0);
	        	Object num=hash.get("The_Cost");
	        	if(num!=null){
	        		// Only a BigDecimal sum is used; any other type leaves the cost at 0.
	        		if(BigDecimal.class.equals(num.getClass())){
	        			
	        			the_cost =((BigDecimal)num).doubleValue();
	        			// intValue drops the fraction, e.g. 1234.7 is stored as 1234.
	        			mbovalue.setValue(the_cost.intValue(), MboConstants.NOACCESSCHECK);
	        		}
	        	}
	        	// The ratio uses the unrounded sum, e.g. 30000 of 120000 gives 25.0. It is skipped
	        	// when TOTALCOST is not positive, which avoids dividing by zero and leaves the
	        	// ratio at 0.
	        	if(totalCost>0){
	        		mbo.setValue(replaename, (the_cost/totalCost)*100, MboConstants.NOACCESSCHECK);
	        		
	        	}
	        }
	 		
        } catch (RemoteException e) {
        	e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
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
