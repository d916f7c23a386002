/*
 * Stand-in for the host's remote view of a purchase contract.
 */
package psdi.app.contract.purch;

import psdi.mbo.MboRemote;

public interface PurchViewRemote extends MboRemote {
}
