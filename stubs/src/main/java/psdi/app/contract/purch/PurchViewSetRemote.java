/*
 * Stand-in for the host's remote view of a set of purchase contracts.
 */
package psdi.app.contract.purch;

import psdi.mbo.MboSetRemote;

public interface PurchViewSetRemote extends MboSetRemote {
}
