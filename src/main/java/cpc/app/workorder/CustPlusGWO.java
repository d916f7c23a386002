/*
 * Extends the PlusG work order business object so that a work order fills and keeps its custom
 * fields in step with related records. When a new order is saved, one source supplies its fields:
 * the originating service request, a source or parent work order, or its PM. Every save then
 * requires a location or an asset. For a new PM order with inspection results, rows are seeded
 * from the PM's last order, and the planner and approvers come from the current month's foreman
 * relationship; changed text, dates and status are then copied to a ZZ_INSP_TRACING row. Other
 * public methods copy user-selected rows into the order's material, service, failure-report and
 * work-request child sets, and create follow-up service requests whose ids come from AUTOKEY
 * seeds. Three methods (writeToMTN, rbiInspRet, writeToIface) write to outside databases over
 * DBUtil JDBC connections, and getCostnum numbers costs for sites M50 and M70 from the highest
 * sequence already used in SR and WORKORDER.
 */
package cpc.app.workorder;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService;
import com.ibm.tivoli.maximo.report.birt.queue.ScheduledReportUsageLogNotifier;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;

import common.util.StringUtil;

import cpc.app.inspection.CustInspectionResult;
import cpc.app.inventory.CustMatUseTransSetRemote;
import cpc.app.util.DBUtil;
import cpc.app.util.FDateUtil;

import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.workorder.FailureReportSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Each instance is one WORKORDER row; bind variables such as :wonum or :f_costcenter in the where
 * clauses below take their values from this row's attributes.
 */
public class CustPlusGWO extends psdi.plusg.app.workorder.PlusGWO implements CustPlusGWORemote {
	/**
	 * Logger under the maximo.application.PlusGWO category; the trace lines in the methods below
	 * go to System.out rather than through it.
	 */
	MXLogger wolog = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

	/**
	 * The owning set passes itself in when it creates or fetches a row; all custom setup happens
	 * later, in add and save.
	 */
	public CustPlusGWO(MboSet arg0) throws MXException, RemoteException {
		super(arg0);
	}

