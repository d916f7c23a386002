/*
 * Stand-in for the host's asset: a status change sets STATUS and STATUSDATE; a move sets LOCATION
 * and records the move (from, to, memo, work order) as an ASSETTRANS row saved with the asset.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Asset extends StatefulMbo implements AssetRemote {
	public Asset(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void changeStatus(String status, boolean rollDown, boolean removeFromActiveRoutes, boolean removeFromActiveSP,
			boolean changePMStatus) throws MXException, RemoteException {
		changeStatus(status, null, null);
	}

	public void moveAssetWithinNonInventory(String newLocation, String memo, Date moveDate, String wonum, String newParent,
			boolean moveChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP) throws MXException, RemoteException {
		MboRemote trans = getMboSet("ASSETTRANS").add();
		trans.setValue("FROMLOC", getString("LOCATION"), NOACCESSCHECK);
		trans.setValue("TOLOC", newLocation, NOACCESSCHECK);
		trans.setValue("MEMO", memo, NOACCESSCHECK);
		trans.setValue("WONUM", wonum, NOACCESSCHECK);
		trans.setValue("TRANSDATE", moveDate, NOACCESSCHECK);
		setValue("LOCATION", newLocation, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
