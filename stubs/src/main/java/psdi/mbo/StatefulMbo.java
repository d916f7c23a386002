/*
 * Stand-in for the host's base of records with a status (tickets, work orders, PMs):
 * changeStatus sets STATUS and STATUSDATE.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.server.MXServer;
import psdi.util.MXException;

public class StatefulMbo extends Mbo {
	public StatefulMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException {
		changeStatus(status, date, memo, 0L);
	}

	/**
	 * The memo and accessModifier are ignored here, unlike the host, which keeps the memo in the
	 * record's status history.
	 */
	public void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException {
		setValue("STATUS", status, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		if (hasAttribute("STATUSDATE")) {
			setValue("STATUSDATE", date == null ? MXServer.getMXServer().getDate() : date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
