/*
 * Stand-in for the host's base of a customer-written service.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;

public class CustomService extends AppService {
	public CustomService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
}
