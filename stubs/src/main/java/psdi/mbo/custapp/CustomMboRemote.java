/*
 * Stand-in for the host's remote view of a customer-defined business object.
 */
package psdi.mbo.custapp;

import psdi.mbo.MboRemote;

public interface CustomMboRemote extends MboRemote {
}
