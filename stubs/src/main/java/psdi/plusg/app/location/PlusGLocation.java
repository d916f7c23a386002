/*
 * Stand-in for the host's location record of its oil-and-gas add-on. autoWogen takes a meter's new
 * reading as its last one and, when the reading passes the meter's action limits (UPPERACTION,
 * LOWERACTION), adds a work order for the location; both are saved with the location.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocation extends Mbo {
	public PlusGLocation(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void autoWogen(MboRemote meter) throws MXException, RemoteException {
		if (meter.isNull("NEWREADING")) {
			return;
		}
		double reading = meter.getDouble("NEWREADING");
		meter.setValue("LASTREADING", meter.getString("NEWREADING"), NOACCESSCHECK);
		meter.setValue("LASTREADINGDATE", meter.getDate("NEWREADINGDATE"), NOACCESSCHECK);
		meter.setValue("LASTREADINGINSPCTR", meter.getString("INSPECTOR"), NOACCESSCHECK);
		if (!meter.isNull("UPPERACTION") && reading > meter.getDouble("UPPERACTION")
				|| !meter.isNull("LOWERACTION") && reading < meter.getDouble("LOWERACTION")) {
			MboRemote wo = getMboSet("$AUTOWOGEN", "WORKORDER", "1=0").add();
			wo.setValue("LOCATION", getString("LOCATION"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			wo.setValue("DESCRIPTION", meter.getString("METERNAME") + " " + meter.getString("NEWREADING"),
					NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
