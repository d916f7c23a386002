/*
 * Remote interface for the customized service request set, adding nothing.
 */
package cpc.app.sr;

import psdi.app.ticket.SRSetRemote;

public interface CustSRSetRemote extends SRSetRemote{}
