/*
 * Applies imported asset replacements to existing work orders. newCustWOImp stages one
 * non-persistent line per data map. addUpdToWorkorder runs doUpdACT for each staged line, writes
 * success or the failure message to impstatus, and returns the number of failures. doUpdACT
 * requires the work order to exist and be in APPR status. When a new asset number is given, it
 * swaps the assets and saves each changed asset set itself.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.asset.AssetRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustWOImpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
    MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

    public CustWOImpSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet mboSet) throws MXException, RemoteException {
        return new CustWOImp(mboSet);
    }

    @Override
    public MboRemote setup() {
        return null;
    }

    /**
     * Adds a line and lets CustWOImp.setData fill it from the map.
     */
    public MboRemote newCustWOImp(HashMap<String, String> data) throws RemoteException, MXException {
        MboRemote newImpLine = addAtEnd();
        ((CustWOImp) newImpLine).setData(data);
        return newImpLine;
    }

    /***
     * 新增/更新資料到WORKORDER
     * @return int [錯誤筆數]
     * @throws RemoteException
     */
    public int addUpdToWorkorder() throws RemoteException, MXException {
        int errorCnt = 0;
        MboRemote impMbo = null;
        MXServer mxServer = MXServer.getMXServer();
        ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
        DBShortcut dbs = new DBShortcut();
        dbs.connect(conKey);

        try {
	        // Each line's MXException is caught so the loop continues; only lines that threw are
	        // counted as errors.
	        for (impMbo = this.moveFirst(); impMbo != null; impMbo = this.moveNext()) {
	            try {
	                doUpdACT(impMbo, dbs);
	                impMbo.setValue("impstatus", "匯入成功", 11L);
	            } catch (MXException e) {
	                impMbo.setValue("impstatus", "匯入失敗! " + e.getLocalizedMessage(), 11L);
	                errorCnt++;
	            }
	        }

        } catch (MXException e) {
            throw e;
        } finally { 
            dbs.close();
        }
        return errorCnt;
    }
    
    /**
     * 
     * 依匯入資料更新工單的資產
     * @param impMbo
     * @param dbs
     * @throws RemoteException
     * @throws MXException
     */
    private void doUpdACT(MboRemote impMbo, DBShortcut dbs ) throws RemoteException, MXException {
    	myLogger.debug("******** CustWOImpSet doUpdACT => init");
    	try {
			String wonum = impMbo.getString("WONUM");
			// 單引號跳脫後才放入SQL
			MboSetRemote woMboSet = impMbo.getMboSet("$WONUM","WORKORDER", "WONUM='" + wonum.replace("'", "''") +"'");
			if (woMboSet.isEmpty())
				throw new MXApplicationException("匯入", wonum + " 工單不存在");
				
			// WORKORDER存在，判斷WONUM狀態
			MboRemote woMbo = woMboSet.getMbo(0);
			String status = woMbo.getString("STATUS");
			// The check is exact and case-sensitive; any status other than APPR rejects the line
			// with a message naming the current status.
			if (!status.equals("APPR"))
    			throw new MXApplicationException("匯入", wonum + " 工單狀態為" + status + ", 不是APPR, 無法匯入");
			
			// WORKORDER存在，判斷ASSETNUM_NEW是否存在
			if (!impMbo.isNull("ASSETNUM_NEW")) {
				// WORKORDER存在，判斷ASSETNUM_NEW是否存在, 再取得新asset
				MboSetRemote newAssetSet = impMbo.getMboSet("$NEWASSET", "ASSET", "ASSETNUM=:ASSETNUM_NEW");
				// A line with no ASSETNUM_NEW, or one whose number matches other than exactly one
				// asset, leaves the assets untouched and is still reported as successful.
				if (newAssetSet.count() == 1) {
					AssetRemote newAsset = (AssetRemote)newAssetSet.getMbo(0);
					
					// Compare new/orig assets 兩個是否有差異
					String newAssetNum = newAsset.getString("ASSETNUM");
					// Swapping happens only when the new number differs from the work order's
					// current ASSETNUM, and the new asset is then moved to the work order's
					// location with the work order number as reference; when the numbers are
					// equal, only the manufacturer and model updates apply.
					String origAssetNum = woMbo.getString("ASSETNUM");
					myLogger.debug("origAssetNum: " + origAssetNum);
					myLogger.debug("newAssetNum: " + newAssetNum);					
					// 如果有差異. 就進行資產轉移.
					if (!newAssetNum.equals(origAssetNum)) { 
						// 取得orig asset
						MboSetRemote origAssetSet = woMbo.getMboSet("ASSET");
						if (origAssetSet.count() == 1) {
							AssetRemote origAsset = (AssetRemote)origAssetSet.getMbo(0);
							
							// 若orig asset狀態為OPERATING, 則將status調整為INACTIVE
			    			if (origAsset.getString("STATUS").equals("OPERATING")) {
			    				// The original asset is set INACTIVE and saved at once only when
			    				// it is OPERATING; in any other status it is left as is.
			    				origAsset.changeStatus("INACTIVE", false, true, true, true);
			    				origAssetSet.save();
			    				origAssetSet.close();
			    			} 
						}
						
						// 將新asset移到工單的location
						newAsset.moveAssetWithinNonInventory(woMbo.getString("LOCATION"), 
									"Workorder import function moves this asset to workorder.location", 
									MXServer.getMXServer().getDate(), 
									wonum, 
									"", 
									true, 
									true, 
									false);
					}
					
					// Manufacturer and model are overwritten only when the import supplies them.
					if (!impMbo.isNull("ASSETNUM_MANUFACTURER_NEW"))
						newAsset.setValue("MANUFACTURER", impMbo.getString("ASSETNUM_MANUFACTURER_NEW"), 11L);
					
					if (!impMbo.isNull("ASSETNUM_F_MFGMODEL_NEW"))
						newAsset.setValue("F_MFGMODEL", impMbo.getString("ASSETNUM_F_MFGMODEL_NEW"), 11L);
					
		    		// The new asset set is saved only if the move or the field changes left
		    		// pending changes.
		    		if (newAssetSet.toBeSaved()) {
		    			newAssetSet.save();
		    			newAssetSet.close();
		    		}  					
				}
			}
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		}
    	myLogger.debug("******** CustWOImpSet doUpdACT => OK!");
    }
    
}
