/*
 * Stand-in for the host's remote view of an asset.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AssetRemote extends MboRemote {
	void changeStatus(String status, boolean rollDown, boolean removeFromActiveRoutes, boolean removeFromActiveSP,
			boolean changePMStatus) throws MXException, RemoteException;

	void moveAssetWithinNonInventory(String newLocation, String memo, Date moveDate, String wonum, String newParent,
			boolean moveChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP) throws MXException, RemoteException;
}
