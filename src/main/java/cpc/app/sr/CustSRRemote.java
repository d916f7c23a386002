/*
 * Remote interface for the customized service request, adding nothing to SRRemote.
 */
package cpc.app.sr;

import psdi.app.ticket.SRRemote;

public interface CustSRRemote extends SRRemote{
}
