package cpc.app.workorder;

import psdi.plusg.app.workorder.PlusGWORemote;

/**
 * Remote interface for the custom work order.
 */
public interface CustPlusGWORemote extends PlusGWORemote {
}
