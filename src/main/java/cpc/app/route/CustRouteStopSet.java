/*
 * Route stop set that turns the selected records of another set into new stops on a given route.
 * The stops are numbered from one above the route's highest stored stop sequence. copycustwo reads
 * that starting number once through getStopSequence, then calls addRoutestopFromWo for each
 * selected record with the number rising by one. A stop whose values fail to set is removed again
 * before the error propagates.
 */
package cpc.app.route;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.route.PlusGRouteStopSet;
import psdi.plusg.app.route.PlusGRouteStopSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustRouteStopSet extends PlusGRouteStopSet implements PlusGRouteStopSetRemote{

	public CustRouteStopSet(MboServerInterface mf) throws MXException,
			RemoteException {
		super(mf);
	}
	
	/**
	 * The for-loop's update clause does the adding: the body fetches the next selected record,
	 * then the update adds it with the current number before incrementing. For example, start 6
	 * and three selections give stops 6, 7 and 8; with no selection nothing is added.
	 */
	public void copycustwo(MboSetRemote custRouteStopSet, String route) throws RemoteException, MXException {
		Vector selectedMbos = custRouteStopSet.getSelection();
		int stopSequence = getStopSequence(route);
		MboRemote custRouteStop;
		for(Enumeration e = selectedMbos.elements(); e.hasMoreElements(); addRoutestopFromWo(custRouteStop, route, stopSequence++))
			custRouteStop = (MboRemote)e.nextElement();

	}
	public MboRemote addRoutestopFromWo(MboRemote custRouteStop, String route, int stopSequence) throws MXException, RemoteException  {

		// The new row is appended to this set and gets the route, the location, the location's
		// description, the source description and the sequence.
		MboRemote newcustRouteStop = addAtEnd();
		this.getOwner();
		try
		{
			newcustRouteStop.setValue("ROUTE",route,11L);
			newcustRouteStop.setValue("LOCATION",custRouteStop.getString("LOCATION"),11L);   
            newcustRouteStop.setValue("ASSETDESCRIPTION",custRouteStop.getString("LOCATION.DESCRIPTION"),11L);
			newcustRouteStop.setValue("DESCRIPTION",custRouteStop.getString("DESCRIPTION"),11L);
			newcustRouteStop.setValue("STOPSEQUENCE",stopSequence,11L);
			return newcustRouteStop;

		}
		catch(MXException m)
		{
			if(newcustRouteStop != null)
			{
				newcustRouteStop.delete();
				newcustRouteStop.getThisMboSet().remove();
			}
			throw m;
		}
		catch(RemoteException r)
		{
			if(newcustRouteStop != null)
			{
				newcustRouteStop.delete();
				newcustRouteStop.getThisMboSet().remove();
			}
			throw r;
		}
	}

	/**
	 * Reads the stored maximum plus one for the route on a system-user connection, which the
	 * finally block frees even when the query fails. For a route with no stops the aggregate is
	 * SQL NULL and getInt yields 0, so numbering starts at 0. Only saved rows count, so stops
	 * added to this set but not yet saved are not seen.
	 */
	public int getStopSequence(String route) throws RemoteException ,MXException{
		Connection con;
	    PreparedStatement stmt;
	    ResultSet rs;
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		con=mxServer.getDBManager().getConnection(conKey);
		int  c=0 ;
		try
		{
			stmt=con.prepareStatement("select max(stopsequence)+1 from route_stop where route = ?");
			stmt.setString(1, route);
			rs=stmt.executeQuery();
			while(rs.next())
			{
				c = rs.getInt(1);
			}
			rs.close();
			stmt.close();
			con.commit();
		}
		catch(SQLException sqle)
		{
			// SQL errors are rethrown as an application exception carrying the driver's message.
			throw new MXApplicationException("SQLException caught", sqle.getMessage());
		}
		finally
		{
			mxServer.getDBManager().freeConnection(conKey);
		}
		return c;
	}

}
