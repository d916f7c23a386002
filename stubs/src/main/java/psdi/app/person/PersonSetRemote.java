/*
 * Stand-in for the host's remote view of the person set.
 */
package psdi.app.person;

import psdi.mbo.MboSetRemote;

public interface PersonSetRemote extends MboSetRemote {
}
