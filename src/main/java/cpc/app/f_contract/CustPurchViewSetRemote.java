package cpc.app.f_contract;

import psdi.app.contract.purch.PurchViewSetRemote;

/**
 * Remote interface for the custom purchase contract set.
 */
public interface CustPurchViewSetRemote extends PurchViewSetRemote {
}
