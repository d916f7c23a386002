/*
 * Stand-in for the host's base of customer-defined services: the host creates the service with
 * its server, calls init() once, then the service's web methods; destroy() when it stops.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.server.MXServer;

public abstract class CustomService {
	public CustomService(MXServer mxServer) throws RemoteException {
	}

	public abstract String getName();

	public void init() {
	}

	public void destroy() {
	}
}
