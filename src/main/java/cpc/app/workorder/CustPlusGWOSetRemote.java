package cpc.app.workorder;

import psdi.plusg.app.workorder.PlusGWOSetRemote;

/**
 * Remote interface for the custom work order set.
 */
public interface CustPlusGWOSetRemote extends PlusGWOSetRemote {
}
