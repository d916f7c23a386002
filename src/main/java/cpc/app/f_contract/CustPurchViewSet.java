/*
 * A set of contract records that builds CustPurchView rows. When a new type "3" contract is saved
 * with a blank number, save generates the number before the parent save. The running part of the
 * number comes from getAutokeySeed, which reads the AUTOKEY row for the key and advances its SEED.
 */
package cpc.app.f_contract;

import com.ibm.icu.util.Calendar;

import cpc.app.util.FDateUtil;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.app.contract.purch.PurchViewSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustPurchViewSet extends PurchViewSet implements  CustPurchViewSetRemote {

	private static final long serialVersionUID = 1L;

	@Override
	public void save() throws MXException, RemoteException {
		MboRemote mbo =this.getMbo();
		
		// Only the current record is checked, and only while it is new.
		if(mbo!=null && mbo.isNew() ){
			String f_contracttype=mbo.getString("F_CONTRACTTYPE");
			if(f_contracttype.equals("3") && (this.getString("CONTRACTNUM")==null || this.getString("CONTRACTNUM").trim().equals("") )){
				Calendar cal = Calendar.getInstance();
				// Keeps the first three characters of the date formatted with the pattern yyyMMdd.
				String year = FDateUtil.formatDate(cal.getTime(),"yyyMMdd").substring(0, 3);
				String id = this.getAutokeySeed("CONTRACTNUM");
				// The number is "M", then those three characters, then the seed passed through
				// StringUtil.formatDigit with width 4.
				String contractnum="M"+year+StringUtil.formatDigit(String.valueOf(id),4);
				this.setValue("contractnum", contractnum, 11L);
			}
		}
		
		super.save();
	}

	public CustPurchViewSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	 /**
	  * The framework calls this for each row, so every row gets CustPurchView's add, save and
	  * relationship behaviour.
	  */
	 protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
	        return new CustPurchView(mboset);    

	    }
	 
	 /**
	  * Returns SEED from the first AUTOKEY row named key and writes SEED+1 back, so the next call
	  * gets a new value: SEED 41 returns "41" and stores 42. Returns "" when no row exists.
	  */
	 public String getAutokeySeed(String key) throws MXException ,RemoteException{
		String id="";
		MboSetRemote autokeySet = this.getMbo().getMboSet("$AUTOKEY", "AUTOKEY", "AUTOKEYNAME='"+key+"'");
		if(!autokeySet.isEmpty()){
			MboRemote autokeyRemote = autokeySet.getMbo(0);
			int value = autokeyRemote.getInt("SEED");
			
			id = String.valueOf(value);
			int value1 = value+1;
			autokeyRemote.setValue("SEED",value1);
		}
		return id;
	}
	 
}
