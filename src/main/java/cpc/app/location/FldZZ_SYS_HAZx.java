/*
 * Keeps ZZ_SYS_HAZ_ZONE in step with the flags ZZ_SYS_HAZ1 to ZZ_SYS_HAZ7. A true value sets the
 * zone true; a false value clears it only when all seven read false.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class FldZZ_SYS_HAZx extends MboValueAdapter {

	public FldZZ_SYS_HAZx(MboValue mbv) {
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mboValue = getMboValue();
		PlusGLocation mbo = (PlusGLocation)mboValue.getMbo();
		//当前字段为true时，ZZ_SYS_HAZ_ZONE设为true
		if(mboValue.getBoolean()) {
			// Set with default flags, so the zone field's own validation and actions run.
			mbo.setValue("ZZ_SYS_HAZ_ZONE", true);
		}
		else {
			//ZZ_SYS_HAZ1~ZZ_SYS_HAZ7均为false时，ZZ_SYS_HAZ_ZONE设为false
			if(!mbo.getBoolean("ZZ_SYS_HAZ1") && !mbo.getBoolean("ZZ_SYS_HAZ2") && !mbo.getBoolean("ZZ_SYS_HAZ3") && !mbo.getBoolean("ZZ_SYS_HAZ4")
				&& !mbo.getBoolean("ZZ_SYS_HAZ5") && !mbo.getBoolean("ZZ_SYS_HAZ6") && !mbo.getBoolean("ZZ_SYS_HAZ7")) {
				mbo.setValue("ZZ_SYS_HAZ_ZONE", false);
			}
		}
		
	}

}
