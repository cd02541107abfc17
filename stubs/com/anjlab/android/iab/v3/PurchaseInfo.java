// Stand-in for com.anjlab.android.iab.v3.PurchaseInfo of the in-app billing library: a purchase as
// the store reports it, the response text and its signature, with the purchase data read from the
// response. The billing stand-in never makes one; only a caller that builds one has it.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = PurchaseData.parse(responseData);
    }
}
