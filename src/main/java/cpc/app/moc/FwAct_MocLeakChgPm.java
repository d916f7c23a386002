/*
 * Workflow action that turns a leak-check change record into a monthly draft PM and then adds the
 * record's location as a region line. A single method reads the record's fields up front and opens
 * four MBO sets with the server's system user info. Both steps share those sets, and the region
 * set is queried first for the PM's ZZ_REGID and then again for the region line. The PM is saved
 * before any region-line lookup runs, so a later early return still leaves the PM stored. The
 * finally block closes all four sets on every exit from the try block.
 */
package cpc.app.moc;

import com.ibm.icu.util.Calendar;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.pm.PM;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FwAct_MocLeakChgPm implements ActionCustomClass {
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {
        // Entry point called by the action framework; the parameters array is not read.
        assignCreatePm(mbo);
    }
    
    // 將單引號轉為兩個單引號，避免查詢條件被破壞
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside one quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
    
    private void assignCreatePm(MboRemote mbo) throws RemoteException, MXException {
        UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
        MboSetRemote pmSet = MXServer.getMXServer().getMboSet("PM", userInfo);
        MboSetRemote regionMainSet = MXServer.getMXServer().getMboSet("ZZ_REGION_MAIN", userInfo);
        MboSetRemote regionSet = MXServer.getMXServer().getMboSet("ZZ_REGION", userInfo);
        MboSetRemote regionLineSet = MXServer.getMXServer().getMboSet("ZZ_REGIONLINE", userInfo);
        try {

    	String srLocation = mbo.getString("LOCATION");
        String srRegionName = mbo.getString("ZZ_REGIONNAME");
        String srOwnerDept = mbo.getString("F_OWNERDEPT");
        String srApplyDept = mbo.getString("F_APPLYDEPT");
        String srOrigrecordid = mbo.getString("ORIGRECORDID");
        String woStatus = "";
        // Follows relationships from the record to the status of the related work order; it is
        // read once here and used only after the PM is first saved.
        woStatus = mbo.getString("ZZ_ORIG_SR.RELATEDWO_CPCT.RELATEDRECWO.STATUS");

        // 1️⃣ 建立PM
        if (pmSet != null) {

            // Step 1. 組成參考條件
            String basePmnum = mbo.getString("LOCATION") + "_L01_M";

            // Step 2. 查該條件下最大序號
            pmSet.setWhere("PMNUM LIKE '" + escapeSql(basePmnum) + "\\_%' ESCAPE '\\'");
            // The LIKE pattern escapes the underscore after the base so that it matches literally,
            // and the loop below checks the prefix again in Java before parsing the suffix.
            pmSet.reset();

            int maxSeq = 0;
            // Takes the highest numeric suffix among matching PMNUMs and skips non-numeric ones.
            // Example: base A1_L01_M with A1_L01_M_01, A1_L01_M_03 and A1_L01_M_X gives maxSeq 3;
            // with no matches it stays 0.
            for (int i = 0; i < pmSet.count(); i++) {
                MboRemote pm = pmSet.getMbo(i);
                if (pm != null) {
                    String existingPmnum = pm.getString("PMNUM");

                    if (existingPmnum.startsWith(basePmnum + "_")) {
                        // 取_後面的部分
                        String suffix = existingPmnum.substring((basePmnum + "_").length());

                        try {
                            int seq = Integer.parseInt(suffix); // 解析序號
                            if (seq > maxSeq) {
                                maxSeq = seq;
                            }
                        } catch (NumberFormatException e) {
                            // 忽略不能解析的
                        }
                    }
                }
            }

            // Step 3. 產生新的PMNUM
            int nextSeq = maxSeq + 1;
            // Pads to at least two digits, so 3+1 gives 04 and the new PMNUM is A1_L01_M_04; 99+1
            // gives 100 with no padding.
            String paddedSeq = String.format("%02d", nextSeq);
            String newPmnum = basePmnum + "_" + paddedSeq;

            // Step 4. 清除where條件，再做新增
            pmSet.setWhere("");
            // The sequence filter is cleared and the set reset before add, so the new PM is added
            // to and saved from an unfiltered set.
            pmSet.reset();
            PM newPm = (PM) pmSet.add();

            if (newPm != null) {
                newPm.setValue("PMNUM", newPmnum);
                newPm.setValue("DESCRIPTION", mbo.getString("F_MOCNAME") + "克漏定期檢查");
                newPm.setValue("LOCATION", mbo.getString("LOCATION"));
                newPm.setValue("ZZ_CLASS", "CASE2");
                newPm.setValue("JPNUM", "JP_01_LK_1");
                newPm.setValue("F_WORKTYPE", "PM_L");
                // Owner department comes from the record's applying department, while F_DEPT a few
                // lines down takes the record's owner department.
                newPm.setValue("F_OWNERDEPT", mbo.getString("F_APPLYDEPT"));
                newPm.setValue("F_PLANNER", "MAXADMIN");
                newPm.setValue("FREQUENCY", "1");
                newPm.setValue("FREQUNIT", "MONTHS");
                newPm.setValue("ZZ_TICKETID", mbo.getString("TICKETID"));
                newPm.setValue("F_DEPT", mbo.getString("F_OWNERDEPT"));
                newPm.setValue("STATUS", "DRAFT");

                // 新增ZZ_REGID
            	String whereClause = String.format(
        				"NAME = '%s' AND REGIONMID IN (SELECT REGIONMID FROM ZZ_REGION_MAIN WHERE OWNERDEPT = '%s')",
        				escapeSql(srRegionName), escapeSql(srApplyDept));

        		// Matches the region by name within any main region owned by the applying
        		// department and uses the first hit's REGID; with no hit the PM is saved without
        		// ZZ_REGID.
        		regionSet.setWhere(whereClause);
        		regionSet.reset();
        		if (!regionSet.isEmpty()) {
        			MboRemote region = regionSet.getMbo(0);
        			String regid = region.getString("REGID");
        			System.out.println("REGID：" + regid);
        			newPm.setValue("ZZ_REGID", regid);
        		} else {
        			System.out.println("找不到regid");
        		}

                // 設定NEXTDATE
                Calendar cal = Calendar.getInstance();
                // Gives the first of the following month at the current time of day: on Jan 31,
                // adding a month lands on Feb 28 or 29, and setting day 1 then gives Feb 1.
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                newPm.setValue("NEXTDATE", cal.getTime());

                // Step 5. save
                pmSet.save();
                System.out.println("✅ 新增 PM：" + newPmnum);
                
                // The PM is activated, and saved again, only when the source work order is
                // COMP, REVIEWED or CLOSE. Otherwise it stays DRAFT.
                if (!StringUtil.isEmpty(srOrigrecordid) && woStatus != null) {
                	System.out.println("woStatus is not null");
                	if (woStatus.equals("COMP") || woStatus.equals("REVIEWED") || woStatus.equals("CLOSE")) {
                		// Runs after the first save, so the PM is stored as DRAFT first and then
                		// saved again as ACTIVE, with the current date and this memo text.
                		newPm.changeStatus("ACTIVE", new Date(), "建立並啟動PM");
                		pmSet.save();
                	}
                }
            }
        }
        
        // 2️⃣ 新增ZZ_REGIONLINE
        System.out.println("SR 資料：LOCATION=" + srLocation + ", ZZ_REGIONNAME=" + srRegionName + ", F_OWNERDEPT=" + srOwnerDept);

        // 查詢ZZ_REGION_MAIN
        regionMainSet.setWhere("OWNERDEPT = '" + escapeSql(srOwnerDept) + "'");
        // Looks up the main region by the record's owner department, unlike the PM's region lookup
        // above, which uses the applying department; with no match the method ends here.
        regionMainSet.reset();
        String regionMid = null;
        if (!regionMainSet.isEmpty()) {
            MboRemote regionMain = regionMainSet.getMbo(0);
            regionMid = regionMain.getString("REGIONMID");
            System.out.println("找到對應的 REGIONMID：" + regionMid);
        } else {
            System.out.println("❌ 找不到對應的 REGIONMID，停止處理");
            return;
        }

        // 查詢ZZ_REGION
        regionSet.setWhere("NAME = '" + escapeSql(srRegionName) + "' AND REGIONMID = '" + escapeSql(regionMid) + "'");
        // Reuses the region set with a new filter, name plus the exact REGIONMID found above; with
        // no match the method ends.
        regionSet.reset();
        MboRemote matchedRegion = null;
        String regid = null;
        if (!regionSet.isEmpty()) {
            matchedRegion = regionSet.getMbo(0);
            regid = matchedRegion.getString("REGID");
            System.out.println("找到對應的 ZZ_REGION，REGID=" + regid);
        } else {
            System.out.println("❌ 找不到對應的 ZZ_REGION 或 REGID，停止處理");
            return;
        }

        // 檢查重複資料
        regionLineSet.setWhere(
                "LOCATION = '" + escapeSql(srLocation) + "' AND REGIONMID = '" + escapeSql(regionMid) +
                "' AND REGID = '" + escapeSql(regid) + "' AND ZZ_WORKTYPE = 'PM_L'");
        // An existing line with the same location, main region, region and PM_L work type stops
        // the method, so a rerun for the same location adds no second line.
        regionLineSet.reset();
        if (!regionLineSet.isEmpty()) {
            System.out.println("⚠ 已存在資料，不新增");
            return;
        }

        // 查詢最大SERIAL
        regionLineSet.setWhere("REGIONMID = '" + escapeSql(regionMid) + "'");
        regionLineSet.reset();
        int maxSerial = 0;
        for (int i = 0; i < regionLineSet.count(); i++) {
            MboRemote line = regionLineSet.getMbo(i);
            if (line != null) {
                int serial = line.getInt("SERIAL");
                if (serial > maxSerial) {
                    maxSerial = serial;
                }
            }
        }

        // 新增
        MboRemote newLine = regionLineSet.add();
        if (newLine != null) {
            newLine.setValue("SITEID", "M70");
            newLine.setValue("LOCATION", srLocation, 11L);
            newLine.setValue("REGIONMID", regionMid);
            newLine.setValue("SERIAL", maxSerial + 1);
            newLine.setValue("REGID", regid);
            newLine.setValue("ZZ_WORKTYPE", "PM_L");
            System.out.println("✅ 新增 ZZ_REGIONLINE 成功：LOCATION=" + srLocation + ", REGIONMID=" + regionMid + ", SERIAL=" + (maxSerial + 1) + ", REGID=" + regid);
        }

        // A single save commits the new line; the return paths above never reach it.
        regionLineSet.save();
        } finally {
            pmSet.close();
            regionMainSet.close();
            regionSet.close();
            regionLineSet.close();
        }
    }
}
