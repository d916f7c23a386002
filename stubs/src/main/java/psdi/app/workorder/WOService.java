/*
 * Stand-in for the host's work-order application service, the base of the project's work-order
 * web service.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class WOService extends AppService {
	public WOService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
}