	/**
	 * Gives the order the route's description and keeps the order's own problem code across the
	 * inherited route application. It then renames the records built from the route stops,
	 * according to how the route says its stops become records.
	 */
	@Override
	public void applyRoute(String routeID, String storeLoc, String storeLocSite, long accessModifier)
			throws RemoteException, MXException {
		// The problem code is read first, cleared before super.applyRoute and written back
		// afterwards, so the order ends with the value it had before the call whatever the
		// inherited step does to it.
		String problemcode = getString("PROBLEMCODE");

		// Only the first ROUTES row with this route id is used, and it is read without a null
		// check, so the route must exist.
		SqlFormat routeSqf = new SqlFormat(this, "route=:1");
		routeSqf.setObject(1, "ROUTES", "ROUTE", routeID);
		MboSetRemote RouteSet = this.getMboSet("$Routes", "Routes", routeSqf.format());
		MboRemote Route = RouteSet.getMbo(0);
		// The route's description replaces the order's description before the inherited step runs,
		// so anything the inherited step derives from DESCRIPTION sees the route's text.
		this.setValue("DESCRIPTION", Route.getString("DESCRIPTION"), 11l);
		this.setValueNull("PROBLEMCODE", 11l);
		super.applyRoute(routeID, storeLoc, storeLocSite, accessModifier);
		this.setValue("PROBLEMCODE", problemcode, 11l);
		// CHILD routes: each stop's child order is found by route, the stop's location, this order
		// as PARENT and WOSEQUENCE equal to the stop's STOPSEQUENCE. For example, a stop at
		// location L1 with sequence 20 renames the child at L1 with WOSEQUENCE 20.
		if ("CHILD".equals(Route.getString("ROUTESTOPSBECOME"))) {

			SqlFormat stopSqf = new SqlFormat(this, "route=:1");
			stopSqf.setObject(1, "ROUTE_STOP", "ROUTE", routeID);
			MboSetRemote ROUTE_STOPSet = this.getMboSet("$ROUTE_STOP", "ROUTE_STOP", stopSqf.format());
			// count() runs a count query on the stop set; the loop then visits every stop of the
			// route in fetch order.
			for (int i = 0; i < ROUTE_STOPSet.count(); i++) {
				MboRemote ROUTE_STOP = ROUTE_STOPSet.getMbo(i);

				SqlFormat workSqf = new SqlFormat(this, "route=:1 and location=:2 and parent=:3 and wosequence=:4");
				workSqf.setObject(1, "WORKORDER", "ROUTE", routeID);
				workSqf.setObject(2, "WORKORDER", "LOCATION", ROUTE_STOP.getString("LOCATION"));
				workSqf.setObject(3, "WORKORDER", "PARENT", this.getString("wonum"));
				workSqf.setObject(4, "WORKORDER", "WOSEQUENCE", ROUTE_STOP.getString("STOPSEQUENCE"));
				MboSetRemote WorkSet = this.getMboSet("$WORKORDER", "WORKORDER", workSqf.format());
				for (int j = 0; j < WorkSet.count(); j++) {
					MboRemote Work = WorkSet.getMbo(j);
					// Every child matching the stop gets the stop's description; if several
					// children share the same location and sequence, all of them get it.
					Work.setValue("DESCRIPTION", ROUTE_STOP.getString("DESCRIPTION"), 11);
				}
				// The children of each stop are saved before the loop moves to the next stop, so a
				// failure part way leaves the earlier stops' changes already saved.
				WorkSet.save();
			}
		}
		// MULTI routes: instead of child orders, the stop becomes a multi-asset line of this
		// order, matched by RECORDKEY equal to this WONUM, the stop's location and SEQUENCE equal
		// to STOPSEQUENCE; the stop's description becomes that line's COMMENTS.
		if ("MULTI".equals(Route.getString("ROUTESTOPSBECOME"))) {

			SqlFormat stopSqf = new SqlFormat(this, "route=:1");
			stopSqf.setObject(1, "ROUTE_STOP", "ROUTE", routeID);
			MboSetRemote ROUTE_STOPSet = this.getMboSet("$ROUTE_STOP", "ROUTE_STOP", stopSqf.format());
			for (int i = 0; i < ROUTE_STOPSet.count(); i++) {
				MboRemote ROUTE_STOP = ROUTE_STOPSet.getMbo(i);

				SqlFormat multiSqf = new SqlFormat(this, "recordkey=:1 and location=:2 and SEQUENCE=:3");
				multiSqf.setObject(1, "MULTIASSETLOCCI", "RECORDKEY", this.getString("wonum"));
				multiSqf.setObject(2, "MULTIASSETLOCCI", "LOCATION", ROUTE_STOP.getString("LOCATION"));
				multiSqf.setObject(3, "MULTIASSETLOCCI", "SEQUENCE", ROUTE_STOP.getString("STOPSEQUENCE"));
				MboSetRemote MULTIASSETLOCCISet = this.getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI",
						multiSqf.format());
				for (int j = 0; j < MULTIASSETLOCCISet.count(); j++) {
					MboRemote MULTIASSETLOCCI = MULTIASSETLOCCISet.getMbo(j);
					MULTIASSETLOCCI.setValue("COMMENTS", ROUTE_STOP.getString("DESCRIPTION"), 11);
				}
				// As in the CHILD branch, the lines of each stop are saved on their own, inside
				// the loop.
				MULTIASSETLOCCISet.save();
			}
		}
	}

	/**
	 * Builds an ITEMNUM equality clause for the given object. SqlFormat quotes the value according
	 * to that object's ITEMNUM attribute, so the same helper serves both ITEM and F_ITEM_INIT.
	 */
	private String itemnumWhere(String objectName, String itemnum) throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat(this, "itemnum=:1");
		sqf.setObject(1, objectName, "ITEMNUM", itemnum);
		return sqf.format();
	}

	/**
	 * Adds one planned-material line for each inventory balance the user ticked and did not
	 * delete. The item is looked up by ITEMNUM alone, and its first match supplies the item set,
	 * description and unit.
	 */
	public void copyItemToWpMatSet(MboSetRemote invbalanceSet) throws psdi.util.MXException, RemoteException {
		MboSetRemote wpMatSet = this.getMboSet("WPMATERIAL");

		// getSize covers the rows already fetched into the set; the selection flags read below are
		// held on those rows.
		for (int i = 0; i < invbalanceSet.getSize(); i++) {
			MboRemote invbalance = invbalanceSet.getMbo(i);
			// Rows marked for deletion or not selected are passed over, so an empty selection adds
			// nothing.
			if (invbalance.toBeDeleted() || !invbalance.isSelected()) {
				continue;
			}
			MboRemote wpMaterial = wpMatSet.add();

			// The $ITEM set is opened again for each balance row with that row's item number; the
			// first row is read without a check, so the item must exist.
			MboSetRemote itemSet = this.getMboSet("$ITEM", "ITEM", itemnumWhere("ITEM", invbalance.getString("ItemNum")));
			MboRemote item = itemSet.getMbo(0);

			wpMaterial.setValue("ItemSetId", item.getString("ItemSetId"), 11l);
			wpMaterial.setValue("ItemNum", item.getString("ItemNum"), 11l);
			// The location comes from the balance row, not the item, so two balances of the same
			// item in different storerooms give two lines with different LOCATION.
			wpMaterial.setValue("LOCATION", invbalance.getString("LOCATION"), 11l);
			wpMaterial.setValue("DESCRIPTION", item.getString("DESCRIPTION"), 11l);
			wpMaterial.setValue("F_UN", item.getString("F_UN"), 11l);
		}
	}
	
	/**
	 * Same walk as copyItemToWpMatSet, with one addition: the balance's BINNUM is also written to
	 * WPM1 of the new planned-material line.
	 */
	public void copyInvblabcesItemToWpMatSet(MboSetRemote invbalanceSet) throws psdi.util.MXException, RemoteException {
		MboSetRemote wpMatSet = this.getMboSet("WPMATERIAL");

		for (int i = 0; i < invbalanceSet.getSize(); i++) {
			MboRemote invbalance = invbalanceSet.getMbo(i);
			if (invbalance.toBeDeleted() || !invbalance.isSelected()) {
				continue;
			}
			MboRemote wpMaterial = wpMatSet.add();

			MboSetRemote itemSet = this.getMboSet("$ITEM", "ITEM", itemnumWhere("ITEM", invbalance.getString("ItemNum")));
			MboRemote item = itemSet.getMbo(0);

			wpMaterial.setValue("ItemSetId", item.getString("ItemSetId"), 11l);
			wpMaterial.setValue("ItemNum", item.getString("ItemNum"), 11l);
			wpMaterial.setValue("LOCATION", invbalance.getString("LOCATION"), 11l);
			wpMaterial.setValue("WPM1", invbalance.getString("BINNUM"), 11l);
			wpMaterial.setValue("DESCRIPTION", item.getString("DESCRIPTION"), 11l);
			wpMaterial.setValue("F_UN", item.getString("F_UN"), 11l);
		}
	}

	/**
	 * Copies itemSet into the order's actual material transactions with MboSet.copy. Attributes
	 * are paired by position, so source Location lands in StoreLoc and the other four keep their
	 * names.
	 */
	public void copyItemToMatUseTransSet(MboSetRemote itemSet) throws psdi.util.MXException, RemoteException {
		MboSetRemote matUseTransSet = this.getMboSet("MATUSETRANS");

		// This array and the one below are read in parallel; they must keep the same length and
		// order, or values land in the wrong column.
		String[] srcAttributes = { "ItemSetId", "ItemNum", "Location", "F_UN", "BinNum" };

		String[] destAttributes = { "ItemSetId", "ItemNum", "StoreLoc", "F_UN", "BinNum" };

		matUseTransSet.copy(itemSet, srcAttributes, destAttributes);
	}

	/**
	 * Turns each selected, non-deleted planned-service row into an actual service transaction,
	 * pairing attributes by index. For example, itemqty goes to quantity, wonum to refwo,
	 * ORDERUNIT to F_UN, VENDOR to F_VEDOR and WPM3 to SSPL4. The source unitcost fills unitcost,
	 * and the second source entry UNITCOST fills CURRENCYUNITCOST.
	 */
	public void copyPlanSvrToServTrans(MboSetRemote sparePartSet) throws MXException, RemoteException {
		MboSetRemote actServSet = this.getMboSet("F_SHOWACTUALSERVICE");
		String[] srcAttributes = { "itemsetid", "ItemNum", "itemqty", "linetype", "description", "unitcost", "wonum",
				"F_CATEGORY", "ORDERUNIT", "F_CRAFT", "VENDOR", "F_CONTRACT", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2",
				"WPM3", "UNITCOST", "F_CTLINENUM" };
		String[] destAttributes = { "itemsetid", "ItemNum", "quantity", "linetype", "description", "unitcost", "refwo",
				"F_CATEGORY", "F_UN", "F_CRAFT", "F_VEDOR", "F_CONTRACT", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2", "SSPL4",
				"CURRENCYUNITCOST", "F_CTLINENUM" };
		int xx = 0;
		// Keeps every row added in this call, so that the catch block below can take them back
		// out.
		ArrayList a = new ArrayList();
		try {
			for (xx = 0; xx < sparePartSet.getSize(); xx++) {
				MboRemote sourceMbo = sparePartSet.getMbo(xx);
				if (sourceMbo.toBeDeleted() || !sourceMbo.isSelected()) {
					continue;
				}
				MboRemote mbo = actServSet.add();
				a.add(mbo);
				for (int i = 0; i < srcAttributes.length; i++) {
					// Access checks are skipped for each value, but validation still runs, and a
					// failing value throws MXException.
					mbo.setValue(destAttributes[i], sourceMbo.getString(srcAttributes[i]), MboConstants.NOACCESSCHECK);
				}
			}
		} catch (MXException e) {
			for (Iterator it = a.iterator(); it.hasNext();) {
				actServSet.deleteAndRemove((MboRemote) it.next());
			}
			throw e;
		}

	}

	/**
	 * Fills a new order from its source and enforces location or asset. It then runs the inherited
	 * save, and afterwards seeds inspection data for new PM orders and copies changed values to
	 * the SR's tracing row.
	 */
	@Override
	public void save() throws MXException, RemoteException {
		// Read once at the start and used both before and after super.save, so the post-save
		// inspection block acts on whether the row was new when save began.
		boolean isNew = this.isNew();
		if (isNew) {
			// A new order takes its fields from only one source, in this order: an originating SR,
			// an originating work order, a parent work order, then a PM. The first branch whose
			// condition holds wins, even if its id turns out to be empty.
			if ("SR".equals(getString("ORIGRECORDCLASS"))) {
				String ticketid = getString("ORIGRECORDID");
				if (!"".equals(ticketid) && ticketid != null) {
					setWofromTicket(ticketid);
				}
			} else if ("WORKORDER".equals(getString("ORIGRECORDCLASS"))) {
				String wonum = getString("ORIGRECORDID");
				// An empty originating work order id does nothing here; the branches for parent
				// and PM are not tried either, because this branch already matched.
				if ("".equals(wonum) || wonum == null) {
				} else {
					setWofromWo(wonum);
				}
			} else if (!"".equals(getString("PARENT")) && getString("PARENT") != null) {
				String wonum = getString("PARENT");
				setWofromWo(wonum);
			} else if (!StringUtil.isEmpty(getString("PMNUM"))) {
				String pmnum = getString("PMNUM");
				if ("".equals(pmnum) || pmnum == null) {
				} else {
					setWofromPM(pmnum);
				}
			}

		}
		String location = getString("LOCATION");
		String assetnum = getString("ASSETNUM");
		// This check runs on every save, new or not, and before super.save, so an order with
		// neither location nor asset is rejected with workorder/NoAssetLoc and nothing is written.
		if ((location == null || location.equals("")) && (assetnum == null || assetnum.equals(""))) {
			throw new MXApplicationException("workorder", "NoAssetLoc");
		}
		super.save();
		MboSetRemote inspResultMboSet = this.getMboSet("INSPECTIONRESULT");
		// Inspection seeding needs all three conditions: the order was new, it came from a PM, and
		// an inspection result row is already attached to it.
		if (isNew && !this.isNull("PMNUM") && !inspResultMboSet.isEmpty()) {
			// PM.ZZ_LAST_WORKORDER gives the PM's previous order. When that set is empty,
			// lastCompWo stays null, and setCheckWorkorderData only builds fresh field results.
			CustPlusGWOSet lastCompWoSet = (CustPlusGWOSet) this.getMboSet("PM.ZZ_LAST_WORKORDER");
			CustPlusGWO lastCompWo = null;
			if (!lastCompWoSet.isEmpty()) {
				lastCompWo = (CustPlusGWO) lastCompWoSet.getMbo(0);
			}

			// Only the first inspection result row is seeded; the cast requires the
			// INSPECTIONRESULT set to hold the custom result class.
			CustInspectionResult inspResultMbo = (CustInspectionResult) inspResultMboSet.getMbo(0);

			setCheckWorkorderData(isNew, inspResultMbo, lastCompWo);
			// After seeding, the PM's description replaces whatever description the order carried
			// from its source.
			this.setValue("DESCRIPTION", this.getString("PM.DESCRIPTION"));

			// The work types PM_I, PM_L and PM_P all set the inspection method to VS; any other
			// work type leaves F_INSPMETHOD as it was.
			if ("PM_I".equals(getString("F_WORKTYPE"))) {
				setValue("F_INSPMETHOD", "VS", 11l);
			} else if ("PM_L".equals(getString("F_WORKTYPE"))) {
				setValue("F_INSPMETHOD", "VS", 11l);
			} else if ("PM_P".equals(getString("F_WORKTYPE"))) {
				setValue("F_INSPMETHOD", "VS", 11l);
			}
		}
		// The ticket uid of the originating SR links this order to its tracing rows. The tracing
		// set is opened from the server as the system user, not through a relationship of this
		// order, so only its own save call below writes it.
		long oriSrUid = getLong("F_ORIGSR.ticketuid");
		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote tracingMboSet = mxServer.getMboSet("ZZ_INSP_TRACING", mxServer.getSystemUserInfo());
		tracingMboSet.setWhere("REF_CLASS='SR' and REF_OBJ_ID=" + oriSrUid);
		// reset makes the new where clause take effect before isEmpty and getMbo read the set.
		tracingMboSet.reset();

		if (tracingMboSet == null || tracingMboSet.isEmpty()) {
			
		} else {
			// Only the first matching tracing row is updated, even if several carry this SR's uid.
			MboRemote tMbo = tracingMboSet.getMbo(0);

			// Each tracing column is copied only when the matching order attribute reports as
			// modified, so unchanged values on the tracing row are left alone.
			if (isModified("DESCRIPTION")) {
				tMbo.setValue("DESCRIPTION", getString("DESCRIPTION"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
			if (isModified("F_REPAREMARK")) {
				tMbo.setValue("REPAIR_MARK", getString("F_REPAREMARK"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
			if (isModified("TARGSTARTDATE")) {
				tMbo.setValue("TARG_START_DATE", getDate("TARGSTARTDATE"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
			if (isModified("TARGCOMPDATE")) {
				tMbo.setValue("TARG_COMP_DATE", getDate("TARGCOMPDATE"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
			if (isModified("ACTSTART")) {
				tMbo.setValue("ACT_START_DATE", getDate("ACTSTART"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
			if (isModified("ACTFINISH")) {
				tMbo.setValue("ACT_FINISH_DATE", getDate("ACTFINISH"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
			if (isModified("STATUS")) {
				// The tracing row gets the status description through the STATUSDESC relationship,
				// not the status code itself.
				tMbo.setValue("STATUS", this.getString("STATUSDESC.DESCRIPTION"), MboConstants.NOVALIDATION_AND_NOACTION);
			}

			// Saved on its own, separately from the work order save above.
			tracingMboSet.save();
		}
	}

	/**
	 * Builds the inspection field results for a new PM order and carries over the previous order's
	 * "not applicable" answers and operating mode. It then fills WOLO10 from the PM's region line,
	 * and sets plant, department, planner, supervisor and approvers from the region's foreman for
	 * the current month.
	 */
	private void setCheckWorkorderData(boolean isNew, CustInspectionResult inspResultMbo, CustPlusGWO lastWo)
			throws RemoteException, MXException {

		String pmZzClass = this.getString("PM.ZZ_CLASS");

		MboSetRemote rStopMboSet = this.getMboSet("PM.ROUTES.ROUTE_STOP");
		// Field results are built from the stops of the PM's route, with this order's location and
		// asset and the PM's ZZ_CLASS as inputs.
		inspResultMbo.genInspFieldResult(rStopMboSet, this.getString("LOCATION"), this.getString("ASSETNUM"),
				pmZzClass);

		// The carry-over below runs only when the PM has a previous order; the log text says that
		// the previous inspection order's "不適用" (not applicable) items are being applied.
		if (lastWo != null) {
			System.out.println("### 套用上期檢查工單「不適用」項目：" + this.getString("WONUM") + " > "
					+ lastWo.getString("WONUM"));

			MboSetRemote resultMboSet = inspResultMbo.getMboSet("INSPFIELDRESULT");
			MboSetRemote lastResultMboSet = lastWo.getMboSet("INSPECTIONRESULT.INSPFIELDRESULT");

			// The previous order's operating mode decides which NA column takes the new answer. A
			// blank mode or 正台 counts as normal mode; anything else counts as backup (備台), and
			// this result is given the same mode.
			final String lastOperaMode = lastWo.getString("INSPECTIONRESULT.ZZ_OPERA_MODE");
			final boolean isOperaModeNormal = StringUtil.isEmpty(lastOperaMode) || "正台".equals(lastOperaMode);
			inspResultMbo.setValue("ZZ_OPERA_MODE", isOperaModeNormal ? "正台" : "備台");

			// Every previous field result with a non-empty ZZ_RESULT is matched to this order's
			// row with the same INSPQUESTIONNUM. Previous rows with no result change nothing.
			for (int i = 0; i < lastResultMboSet.count(); i++) {
				MboRemote lastMbo = lastResultMboSet.getMbo(i);

				String zResult = lastMbo.getString("ZZ_RESULT");
				String zMemo = lastMbo.getString("ZZ_MEMO");

				if (!StringUtil.isEmpty(zResult)) {
					String qNum = lastMbo.getString("INSPQUESTIONNUM");
					for (int r = 0; r < resultMboSet.count(); r++) {
						MboRemote rMbo = resultMboSet.getMbo(r);

						if (qNum.equals(rMbo.getString("INSPQUESTIONNUM"))) {
							if (zResult != null) {
								// Example: if the previous mode was normal and the result was 不適用,
								// ZZ_NORMAL_NA becomes Y and ZZ_BACKUP_NA is copied from the
								// previous row. If the previous mode was backup and the result was
								// anything else, ZZ_BACKUP_NA becomes N and ZZ_NORMAL_NA is
								// copied.
								String isNa = "不適用".equals(zResult) ? "Y" : "N";
								if (isOperaModeNormal) {
									rMbo.setValue("ZZ_NORMAL_NA", isNa);
									rMbo.setValue("ZZ_BACKUP_NA", lastMbo.getString("ZZ_BACKUP_NA"));
								} else {
									rMbo.setValue("ZZ_NORMAL_NA", lastMbo.getString("ZZ_NORMAL_NA"));
									rMbo.setValue("ZZ_BACKUP_NA", isNa);
								}

								// Only a not-applicable answer and its memo carry forward; any
								// other previous answer is cleared, so the inspector has to record
								// it again.
								if ("不適用".equals(zResult)) {
									rMbo.setValue("ZZ_RESULT", "不適用");
									rMbo.setValue("ZZ_MEMO", zMemo);
								} else {
									rMbo.setValueNull("ZZ_RESULT");
									rMbo.setValueNull("ZZ_MEMO");
								}
							}
							// Stops at the first row with the same question number, so a
							// duplicated question in this order is updated only once.
							break;
						}
					}
				}
			}
		}

		this.setValue("F_ACTADD", 1);
		// WOLO10 is filled only while empty. An order without a route takes the serial of the PM's
		// region line, or else the serial of the location-based region line; an order with a route
		// takes the serial of the route-and-location region line.
		if (this.isNull("WOLO10")) {
			if (this.isNull("ROUTE")) {
				if (!this.isNull("PM.ZZ_REGIONLINE.SERIAL")) {
					int serial = getInt("PM.ZZ_REGIONLINE.SERIAL");
					this.setValue("WOLO10", serial);
				} else {
					MboSetRemote lineMboSet = this.getMboSet("PM.ZZ_REGIONLINE_LOC");
					// More than one location-based region line makes the choice ambiguous, so the
					// save stops with a message naming the PM and its location. The message asks
					// the user to delete the duplicated division-area setting in the schedule
					// planning before the inspection order can be opened.
					if (lineMboSet.count() > 1) {
						Object[] param = new Object[] { "PM (" + this.getString("PM.PMNUM") + ")" + "\nlocation ("
								+ this.getString("PM.LOCATION") + ") \n" + "排班規劃的分工區域重複設定，請刪除重複方可開立檢查單。" };
						throw new psdi.util.MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
					}
					if (!this.isNull("PM.ZZ_REGIONLINE_LOC.SERIAL")) {
						int serial = getInt("PM.ZZ_REGIONLINE_LOC.SERIAL");
						this.setValue("WOLO10", serial);
					}
				}
			} else {
				if (!this.isNull("PM.ZZ_REGIONLINE_ROU_LOC.SERIAL")) {
					int serial = getInt("PM.ZZ_REGIONLINE_ROU_LOC.SERIAL");
					this.setValue("WOLO10", serial);
				}
			}
		}

		// The month comes from the clock at save time in the Asia/Taipei zone, not from the
		// order's dates. Calendar.MONTH is zero-based, so a save in March gives index 2 and the
		// FOREMAN03 relationship.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
		int monthIndex = cal.get(Calendar.MONTH);

		// foremanMap holds every Gregorian month index from 0 to 11, so this lookup finds an entry
		// for any month the calendar returns.
		if (foremanMap.containsKey(monthIndex)) {
			String foreRelationship = foremanMap.get(monthIndex);

			// The region comes from the PM, and the PM's location-based region is used only when
			// the PM has none.
			MboSetRemote regionMboSet = this.getMboSet("PM.ZZ_REGION");
			if (regionMboSet.isEmpty()) {
				regionMboSet = this.getMboSet("PM.ZZ_REGION_LOC");
			}
			if (!regionMboSet.isEmpty()) {
				// The first person reached through the month's foreman relationship supplies
				// plant, department and planner. Their department leader, through ZZ_DEPT_LEADER,
				// becomes the supervisor.
				MboSetRemote pMboSet = regionMboSet.getMbo(0).getMboSet(foreRelationship + ".PERSON");
				if (!pMboSet.isEmpty()) {
					MboRemote leaderMbo = pMboSet.moveFirst();
					setValue("F_PLANT", leaderMbo.getString("F_PLANT"));
					setValue("F_DEPT", leaderMbo.getString("F_DEPT"));

					setValue("F_PLANNER", leaderMbo.getString("PERSONID"));
					setValue("SUPERVISOR", leaderMbo.getString("ZZ_DEPT_LEADER.personid"));
				}

				// The foreman row's ENGINEER and ENGINEER2 become approver and reviewer, and each
				// is written only when set, so an empty engineer keeps the value the order already
				// had.
				MboSetRemote foreMboSet = regionMboSet.getMbo(0).getMboSet(foreRelationship);
				if (!foreMboSet.isEmpty()) {
					MboRemote foreMbo = foreMboSet.moveFirst();
					if (!foreMbo.isNull("ENGINEER")) {
						this.setValue("F_APPROVER2", foreMbo.getString("ENGINEER"));
					}
					if (!foreMbo.isNull("ENGINEER2")) {
						this.setValue("F_REVIEWER", foreMbo.getString("ENGINEER2"));
					}

				}
			}
		}

	}

	/**
	 * Maps Calendar month index to the name of the region relationship that holds that month's
	 * foreman, for example 0 to FOREMAN01 and 11 to FOREMAN12. It is static, filled once when the
	 * class loads, and only read afterwards.
	 */
	private static Map<Integer, String> foremanMap = new HashMap<Integer, String>();
	static {
		foremanMap.put(0, "FOREMAN01");
		foremanMap.put(1, "FOREMAN02");
		foremanMap.put(2, "FOREMAN03");
		foremanMap.put(3, "FOREMAN04");
		foremanMap.put(4, "FOREMAN05");
		foremanMap.put(5, "FOREMAN06");
		foremanMap.put(6, "FOREMAN07");
		foremanMap.put(7, "FOREMAN08");
		foremanMap.put(8, "FOREMAN09");
		foremanMap.put(9, "FOREMAN10");
		foremanMap.put(10, "FOREMAN11");
		foremanMap.put(11, "FOREMAN12");
	}

	/**
	 * Copies fields of the SR with this TICKETID onto the new order. Many SR columns named F_
	 * carry over to order attributes without the prefix. If no SR matches, nothing is set.
	 */
	private void setWofromTicket(String ticketid) throws psdi.util.MXException, RemoteException {
		SqlFormat ticketSqf = new SqlFormat(this, "ticketid=:1");
		ticketSqf.setObject(1, "SR", "TICKETID", ticketid);
		MboSetRemote ticketSet = this.getMboSet("$SR", "SR", ticketSqf.format());
		if (!ticketSet.isEmpty()) {
			MboRemote ticketRemote = ticketSet.getMbo(0);
			// Most values are copied without validation or field actions, so order-side rules that
			// would normally react to these fields do not run here.
			this.setValue("PROBLEMCODE", ticketRemote.getString("PROBLEMCODE"), 11l);
			this.setValue("F_PLANT", ticketRemote.getString("F_PLANT"), 11l);
			this.setValue("F_DEPT", ticketRemote.getString("F_DEPT"), 11l);
			this.setValue("F_COSTCENTER", ticketRemote.getString("F_COSTCENTER"), 11l);
			this.setValue("F_WORKTYPE", ticketRemote.getString("F_WORKTYPE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_FAILINSP", ticketRemote.getString("F_FAILINSP"), MboConstants.NOACCESSCHECK);
			this.setValue("F_PLANNER", ticketRemote.getString("F_PLANNER"), 11l);
			this.setValue("SUPERVISOR", ticketRemote.getString("SUPERVISOR"), 11l);

			this.setValue("F_ENGTYPE", ticketRemote.getString("F_ENGTYPE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_TACASE", ticketRemote.getString("F_TACASE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_CAPCASE", ticketRemote.getString("F_CAPCASE"), MboConstants.NOACCESSCHECK);
			this.setValue("ZZ_IS_LEAK_TYPE", ticketRemote.getString("ZZ_IS_LEAK_TYPE"), MboConstants.NOACCESSCHECK);
			this.setValue("ZZ_LEAK_PRESSURE", ticketRemote.getString("ZZ_LEAK_PRESSURE"), MboConstants.NOACCESSCHECK);
			this.setValue("ZZ_LEAK_TEMPERATURE", ticketRemote.getString("ZZ_LEAK_TEMPERATURE"), MboConstants.NOACCESSCHECK);
			this.setValue("ZZ_CONTENTS", ticketRemote.getString("ZZ_CONTENTS"), MboConstants.NOACCESSCHECK);
			this.setValue("F_EOSNUM", ticketRemote.getString("F_EOSNUM"), MboConstants.NOACCESSCHECK);
			this.setValue("F_MOCNUM", ticketRemote.getString("F_MOCNUM"), MboConstants.NOACCESSCHECK);
			this.setValue("PLUSGCFWNUM", ticketRemote.getString("F_PLUSGCFWNUM"), MboConstants.NOACCESSCHECK);
			this.setValue("PLUSGRFWNUM", ticketRemote.getString("F_PLUSGRFWNUM"), 11l);
			// Target dates are copied from the SR's TARGETFINISH and TARGETSTART as strings,
			// relying on the order attributes to parse them back into dates.
			this.setValue("TARGCOMPDATE", ticketRemote.getString("TARGETFINISH"), 11l);
			this.setValue("TARGSTARTDATE", ticketRemote.getString("TARGETSTART"), 11l);
			this.setValue("ASSETLOCPRIORITY", ticketRemote.getString("F_ASSETLOCPRIORITY"), MboConstants.NOACCESSCHECK);
			this.setValue("PLUSGMATRIXINDEX", ticketRemote.getString("F_PLUSGMATRIXINDEX"), MboConstants.NOACCESSCHECK);
			this.setValue("PLUSGMATRIXPRIOR", ticketRemote.getString("F_PLUSGMATRIXPRIOR"), 11l);
			this.setValue("PLUSGMPOVERRIDE", ticketRemote.getString("F_PLUSGMPOVERRIDE"), MboConstants.NOACCESSCHECK);
			this.setValue("PLUSGMPOVERRIDECOD", ticketRemote.getString("F_PLUSGMPOVERRIDECOD"), MboConstants.NOACCESSCHECK);
			this.setValue("JUSTIFYPRIORITY", ticketRemote.getString("F_JUSTIFYPRIORITY"), MboConstants.NOACCESSCHECK);
			this.setValue("PLUSGTGTDATEMOD", ticketRemote.getString("F_PLUSGTGTDATEMOD"), MboConstants.NOACCESSCHECK);
			// The SR's REPORTDATE becomes the maintenance handover date.
			this.setValue("F_MAINTHANDOVER", ticketRemote.getString("REPORTDATE"), 11l);
			this.setValue("F_COSTNUM", ticketRemote.getString("F_COSTNUM"), MboConstants.NOACCESSCHECK);
			this.setValue("F_CHECKCODE", ticketRemote.getString("F_CHECKCODE"), 11l);
			this.setValue("F_DANGERLEVEL", ticketRemote.getString("F_DANGERLEVEL"), 11l);
			// The reporter is always the logged-in user, not the SR's reporter. Their PERSON
			// record's primary phone fills PHONE when that record exists.
			String personId = getUserInfo().getPersonId();
			setValue("REPORTEDBYID", personId, 2l);
			SqlFormat personSqf = new SqlFormat(this, "PERSONID=:1");
			personSqf.setObject(1, "PERSON", "PERSONID", personId);
			MboSetRemote mboSet = getMboSet("$PERSON", "PERSON", personSqf.format());
			if (!mboSet.isEmpty()) {
				MboRemote mbo = mboSet.getMbo(0);
				setValue("PHONE", mbo.getString("PRIMARYPHONE"), 11l);
			}
			// Four similar lookups find people in the SR's plant and department whose flag column
			// equals 2: F_B03 fills LEAD, F_B02 fills WOL1, F_B05 fills F_APPROVER2 and F_B06
			// fills F_REVIEWER. The first match wins, and no match clears the field.
			SqlFormat pSqf1 = new SqlFormat(this, "F_PLANT=:1 AND F_DEPT=:2 AND F_" + "B03" + "=2");
			pSqf1.setObject(1, "PERSON", "F_PLANT", ticketRemote.getString("F_PLANT"));
			pSqf1.setObject(2, "PERSON", "F_DEPT", ticketRemote.getString("F_DEPT"));
			MboSetRemote pset1 = getMboSet("$person", "PERSON", pSqf1.format());
			if (pset1 != null && !pset1.isEmpty()) {
				MboRemote pse1 = pset1.getMbo(0);
				this.setValue("LEAD", pse1.getString("PERSONID"), 11l);
			} else {
				this.setValueNull("LEAD", 11l);

			}
			SqlFormat pSqf2 = new SqlFormat(this, "F_PLANT=:1 AND F_DEPT=:2 AND F_" + "B02" + "=2");
			pSqf2.setObject(1, "PERSON", "F_PLANT", ticketRemote.getString("F_PLANT"));
			pSqf2.setObject(2, "PERSON", "F_DEPT", ticketRemote.getString("F_DEPT"));
			MboSetRemote pset2 = getMboSet("$person", "PERSON", pSqf2.format());
			if (pset2 != null && !pset2.isEmpty()) {
				MboRemote pse2 = pset2.getMbo(0);
				this.setValue("WOL1", pse2.getString("PERSONID"), 11l);
			} else {
				this.setValueNull("WOL1", 11l);
			}
			SqlFormat pSqf3 = new SqlFormat(this, "F_PLANT=:1 AND F_DEPT=:2 AND F_" + "B05" + "=2");
			pSqf3.setObject(1, "PERSON", "F_PLANT", ticketRemote.getString("F_PLANT"));
			pSqf3.setObject(2, "PERSON", "F_DEPT", ticketRemote.getString("F_DEPT"));
			MboSetRemote pset3 = getMboSet("$person", "PERSON", pSqf3.format());
			if (pset3 != null && !pset3.isEmpty()) {
				MboRemote pse3 = pset3.getMbo(0);
				this.setValue("F_APPROVER2", pse3.getString("PERSONID"), 11l);
			} else {
				this.setValueNull("F_APPROVER2", 11l);
			}

			SqlFormat pSqf4 = new SqlFormat(this, "F_PLANT=:1 AND F_DEPT=:2 AND F_" + "B06" + "=2");
			pSqf4.setObject(1, "PERSON", "F_PLANT", ticketRemote.getString("F_PLANT"));
			pSqf4.setObject(2, "PERSON", "F_DEPT", ticketRemote.getString("F_DEPT"));
			MboSetRemote pset4 = getMboSet("$person", "PERSON", pSqf4.format());
			if (pset4 != null && !pset4.isEmpty()) {
				MboRemote pse4 = pset4.getMbo(0);
				this.setValue("F_REVIEWER", pse4.getString("PERSONID"), 11l);
			} else {
				this.setValueNull("F_REVIEWER", 11l);
			}

			// Each work-request link of the SR becomes a new link on this order carrying only
			// WORK_REQUESTID; running this again on the same order would add the links again.
			MboSetRemote sourceSet = ticketRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = this.getMboSet("F_WORK_REQUEST");

			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
			}

		}
	}

	/**
	 * Copies the PM's defaults onto a new order generated from that PM, then takes the supervisor
	 * from the planner's PERSON record and the cost number from the PM or from getCostnum.
	 */
	private void setWofromPM(String pmnum) throws psdi.util.MXException, java.rmi.RemoteException {
		// The PM set is narrowed to the given PMNUM and its first row is fetched; that row is not
		// kept, and the values below are read through the WO_PM and PM relationships instead.
		MboSetRemote pm = this.getMboSet("PM");
		SqlFormat pmSqf = new SqlFormat(this, "pmnum=:1");
		pmSqf.setObject(1, "PM", "PMNUM", pmnum);
		pm.setWhere(pmSqf.format());
		pm.getMbo(0);
		String relation_pm = "WO_PM";
		this.setValue("F_WORKTYPE", this.getString(relation_pm + "." + "F_WORKTYPE"), MboConstants.NOACCESSCHECK);
		this.setValue("F_PLANT", this.getString(relation_pm + "." + "F_PLANT"), 11l);
		this.setValue("F_DEPT", this.getString(relation_pm + "." + "F_DEPT"), 11l);
		// The cost center comes from the order's location, not from the PM.
		this.setValue("F_COSTCENTER", this.getString("LOCATION.F_COSTCENTER"), 11l);
		// Both fields always get these fixed values for PM orders, whatever the PM holds.
		this.setValue("PLUSGCFWNUM", "WOCON11", 11l);
		this.setValue("PLUSGRFWNUM", "PVM", 11l);
		this.setValue("F_TACASE", this.getString(relation_pm + "." + "F_TACASE"), 11l);

		String planner = this.getString(relation_pm + "." + "F_PLANNER");

		this.setValue("F_PLANNER", planner, 11l);

		// The supervisor is set only when a planner exists, has a PERSON record and that record
		// has a supervisor; otherwise SUPERVISOR keeps its current value.
		if (planner != null && !StringUtil.isEmpty(planner)) {
			SqlFormat plannerSqf = new SqlFormat(this, "PERSONID=:1");
			plannerSqf.setObject(1, "PERSON", "PERSONID", planner);
			MboSetRemote personSet = getMboSet("$PLANNER", "PERSON", plannerSqf.format());
			if (!personSet.isEmpty()) {
				String supervisor = personSet.getMbo(0).getString("SUPERVISOR");
				if (supervisor != null && !StringUtil.isEmpty(supervisor)) {
					this.setValue("SUPERVISOR", supervisor, 11l);
				}
			}
		}

		// The PM's cost number is used when present. Otherwise getCostnum builds one, and it
		// returns "" for sites other than M50 and M70, so F_COSTNUM ends up empty there.
		if (!StringUtil.isEmpty(this.getString("PM.F_COSTNUM"))) {
			this.setValue("F_COSTNUM", this.getString("PM.F_COSTNUM"), 11l);
		} else {
			this.setValue("F_COSTNUM", this.getCostnum(), 11l);
		}
	}

	/**
	 * Copies fields from a source work order onto the new order. The source is the parent mbo by
	 * default, and is replaced by the work order with the given WONUM when that one is found.
	 */
	private void setWofromWo(String wonum) throws psdi.util.MXException, java.rmi.RemoteException {
		PlusGWO woRemote = (PlusGWO) getParentMbo();
		SqlFormat woSqf = new SqlFormat(this, "wonum=:1");
		woSqf.setObject(1, "WORKORDER", "WONUM", wonum);
		MboSetRemote woSet = this.getMboSet("$WORKORDER", "WORKORDER", woSqf.format());
		if (!woSet.isEmpty()) {
			woRemote = (PlusGWO) woSet.getMbo(0);
		}
		if (woRemote != null) {
			// If the source came from a PM, this order gets its cost center from its own location
			// and a freshly generated cost number. Otherwise the source's cost center and cost
			// number are copied.
			if (!StringUtil.isEmpty(woRemote.getString("PMNUM"))) {
				this.setValue("F_COSTCENTER", this.getString("LOCATION.F_COSTCENTER"), 11l);
				this.setValue("F_COSTNUM", this.getCostnum(), 11l);
			} else {
				this.setValue("F_COSTCENTER", woRemote.getString("F_COSTCENTER"), 11l);
				this.setValue("F_COSTNUM", woRemote.getString("F_COSTNUM"), MboConstants.NOACCESSCHECK);
			}

			// An empty PMCHGMEMO gives a description beginning "原始單號:" (original number) with the
			// source WONUM. A filled PMCHGMEMO marks the order as an equipment split,
			// "(設備拆分)(原單號:...)", of the source order, followed by its description.
			if (this.isNull("PMCHGMEMO")) {
				String newDesc = "原始單號:" + woRemote.getString("WONUM") + "   " + woRemote.getString("DESCRIPTION");
				this.setValue("DESCRIPTION", newDesc, MboConstants.NOACCESSCHECK);
			} else {
				String newDesc = "(設備拆分)(原單號:" + woRemote.getString("WONUM") + ") "
						+ woRemote.getString("DESCRIPTION");
				this.setValue("DESCRIPTION", newDesc, MboConstants.NOACCESSCHECK);
			}

			// Plant is blanked and not copied from the source.
			this.setValue("F_PLANT", "", 11l);
			this.setValue("PROBLEMCODE", woRemote.getString("PROBLEMCODE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_TACASE", woRemote.getString("F_TACASE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_CAPCASE", woRemote.getString("F_CAPCASE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_AUTHDEPT", woRemote.getString("F_AUTHDEPT"), MboConstants.NOACCESSCHECK);
			this.setValue("F_WORKTYPE", woRemote.getString("F_WORKTYPE"), MboConstants.NOACCESSCHECK);
			this.setValue("F_FAILINSP", woRemote.getString("F_FAILINSP"), MboConstants.NOACCESSCHECK);
			this.setValue("F_ENGTYPE", woRemote.getString("F_ENGTYPE"), MboConstants.NOACCESSCHECK);
			// As in setWofromTicket, the reporter is always the current user, and their primary
			// phone fills PHONE when their PERSON record exists.
			String personId = getUserInfo().getPersonId();
			setValue("REPORTEDBYID", personId, 2l);
			SqlFormat personSqf = new SqlFormat(this, "PERSONID=:1");
			personSqf.setObject(1, "PERSON", "PERSONID", personId);
			MboSetRemote mboSet = getMboSet("$PERSON", "PERSON", personSqf.format());
			if (!mboSet.isEmpty()) {
				MboRemote mbo = mboSet.getMbo(0);
				setValue("PHONE", mbo.getString("PRIMARYPHONE"), 11l);
			}
			this.setValue("F_DANGERLEVEL", woRemote.getString("F_DANGERLEVEL"), 11l);

			MboSetRemote sourceSet = woRemote.getMboSet("F_WORK_REQUEST");
			MboSetRemote targetSet = this.getMboSet("F_WORK_REQUEST");

			// LOCATION and ASSETNUM are copied inside this loop, so they come from the source only
			// when it has at least one work-request link and this order has no route.
			for (int i = 0; i < sourceSet.count(); i++) {
				MboRemote source = sourceSet.getMbo(i);
				MboRemote target = targetSet.add();
				target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
				if (this.getString("ROUTE") == null || this.getString("ROUTE").equals("")) {
					this.setValue("LOCATION", woRemote.getString("LOCATION"), MboConstants.NOACCESSCHECK);
					this.setValue("ASSETNUM", woRemote.getString("ASSETNUM"), MboConstants.NOACCESSCHECK);
				}
			}

			// All five approval roles are cleared after the copy, so a copied order never inherits
			// the source's lead, supervisor, approver or reviewer.
			this.setValueNull("SUPERVISOR", 11l);
			this.setValueNull("LEAD", 11l);
			this.setValueNull("F_APPROVER2", 11l);
			this.setValueNull("WOL1", 11l);
			this.setValueNull("F_REVIEWER", 11l);
			// For a PM-based source, the department is copied, and the planner is copied too
			// unless PMCHGMEMO is set; for a split, PMCHGMEMO itself becomes the planner. For any
			// other source, both planner and department are cleared.
			String pmnum = woRemote.getString("pmnum");
			if (pmnum != null && !pmnum.equals("")) {
				this.setValue("F_DEPT", woRemote.getString("F_DEPT"), MboConstants.NOACCESSCHECK);
				if (this.isNull("PMCHGMEMO")) {
					this.setValue("F_PLANNER", woRemote.getString("F_PLANNER"), MboConstants.NOACCESSCHECK);
				} else {
					this.setValue("F_PLANNER", this.getString("PMCHGMEMO"), MboConstants.NOACCESSCHECK);
				}
			} else {
				this.setValueNull("F_PLANNER", 11l);
				this.setValueNull("F_DEPT", 11l);
			}
		}
	}

	/**
	 * Writes this order to the AUTH and AUTHOSIZE tables of the MTN database in one JDBC
	 * transaction, keyed by the originating SR number. At most one AUTH row exists per SR, and the
	 * AUTHOSIZE row is inserted or updated.
	 */
	public void writeToMTN() throws java.lang.Exception {
		String status = this.getString("status");
		// A closed order is refused before any database work starts.
		if ("CLOSE".equalsIgnoreCase(status)) {
			throw new MXApplicationException("訊息:", "工單已經結案，不允許轉出!");
		}
		// The ticket is found through the bound origrecordid. The first row must exist, because
		// its REPORTEDBYID is sent below as CONSTRATORPERNO.
		MboSetRemote ticketSet = this.getMboSet("$ticket", "TICKET", "ticketid=:origrecordid");
		if (ticketSet == null) {
			throw new MXApplicationException("錯誤:", "無法取得 TicketSet 物件!");
		}
		MboRemote ticket = ticketSet.getMbo(0);
		if (ticket == null) {
			throw new MXApplicationException("錯誤:", "無法取得 Ticket 物件!");
		}

		String reportedbyid = ticket.getString("REPORTEDBYID");

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		PreparedStatement pstmt_auth = null;
		PreparedStatement pstmt_authosize = null;
		boolean hasAuth = false;
		boolean hasAuthosize = false;
		try {
			con = DBUtil.getMTNConnection();
			if (con == null) {
				throw new psdi.util.MXApplicationException("system", "dbconnectionnull");
			}
			// With auto-commit off, the AUTH insert and the AUTHOSIZE write either both commit at
			// the end or both roll back in the catch block.
			con.setAutoCommit(false);

			// The SR number is used only when ORIGRECORDCLASS is SR, compared without case and
			// after trimming; any other class gives an empty id, which is rejected just below.
			String ticketId = "SR".equalsIgnoreCase(getString("ORIGRECORDCLASS").trim()) ? getString("ORIGRECORDID")
					: "";
			boolean hasTicketId = !StringUtil.isEmpty(ticketId);

			if (!hasTicketId) {
				throw new MXApplicationException("訊息:", "查無該 TicketId,無法作業!");
			}

			st = con.prepareStatement("select * from auth where srnum = ?");
			st.setString(1, ticketId);
			rs = st.executeQuery();
			long authPk2 = 0;
			// An existing AUTH row for this SR is kept as it is and its PK2 is reused, so a repeat
			// call adds no second AUTH row.
			if (rs.next()) {
				hasAuth = true;
				authPk2 = rs.getLong("PK2");
				System.out.println("auth已存在,不作任何處理!");
			}

			// A new PK2 is drawn from the AUTH_PK2 sequence only when no AUTH row exists yet.
			long pk2 = hasAuth ? authPk2 : DBUtil.getSequenceNextVal(con, "AUTH_PK2");

			if (!hasAuth && hasTicketId) {
				pstmt_auth = con.prepareStatement(
						"INSERT INTO AUTH(PK2,AUTHDAY,ENGINENAME,AUTHOSIZENO,AUTHOSIZEDEP,AUTHOSIZEPERNO,COSTCENTERNO,AREA,ACCOUNTING,"
								+ "WISHDAY,ILLUSTRATE,CONSTRATORDEPNO,ENVNO,ENGINENO,CONTROL,SRNUM) "
								+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				String fCostDept = getString("F_COSTDEPT.PLANTID");
				pstmt_auth.setLong(1, pk2);
				// Dates are sent as eight-digit year, month, day strings.
				pstmt_auth.setString(2, FDateUtil.formatDateToString(getDate("REPORTDATE"), "yyyyMMdd"));
				pstmt_auth.setString(3, getString("DESCRIPTION"));
				pstmt_auth.setString(4, getString("F_REQUESTNUM"));

				pstmt_auth.setString(5, getString("F_PLANT"));
				pstmt_auth.setString(6, getString("REPORTEDBY"));
				pstmt_auth.setString(7, getString("F_DEPT"));
				pstmt_auth.setString(8, fCostDept);
				pstmt_auth.setString(9, getString("F_COST"));
				pstmt_auth.setString(10, FDateUtil.formatDateToString(getDate("TARGCOMPDATE"), "yyyyMMdd"));

				pstmt_auth.setString(11, getString("DESCRIPTION_LONGDESCRIPTION"));
				pstmt_auth.setString(12, getString("F_DEALWITH"));
				pstmt_auth.setString(13, getString("F_ENVIRONMENT"));
				pstmt_auth.setString(14, getString("F_COSTNUM"));
				// CONTROL is always the fixed value "2" for rows written here.
				pstmt_auth.setString(15, "2");
				pstmt_auth.setString(16, ticketId);
				pstmt_auth.execute();
				pstmt_auth.close();
			}

			st = con.prepareStatement("select * from authosize where srnum = ?");
			st.setString(1, ticketId);
			rs = st.executeQuery();
			if (rs.next()) {
				hasAuthosize = true;
				System.out.println("Authosize已存在,執行更新作業!");
			}

			Date receiveday = this.getDate("REPORTDATE");
			Date wishday = getDate("TARGCOMPDATE");
			Date prearrageday = getDate("TARGCOMPDATE");
			System.out.println("writeToMTN receiveday ==> " + FDateUtil.formatDateToString(receiveday, "yyyyMMdd"));
			System.out.println("writeToMTN wishday ==> " + FDateUtil.formatDateToString(wishday, "yyyyMMdd"));
			System.out.println("writeToMTN prearrageday ==> " + FDateUtil.formatDateToString(prearrageday, "yyyyMMdd"));

			// The UPDATE and the INSERT list the same first fifteen columns in the same order, so
			// the setString calls below serve whichever statement was prepared. The INSERT also
			// fills PK from the AUTH_PK sequence and FK2 with the AUTH row's PK2, which links the
			// two rows.
			if (hasAuthosize) {
				pstmt_authosize = con
						.prepareStatement("UPDATE AUTHOSIZE SET AUTHOSIZEDEPNO=?,AUTHOSIZEPERNAME=?,CONSTRATORDEPNO=?,"
								+ "CONSTRATORPERNO=?,COSTCENTERNO=?,ENGINENO=?,ENGINENAME=?,AUTHOSIZENO=?,"
								+ "RECEIVEDAY=?,WISHDAY=?,PREARRAGEDAY=?,EXT2=?,ENVNO=?,WONUM=? WHERE SRNUM=?");

			} else {
				pstmt_authosize = con
						.prepareStatement("INSERT INTO AUTHOSIZE(AUTHOSIZEDEPNO,AUTHOSIZEPERNAME,CONSTRATORDEPNO,"
								+ "CONSTRATORPERNO,COSTCENTERNO,ENGINENO,ENGINENAME,AUTHOSIZENO,"
								+ "RECEIVEDAY,WISHDAY,PREARRAGEDAY,EXT2,ENVNO,WONUM,SRNUM,PK,FK2) "
								+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt_authosize.setLong(16, DBUtil.getSequenceNextVal(con, "AUTH_PK"));
				pstmt_authosize.setLong(17, pk2);
			}

			pstmt_authosize.setString(1, this.getString("F_AUTHDEPT"));
			pstmt_authosize.setString(2, this.getString("REPORTEDBY"));
			pstmt_authosize.setString(3, this.getString("F_DEALWITH"));
			pstmt_authosize.setString(4, reportedbyid);
			pstmt_authosize.setString(5, this.getString("F_COSTCENTER"));
			pstmt_authosize.setString(6, this.getString("F_COSTNUM"));
			pstmt_authosize.setString(7, this.getString("DESCRIPTION"));
			pstmt_authosize.setString(8, this.getString("F_REQUESTNUM"));
			pstmt_authosize.setString(9, FDateUtil.formatDate(receiveday, "yyyyMMdd"));
			pstmt_authosize.setString(10, FDateUtil.formatDate(wishday, "yyyyMMdd"));
			pstmt_authosize.setString(11, FDateUtil.formatDate(prearrageday, "yyyyMMdd"));
			pstmt_authosize.setString(12, this.getString("DESCRIPTION"));
			pstmt_authosize.setString(13, this.getString("F_ENVIRONMENT"));
			pstmt_authosize.setString(14, this.getString("WONUM"));
			pstmt_authosize.setString(15, ticketId);
			pstmt_authosize.execute();

			// Reached only after both writes succeed; any exception before it rolls back both and
			// is rethrown, and the finally block closes the connection in every case.
			con.commit();
		} catch (Exception e) {
			if (con != null) {
				con.rollback();
			}
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}

	/**
	 * Copies spare-part rows into actual material transactions with MboSet.copy; all five
	 * attributes keep the same name on both sides.
	 */
	public void copySparePartsToMatUseSet(MboSetRemote sparePartSet) throws MXException, RemoteException {
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		String[] srcAttributes = { "ItemSetId", "ItemNum", "f_subunit", "f_mi", "f_ammiid" };
		String[] destAttributes = { "ItemSetId", "ItemNum", "f_subunit", "f_mi", "f_ammiid" };
		actMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}

	/**
	 * Copies spare-part rows into planned material; by position, f_subunit goes to wpm4 and f_mi
	 * goes to wpm6, while the other three keep their names.
	 */
	public void copySparePartsToWpMatSet(MboSetRemote sparePartSet) throws MXException, RemoteException {
		MboSetRemote wpMatSet = this.getMboSet("WPMATERIAL");
		String[] srcAttributes = { "ItemSetId", "ItemNum", "f_subunit", "f_mi", "f_ammiid" };
		String[] destAttributes = { "ItemSetId", "ItemNum", "wpm4", "wpm6", "f_ammiid" };
		wpMatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}

	/**
	 * Copies multi-asset lines into the order's F_INSPREPORT rows; the source RECORDKEY becomes
	 * the report's WONUM.
	 */
	public void copyMultiAssetLoc(MboSetRemote multiAssetLocSet) throws MXException, RemoteException {
		MboSetRemote targetSet = this.getMboSet("F_INSPREPORT");
		String[] srcAttributes = { "assetnum", "location", "recordkey" };
		String[] destAttributes = { "assetnum", "location", "wonum" };
		targetSet.copy(multiAssetLocSet, srcAttributes, destAttributes);
	}

	/**
	 * Creates one SR for each selected inspection report row, saving the SR set after each
	 * addition. It then writes each new TICKETID back to the SRNUM of the report row it came from,
	 * and saves the report set.
	 */
	public void createSR(MboSetRemote inspReportSet) throws MXException, RemoteException {
		String wonum = this.getString("WONUM");

		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", "origrecordid=:wonum");

		// vec lists the ids of the report rows that got an SR, and hash maps each of those ids to
		// the ticket id read from its new SR.
		Vector vec = new Vector();
		Hashtable hash = new Hashtable();

		for (int i = 0; i < inspReportSet.count(); i++) {
			MboRemote mbo = inspReportSet.getMbo(i);
			if (mbo.isSelected()) {
				SRRemote sr = (SRRemote) srSet.add();
				sr.setValue("SITEID", mbo.getString("SITEID"));
				sr.setValue("ORIGRECORDID", mbo.getString("WONUM"));
				sr.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
				sr.setValue("LOCATION", mbo.getString("LOCATION"));
				sr.setValue("DESCRIPTION", mbo.getString("REMARK"));
				sr.setValue("PROBLEMCODE", mbo.getString("PROBLEMCODE"));
				srSet.save();

				String s0 = mbo.getString("F_INSPREPORTID");
				vec.add(s0);
				hash.put(s0, sr.getString("TICKETID"));
			}
		}

		MboSetRemote targetSet = this.getMboSet("F_INSPREPORT");
		// Only rows whose F_INSPREPORTID was recorded above get an SRNUM; unselected rows are left
		// unchanged.
		for (int i = 0; i < targetSet.count(); i++) {
			MboRemote mbo = targetSet.getMbo(i);
			String s0 = mbo.getString("F_INSPREPORTID");
			if (StringUtil.checkExist(vec, s0)) {
				String s1 = (String) hash.get(s0);
				mbo.setValue("SRNUM", s1, MboConstants.NOACCESSCHECK);
			}
		}
		targetSet.save();

	}

	/**
	 * Creates an INSPTK-class SR that points back to this order. It copies the order's asset and
	 * location, the user's department and the non-primary multi-asset lines, and links the two
	 * records. It saves the SR and queues a warning that carries the new ticket id. CREATESPRP,
	 * CREATEMOC and CREATEENRQ follow the same steps with their own class.
	 */
	public void CREATESPTK() throws MXException, RemoteException {
		String wonum = this.getString("WONUM");

		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", "origrecordid=:wonum");
		SRRemote sr = (SRRemote) srSet.add();
		// The ticket id comes from this class's AUTOKEY-based numbering with prefix I, and is
		// written before any other field of the new SR.
		String ticketid = this.getTicketID("INSPTK");
		sr.setValue("TICKETID", ticketid, 11l);
		sr.setValue("F_APPNAME", "INSPTK");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11l);
		sr.setValue("origrecordid", wonum, 11l);
		sr.setValue("class", "INSPTK");

		// Problem code and department stop being required on the new SR, so it can be saved
		// without them; the problem code is then cleared.
		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);

		sr.setValueNull("PROBLEMCODE", 11l);

		SqlFormat personSqf = new SqlFormat(this, "personid=:1");
		personSqf.setObject(1, "PERSON", "PERSONID", this.getUserInfo().getPersonId());
		// The current user's PERSON record supplies the applying department; its first row is read
		// without a check, so the user must have a PERSON record.
		MboSetRemote personset = this.getMboSet("person", "PERSON", personSqf.format());
		MboRemote person = personset.getMbo(0);
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);
		// The owner department is read through the SR's own F_LOCATION relationship, which works
		// here because LOCATION was set on the SR above.
		sr.setValue("F_OWNERDEPT", sr.getString("F_LOCATION.F_OWNERDEPT"), MboConstants.NOACCESSCHECK);

		// Only the order's non-primary multi-asset lines (isprimary='0') are copied, each with
		// asset, location, sequence and comments.
		MboSetRemote WOMULTIASS = this.getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI",
				"recordkey=:wonum and isprimary='0'");
		MboSetRemote SRMULTIASS = sr.getMboSet("MULTIASSETLOCCI");
		if (WOMULTIASS.count() > 0) {
			for (int i = 0; i < WOMULTIASS.count(); i++) {
				MboRemote source = WOMULTIASS.getMbo(i);
				MboRemote target = SRMULTIASS.add();
				target.setValue("ASSETNUM", source.getString("ASSETNUM"));
				target.setValue("LOCATION", source.getString("LOCATION"));
				target.setValue("SEQUENCE", source.getString("SEQUENCE"));
				target.setValue("COMMENTS", source.getString("COMMENTS"));
			}
		}
		SRMULTIASS.save();

		// Adds a related-record link from the new SR to this order, carrying this order's class,
		// site and organization.
		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11l);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11l);
		relatedRec.setValue("relatedreckey", wonum, 11l);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11l);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11l);
		relatedWoSet.save();

		// After that link is saved, the reverse RELATEDRECORD row, which has this WONUM as record
		// key and the new ticket as related key, is looked up and expected to exist. Its
		// relatedrecclass is normally read-only, so the flag is lifted before it is set to INSPTK.
		SqlFormat relatedSqf = new SqlFormat(sr, "relatedreckey=:1 and recordkey=:2");
		relatedSqf.setObject(1, "RELATEDRECORD", "RELATEDRECKEY", sr.getString("TICKETID"));
		relatedSqf.setObject(2, "RELATEDRECORD", "RECORDKEY", this.getString("WONUM"));
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", relatedSqf.format());
		MboRemote WOTarget = WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass", "INSPTK", 11l);
		WORELATEDRECORD.save();

		// Saves the SR set last, after its child sets were saved separately above.
		sr.getThisMboSet().save();

		// The new ticket id is added as a warning on this order's set, which is how the user is
		// told the SR was created.
		Object[] p = { sr.getString("TICKETID") };
		MXApplicationException exp = new MXApplicationException("plusgcommon", "INSPTKCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);

	}

	/**
	 * Same steps as CREATESPTK, with class INSPRP and an id prefixed R; unlike CREATESPTK it does
	 * not set F_OWNERDEPT.
	 */
	public void CREATESPRP() throws MXException, RemoteException {
		String wonum = this.getString("WONUM");

		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", "origrecordid=:wonum");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = this.getTicketID("INSPRP");
		sr.setValue("TICKETID", ticketid, 11l);
		sr.setValue("F_APPNAME", "INSPRP");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11l);
		sr.setValue("origrecordid", wonum, 11l);
		sr.setValue("class", "INSPRP");

		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);

		sr.setValueNull("PROBLEMCODE", 11l);

		SqlFormat personSqf = new SqlFormat(this, "personid=:1");
		personSqf.setObject(1, "PERSON", "PERSONID", this.getUserInfo().getPersonId());
		MboSetRemote personset = this.getMboSet("person", "PERSON", personSqf.format());
		MboRemote person = personset.getMbo(0);
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);

		MboSetRemote WOMULTIASS = this.getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI",
				"recordkey=:wonum and isprimary='0'");
		MboSetRemote SRMULTIASS = sr.getMboSet("MULTIASSETLOCCI");
		if (WOMULTIASS.count() > 0) {
			for (int i = 0; i < WOMULTIASS.count(); i++) {
				MboRemote source = WOMULTIASS.getMbo(i);
				MboRemote target = SRMULTIASS.add();
				target.setValue("ASSETNUM", source.getString("ASSETNUM"));
				target.setValue("LOCATION", source.getString("LOCATION"));
				target.setValue("SEQUENCE", source.getString("SEQUENCE"));
				target.setValue("COMMENTS", source.getString("COMMENTS"));
			}
		}
		SRMULTIASS.save();

		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11l);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11l);
		relatedRec.setValue("relatedreckey", wonum, 11l);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11l);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11l);
		relatedWoSet.save();

		SqlFormat relatedSqf = new SqlFormat(sr, "relatedreckey=:1 and recordkey=:2");
		relatedSqf.setObject(1, "RELATEDRECORD", "RELATEDRECKEY", sr.getString("TICKETID"));
		relatedSqf.setObject(2, "RELATEDRECORD", "RECORDKEY", this.getString("WONUM"));
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", relatedSqf.format());
		MboRemote WOTarget = WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass", "INSPRP", 11l);
		WORELATEDRECORD.save();

		sr.getThisMboSet().save();

		Object[] p = { sr.getString("TICKETID") };
		MXApplicationException exp = new MXApplicationException("plusgcommon", "INSPRPCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);

	}

	/**
	 * Same steps as CREATESPTK with class MOCRQ and an id prefixed M, but no owner department is
	 * set and no multi-asset lines are copied.
	 */
	public void CREATEMOC() throws MXException, RemoteException {
		String wonum = this.getString("WONUM");

		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", "origrecordid=:wonum");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = this.getTicketID("MOCRQ");
		sr.setValue("TICKETID", ticketid, 11l);
		sr.setValue("F_APPNAME", "MOCRQ");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11l);
		sr.setValue("origrecordid", wonum, 11l);
		sr.setValue("class", "MOCRQ");

		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);

		sr.setValueNull("PROBLEMCODE", 11l);

		SqlFormat personSqf = new SqlFormat(this, "personid=:1");
		personSqf.setObject(1, "PERSON", "PERSONID", this.getUserInfo().getPersonId());
		MboSetRemote personset = this.getMboSet("person", "PERSON", personSqf.format());
		MboRemote person = personset.getMbo(0);
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);

		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11l);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11l);
		relatedRec.setValue("relatedreckey", wonum, 11l);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11l);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11l);
		relatedWoSet.save();

		SqlFormat relatedSqf = new SqlFormat(sr, "relatedreckey=:1 and recordkey=:2");
		relatedSqf.setObject(1, "RELATEDRECORD", "RELATEDRECKEY", sr.getString("TICKETID"));
		relatedSqf.setObject(2, "RELATEDRECORD", "RECORDKEY", this.getString("WONUM"));
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", relatedSqf.format());
		MboRemote WOTarget = WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass", "MOCRQ", 11l);
		WORELATEDRECORD.save();

		sr.getThisMboSet().save();

		Object[] p = { sr.getString("TICKETID") };
		MXApplicationException exp = new MXApplicationException("plusgcommon", "MOCRequestCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);

	}

	/**
	 * Same steps as CREATEMOC, with class ENRQ and an id prefixed E.
	 */
	public void CREATEENRQ() throws MXException, RemoteException {
		String wonum = this.getString("WONUM");

		SRSetRemote srSet = (SRSetRemote) this.getMboSet("$SR", "SR", "origrecordid=:wonum");
		SRRemote sr = (SRRemote) srSet.add();
		String ticketid = this.getTicketID("ENRQ");
		sr.setValue("TICKETID", ticketid, 11l);
		sr.setValue("F_APPNAME", "ENRQ");
		sr.setValue("ASSETNUM", this.getString("ASSETNUM"));
		sr.setValue("LOCATION", this.getString("LOCATION"));
		sr.setValue("origrecordclass", this.getString("WOCLASS"), 11l);
		sr.setValue("origrecordid", wonum, 11l);
		sr.setValue("class", "ENRQ");

		sr.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
		sr.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);

		sr.setValueNull("PROBLEMCODE", 11l);

		SqlFormat personSqf = new SqlFormat(this, "personid=:1");
		personSqf.setObject(1, "PERSON", "PERSONID", this.getUserInfo().getPersonId());
		MboSetRemote personset = this.getMboSet("person", "PERSON", personSqf.format());
		MboRemote person = personset.getMbo(0);
		sr.setValue("F_APPLYDEPT", person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);

		MboSetRemote relatedWoSet = sr.getMboSet("RELATEDTICKET");
		MboRemote relatedRec = relatedWoSet.add();
		relatedRec.setValue("recordkey", sr.getString("TICKETID"));
		relatedRec.setValue("class", sr.getString("CLASS"), 11l);
		relatedRec.setValue("relatedrecclass", this.getString("WOCLASS"), 11l);
		relatedRec.setValue("relatedreckey", wonum, 11l);
		relatedRec.setValue("relatedrecsiteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("relatedrecorgid", this.getString("ORGID"), 11l);
		relatedRec.setValue("siteid", this.getString("SITEID"), 11l);
		relatedRec.setValue("orgid", this.getString("ORGID"), 11l);
		relatedWoSet.save();

		SqlFormat relatedSqf = new SqlFormat(sr, "relatedreckey=:1 and recordkey=:2");
		relatedSqf.setObject(1, "RELATEDRECORD", "RELATEDRECKEY", sr.getString("TICKETID"));
		relatedSqf.setObject(2, "RELATEDRECORD", "RECORDKEY", this.getString("WONUM"));
		MboSetRemote WORELATEDRECORD = sr.getMboSet("$RELATEDRECORD", "RELATEDRECORD", relatedSqf.format());
		MboRemote WOTarget = WORELATEDRECORD.getMbo(0);
		WOTarget.setFieldFlag("relatedrecclass", MboConstants.READONLY, false);
		WOTarget.setValue("relatedrecclass", "ENRQ", 11l);
		WORELATEDRECORD.save();

		sr.getThisMboSet().save();

		Object[] p = { sr.getString("TICKETID") };
		MXApplicationException exp = new MXApplicationException("plusgcommon", "ENRQCreated", p);
		((MboSet) this.getThisMboSet()).addWarning(exp);

	}

	/**
	 * Turns an app name into a ticket id made of a one-letter prefix and the 8-digit form of that
	 * app's AUTOKEY seed. It returns null when no AUTOKEY row of that name exists.
	 */
	private String getTicketID(String appName) throws RemoteException, MXException {
		String ticketid = null;
		String key = null;
		String prefix = null;
		MboSetRemote mboSet = null;
		// The mapping is MOCRQ to F_MOCID with prefix M, INSPTK to F_INSPTKID with I, INSPRP to
		// F_INSPRPID with R, and ENRQ to F_ENRQID with E.
		if ("MOCRQ".equals(appName)) {
			key = "F_MOCID";
			prefix = "M";
		} else if ("INSPTK".equals(appName)) {
			key = "F_INSPTKID";
			prefix = "I";
		} else if ("INSPRP".equals(appName)) {
			key = "F_INSPRPID";
			prefix = "R";
		} else if ("ENRQ".equals(appName)) {
			key = "F_ENRQID";
			prefix = "E";
		}

		// A row is added to a set of the key's own object, opened with a where clause on that key,
		// before the AUTOKEY seed of the same name is read.
		mboSet = this.getMboSet("$" + key, key, key + "=~NOTHING~");
		mboSet.add();

		MboSetRemote autokeySet = this.getMboSet("$AUTOKEY", "AUTOKEY", "AUTOKEYNAME='" + key + "'");
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			// Commas are stripped from the seed first, so a seed shown as "1,234" becomes "1234"
			// before StringUtil.formatDigit formats it to 8 digits after the prefix.
			seed = seed.replaceAll(",", "");

			ticketid = prefix + StringUtil.formatDigit(seed, 8);
		}

		return ticketid;
	}

	/**
	 * Before the inherited add runs, WONUM is set to W followed by the 8-digit form of the
	 * WORKORDERNUM seed for the ORGID and SITEID already on the row. Without a matching AUTOKEY
	 * row, WONUM is left to the inherited add.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		String orgid = this.getString("ORGID");
		String siteid = this.getString("SITEID");

		SqlFormat autokeySqf = new SqlFormat(this, "ORGID=:1 AND SITEID=:2 AND AUTOKEYNAME='WORKORDERNUM'");
		autokeySqf.setObject(1, "AUTOKEY", "ORGID", orgid);
		autokeySqf.setObject(2, "AUTOKEY", "SITEID", siteid);
		MboSetRemote autokeySet = this.getMboSet("$AUTOKEY", "AUTOKEY", autokeySqf.format());
		if (!autokeySet.isEmpty()) {
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			String seed = autokeyRemote.getString("SEED");
			seed = seed.replaceAll(",", "");

			this.setValue("WONUM", "W" + StringUtil.formatDigit(seed, 8), 11l);
		}
		super.add();
	}

	/**
	 * While the order has no failure code, the first selected, non-deleted list row sets
	 * FailureCode and the method returns at once, so any other selections are ignored. Once a code
	 * exists, the list is copied into the failure report set instead.
	 */
	public void copyFailListToReportSet(MboSetRemote failListSet) throws MXException, RemoteException {
		if (this.isNull("FailureCode")) {
			for (int i = 0; i < failListSet.count(); i++) {
				MboRemote sourceMbo = failListSet.getMbo(i);
				if (sourceMbo.toBeDeleted() || !sourceMbo.isSelected()) {
					continue;
				}
				this.setValue("FailureCode", sourceMbo.getString("FailureCode"));
				return;
			}
		} else {
			MboSetRemote failReportSet = this.getMboSet("FAILUREREPORT");

			String[] srcAttributes = { "FailureCode" };
			String[] destAttributes = { "FailureCode" };

			failReportSet.copy(failListSet, srcAttributes, destAttributes);
			// With more than one report row after the copy, the last row is registered and the
			// failure-report codes are refreshed; the casts require FAILUREREPORT to be a
			// FailureReportSet.
			if (failReportSet.count() > 1) {
				((FailureReportSet) failReportSet).register(failReportSet.count() - 1);
				((FailureReportSet) failReportSet).refreshFRCodes();
			}
		}
	}

	/**
	 * Chooses which failure list to offer next. No failure code gives the organization's top-level
	 * FAILURELIST rows; a failure code without a problem code gives WOFAILLIST. With both, it
	 * gives the children of the last failure report row that is not marked for deletion.
	 */
	public MboSetRemote getFailListForReport() throws MXException, RemoteException {
		MboSetRemote failListSet = null;
		if (this.isNull("FailureCode")) {
			failListSet = this.getMboSet("$TopFailureList", "FAILURELIST", "Parent is null and orgid=:orgid");
		} else {
			if (this.isNull("ProblemCode")) {
				failListSet = (getMboSet("WOFAILLIST"));
			} else {
				MboSetRemote failReportSet = (getMboSet("FAILUREREPORT"));
				// rplevel starts at the last index and steps back past deleted rows. For example,
				// with 3 rows where row 2 is deleted, row 1 is used. If getMbo yields null, the
				// result falls back to WOFAILLIST.
				int rplevel = failReportSet.count() - 1;
				MboRemote failReport = failReportSet.getMbo(rplevel);

				while (failReport != null && rplevel >= 0 && failReport.toBeDeleted()) {
					failReport = failReportSet.getMbo(--rplevel);
				}

				failListSet = failReport == null ? getMboSet("WOFAILLIST") : failReport.getMboSet("FAILURELIST");
			}
		}
		return failListSet;
	}

	/**
	 * Runs a BIRT report for this order's WONUM and SITEID and writes the PDF bytes to drive C
	 * under reportOutputFileName, then passes that path to printFile. Any exception is printed and
	 * swallowed, so the caller gets no error.
	 */
	public void exportReport2PDF(String reportName, String reportOutputFileName, String printerName) {
		try {
			MXServer mxServer = MXServer.getMXServer();

			SecurityService securityServiceRemote = (SecurityService) mxServer.lookup("SECURITY");
			// The report runs under an authenticated report user set to Taiwan Chinese locale, zh
			// language and the Asia/Taipei zone, so dates and text in the PDF follow those
			// settings.
			UserInfo reportScheduledUserInfo = securityServiceRemote.authenticateUser("maxadmin", true);
			reportScheduledUserInfo.setLocale(new Locale("zh", "TW", ""));
			reportScheduledUserInfo.setTimeZone("Asia/Taipei");
			reportScheduledUserInfo.setLangCode("zh");

			ReportParameterData parameterData = new ReportParameterData();
			parameterData.addParameter("wonum", getString("WONUM"));
			parameterData.addParameter("siteid", getString("SITEID"));

			HashMap additionalInfoMap = new HashMap();
			// The usage-log notifier carries the same user info and reaches the report run through
			// the additional-info map under the USAGELOGNOTIFIER key.
			ScheduledReportUsageLogNotifier sReportUsageLogNotifier = new ScheduledReportUsageLogNotifier();
			sReportUsageLogNotifier.setUserInfo(reportScheduledUserInfo);
			additionalInfoMap.put("USAGELOGNOTIFIER", sReportUsageLogNotifier);

			ReportAdminService reportAdminService = (ReportAdminService) mxServer.lookup("BIRTREPORT");
			String tempRunFolder = ReportRuntimeTempLocation.getReportsLocation();
			// A unique temporary folder is created under the report runtime location before the
			// report runs.
			ReportAdminService.createUniqueTempFolder(tempRunFolder);

			// The report runs under this order's application name; the returned byte array is the
			// whole PDF, which is written out in one call.
			byte[] reportOutput = reportAdminService.runReport(reportScheduledUserInfo, reportName,
					this.getThisMboSet().getApp(),
					parameterData, reportOutputFileName, "pdf", additionalInfoMap);

			FileOutputStream fos = null;
			String saveFileName = "c:\\" + reportOutputFileName;
			fos = new FileOutputStream(saveFileName);
			fos.write(reportOutput);
			fos.close();

			System.out.println("Auto Print PDF File Start");
			printFile(saveFileName, printerName);

			System.out.println("Auto Print PDF File End:");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an external PDF viewer through cmd.exe with -t, the file path and the printer name.
	 * Runtime.exec does not wait for the process, so Step2 is printed whether or not printing
	 * succeeds, and launch errors are printed rather than thrown.
	 */
	public void printFile(String filename, String printerName) throws PrinterException, IOException {
		try {
			System.out.println("filename:" + filename);
			System.out.println("printerName:" + printerName);

			System.out.println("Step1:");
			// The path and printer name are joined into the command line unquoted, so a value
			// containing spaces is split into separate arguments.
			Runtime.getRuntime().exec("cmd.exe /C \"c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe\" -t " + filename + " " + printerName);

			System.out.println("Step2:");
			System.out.println("cmd.exe /C \"c:\\Foxit Software\\Foxit Reader\\Foxit Reader.exe\" -t " + filename + " "
					+ printerName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs extra checks before the inherited status change, and only when the set belongs to the
	 * PLUSGWO application. Afterwards it resets HistoryFlag.
	 */
	@Override
	public void changeStatus(String status, Date theDate, String memo, long accessModifier)
			throws psdi.util.MXException, RemoteException {

		if (this.getThisMboSet().getApp() != null && this.getThisMboSet().getApp().equals("PLUSGWO")) {
			// Closing a CM order requires at least one f_assetstatus row for this WONUM, unless
			// F_ISNOMORE is true; otherwise the close is refused with the message that no anomaly
			// report was filed (未作異常彙報).
			if (status.equals("CLOSE") && "CM".equals(this.getString("F_WORKTYPE"))) {
				MboSetRemote change = this.getMboSet("$f_assetstatus", "f_assetstatus",
						"WONUM=:wonum");
				int change1 = change.count();
				if (change1 == 0 && !this.getBoolean("F_ISNOMORE")) {
					throw new MXApplicationException("工單", "未作異常彙報");
				}
			}
			// On close, each actual material line that has both a replaced item and a subunit
			// updates the asset's component record: the F_AMMI row when the line has an MI,
			// otherwise the F_AMSUBUNIT row.
			if (status.equals("CLOSE") && this.isBasedOn("WORKORDER")) {
				String assetnum = this.getString("ASSETNUM");
				MboSetRemote matusets = this.getMboSet("SHOWACTUALMATERIAL");
				for (int i = 0; i < matusets.count(); i++) {
					MboRemote matu = matusets.getMbo(i);
					String replaceItemnum = matu.getString("F_REPLITEMNUM");
					String f_subunit = matu.getString("F_SUBUNIT");
					String f_mi = matu.getString("F_MI");
					String itemnum = matu.getString("ITEMNUM");
					String vendor = matu.getString("F_VENDOR");
					String f_mfgmodel = matu.getString("F_MFGMODEL");
					String ser = matu.getString("F_SER");
					String f_ammiid = matu.getString("F_AMMIID");
					// Commas are stripped from the F_AMMIID text so that a number shown with
					// grouping, such as "1,234", matches the stored id.
					f_ammiid = f_ammiid.replaceAll(",", "");
					if (replaceItemnum != null && !replaceItemnum.equals("") && f_subunit != null
							&& !f_subunit.equals("")) {
						if (f_mi != null && !f_mi.equals("")) {
							SqlFormat miSqf = new SqlFormat(this,
									"ASSETNUM=:1 and ITEMNUM=:2 and SUBUNIT=:3 and MI=:4 and F_AMMIID=:5");
							miSqf.setObject(1, "F_AMMI", "ASSETNUM", assetnum);
							miSqf.setObject(2, "F_AMMI", "ITEMNUM", replaceItemnum);
							miSqf.setObject(3, "F_AMMI", "SUBUNIT", f_subunit);
							miSqf.setObject(4, "F_AMMI", "MI", f_mi);
							miSqf.setObject(5, "F_AMMI", "F_AMMIID", f_ammiid);
							// The set name includes the loop index, so each material line gets its
							// own set instead of reusing one.
							MboSetRemote miSets = this.getMboSet("$F_AMMI" + i,
									"F_AMMI",
									miSqf.format());
							// Exactly one F_AMMI row must match asset, replaced item, subunit, MI
							// and id; zero or several matches abort the close with
							// workorder/NoMatchMI.
							if (miSets.count() == 1) {
								MboRemote mi = miSets.getMbo(0);
								// The matched record takes the installed item number, the vendor
								// as manufacturer, the model and the serial from the material
								// line.
								mi.setValue("SUBUNIT", f_subunit, MboConstants.NOACCESSCHECK);
								mi.setValue("MI", f_mi, MboConstants.NOACCESSCHECK);
								mi.setValue("ITEMNUM", itemnum, MboConstants.NOACCESSCHECK);
								mi.setValue("MANUFACTURER", vendor, MboConstants.NOACCESSCHECK);
								mi.setValue("F_MFGMODEL", f_mfgmodel, MboConstants.NOACCESSCHECK);
								mi.setValue("SER", ser, MboConstants.NOACCESSCHECK);
							} else {
								throw new psdi.util.MXApplicationException("workorder", "NoMatchMI");

							}
						} else {
							SqlFormat subunitSqf = new SqlFormat(this, "ASSETNUM=:1 and ITEMNUM=:2 and SUBUNIT=:3");
							subunitSqf.setObject(1, "F_AMSUBUNIT", "ASSETNUM", assetnum);
							subunitSqf.setObject(2, "F_AMSUBUNIT", "ITEMNUM", replaceItemnum);
							subunitSqf.setObject(3, "F_AMSUBUNIT", "SUBUNIT", f_subunit);
							MboSetRemote subunitSets = this.getMboSet("$F_AMSUBUNIT" + i, "F_AMSUBUNIT",
									subunitSqf.format());
							// For subunit-only lines the update happens only on a single match;
							// zero or several matches are passed over silently, unlike the MI
							// case.
							if (subunitSets.count() == 1) {
								MboRemote subunit = subunitSets.getMbo(0);
								subunit.setValue("SUBUNIT", f_subunit, MboConstants.NOACCESSCHECK);
								subunit.setValue("ITEMNUM", itemnum, MboConstants.NOACCESSCHECK);
								subunit.setValue("MANUFACTURER", vendor, MboConstants.NOACCESSCHECK);
								subunit.setValue("F_MFGMODEL", f_mfgmodel, MboConstants.NOACCESSCHECK);
								subunit.setValue("SER", ser, MboConstants.NOACCESSCHECK);
							}
						}
					}

				}
			}
		}

		// The inherited status change runs only after every check above has passed, so a failed
		// check leaves the status unchanged.
		super.changeStatus(status, theDate, memo, accessModifier);
		setValue("HistoryFlag", false, 11L);
	}

	/**
	 * Hands the reservation rows to the material-use set's own copy routine; MATUSETRANS must be
	 * the custom CustMatUseTransSetRemote type, or the cast throws ClassCastException.
	 */
	public void copyInvresvItemsToMatUseSet(MboSetRemote InvresvItemSet) throws MXException, RemoteException {
		MboSetRemote actMatSet = this.getMboSet("MATUSETRANS");
		CustMatUseTransSetRemote actMatSetRemote = (CustMatUseTransSetRemote) actMatSet;
		actMatSetRemote.copyInvReserveSet(InvresvItemSet);
	}

	/**
	 * Only for a closed order that originated from an SR: calls stored procedure
	 * sp_ultrapipe_rbi_002 on the MIS database with this WONUM. SQL errors are printed and not
	 * passed to the caller.
	 */
	public void rbiInspRet() throws MXException, RemoteException {
		if ("SR".equals(this.getString("ORIGRECORDCLASS")) && "CLOSE".equals(this.getString("STATUS"))) {
			String wonum = this.getString("WONUM");
			if (!"".equals(wonum) && wonum != null) {
				Connection con = null;
				con = null;
				CallableStatement cs = null;
				
				try {
					System.out.println("取得連線開始");
					con = DBUtil.getMISConnection();
					System.out.println("取得連線成功");
					if (con == null) {
						throw new MXApplicationException("system", "dbconnectionnull");
					}
					cs = con.prepareCall("{call sp_ultrapipe_rbi_002(?)}");
					cs.setString(1, wonum);
					cs.execute();
					System.out.println("Call SP_Ultrapipe_rbi_002(" + wonum + ")");
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// The statement and the connection are both closed whether or not the call
					// succeeded, and any error while closing is also only printed.
					try {
						if (cs != null) {
							cs.close();
						}
						if (con != null) {
							con.close();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	}

	/**
	 * Only prints trace output. For each work-request link it prints the part of WORK_REQUESTID
	 * before the first '-'; for descriptions starting with A or D it also prints the letter with
	 * the text between the first and last '-'. Each WORK_REQUESTID must contain '-', or substring
	 * throws.
	 */
	public void transServAddModify() throws MXException, RemoteException {
		MboSetRemote workRequestSet = this.getMboSet("F_WORK_REQUEST");
		for (int i = 0; i < workRequestSet.count(); i++) {
			MboRemote workRequest = workRequestSet.getMbo(i);
			String itemno = workRequest.getString("WORK_REQUESTID");
			itemno = itemno.substring(0, itemno.indexOf("-"));
			System.out.println("ITEMNO ==> " + itemno);

			String itemdesc = workRequest.getString("F_WORK_REQUEST.DESCRIPTION");
			if (itemdesc.startsWith("A")) {
				// Example: the description "A-abc-1" has its first '-' at index 1 and its last at
				// index 5, so this prints "A-abc".
				System.out.println("ITEMDESC ==> A-" + itemdesc.substring(itemdesc.indexOf("-") + 1, itemdesc.lastIndexOf("-")));
				System.out.println("ITEMDETAIL ==> " + itemdesc);
			} else if (itemdesc.startsWith("D")) {
				System.out.println("ITEMDESC ==> D-" + itemdesc.substring(itemdesc.indexOf("-") + 1, itemdesc.lastIndexOf("-")));
				System.out.println("ITEMDETAIL ==> " + itemdesc);
			} else {
				System.out.println("ITEMDESC ==> " + itemdesc);
			}
		}
	}

	/**
	 * After the inherited duplicate, each work-request link of this order is added to the copy
	 * with only its WORK_REQUESTID.
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newMboRemote = super.duplicate();
		MboSetRemote sourceSet = this.getMboSet("F_WORK_REQUEST");
		MboSetRemote targetSet = newMboRemote.getMboSet("F_WORK_REQUEST");

		for (int i = 0; i < sourceSet.count(); i++) {
			MboRemote source = sourceSet.getMbo(i);
			MboRemote target = targetSet.add();
			target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
		}

		return newMboRemote;
	}

	/**
	 * For every row of a_asset_boundary, each of the item numbers in columns A14, A18 and A23 is
	 * created in ITEM when it is missing there but exists in F_ITEM_INIT. When mxinvbal_iface has
	 * a row for it, the item also gets an inventory, a cost row and a balance.
	 */
	public void writeToIface() throws psdi.util.MXException, RemoteException {
		Connection conn = null;
		ConnectionKey conKey = null;
		try {
			MXServer server = MXServer.getMXServer();
			conKey = server.getSystemUserInfo().getConnectionKey();
			conn = DBUtil.getMaximoConnection(conKey);
			conn.setAutoCommit(false);

			Statement statement = conn.createStatement();
			String sql = "select * from a_asset_boundary";
			// Every row comes back as a Hashtable keyed by column name; A14, A18 and A23 must be
			// non-null, because toString is called on each value.
			Vector vec = DBUtil.executeQuery2(conn, statement, sql);

			for (int i = 0; i < vec.size(); i++) {
				Hashtable hash = (Hashtable) vec.get(i);
				String a14 = hash.get("A14").toString();
				String a18 = hash.get("A18").toString();
				String a23 = hash.get("A23").toString();
				// The $ITEM set is reopened for each item number, and a new item is added to that
				// empty set when no match exists.
				MboSetRemote itemSet = this.getMboSet("$ITEM", "ITEM", itemnumWhere("ITEM", a14));
				if (itemSet.isEmpty()) {
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT", "F_ITEM_INIT", itemnumWhere("F_ITEM_INIT", a14));
					if (!itemInitSet.isEmpty()) {
						MboRemote itemInit = itemInitSet.getMbo(0);
						// The iface rows are sorted by transid descending, so hash2 holds the
						// newest row for this item, or null when there is none.
						sql = "select * from mxinvbal_iface where itemnum='" + a14 + "' order by transid desc";
						Vector vec2 = DBUtil.executeQuery2(conn, statement, sql);
						Hashtable hash2 = null;
						if (vec2.size() > 0) {
							hash2 = (Hashtable) vec2.get(0);
						}
						MboRemote item = itemSet.add();
						item.setValue("ITEMNUM", a14, MboConstants.NOACCESSCHECK);
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"), MboConstants.NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"), MboConstants.NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"), MboConstants.NOACCESSCHECK);
						// New items always get item set ITEMSET1, no lot tracking, ACTIVE status
						// and the server's current date as status date.
						item.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
						item.setValue("LOTTYPE", "NOLOT", MboConstants.NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
						item.setValue("ISKIT", false, MboConstants.NOACCESSCHECK);
						item.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
						item.setValue("statusdate", psdi.server.MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
						itemSet.save();

						// Inventory, cost and balance are created only when an iface row exists;
						// without one the item is created alone.
						if (hash2 != null) {
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a14);
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();

							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							// The inventory's first cost row, if one exists, takes the iface
							// average cost; otherwise a new cost row is added with it.
							if (!invCostSet.isEmpty()) {
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), MboConstants.NOACCESSCHECK);
							} else {
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), MboConstants.NOACCESSCHECK);
							}
							invCostSet.save();

							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
							// A new balance row takes storeroom, bin, current balance and the F_
							// quantity and date columns from the iface row, each read with
							// toString, so every one of these columns must be non-null.
							MboRemote invBal = invBalSet.add();
							invBal.setValue("ITEMNUM", a14);
							invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
							invBal.setValue("ITEMSETID", "ITEMSET1");
							invBal.setValue("SITEID", hash2.get("SITEID").toString());
							invBal.setValue("ORGID", hash2.get("ORGID").toString());
							invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
							invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
							invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
							invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
							invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
							invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
							invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
							invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
							invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
							invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
							invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
							invBal.setValue("F_UN", hash2.get("F_UN").toString());
							invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
							invBal.setValue("OWNERSYSID", "MIS");
							invBalSet.save();

						}
					}
				}
				// The same creation steps as for A14, applied to the item number in column A18.
				itemSet = this.getMboSet("$ITEM", "ITEM", itemnumWhere("ITEM", a18));
				if (itemSet.isEmpty()) {
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT", "F_ITEM_INIT", itemnumWhere("F_ITEM_INIT", a18));
					if (!itemInitSet.isEmpty()) {
						MboRemote itemInit = itemInitSet.getMbo(0);
						sql = "select * from mxinvbal_iface where itemnum='" + a18 + "' order by transid desc";
						Vector vec2 = DBUtil.executeQuery2(conn, statement, sql);
						Hashtable hash2 = null;
						if (vec2.size() > 0) {
							hash2 = (Hashtable) vec2.get(0);
						}

						MboRemote item = itemSet.add();
						item.setValue("ITEMNUM", a18, MboConstants.NOACCESSCHECK);
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"), MboConstants.NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"), MboConstants.NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"), MboConstants.NOACCESSCHECK);
						item.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
						item.setValue("LOTTYPE", "NOLOT", MboConstants.NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
						item.setValue("ISKIT", false, MboConstants.NOACCESSCHECK);
						item.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
						item.setValue("statusdate", psdi.server.MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
						itemSet.save();

						if (hash2 != null) {
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a18);
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();

							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							if (!invCostSet.isEmpty()) {
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), MboConstants.NOACCESSCHECK);
							} else {
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), MboConstants.NOACCESSCHECK);
							}
							invCostSet.save();

							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
							MboRemote invBal = invBalSet.add();
							invBal.setValue("ITEMNUM", a18);
							invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
							invBal.setValue("ITEMSETID", "ITEMSET1");
							invBal.setValue("SITEID", hash2.get("SITEID").toString());
							invBal.setValue("ORGID", hash2.get("ORGID").toString());
							invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
							invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
							invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
							invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
							invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
							invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
							invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
							invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
							invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
							invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
							invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
							invBal.setValue("F_UN", hash2.get("F_UN").toString());
							invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
							invBal.setValue("OWNERSYSID", "MIS");
							invBalSet.save();

						}
					}
				}
				// The same creation steps again, for the item number in column A23.
				itemSet = this.getMboSet("$ITEM", "ITEM", itemnumWhere("ITEM", a23));
				if (itemSet.isEmpty()) {
					MboSetRemote itemInitSet = this.getMboSet("$F_ITEM_INIT", "F_ITEM_INIT", itemnumWhere("F_ITEM_INIT", a23));
					if (!itemInitSet.isEmpty()) {
						MboRemote itemInit = itemInitSet.getMbo(0);
						sql = "select * from mxinvbal_iface where itemnum='" + a23 + "' order by transid desc";
						Vector vec2 = DBUtil.executeQuery2(conn, statement, sql);
						Hashtable hash2 = null;
						if (vec2.size() > 0) {
							hash2 = (Hashtable) vec2.get(0);
						}
						MboRemote item = itemSet.add();
						item.setValue("ITEMNUM", a23, MboConstants.NOACCESSCHECK);
						item.setValue("DESCRIPTION", itemInit.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
						item.setValue("F_ENGNAME", itemInit.getString("F_ENGNAME"), MboConstants.NOACCESSCHECK);
						item.setValue("F_MTKD", itemInit.getString("F_MTKD"), MboConstants.NOACCESSCHECK);
						item.setValue("F_SPECIFICATION", itemInit.getString("F_SPECIFICATION"), MboConstants.NOACCESSCHECK);
						item.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
						item.setValue("LOTTYPE", "NOLOT", MboConstants.NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
						item.setValue("ITEMTYPE", "ITEM", MboConstants.NOACCESSCHECK);
						item.setValue("ISKIT", false, MboConstants.NOACCESSCHECK);
						item.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
						item.setValue("statusdate", psdi.server.MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
						itemSet.save();

						if (hash2 != null) {
							MboSetRemote inventorySet = item.getMboSet("INVENTORY");
							MboRemote inventory = inventorySet.add();
							inventory.setValue("ITEMNUM", a23);
							inventory.setValue("LOCATION", hash2.get("LOCATION").toString());
							inventory.setValue("ITEMSETID", "ITEMSET1");
							inventory.setValue("SITEID", hash2.get("SITEID").toString());
							inventory.setValue("ORGID", hash2.get("ORGID").toString());
							inventory.setValue("ORDERUNIT", hash2.get("F_UN").toString());
							inventory.setValue("ISSUEUNIT", hash2.get("F_UN").toString());
							inventory.setValue("status", "ACTIVE", MboConstants.NOACCESSCHECK);
							inventory.setValue("OWNERSYSID", "MIS");
							inventorySet.save();

							MboSetRemote invCostSet = inventory.getMboSet("INVCOST");
							if (!invCostSet.isEmpty()) {
								MboRemote invCost = invCostSet.getMbo(0);
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), MboConstants.NOACCESSCHECK);
							} else {
								MboRemote invCost = invCostSet.add();
								invCost.setValue("avgcost", hash2.get("F_AVGCOST").toString(), MboConstants.NOACCESSCHECK);
							}
							invCostSet.save();

							MboSetRemote invBalSet = inventory.getMboSet("INVBALANCES");
							MboRemote invBal = invBalSet.add();
							invBal.setValue("ITEMNUM", a23);
							invBal.setValue("LOCATION", hash2.get("LOCATION").toString());
							invBal.setValue("ITEMSETID", "ITEMSET1");
							invBal.setValue("SITEID", hash2.get("SITEID").toString());
							invBal.setValue("ORGID", hash2.get("ORGID").toString());
							invBal.setValue("BINNUM", hash2.get("BINNUM").toString());
							invBal.setValue("CURBAL", hash2.get("CURBAL").toString());
							invBal.setValue("F_AVGCOST", hash2.get("F_AVGCOST").toString());
							invBal.setValue("F_DIV", hash2.get("F_DIV").toString());
							invBal.setValue("F_MINLEVEL", hash2.get("F_MINLEVEL").toString());
							invBal.setValue("F_NRPURNO", hash2.get("F_NRPURNO").toString());
							invBal.setValue("F_NRRCVDAT", hash2.get("F_NRRCVDAT").toString());
							invBal.setValue("F_NRUSDAT", hash2.get("F_NRUSDAT").toString());
							invBal.setValue("F_ONWQTY", hash2.get("F_ONWQTY").toString());
							invBal.setValue("F_ORDERQTY", hash2.get("F_ORDERQTY").toString());
							invBal.setValue("F_PZLD", hash2.get("F_PZLD").toString());
							invBal.setValue("F_UN", hash2.get("F_UN").toString());
							invBal.setValue("F_USRESQTY", hash2.get("F_USRESQTY").toString());
							invBal.setValue("OWNERSYSID", "MIS");
							invBalSet.save();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof MXException) {
				throw (MXException) e;
			}
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", new Object[] { e.toString() });
		} finally {
			// The connection is returned through its connection key only when both were obtained.
			if (conn != null && conKey != null) {
				DBUtil.freeMaximoConnection(conKey);
			}
		}
	}

	/**
	 * Appends one planned-service line at the end of WPSERVICE for each selected standard service
	 * item, as a SERVICEITEM line. F_EOSITEM is set without validation; the category, unit and
	 * description setValue calls still validate.
	 */
	public void copyStdServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException {
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");
		Vector vec = serviceItemSet.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd();
			wpService.setValue("LINETYPE", "SERVICEITEM");
			wpService.setValue("F_EOSITEM", sourceMbo.getString("ITEMNUM"), MboConstants.NOVALIDATION);
			wpService.setValue("F_CATEGORY", sourceMbo.getString("F_CATEGORY"));
			wpService.setValue("F_UN", sourceMbo.getString("F_UN"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
		}
	}

	/**
	 * Same as copyStdServiceItemsToWpSerSet, except that the lines get LINETYPE SERVICE.
	 */
	public void copySelfServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException {
		MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");
		Vector vec = serviceItemSet.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd();
			wpService.setValue("LINETYPE", "SERVICE");
			wpService.setValue("F_EOSITEM", sourceMbo.getString("ITEMNUM"), MboConstants.NOVALIDATION);
			wpService.setValue("F_CATEGORY", sourceMbo.getString("F_CATEGORY"));
			wpService.setValue("F_UN", sourceMbo.getString("F_UN"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
		}
	}

	/**
	 * Appends one SERVICE line per selected contract line to the planned services, carrying
	 * contract, sequences, item, line number, description, unit and unit cost. The quantity then
	 * depends on the contract's type.
	 */
	public void copyContractServiceItemsToWpSerSet(MboSetRemote serviceItemSet) throws MXException, RemoteException {
		final MboSetRemote wpSerSet = this.getMboSet("WPSERVICE");
		final Vector vec = serviceItemSet.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote wpService = wpSerSet.addAtEnd();
			wpService.setValue("LINETYPE", "SERVICE");
			wpService.setValue("f_contract", sourceMbo.getString("contractnum"));
			wpService.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
			wpService.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
			wpService.setValue("ITEMNUM", sourceMbo.getString("ITEMNUM"));
			wpService.setValue("F_CTLINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			wpService.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
			wpService.setValue("ORDERUNIT", sourceMbo.getString("ORDERUNIT"));
			wpService.setValue("UNITCOST", sourceMbo.getString("UNITCOST"), MboConstants.NOACCESSCHECK);
			final SqlFormat contractSqf = new SqlFormat(this, "CONTRACTNUM=:1");
			contractSqf.setObject(1, "CONTRACT", "CONTRACTNUM", sourceMbo.getString("contractnum"));
			final MboSetRemote contractSet = this.getMboSet("$CONTRACT", "CONTRACT", contractSqf.format());
			int count = contractSet.count();
			if (contractSet != null && count > 0) {
				MboRemote contract = contractSet.getMbo(0);
				// Contract types "1" and "3" copy the line's ORDERQTY as a double, and type "2"
				// always sets quantity 1. Any other type, or a contract that is not found, leaves
				// ITEMQTY as defaulted.
				if ("1".equals(contract.getString("f_contracttype")) || "3".equals(contract.getString("f_contracttype"))) {
					wpService.setValue("ITEMQTY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble(), MboConstants.NOACCESSCHECK);
				} else if ("2".equals(contract.getString("f_contracttype"))) {
					wpService.setValue("ITEMQTY", 1, MboConstants.NOACCESSCHECK);
				}
			}
		}
	}

	/**
	 * Same as copyContractServiceItemsToWpSerSet, but into the actual service transactions. The
	 * order unit is written both through POLINE and to F_UN, and the unit cost to both UNITCOST
	 * and CURRENCYUNITCOST.
	 */
	public void copyContractServiceItemsToServTrans(MboSetRemote serviceItemSet) throws MXException, RemoteException {
		MboSetRemote servTransSet = this.getMboSet("F_SHOWACTUALSERVICE");
		Vector vec = serviceItemSet.getSelection();
		for (int xx = 0; xx < vec.size(); xx++) {
			
			MboRemote sourceMbo = (MboRemote) vec.get(xx);
			MboRemote servRecTrans = servTransSet.addAtEnd();
			servRecTrans.setValue("LINETYPE", "SERVICE");
			servRecTrans.setValue("f_contract", sourceMbo.getString("contractnum"));
			servRecTrans.setValue("F_CONTRACTSEQ1", sourceMbo.getString("F_CONTRACTSEQ1"));
			servRecTrans.setValue("F_CONTRACTSEQ2", sourceMbo.getString("F_CONTRACTSEQ2"));
			servRecTrans.setValue("ITEMNUM", sourceMbo.getString("ITEMNUM"));
			servRecTrans.setValue("F_CTLINENUM", sourceMbo.getString("CONTRACTLINENUM"));
			servRecTrans.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"));
			servRecTrans.setValue("POLINE.ORDERUNIT", sourceMbo.getString("ORDERUNIT"), MboConstants.NOACCESSCHECK);
			servRecTrans.setValue("F_UN", sourceMbo.getString("ORDERUNIT"));
			servRecTrans.setValue("UNITCOST", sourceMbo.getString("UNITCOST"), MboConstants.NOACCESSCHECK);
			servRecTrans.setValue("CURRENCYUNITCOST", sourceMbo.getString("UNITCOST"), MboConstants.NOACCESSCHECK);

			final SqlFormat contractSqf = new SqlFormat(this, "CONTRACTNUM=:1");
			contractSqf.setObject(1, "CONTRACT", "CONTRACTNUM", sourceMbo.getString("contractnum"));
			final MboSetRemote contractSet = this.getMboSet("$CONTRACT", "CONTRACT", contractSqf.format());
			int count = contractSet.count();
			if (contractSet != null && count > 0) {
				MboRemote contract = contractSet.getMbo(0);
				if ("1".equals(contract.getString("f_contracttype")) || "3".equals(contract.getString("f_contracttype"))) {
					// The quantity follows the same contract-type rule as the planned-service copy
					// above.
					servRecTrans.setValue("QUANTITY", sourceMbo.getMboValueData("ORDERQTY").getDataAsDouble(), MboConstants.NOACCESSCHECK);
				}
				else if ("2".equals(contract.getString("f_contracttype"))) {
					servRecTrans.setValue("QUANTITY", 1, MboConstants.NOACCESSCHECK);
				}
			}
		}
	}

	/**
	 * Each selected source row's VALUE becomes a new work-request link owned by this order, with
	 * OWNER_TABLE WORKORDER and OWNER_ID this WONUM.
	 */
	public void copyWorkRequest(MboSetRemote sourceSets) throws psdi.util.MXException, RemoteException {
		System.out.println("mbo ==> " + this);
		String s0 = "WORKORDER";
		String s1 = this.getString("wonum");
		System.out.println("s0 ==> " + s0);
		System.out.println("s1 ==> " + s1);
		Vector vec = sourceSets.getSelection();
		System.out.println("vec ==> " + vec.size());
		MboSetRemote targetSets = this.getMboSet("F_WORK_REQUEST");
		System.out.println("targetSets ==> " + targetSets.count());
		for (int i = 0; i < vec.size(); i++) {
			MboRemote source = (MboRemote) vec.get(i);
			MboRemote target = targetSets.add();
			System.out.println("value ==> " + source.getString("VALUE"));
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", s1);
			target.setValue("OWNER_TABLE", s0);
		}
	}

	/**
	 * Builds the next cost number for sites M50 and M70 from the highest sequence already used by
	 * any SR or work order with the same cost center. It also writes the result to F_COSTNUM. Any
	 * other site returns "" and leaves F_COSTNUM untouched.
	 */
	private String getCostnum() throws NumberFormatException, RemoteException, psdi.util.MXException {

		String costNum = "";
		if ("M50".equals(this.getString("siteid"))) {
			int costNo = 0;
			// The M50 layout is "4", then the cost center in characters 2 to 5, then "14", then a
			// 4-digit sequence in characters 8 to 11. This query returns the SR rows for this cost
			// center that hold the highest sequence.
			MboSetRemote srSet = this.getMboSet("$SR", "SR",
					"F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter"
							+ " AND SUBSTRING(F_COSTNUM,8,4)="
							+ "(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,8,4) AS INT)) FROM SR "
							+ "WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter"
							+ ")");

			MboSetRemote woSet = this.getMboSet("$WO", "WORKORDER",
					"F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter"
							+ " AND SUBSTRING(F_COSTNUM,8,4)="
							+ "(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,8,4) AS INT)) FROM WORKORDER "
							+ "WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter" + ")");

			if (srSet.isEmpty()) {
				woSet.isEmpty();
			}

			if (!srSet.isEmpty()) {
				srSet.setOrderBy("SUBSTRING(F_COSTNUM,8,4) DESC");
				srSet.reset();
				MboRemote mbo = srSet.getMbo(0);
				// substring(7) starts at character 8. For example, with cost center C123 the
				// number 4C123140041 gives 41, and if the WORKORDER side is lower the next number
				// is 4C123140042.
				costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(7));
			}

			if (!woSet.isEmpty()) {
				woSet.setOrderBy("SUBSTRING(F_COSTNUM,8,4) DESC");
				woSet.reset();
				MboRemote mbo = woSet.getMbo(0);
				// The work-order maximum replaces the SR maximum only when it is larger; with no
				// rows on either side costNo stays 0, so the first number ends in sequence 1.
				if (Integer.parseInt(mbo.getString("F_COSTNUM").substring(7)) > costNo) {
					costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(7));
				}
			}

			costNo++;
			costNum = "4" + this.getString("F_COSTCENTER") + "14" + StringUtil.formatDigit(String.valueOf(costNo), 4);

			this.setValue("F_COSTNUM", costNum, 11l);
		} 
		else if ("M70".equals(this.getString("siteid"))) {
			int costNo = 0;
			// The year digit is the character at index 2 of REPORTDATE formatted with pattern
			// yyyMMdd; M70 numbers put it in character 8, ahead of the sequence in characters 9 to
			// 12.
			String year = FDateUtil.formatDate(this.getDate("REPORTDATE"), "yyyMMdd").substring(2, 3);
			MboSetRemote srSet = this.getMboSet("$SR", "SR",
					"F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter"
							+ " AND SUBSTRING(F_COSTNUM,8,1)='" + year + "'" + " AND SUBSTRING(F_COSTNUM,9,4)="
							+ "(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,9,4) AS INT)) FROM SR "
							+ "WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter"
							+ " AND SUBSTRING(F_COSTNUM,8,1)='" + year + "')");

			MboSetRemote woSet = this.getMboSet("$WO", "WORKORDER",
					"F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter"
							+ " AND SUBSTRING(F_COSTNUM,8,1)='" + year + "' "  + " AND SUBSTRING(F_COSTNUM,9,4)="
							+ "(SELECT MAX(CAST(SUBSTRING(F_COSTNUM,9,4) AS INT)) FROM WORKORDER "
							+ "WHERE F_COSTNUM IS NOT NULL AND SUBSTRING(F_COSTNUM,2,4)=:f_costcenter" + " AND SUBSTRING(F_COSTNUM,8,1)='" + year + "')");

			if (srSet.isEmpty()) {
				woSet.isEmpty();
			}

			if (!srSet.isEmpty()) {
				srSet.setOrderBy("SUBSTRING(F_COSTNUM,9,4) DESC");
				srSet.reset();
				MboRemote mbo = srSet.getMbo(0);
				// substring(8) starts at character 9. For example, with cost center C123 and year
				// digit 5, the number 4C1231450007 gives 7, and the next number is 4C1231450008.
				costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(8));
			}

			if (!woSet.isEmpty()) {
				woSet.setOrderBy("SUBSTRING(F_COSTNUM,9,4) DESC");
				woSet.reset();
				MboRemote mbo = woSet.getMbo(0);
				if (Integer.parseInt(mbo.getString("F_COSTNUM").substring(8)) > costNo) {
					costNo = Integer.parseInt(mbo.getString("F_COSTNUM").substring(8));
				}
			}

			costNo++;
			// The sequence restarts for each year digit, because both queries filter on character
			// 8.
			costNum = "4" + this.getString("F_COSTCENTER") + "14" + year + StringUtil.formatDigit(String.valueOf(costNo), 4);

			this.setValue("F_COSTNUM", costNum, 11l);
		}
		return costNum;
	}

	/**
	 * Has an empty body, so calling it changes nothing on the order.
	 */
	public void copyJobPlanReviewActions() throws MXException, RemoteException {
	}

	/**
	 * Also has an empty body; a call returns without touching the order or its sets.
	 */
	public void copyJobPlanSupplementaryRiskAssessments() throws MXException, RemoteException {
	}
}
