/*
 * Rewrites the twelve monthly FOREMAN01 to FOREMAN12 values on ZZ_REGION records from the hour
 * plans in ZZ_REGION_HOURS, but only on runs that fall in December. cronAction walks each hour
 * plan, finds the region records with the same AREATEAM, and picks a fill pattern from the plan's
 * EVERYFORM value. The patterns are a four-month cycle, quarters, half years chosen by year
 * parity, or one whole-year value chosen by the year modulo four. All edits stay pending on one
 * region set and are written by a single save at the end. Errors are only printed.
 */
package cpc.app.crontask;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * ZZ_REGION_HOURS更新FOREMAN01-12
 *
 */
public class CustRegionHalfYearCronTask extends SimpleCronTask {

	/**
	 * Called by the cron task framework on each scheduled run. The month test below turns every
	 * run outside December into a no-op apart from log output.
	 */
	public void cronAction() {
		System.out.println("==== CronTask Start ====");
		//取得下個月
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based and rolls over into the next year. A December run (11)
		// becomes 0 here, so month below becomes 1.
		cal.add(Calendar.MONTH, 1);
		//取得下個月，月份
		int month = cal.get(Calendar.MONTH) + 1;
		System.out.println("加 1 個月後的月份：" + month);

		// Only runs during December update. A schedule that fires several times in December
		// repeats the same rewrite each time.
		if (month == 1) {
			/* 執行更新 */
			System.out.println("加 1 個月後是 1 月，開始執行更新...");
			
			try {
				MXServer mxServer = MXServer.getMXServer();
				// Both sets are opened as the system user with no where clause, so each covers all
				// rows of its object.
				MboSetRemote regionHoursSet = mxServer.getMboSet("ZZ_REGION_HOURS", mxServer.getSystemUserInfo());
				MboSetRemote regionSet = mxServer.getMboSet("ZZ_REGION", mxServer.getSystemUserInfo());
				
				// The outer loop covers hour plans, and the region set is walked again from its
				// first record for each plan, so the cost is the product of the two row counts. If
				// two plans share an AREATEAM, the later one in set order overwrites the earlier.
				for (MboRemote hourmbo = regionHoursSet.moveFirst(); hourmbo != null; hourmbo = regionHoursSet.moveNext()) {
					String everyform = hourmbo.getString("EVERYFORM");
					String AREATEAM = hourmbo.getString("AREATEAM");
					for (MboRemote regionmbo = regionSet.moveFirst(); regionmbo != null; regionmbo = regionSet.moveNext()) {
						String REAREATEAM = regionmbo.getString("AREATEAM");
						// Matching is an exact, case-sensitive string compare. Region records with
						// no matching plan keep their FOREMAN values.
						if (REAREATEAM.equals(AREATEAM)) {
							// A_month repeats MONTH_1 to MONTH_4 as a four-month cycle. January,
							// May and September take MONTH_1, while April, August and December
							// take MONTH_4.
							if ("A_month".equals(everyform)) {
								regionmbo.setValue("FOREMAN01", hourmbo.getString("MONTH_1"));
								regionmbo.setValue("FOREMAN02", hourmbo.getString("MONTH_2"));
								regionmbo.setValue("FOREMAN03", hourmbo.getString("MONTH_3"));
								regionmbo.setValue("FOREMAN04", hourmbo.getString("MONTH_4"));
								regionmbo.setValue("FOREMAN05", hourmbo.getString("MONTH_1"));
								regionmbo.setValue("FOREMAN06", hourmbo.getString("MONTH_2"));
								regionmbo.setValue("FOREMAN07", hourmbo.getString("MONTH_3"));
								regionmbo.setValue("FOREMAN08", hourmbo.getString("MONTH_4"));
								regionmbo.setValue("FOREMAN09", hourmbo.getString("MONTH_1"));
								regionmbo.setValue("FOREMAN10", hourmbo.getString("MONTH_2"));
								regionmbo.setValue("FOREMAN11", hourmbo.getString("MONTH_3"));
								regionmbo.setValue("FOREMAN12", hourmbo.getString("MONTH_4"));
							} else if ("B_season".equals(everyform)) {
								// B_season gives each quarter one value: SEASON_1 for January to
								// March, up to SEASON_4 for October to December. An EVERYFORM
								// matching none of the four codes leaves the region record
								// unchanged.
								regionmbo.setValue("FOREMAN01", hourmbo.getString("SEASON_1"));
								regionmbo.setValue("FOREMAN02", hourmbo.getString("SEASON_1"));
								regionmbo.setValue("FOREMAN03", hourmbo.getString("SEASON_1"));
								regionmbo.setValue("FOREMAN04", hourmbo.getString("SEASON_2"));
								regionmbo.setValue("FOREMAN05", hourmbo.getString("SEASON_2"));
								regionmbo.setValue("FOREMAN06", hourmbo.getString("SEASON_2"));
								regionmbo.setValue("FOREMAN07", hourmbo.getString("SEASON_3"));
								regionmbo.setValue("FOREMAN08", hourmbo.getString("SEASON_3"));
								regionmbo.setValue("FOREMAN09", hourmbo.getString("SEASON_3"));
								regionmbo.setValue("FOREMAN10", hourmbo.getString("SEASON_4"));
								regionmbo.setValue("FOREMAN11", hourmbo.getString("SEASON_4"));
								regionmbo.setValue("FOREMAN12", hourmbo.getString("SEASON_4"));
								
							} else if ("C_halfyear".equals(everyform)) {
								//取當年度
								Date date = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
								//民國年
								int rocYear = Integer.parseInt(sdf.format(date)) - 1911;
								
								// rocYear is the run date's four-digit year minus 1911, so a
								// December run uses the year that is ending. An odd rocYear such
								// as 113 fills January to June with HALFYEAR_1 and July to
								// December with HALFYEAR_2. An even one uses HALFYEAR_3 and
								// HALFYEAR_4.
								if (rocYear%2 == 1) {
									regionmbo.setValue("FOREMAN01", hourmbo.getString("HALFYEAR_1"));
									regionmbo.setValue("FOREMAN02", hourmbo.getString("HALFYEAR_1"));
									regionmbo.setValue("FOREMAN03", hourmbo.getString("HALFYEAR_1"));
									regionmbo.setValue("FOREMAN04", hourmbo.getString("HALFYEAR_1"));
									regionmbo.setValue("FOREMAN05", hourmbo.getString("HALFYEAR_1"));
									regionmbo.setValue("FOREMAN06", hourmbo.getString("HALFYEAR_1"));
									regionmbo.setValue("FOREMAN07", hourmbo.getString("HALFYEAR_2"));
									regionmbo.setValue("FOREMAN08", hourmbo.getString("HALFYEAR_2"));
									regionmbo.setValue("FOREMAN09", hourmbo.getString("HALFYEAR_2"));
									regionmbo.setValue("FOREMAN10", hourmbo.getString("HALFYEAR_2"));
									regionmbo.setValue("FOREMAN11", hourmbo.getString("HALFYEAR_2"));
									regionmbo.setValue("FOREMAN12", hourmbo.getString("HALFYEAR_2"));
								} else {
									regionmbo.setValue("FOREMAN01", hourmbo.getString("HALFYEAR_3"));
									regionmbo.setValue("FOREMAN02", hourmbo.getString("HALFYEAR_3"));
									regionmbo.setValue("FOREMAN03", hourmbo.getString("HALFYEAR_3"));
									regionmbo.setValue("FOREMAN04", hourmbo.getString("HALFYEAR_3"));
									regionmbo.setValue("FOREMAN05", hourmbo.getString("HALFYEAR_3"));
									regionmbo.setValue("FOREMAN06", hourmbo.getString("HALFYEAR_3"));
									regionmbo.setValue("FOREMAN07", hourmbo.getString("HALFYEAR_4"));
									regionmbo.setValue("FOREMAN08", hourmbo.getString("HALFYEAR_4"));
									regionmbo.setValue("FOREMAN09", hourmbo.getString("HALFYEAR_4"));
									regionmbo.setValue("FOREMAN10", hourmbo.getString("HALFYEAR_4"));
									regionmbo.setValue("FOREMAN11", hourmbo.getString("HALFYEAR_4"));
									regionmbo.setValue("FOREMAN12", hourmbo.getString("HALFYEAR_4"));
								}
								
								
							} else if ("D_year".equals(everyform)) {
								//取當年度
								Date date = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
								//民國年
								int rocYear = Integer.parseInt(sdf.format(date)) - 1911;
								
								// All twelve months take one value picked by rocYear modulo 4,
								// giving a four-year rotation. Remainder 0 selects YEAR_1, 1
								// selects YEAR_2, 2 selects YEAR_3 and 3 selects YEAR_4. For
								// rocYear 113, 113 % 4 is 1, so YEAR_2 is used.
								if (rocYear%4 == 0) {
									regionmbo.setValue("FOREMAN01", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN02", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN03", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN04", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN05", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN06", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN07", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN08", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN09", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN10", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN11", hourmbo.getString("YEAR_1"));
									regionmbo.setValue("FOREMAN12", hourmbo.getString("YEAR_1"));
								} else if (rocYear%4 == 1) {
									regionmbo.setValue("FOREMAN01", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN02", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN03", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN04", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN05", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN06", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN07", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN08", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN09", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN10", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN11", hourmbo.getString("YEAR_2"));
									regionmbo.setValue("FOREMAN12", hourmbo.getString("YEAR_2"));
								} else if (rocYear%4 == 2) {
									regionmbo.setValue("FOREMAN01", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN02", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN03", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN04", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN05", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN06", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN07", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN08", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN09", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN10", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN11", hourmbo.getString("YEAR_3"));
									regionmbo.setValue("FOREMAN12", hourmbo.getString("YEAR_3"));
								} else if (rocYear%4 == 3) {
									regionmbo.setValue("FOREMAN01", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN02", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN03", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN04", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN05", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN06", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN07", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN08", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN09", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN10", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN11", hourmbo.getString("YEAR_4"));
									regionmbo.setValue("FOREMAN12", hourmbo.getString("YEAR_4"));
								}
							}
						}
					}
				}
				// One save after both loops writes every pending FOREMAN change together. An
				// exception thrown earlier skips this save, so nothing from that run is written.
				regionSet.save();
			} catch (RemoteException e) {
				// Failures are only printed, and the cron run returns normally.
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
		} else {
			/* 不更新 */
			System.out.println("加 1 個月後不是 1 月，不執行更新。");
		}

	}

}
