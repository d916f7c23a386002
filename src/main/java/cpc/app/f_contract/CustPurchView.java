/*
 * A purchase-contract record that fills in the applicant's login and department when created. On
 * save, it keeps a contract authorization record in step with the vendor and rejects type "3"
 * contracts costing over 150000. When relationships initialize on an approved contract, its start
 * and end dates become editable. The save checks run before the parent save, so a rejected cost
 * stops the whole save.
 */
package cpc.app.f_contract;

import java.rmi.RemoteException;

import psdi.app.contract.purch.PurchView;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustPurchView extends PurchView implements CustPurchViewRemote{
	public CustPurchView(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Calls the parent add first so default values exist, then fills F_APPLYOWNER with the login
	 * ID and F_APPLYDEPT with F_DEPT from the first PERSON row matching the user's person ID.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("F_APPLYOWNER",getUserInfo().getLoginID(), MboConstants.NOACCESSCHECK);
		MboSetRemote personset=getMboSet("person", "PERSON", "personid='"+getUserInfo().getPersonId()+"'");
		MboRemote person=personset.getMbo(0);
		setValue("F_APPLYDEPT",person.getString("F_DEPT"), MboConstants.NOACCESSCHECK);
		
		
		
	}

	@Override
	public void save() throws MXException, RemoteException {
		
		String vendor=getString("VENDOR");
		// Runs only when VENDOR is non-empty. If no CONTRACTAUTH row exists, it adds one as the
		// default. Otherwise it copies the vendor onto the first existing row.
		if(vendor!=null && !vendor.equals("")){
			MboSetRemote authSet =  this.getMboSet("CONTRACTAUTH");
			if(authSet.isEmpty()){			
				MboRemote authMbo = authSet.add();
				authMbo.setValue("CONTRACTNUM", this.getString("CONTRACTNUM"));
				authMbo.setValue("REVISIONNUM", this.getString("REVISIONNUM"));			
				authMbo.setValue("ORGID", this.getString("ORGID"));
				System.out.println("F_SITEID ==> "+this.getString("F_SITEID"));
				// F_SITEID, not SITEID, becomes the authorization site.
				authMbo.setValue("AUTHSITEID", this.getString("F_SITEID"));
				authMbo.setValue("VENDOR", this.getString("VENDOR"));
				authMbo.setValue("ISDEFAULT", true);
				
			}else{
				MboRemote authMbo = authSet.getMbo(0);
				authMbo.setValue("VENDOR", this.getString("VENDOR"),3L);
			}
			
		}
		String f_contracttype=this.getString("F_CONTRACTTYPE");
		int totalcost=this.getMboValue("TOTALCOST").getInt();
		// Example: 150001 on a type "3" contract throws; exactly 150000 passes.
		if(f_contracttype.equals("3")){
			if(totalcost>150000){
				throw new MXApplicationException("系統訊息"," 小額工程/勞務，契約總價不可大於 15萬。");
			}
		}
		
	
		// Reached only when the cost check did not throw.
		super.save();
	}

	@Override
	public void initRelationship(String relationName, MboSetRemote mboSet)
			throws MXException, RemoteException {
		super.initRelationship(relationName, mboSet);
		// Runs after the parent has set its field flags, so clearing READONLY here wins for
		// approved (APPR) contracts.
		if(this.getString("STATUS").equals("APPR")){
			setFieldFlag("ENDDATE", MboConstants.READONLY, false);
			setFieldFlag("STARTDATE", MboConstants.READONLY, false);
		}
	}
}
