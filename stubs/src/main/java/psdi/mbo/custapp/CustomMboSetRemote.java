/*
 * Stand-in for the host's remote view of a set of customer-defined business objects.
 */
package psdi.mbo.custapp;

import psdi.mbo.MboSetRemote;

public interface CustomMboSetRemote extends MboSetRemote {
}
