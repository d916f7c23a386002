/*
 * Stand-in for the host's remote view of a set of people.
 */
package psdi.app.person;

import psdi.mbo.MboSetRemote;

public interface PersonSetRemote extends MboSetRemote {
}
