/*
 * Keeps a stoppage-status record for a work-order owner of type CustPlusGWO. add fills defaults
 * from the work order, the work order's first asset, its failure report and, when the work order
 * came from an SR, that SR's stop dates. save checks location, reference numbers, uniqueness,
 * location class and ISO date order for such owners, then pushes changed ISO1/ISO6 dates to open
 * SRs before the normal save. addUpperLocation climbs one level in the location hierarchy and adds
 * a status row for the asset found there.
 */
package cpc.app.f_assetstatus;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_AssetStatus  extends CustomMbo implements CustF_AssetStatusRemote { 
	public CustF_AssetStatus(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Only a CustPlusGWO owner fills the copied fields, but STARTDATE is stamped with the current
	 * time for every new record.
	 */
	public void add() throws MXException, RemoteException{
		super.add();
		MboRemote owner=this.getOwner();
		if(owner instanceof CustPlusGWO){
			this.setValue("ASSETNUM", owner.getString("ASSETNUM"));
			this.setValue("WONUM", owner.getString("WONUM"));
			this.setValue("LOCATION", owner.getString("LOCATION"));
			this.setValue("FAILURECODE", owner.getString("FAILURECODE"));
			// LOCATION and FAILURECODE first come from the work order, then are overwritten by the
			// first asset in its ASSET set if it has one.
			MboSetRemote assetSets=owner.getMboSet("ASSET");
			if(assetSets.count()>0){
				MboRemote asset=assetSets.getMbo(0);
				this.setValue("LOCATION", asset.getString("LOCATION"));
				this.setValue("FAILURECODE", asset.getString("FAILURECODE"));
			}
			this.setValue("ISO2", owner.getString("F_MAINTHANDOVER"));
			this.setValue("ISO3", owner.getString("F_MAINTSTART"));
			this.setValue("ISO4", owner.getString("F_MAINTEND"));
			this.setValue("ISO5", owner.getString("F_OPERHANDOVER"));
			copyWOData(owner);
			// SRNUM is filled only when the origin class equals SR, ignoring case; a blank SR
			// number skips the lookup, and only the first matching SR's dates are copied.
			String srType=owner.getString("ORIGRECORDCLASS");
			if(srType!=null && srType.equalsIgnoreCase("SR")){
				String srnum=owner.getString("ORIGRECORDID");
				this.setValue("SRNUM", srnum,MboConstants.NOACCESSCHECK);
				if(srnum!=null && !srnum.equals("")){
					MboSetRemote srSet=owner.getMboSet("$SR", "SR", "ticketid='"+escapeQuotes(srnum)+"'");
					if(!srSet.isEmpty()){
						MboRemote sr=srSet.getMbo(0);
						copySRData(sr);
					}
				}

			}
		}
		this.setValue("STARTDATE", new Date());
		
	}
	
	/**
	 * The checks run only for a CustPlusGWO owner and a row not marked for deletion. Any failed
	 * check throws before super.save is reached.
	 */
	protected void save() throws MXException, RemoteException {
		MboRemote owner=this.getOwner();
		if((owner instanceof CustPlusGWO)&&!this.toBeDeleted()){
			String location=this.getString("LOCATION");
			String assetnum=this.getString("ASSETNUM");
			String srnum=this.getString("SRNUM");
			String wonum=this.getString("WONUM");
			if(location==null || location.equals("")){
		        Object[] params = new Object[1];
		        params[0] = "位置";
		        throw new MXApplicationException("system", "null", params);
			}
			// At least one of asset, SR and work order must be non-blank; all three empty raises
			// the null-value error.
			if((assetnum==null || assetnum.equals("")) && (srnum==null || srnum.equals("")) && (wonum==null || wonum.equals(""))){
		        Object[] params = new Object[1];
		        params[0] = "資產/工作申請/工單";
		        throw new MXApplicationException("system", "null", params);
			}
			if(this.isNew()){
				// The duplicate check runs only for new rows and rejects them if a stored row
				// already has the same location and work order.
				MboSetRemote mboSets=this.getMboSet("$F_ASSETSTATUS", "F_ASSETSTATUS", "location='"+escapeQuotes(location)+"' and wonum='"+escapeQuotes(wonum)+"'");
				if(!mboSets.isEmpty()){
					Object[] params = new Object[1];
			        params[0] = "位置:"+location+"/工單:"+wonum;
					throw new MXApplicationException("system", "duplicatekey", params);
				}
			}
			//判斷位置是否為6級
    		//只有HIERARCHYPATH不為空的位置才合法
    		MboSetRemote locSets = this.getMboSet("$LOC","LOCATIONS","location='"+escapeQuotes(location)+"'");
    		// A location that is not found passes this check. Only an existing location whose
    		// class has a blank HIERARCHYPATH is rejected.
    		if (!locSets.isEmpty()) {//如果存在該位置
    			MboRemote loc = locSets.getMbo(0);
				if(loc.getString("CLASSSTRUCTURE.HIERARCHYPATH")==null || loc.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals("")){
		    		Object[] params = new Object[1];
			        params[0] =location;
			        throw new MXApplicationException("workorder", "NotLevel6Location",params);
				}
    		}
			checkISOTime();
			// SR dates are synced only after every check has passed and only when SRNUM is set.
			if(srnum!=null && !"".equals(srnum)){
				updateSR();
				
			}
		}
		
		super.save();
	}
	/**
	 * 拷贝工单故障报告中的问题、原因、措施代码。
	 * @param wo
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void copyWOData(MboRemote wo) throws RemoteException, MXException{
// Every failure report row is visited, so the last row of each type wins and other types are
// ignored. Any exception is printed and swallowed, so add keeps whatever codes were already set.
try{
    	MboSetRemote failureSet=wo.getMboSet("FAILUREREPORT");
    	String type = null;
    	if(!failureSet.isEmpty()){
    		for(int i=0;i<failureSet.count();i++){
    			MboRemote failure=failureSet.getMbo(i);
    			type=failure.getString("TYPE");
    			if(type.equalsIgnoreCase("PROBLEM"))
    				this.setValue("PROBLEMCODE", failure.getString("FAILURECODE"));
    			else if(type.equalsIgnoreCase("CAUSE"))
    				this.setValue("CAUSECODE", failure.getString("FAILURECODE"));
    			else if(type.equalsIgnoreCase("REMEDY"))
    				this.setValue("REMEDYCODE", failure.getString("FAILURECODE"));
    		}  
    	}
    	}catch(Exception e){
    	e.printStackTrace();	
    	}   
       
    }
	
	/**
	 * 拷贝装置的管理介质到实时管控的服务材料
	 * @param ammiSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void copyAssetMI(MboSetRemote  ammiSet) throws MXException , RemoteException{
	  		// Each row of the given set is copied into F_WOMI, mapping mi, subunit, itemnum and
	  		// f_ammiid to the same-named columns.
	  		MboSetRemote wpMatSet = this.getMboSet("F_WOMI");
	        String[] srcAttributes = {"mi","subunit","itemnum","f_ammiid"};
	        String[] destAttributes = {"mi","subunit","itemnum","f_ammiid"};
	        wpMatSet.copy(ammiSet, srcAttributes, destAttributes);
	}

    private void copySRData(MboRemote sr) throws RemoteException, MXException {
    	try{
    		Date iso1 = sr.getDate("F_STOPSTART");
    		Date iso6 = sr.getDate("F_STOPEND");
    		// Only non-null SR dates overwrite ISO1 and ISO6, and exceptions are printed and
    		// swallowed.
    		if(iso1!=null)
    			this.setValue("ISO1", iso1);
    		if(iso6!=null)
    			this.setValue("ISO6", iso6);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Walks from the work order's location to its first location system, then the first parent
     * hierarchy row, then the parent location. A missing step, or a parent whose class has no
     * HIERARCHYPATH, raises NotLevel6Location with the parent's name, or an empty string if the
     * parent was never reached. The method returns 1 on success.
     */
    public int addUpperLocation() throws MXException,RemoteException{
		MboRemote owner=this.getOwner();
		if(owner instanceof CustPlusGWO){
			boolean flag=false;
			String location="";
			MboSetRemote locSet=owner.getMboSet("LOCATION");
			if(locSet.isEmpty())
				flag=true;
			else{
				MboSetRemote locsysSet=locSet.getMbo(0).getMboSet("LOCSYSTEMS_FOR_LOCATION");
				if(locsysSet.isEmpty())
					flag=true;
				else{
					MboRemote locsystem = locsysSet.getMbo(0);
					MboSetRemote locHierarchySet=locsystem.getMboSet("LOCHIERARCHY_PARENTS");
					if(locHierarchySet.isEmpty())
						flag=true;
					else{
						MboSetRemote locParentSet=locHierarchySet.getMbo(0).getMboSet("LOCATIONS");
						if(locParentSet.isEmpty())
							flag=true;
						else{
							MboRemote parent=locParentSet.getMbo(0);
							location=parent.getString("LOCATION");
							if(parent.getString("CLASSSTRUCTURE.HIERARCHYPATH")==null || parent.getString("CLASSSTRUCTURE.HIERARCHYPATH").equals(""))
								flag=true;
							
						}
						
					}
				}
			}
			if(flag==true){
	        Object[] params = new Object[1];
	        params[0] =location;
	        throw new MXApplicationException("workorder", "NotLevel6Location",params);
			}
			//根据上节点位置找到装置，并在工单的停产记录中新增一行
			MboSetRemote assetSets=owner.getMboSet("$UPPERASSET", "ASSET", "LOCATION='"+escapeQuotes(location)+"'");
			if(!assetSets.isEmpty()){
				MboRemote asset=assetSets.getMbo(0);
				//将assetstatus新增一行
				MboRemote newMbo = owner.getMboSet("F_ASSETSTATUS").add();
				newMbo.setValue("LOCATION", asset.getString("LOCATION"));
				newMbo.setValue("FAILURECODE", asset.getString("FAILURECODE"));
				newMbo.setValue("ASSETNUM", asset.getString("ASSETNUM"));
			}
		}else{
	        // Any owner other than a CustPlusGWO raises the null-value error naming the work
	        // order.
	        Object[] params = new Object[1];
	        params[0] = "工單";
	        throw new MXApplicationException("system", "null", params);
		}
		return 1;
    }
	
	private void updateSR() throws MXException, RemoteException{
		// A date counts as changed when it is null on one side only or differs from the stored
		// value. For example, if ISO1 is edited and ISO6 is untouched, only F_STOPSTART is
		// written.
		Boolean haveChangeISO1=false;
		Boolean haveChangeISO6=false;
		if(this.getDate("ISO1")==null){
			if(this.getDatabaseValue("ISO1")!=null)
				haveChangeISO1=true;
		}else
			if(!this.getDate("ISO1").equals(this.getDatabaseValue("ISO1")))
				haveChangeISO1=true;
		
		if(this.getDate("ISO6")==null){
			if(this.getDatabaseValue("ISO6")!=null)
				haveChangeISO6=true;
		}else			
			if(!this.getDate("ISO6").equals(this.getDatabaseValue("ISO6")))
				haveChangeISO6=true;
		
		
		// The non-short-circuit | is harmless here because both flags are already computed.
		if(haveChangeISO1|haveChangeISO6){
			MboSetRemote srSet=this.getMboSet("$SR", "SR", "ticketid='"+escapeQuotes(this.getString("SRNUM"))+"'");
			if(!srSet.isEmpty()){
				for(int i=0;i<srSet.count();i++){
					MboRemote srRemote=srSet.getMbo(i);
					// SRs whose STATUS is CLOSED, ignoring case, are left unchanged.
					if(!srRemote.getString("STATUS").equalsIgnoreCase("CLOSED")){
						if(haveChangeISO1)
							srRemote.setValue("F_STOPSTART",  this.getDate("ISO1") );
						if(haveChangeISO6)
							srRemote.setValue("F_STOPEND",  this.getDate("ISO6") );
					}
				}
			}
		}

	}
	
	//判断ISO5,ISO4,ISO3是否符合顺序
	private void checkISOTime() throws MXException, RemoteException{
		// Pairs (ISO5, ISO4) and (ISO4, ISO3) are checked only when the first date is set. For
		// example, ISO5 set with ISO4 empty raises ISODateLackValue with the raw names, and ISO5
		// earlier than ISO4 raises ISODateNotInOrder with the column titles. So the required order
		// is ISO5 ≥ ISO4 ≥ ISO3.
		String[] attrList={"ISO5","ISO4","ISO3"};
		for(int i=0;i<attrList.length-1;i++){
			if(getDate(attrList[i])!=null){
				if(this.getDate(attrList[i+1])==null){
		        	Object[] params=new Object[2];
		        	params[0]=attrList[i];
		        	params[1]=attrList[i+1];
	        		throw new MXApplicationException("workorder","ISODateLackValue",params);
				}
				if(this.getDate(attrList[i]).before(this.getDate(attrList[i+1]))){
		        	Object[] params=new Object[2];
		        	params[0]=this.getMboValue(attrList[i]).getColumnTitle();
		        	params[1]=this.getMboValue(attrList[i+1]).getColumnTitle();
	        		throw new MXApplicationException("WORKORDER","ISODateNotInOrder",params);
				}
			}
				
		}
	}

	//跳脫SQL字串中的單引號
	private static String escapeQuotes(String value){
		// A null value passes through unchanged; for example, A'B becomes A''B.
		return value==null ? null : value.replace("'", "''");
	}
}
