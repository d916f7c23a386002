/*
 * Stand-in for the host's field class base: the host creates one for each attribute it is
 * registered on and calls validate() and action() when the value is set, initValue() when the
 * record is loaded or added, getList() for the attribute's lookup.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MboValueAdapter {
	protected MboValue mboValue;

	public MboValueAdapter(MboValue mbv) {
		this.mboValue = mbv;
	}

	public MboValue getMboValue() {
		return mboValue;
	}

	public MboValue getMboValue(String attribute) throws MXException {
		return mboValue.getMbo().getMboValue(attribute);
	}

	public void initValue() throws MXException, RemoteException {
	}

	public void validate() throws MXException, RemoteException {
	}

	public void action() throws MXException, RemoteException {
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		return null;
	}

	public Translate getTranslator() {
		return new Translate();
	}
}
