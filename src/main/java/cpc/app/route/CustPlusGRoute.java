/*
 * Extends the route record so that copying a chosen set of locations into its route stops also
 * gives each stop with a blank stop sequence a number above the current highest one.
 */
package cpc.app.route;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.route.PlusGRoute;
import psdi.util.MXException;

public class CustPlusGRoute extends PlusGRoute {

	public CustPlusGRoute(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}
	protected void save() throws MXException, RemoteException {
		super.save();
	}
	 /**
	  * Uses the owner's ROUTE_STOP set when there is an owner, else this record's own. It finds
	  * the highest sequence, numbers blank stops, copies, then numbers the new blanks. For
	  * example, sequences 3 and 7 plus one blank give the blank 8, and two copied locations then
	  * get 9 and 10.
	  */
	 public void copyLocations(MboSetRemote locationset) throws RemoteException, MXException
     {
		MboRemote owner=getOwner();
		 MboSetRemote children=null;

		 if(owner!=null) children=owner.getMboSet("ROUTE_STOP"); 
		else children=this.getMboSet("ROUTE_STOP");

	         // Source and destination attributes for copying the locations into the route stops
	          String []assetlocorgid={"orgid","siteid","location"};
	          // Source attributes from locationset map by position to these route stop attributes,
	          // so orgid lands in assetlocorgid.
	          String []assetlocsiteid={"assetlocorgid","assetlocsiteid","location"};

	         int maxSeq=0;
		 MboRemote mbo1=children.moveFirst();
		  while(mbo1!=null)
		  {
			  if(!mbo1.isNull("STOPSEQUENCE")&&maxSeq<mbo1.getInt("STOPSEQUENCE"))
			   maxSeq=mbo1.getInt("STOPSEQUENCE");
			  mbo1=children.moveNext();
		  }

			 mbo1=children.moveFirst();
			  while(mbo1!=null)
			  {
				  if(mbo1.isNull("STOPSEQUENCE")){
					    maxSeq++;
						mbo1.setValue("STOPSEQUENCE",maxSeq);
				  }
				  mbo1=children.moveNext();
			  }

	        // Copy MBOs from the original set (locationset) to the route stop set
	        children.copy(locationset,assetlocorgid,assetlocsiteid); 
	        mbo1=children.moveFirst();
		 while(mbo1!=null)
		  {
			  if(mbo1.isNull("STOPSEQUENCE")){
				    maxSeq++;
				    mbo1.setValue("STOPSEQUENCE",maxSeq);
			  }
			  mbo1=children.moveNext();
		  }
     	 
   }
}
