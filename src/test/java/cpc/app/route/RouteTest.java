/*
 * Checks the two ways stops are added to a route: copying locations into a route, and copying
 * selected work orders into a route's stop set. In both, the new stops take sequence numbers after
 * the highest existing one, and results are read back by counting ROUTE_STOP rows after save.
 */
package cpc.app.route;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;

public class RouteTest {

	@Test
	public void copiedLocationsAreNumberedAfterTheHighestStop() throws Exception {
		sql("INSERT INTO ROUTES (ROUTE, DESCRIPTION) VALUES ('R7C', '巡檢路線')",
				"INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION) VALUES ('R7C', 10, 'L7-A'), ('R7C', NULL, 'L7-B')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, ORGID) VALUES ('L7-C', 'M70', 'RBU'), ('L7-D', 'M70', 'RBU')");
		MboSetRemote routes = set("ROUTES", null, "ROUTE = 'R7C'");
		MboSetRemote locations = set("LOCATIONS", null, "LOCATION IN ('L7-C', 'L7-D')");
		locations.setOrderBy("LOCATION");
		((CustPlusGRoute) routes.getMbo(0)).copyLocations(locations);
		routes.save();
		// The stop with a null sequence is given 11, the next after 10, and the two copied
		// locations take 12 and 13 in an order the assertions leave open.
		assertEquals(1, count("ROUTE_STOP", "ROUTE = 'R7C' AND LOCATION = 'L7-B' AND STOPSEQUENCE = 11"));
		// Site and org of the copied stop come from the location row.
		assertEquals(1, count("ROUTE_STOP", "ROUTE = 'R7C' AND STOPSEQUENCE IN (12, 13) AND LOCATION = 'L7-C' AND ASSETLOCSITEID = 'M70'"
				+ " AND ASSETLOCORGID = 'RBU'"));
		assertEquals(1, count("ROUTE_STOP", "ROUTE = 'R7C' AND STOPSEQUENCE IN (12, 13) AND LOCATION = 'L7-D'"));
	}

	@Test
	public void selectedWorkOrdersBecomeStopsAfterTheStoredMaximum() throws Exception {
		// R7W's only stop is at 5; the route is passed by name, with no ROUTES row inserted.
		sql("INSERT INTO ROUTE_STOP (ROUTE, STOPSEQUENCE, LOCATION) VALUES ('R7W', 5, 'L7-A')",
				"INSERT INTO LOCATIONS (LOCATION, SITEID, DESCRIPTION) VALUES ('L7-P1', 'M70', '泵浦一'), ('L7-P2', 'M70', '泵浦二')",
				"INSERT INTO WORKORDER (WONUM, SITEID, LOCATION, DESCRIPTION) VALUES ('W7R1', 'M70', 'L7-P1', '檢查一'),"
						+ " ('W7R2', 'M70', 'L7-P2', '檢查二'), ('W7R3', 'M70', 'L7-P2', '未選')");
		MboSetRemote wos = set("WORKORDER", null, "WONUM LIKE 'W7R%'");
		wos.setOrderBy("WONUM");
		// Only W7R1 and W7R2 are selected; the total of 3 stops below shows W7R3 is not copied.
		wos.getMbo(0).select();
		wos.getMbo(1).select();
		CustRouteStopSet stops = (CustRouteStopSet) set("ROUTE_STOP", null, "ROUTE = 'R7W'");
		stops.copycustwo(wos, "R7W");
		stops.save();
		// Stored maximum 5 plus one gives 6 for W7R1; ASSETDESCRIPTION comes from the location and
		// DESCRIPTION from the work order.
		assertEquals(1, count("ROUTE_STOP", "ROUTE = 'R7W' AND STOPSEQUENCE = 6 AND LOCATION = 'L7-P1' AND ASSETDESCRIPTION = '泵浦一'"
				+ " AND DESCRIPTION = '檢查一'"));
		assertEquals(1, count("ROUTE_STOP", "ROUTE = 'R7W' AND STOPSEQUENCE = 7 AND LOCATION = 'L7-P2'"));
		assertEquals(3, count("ROUTE_STOP", "ROUTE = 'R7W'"));
	}
}
