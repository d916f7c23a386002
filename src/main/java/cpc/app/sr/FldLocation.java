/*
 * Fills a service request's derived fields from its newly chosen location and limits which
 * locations can be picked. When a location is set, action copies priority, cost center and owner
 * department from it, then derives the failure code from its class structure. The failure code and
 * owner department choose the department, the department gives the plant, and plant plus
 * department give the planner. Matrix priority, cost, danger level and cost type follow, and the
 * application name, location type and work type decide whether problem code is required or
 * read-only. Clearing the location instead nulls the derived fields through resetWo. The pick list
 * leaves out storeroom, courier and labor locations.
 */
package cpc.app.sr;

import common.util.StringUtil;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKLoc;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.Ticket;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldLocation extends FldTKLoc {
    private static final String RELATION_LOCATION = "LOCATION";
    public FldLocation(MboValue mboValue) throws MXException {
    	super(mboValue);
    }
    
	@Override
    public void action() throws MXException, RemoteException {
    	super.action();
    	MboValue mbovalue = getMboValue();
        // The same record is cast to both Ticket and SRRemote, so this field only works on records
        // that are service requests.
        Ticket ticketRemote = (Ticket)mbovalue.getMbo();
        SRRemote srRemote = (SRRemote) mbovalue.getMbo();
        // Clearing the location nulls the derived fields and skips everything below.
        if (mbovalue.isNull()){
        	resetWo(ticketRemote,srRemote);
        	return;
        }
        ticketRemote.setValue("F_ASSETLOCPRIORITY", ticketRemote.getString("LOCATION.LOCPRIORITY"), MboConstants.NOACCESSCHECK);
	    ticketRemote.setValue("F_COSTCENTER", ticketRemote.getString(RELATION_LOCATION+".F_COSTCENTER"), 11L);
	    // The upper-cased owner department is used only for the department, cost and danger-level
	    // lookups below; F_OWNERDEPT itself gets the location's value unchanged.
	    String f_ownerdept = ticketRemote.getString(RELATION_LOCATION+".F_OWNERDEPT");
	    f_ownerdept = f_ownerdept==null?"":f_ownerdept.toUpperCase();
	    ticketRemote.setValue("F_OWNERDEPT", ticketRemote.getString(RELATION_LOCATION+".F_OWNERDEPT"), 11L); 

	    String loc = ticketRemote.getString("LOCATION.LOCATION");//location.location
	    String classstructureid =  ticketRemote.getString("LOCATION.CLASSSTRUCTUREID");
	    // The failure code is the classification id of the location's class structure, or empty
	    // when there is none, and it feeds the department rules next.
	    String failurecode = getFailureCode(classstructureid,loc);
	    ticketRemote.setValue("FAILURECODE", failurecode, MboConstants.NOACCESSCHECK);
       String siteid = ticketRemote.getString("LOCATION.SITEID");
       String orgid = ticketRemote.getString("LOCATION.ORGID")  ;    
       String deptid = getDefaultDept(loc,siteid,orgid,f_ownerdept,failurecode);
       if(!deptid.equals("")){    
		        ticketRemote.setValue("F_DEPT",deptid, 11L);
	    	}
	    else{
	    	    ticketRemote.setValueNull("F_DEPT", 11L);
	    	}
	    	// The plant comes from the F_DEPT row matching the chosen department id; with no match
	    	// F_PLANT keeps its old value.
	    	SqlFormat deptSqf = new SqlFormat(getMboValue().getMbo(), "DEPTID=:1");
	    	deptSqf.setObject(1, "F_DEPT", "DEPTID", deptid);
	    	MboSetRemote deptSet =   getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT",
	                deptSqf.format());	  
	        if(deptSet !=null && !deptSet.isEmpty()){      	
		       ticketRemote.setValue("F_PLANT", deptSet.getMbo(0).getString("PLANTID") , 11L);	    	 
	        }
	        
	        // Must follow the F_DEPT and F_PLANT assignments, since getDefaultPerson reads both
	        // fields from this record.
	        MboRemote personMbo = getDefaultPerson("PLANNER",getMboValue().getMbo());
	        if(personMbo==null)
	        	ticketRemote.setValueNull("F_PLANNER", 11L);
	        else
	        	ticketRemote.setValue("F_PLANNER",personMbo.getString("PERSONID"), 11L);

	        // Matrix priority depends on F_ASSETLOCPRIORITY, which is set at the start of this
	        // method.
	        setPlusgMatrixPrior(ticketRemote,srRemote);
	    // Helper field objects are built on F_OWNERDEPT and F_COSTCENTER only to reach their
	    // default lookups for cost, danger level and cost type.
	    FldF_OwnerDept ownerdept = new FldF_OwnerDept(ticketRemote.getMboValue("F_OWNERDEPT"));
	    String f_cost = ownerdept.getDefaultCost(f_ownerdept,siteid);
	    ticketRemote.setValue("F_COST", f_cost, 11L); 
	    String f_DangerLevel = ownerdept.getDefaultDangerLevel(f_ownerdept);
	    srRemote.setValue("F_DANGERLEVEL", f_DangerLevel, 11L);	 	
	    String f_costcenter = ticketRemote.getString(RELATION_LOCATION+".F_COSTCENTER");
		f_costcenter = (f_costcenter==null?"":f_costcenter);
	    FldCostCenter costcenter = new FldCostCenter(ticketRemote.getMboValue("F_COSTCENTER"));
	    String f_costtype = costcenter.getDefaultCostType(f_costcenter);
	    ticketRemote.setValue("F_COSTTYPE", f_costtype, 11L); 
       
	    String wotype = ticketRemote.getString("F_WORKTYPE");
		String locType = ticketRemote.getString("LOCATION.TYPE");
		String F_APPNAME = ticketRemote.getString("F_APPNAME");
        // For these application names problem code is never asked for: it is made optional,
        // read-only and cleared.
        if( ("ENRQ".equalsIgnoreCase(F_APPNAME) || "MOCRQ".equalsIgnoreCase(F_APPNAME) || 
        		 "INSPTK".equalsIgnoreCase(F_APPNAME)|| "INSPRP".equalsIgnoreCase(F_APPNAME)) || "ZZ_LKCHG".equalsIgnoreCase(F_APPNAME)){
	      	ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
	        ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, true); 
	        ticketRemote.setValueNull("PROBLEMCODE", 11L);
		}
        else{
			// Otherwise problem code is required and editable only when the location has a class
			// structure, its type is PRODUCTION or PIPE, and the work type does not start with
			// INSP or is INSP6. For example, PIPE with INSP6 requires it, while PIPE with INSP3
			// locks and clears it.
			if(!classstructureid.equals("") && (locType.equals("PRODUCTION") || locType.equals("PIPE")) && (!wotype.startsWith("INSP") || wotype.equals("INSP6"))){
				ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, true);
			    ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, false);
			}
			else{
			      ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
			      ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.READONLY, true);   	
			      ticketRemote.setValueNull("PROBLEMCODE", 11L);
			}
        }
	    // A record with no application name ends with problem code and department both optional,
	    // overriding any required flag set above.
	    if(StringUtil.isEmpty(F_APPNAME)){
	    	ticketRemote.setFieldFlag("PROBLEMCODE", MboConstants.REQUIRED, false);
	    	ticketRemote.setFieldFlag("F_DEPT", MboConstants.REQUIRED, false);
	    }
    }
    
    /**
     * F_PLUSGMATRIXPRIOR is editable only while the asset priority is set. When the RFW number is
     * also set, the helper built on F_PLUSGRFWNUM supplies a matrix index and priority. A priority
     * also sets the target finish and resets the date-modified flag; no priority clears it and
     * resets the override flag.
     */
    private void setPlusgMatrixPrior(Ticket ticketRemote,SRRemote srRemote) throws RemoteException, MXException{
    		String plusgRFWNum = ticketRemote.getString("F_PLUSGRFWNUM");    			
    		String assetPrior = srRemote.getString("F_ASSETLOCPRIORITY");
		 	if(assetPrior!=null && !assetPrior.equals("")){
		    	srRemote.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, false);
		    }
		    else{
		    	srRemote.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, true);
		    }
			if(assetPrior!=null && !assetPrior.equals("") &&  plusgRFWNum!=null && !plusgRFWNum.equals("")){
     			FldF_PlusgRFWNum rfw = new FldF_PlusgRFWNum(ticketRemote.getMboValue("F_PLUSGRFWNUM"));
     			
     			// These checks read the fields through this field's record, which is the same
     			// record as srRemote.
     			if(!getMboValue("F_PLUSGRFWNUM").isNull()&&!getMboValue("F_ASSETLOCPRIORITY").isNull())
     		    	srRemote.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, false);
     		    else
     		    	srRemote.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, true);
     					
     			Integer matrixIndex = rfw.getMatrixIndex(srRemote);
     			if(matrixIndex != null){ 
     				srRemote.setValue("F_PLUSGMATRIXINDEX", matrixIndex.intValue(),MboConstants.NOACCESSCHECK);
     			}
     			else{
     				srRemote.setValueNull("F_PLUSGMATRIXINDEX", MboConstants.NOACCESSCHECK);
     			}
     			Integer matrixPriority = rfw.getMatrixPriority(srRemote);  //f_plusgmatrixprior
     			if(matrixPriority != null){
     				srRemote.setValue("F_PLUSGMATRIXPRIOR",matrixPriority.intValue(),3);
     				srRemote.setValue("TARGETFINISH", rfw.getFinishDate(srRemote),11);
     				srRemote.setValue("F_PLUSGTGTDATEMOD", false,11);
     			}
     			else{
     				 srRemote.setValueNull("F_PLUSGMATRIXPRIOR", MboConstants.NOACCESSCHECK);
     				srRemote.setValue("F_PLUSGMPOVERRIDE", false,MboConstants.NOACCESSCHECK);
     			}  	 			
     		}
  	}
    
    /**
     * Looks up the location by its code, then the class structure by id, and returns its
     * CLASSIFICATIONID. A missing location, an empty class structure id, no class row or a null
     * result gives an empty string. The location row only serves as the owner of the class
     * structure query.
     */
    public String getFailureCode(String classstructureid,String location) throws MXException, RemoteException{
		String classificationID ="";
		SqlFormat locSqf = new SqlFormat(getMboValue().getMbo(), "LOCATION=:1");
		locSqf.setObject(1, "LOCATIONS", "LOCATION", location);
		MboSetRemote locSet =  getMboValue().getMbo().getMboSet("$LOCATIONS", "LOCATIONS",
                locSqf.format());
		if(!locSet.isEmpty()){
			MboRemote locationRemote = locSet.getMbo(0)	;      
	
			String classsstructureId  = classstructureid;
			if(!"".equals(classsstructureId ) && classsstructureId  != null)
			{
				SqlFormat classSqf = new SqlFormat(locationRemote, "classstructureid=:1");
				classSqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classsstructureId);
				MboSetRemote classsstructureSet = locationRemote.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE",
	                classSqf.format()
	         );							
	
				if(!classsstructureSet.isEmpty()){
					MboRemote classsstructureMbo =  classsstructureSet.getMbo(0);
					classificationID = classsstructureMbo.getString("CLASSIFICATIONID");
				}
			}
		}      	
		if(classificationID==null) classificationID  = "";
		return classificationID  ;
	}
	
	

    /**
     * Nulls become empty strings first so the comparisons below cannot fail on them. Site M50 has
     * fixed rules: a location containing MOV gives 6I60. Failure code IP or TE gives 6I41 for
     * owner departments starting with 6B2 or 6E and 6I40 for any other, so that branch always
     * returns.
     */
    private String getDefaultDept(String location,String siteid,String orgid,String f_ownerdept,String failurecode) throws RemoteException, MXException{
		String code = "";
		String deptid_1 ="";
       String deptid_2 ="";
		siteid = siteid==null?"":siteid;
		orgid = orgid==null?"":orgid;
		f_ownerdept = f_ownerdept==null?"":f_ownerdept;
		failurecode = failurecode==null?"":failurecode;
		location = location==null?"":location;      
        // The MOV rule needs the site to be exactly M50, while the failure code rule ignores case.
        if(location.indexOf("MOV")>=0 && "M50".equals(siteid) ){
        	return "6I60";
		} else if (siteid.equalsIgnoreCase("M50") && (failurecode.equals("IP") || failurecode.equals("TE"))){
				if (f_ownerdept.startsWith("6B2") || f_ownerdept.startsWith("6E")){ 
					return "6I41";
				} else if (!f_ownerdept.startsWith("6B2") && !f_ownerdept.startsWith("6E")){
					return "6I40"; 		
          	    }	
		}
		     // Otherwise F_CLASS_DEPT for the failure code, site and org supplies two candidate
		     // departments; with no row both stay empty.
		     SqlFormat classDeptSqf = new SqlFormat(getMboValue().getMbo(), "CLASSIFICATIONID=:1 and siteid=:2 and orgid=:3");
		     classDeptSqf.setObject(1, "F_CLASS_DEPT", "CLASSIFICATIONID", failurecode);
		     classDeptSqf.setObject(2, "F_CLASS_DEPT", "SITEID", siteid);
		     classDeptSqf.setObject(3, "F_CLASS_DEPT", "ORGID", orgid);
		     MboSetRemote classDeptSet = getMboValue().getMbo().getMboSet("$F_CLASS_DEPT","F_CLASS_DEPT",classDeptSqf.format());
		     if (classDeptSet != null && !classDeptSet.isEmpty()){
		    	deptid_1 = classDeptSet.getMbo(0).getString("DEPTID_1");
				deptid_2 = classDeptSet.getMbo(0).getString("DEPTID_2");
				
		     }
		     SqlFormat ownerDeptSqf = new SqlFormat(getMboValue().getMbo(), "DEPTID=:1 and siteid=:2 and orgid=:3");
		     ownerDeptSqf.setObject(1, "F_DEPT", "DEPTID", f_ownerdept);
		     ownerDeptSqf.setObject(2, "F_DEPT", "SITEID", siteid);
		     ownerDeptSqf.setObject(3, "F_DEPT", "ORGID", orgid);
		     MboSetRemote deptSet =   getMboValue().getMbo().getMboSet("$F_DEPT", "F_DEPT",
	              ownerDeptSqf.format());

	         // The owner department's F_DEPT row decides: code P picks DEPTID_1 and any other
	         // non-null code picks DEPTID_2. No row or a null code gives an empty string, and so
	         // does code P when there was no class row.
	         if(deptSet != null && !deptSet.isEmpty())
	         {
	        	 code 		= deptSet.getMbo(0).getString("CODE"); 
	       
		        	 if (code != null && code.equals("P")) {
		        		 return deptid_1;
		        	 }
		        	 else if (code != null && !code.equals("P")){
		        		return deptid_2 ;
		        	 }
	         }
	         
	         return "";
	}
	
	/**
	 * Used when the location is cleared; it nulls the values action derives and makes the matrix
	 * priority read-only.
	 */
	public void resetWo(MboRemote ticketRemote,MboRemote srRemote) throws MXException, RemoteException{
		ticketRemote.setValueNull("F_ASSETLOCPRIORITY", MboConstants.NOACCESSCHECK);
		ticketRemote.setValueNull("FAILURECODE", MboConstants.NOACCESSCHECK);
		ticketRemote.setValueNull("F_COSTCENTER", 11L);
		ticketRemote.setValueNull("F_OWNERDEPT", 11L);
		ticketRemote.setValueNull("F_DEPT", 11L);
		ticketRemote.setValueNull("F_PLANT", 11L);
		ticketRemote.setValueNull("F_PLANNER", 11L);
		srRemote.setFieldFlag("F_PLUSGMATRIXPRIOR", MboConstants.READONLY, true);
        srRemote.setValueNull("F_PLUSGMATRIXPRIOR", 11L);
        srRemote.setValueNull("TARGETFINISH", 11L);
	}

	/**
	 * Returns null when F_PLANT or F_DEPT of this record is empty. Otherwise it takes the first
	 * person with the same plant and department. PLANNER also needs F_B01 equal to 2 and RECORD
	 * needs F_B02 equal to 2, while any other type adds no filter.
	 */
	private MboRemote getDefaultPerson(String personType ,MboRemote mbo) throws RemoteException, MXException{
		if(getMboValue("F_PLANT").isNull()||getMboValue("F_DEPT").isNull())	return null;
		SqlFormat personSqf = new SqlFormat(mbo, "1=1 AND F_PLANT=:1 AND F_DEPT=:2");
		personSqf.setObject(1, "PERSON", "F_PLANT", getMboValue("F_PLANT").getString());
		personSqf.setObject(2, "PERSON", "F_DEPT", getMboValue("F_DEPT").getString());
		String criteria = personSqf.format();
		if("PLANNER".equals(personType))criteria+= " AND F_"+"B01"+"=2";
		else if("RECORD".equals(personType))criteria+= " AND F_"+"B02"+"=2";
		MboRemote personMbo = null;
		MboSetRemote pset = mbo.getMboSet("$person", "PERSON", criteria) ;
		if(pset!=null&&!pset.isEmpty())
			personMbo = pset.getMbo(0);
		return personMbo;
	}    
    /**
     * The excluded types are turned into their external LOCTYPE values before going into the
     * clause, which is then set as the where clause of the list returned by the inherited getList.
     */
    @Override
    public MboSetRemote getList() throws MXException, RemoteException{
    	String criteriaTmp = " 1=1 ";
        String[] invTypes = {"STOREROOM","COURIER", "LABOR"};
        String typeCodes = this.getTranslator().toExternalList("LOCTYPE", invTypes);
        criteriaTmp += " and type not in ("+typeCodes+")";
    	MboSetRemote locationSet = super.getList();
    	locationSet.setWhere(criteriaTmp);
    	return locationSet;
    }

}
