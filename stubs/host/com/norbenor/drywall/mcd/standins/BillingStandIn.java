// Stand-in for the store's in-app billing service (com.android.vending.billing.IInAppBillingService),
// bound for the app's billing intent through Robolectric. In-app billing is supported; it answers the
// details of the SKUs it was given, owns no purchases (unpaid), and no purchase attempt goes through.
package com.norbenor.drywall.mcd.standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingStandIn extends IInAppBillingService.Stub {

    private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;

    private final Map<String, JSONObject> skus = new LinkedHashMap<>();
    // The SKUs whose purchase was attempted
    public final List<String> purchaseAttempts = new ArrayList<>();

    public BillingStandIn addSku(String id, String title, String description, String price) throws JSONException {
        long micros = Math.round(Double.parseDouble(price.replaceAll("[^0-9.]", "")) * 1_000_000);
        skus.put(id, new JSONObject().put("productId", id).put("type", "inapp").put("title", title)
                .put("description", description).put("price", price)
                .put("price_amount_micros", micros).put("price_currency_code", "USD"));
        return this;
    }

    // Answers every service bind of the app from now on
    public void bind(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingStandIn"), this);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (skus.containsKey(id)) details.add(skus.get(id).toString());
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    // No payment can be made here: the purchase is refused
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        purchaseAttempts.add(sku);
        // The store answers an available SKU with OK and a BUY_INTENT. In this stub every buy call
        // gets code 3 and no intent.
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Every token is answered as not owned (8), whereas the store consumes a purchase it
        // holds.
        return ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
