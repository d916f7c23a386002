/*
 * Stand-in for the host's field class of a person's primary e-mail address: the address of the
 * person's primary EMAIL row, read when the person is loaded.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPersonPrimaryEmail extends MboValueAdapter {
	public FldPersonPrimaryEmail(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		MboRemote email = getMboValue().getMbo().getMboSet("PRIMARYEMAIL").getMbo(0);
		if (email != null) {
			getMboValue().setValue(email.getString("EMAILADDRESS"));
		}
	}
}
