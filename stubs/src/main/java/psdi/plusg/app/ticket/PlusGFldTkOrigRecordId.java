/*
 * Stand-in for the host's field class of a ticket's original record id.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldTkOrigRecordId extends MboValueAdapter {
	public PlusGFldTkOrigRecordId(MboValue mbv) throws MXException {
		super(mbv);
	}
}
