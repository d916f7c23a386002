/*
 * Stand-in for the host's ticket location field class: the location must exist at the ticket's
 * site; the lookup lists the site's locations.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTKLoc extends MAXTableDomain {
	public FldTKLoc(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("LOCATIONS", "location=:location and siteid=:siteid");
		setListCriteria("siteid=:siteid");
	}
}
