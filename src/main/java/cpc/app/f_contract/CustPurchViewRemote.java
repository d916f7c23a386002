package cpc.app.f_contract;

import psdi.app.contract.purch.PurchViewRemote;

/**
 * Remote interface for the custom purchase contract.
 */
public interface CustPurchViewRemote extends PurchViewRemote {
}
