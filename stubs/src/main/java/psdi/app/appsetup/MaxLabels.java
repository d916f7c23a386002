/*
 * Stand-in for the host's label record (object MAXLABELS): the text of a screen or start-center
 * content id. VALUE holds the base language's text; for a user of another language the record
 * reads and writes the text of the user's language (L_MAXLABELS), and VALUE_BASELANGUAGE holds
 * the base text.
 */
package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class MaxLabels extends Mbo {
	public MaxLabels(MboSet ms) throws RemoteException {
		super(ms);
	}

	private boolean inBaseLanguage() throws MXException, RemoteException {
		return getUserInfo().getLangCode().equals(getMboServer().getMaxVar().getString("BASELANGUAGE", ""));
	}

	/** The row of the user's language. */
	private MboSetRemote translation() throws MXException, RemoteException {
		SqlFormat sqf = new SqlFormat("ownerid = :1 and langcode = :2");
		sqf.setLong(1, getLong("maxlabelsid"));
		sqf.setObject(2, "L_MAXLABELS", "LANGCODE", getUserInfo().getLangCode());
		return getMboSet("$L_MAXLABELS", "L_MAXLABELS", sqf.format());
	}

	public void init() throws MXException {
		try {
			setValue("value_baselanguage", getString("value"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			MboRemote translated = inBaseLanguage() ? null : translation().getMbo(0);
			if (translated != null) {
				setValue("value", translated.getString("value"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		} catch (RemoteException e) {
			throw new MXException("system", "remote", e);
		}
	}

	/** Outside the base language the text set goes to the user's language and VALUE keeps the base text. */
	protected void save() throws MXException, RemoteException {
		if (inBaseLanguage() || !isModified("value")) {
			return;
		}
		String text = getString("value");
		setValue("value", getString("value_baselanguage"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		MboSetRemote translations = translation();
		MboRemote translated = translations.getMbo(0) == null ? translations.add() : translations.getMbo(0);
		translated.setValue("value", text, NOACCESSCHECK);
	}
}
