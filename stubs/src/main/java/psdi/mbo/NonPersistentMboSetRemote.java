/*
 * Stand-in for the host's remote view of a set with no table behind it.
 */
package psdi.mbo;

public interface NonPersistentMboSetRemote extends MboSetRemote {
}
