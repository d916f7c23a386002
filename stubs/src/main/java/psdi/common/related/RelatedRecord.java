/*
 * Stand-in for the host's link between two records (a ticket and a work order, ...). Saving a new
 * link also writes the reciprocal one, seen from the related record.
 */
package psdi.common.related;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RelatedRecord extends Mbo {
	private static final String[][] SWAP = { { "RECORDKEY", "RELATEDRECKEY" }, { "CLASS", "RELATEDRECCLASS" },
			{ "SITEID", "RELATEDRECSITEID" }, { "ORGID", "RELATEDRECORGID" } };
	private boolean reciprocal;

	public RelatedRecord(MboSet ms) throws RemoteException {
		super(ms);
	}

	protected void save() throws MXException, RemoteException {
		if (isNew() && !reciprocal) {
			RelatedRecord other = (RelatedRecord) getMboSet("$RECIPROCAL", "RELATEDRECORD", "1=0").add();
			other.reciprocal = true;
			for (String[] pair : SWAP) {
				other.setValue(pair[0], getString(pair[1]), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				other.setValue(pair[1], getString(pair[0]), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
	}
}
