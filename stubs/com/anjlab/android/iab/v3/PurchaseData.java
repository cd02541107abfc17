// Stand-in for com.anjlab.android.iab.v3.PurchaseData of the in-app billing library: the fields of a
// store's purchase response (JSON: orderId, purchaseToken, purchaseTime in ms, purchaseState
// (0 purchased), autoRenewing).
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Keeps five fields, where the library's PurchaseData also reads productId, packageName and
 * developerPayload.
 */
public class PurchaseData {

    public String orderId;
    public String purchaseToken;
    public Date purchaseTime;
    public int purchaseState;
    public boolean autoRenewing;

    static PurchaseData parse(String responseData) {
        PurchaseData data = new PurchaseData();
        try {
            JSONObject json = new JSONObject(responseData);
            data.orderId = json.optString("orderId");
            data.purchaseToken = json.optString("purchaseToken");
            data.purchaseTime = new Date(json.optLong("purchaseTime", 0));
            data.purchaseState = json.optInt("purchaseState", 0);
            data.autoRenewing = json.optBoolean("autoRenewing");
        } catch (JSONException e) {
            return null;
        }
        return data;
    }
}
