/*
 * Stand-in for the host's location application service, the base of the project's location web
 * service.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class LocationService extends AppService {
	public LocationService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
}
