// Stand-in for the Play Store app's in-app billing service: keeps the catalogue it is given, owned purchases and consumption; a buy flow ends cancelled unless a test sets it to pay.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class FakePlayStore extends IInAppBillingService.Stub {
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";
    private static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** An owned purchase as the store keeps it. */
    private static class Owned {
        final String type, sku, json, signature;

        Owned(String type, String sku, String json, String signature) {
            this.type = type;
            this.sku = sku;
            this.json = json;
            this.signature = signature;
        }
    }

    /** The buy flow waiting for its answer. */
    private static class PendingBuy {
        final String packageName, type, sku, payload;
        final List<String> oldSkus;
        final Intent intent;

        PendingBuy(String packageName, String type, String sku, String payload, List<String> oldSkus, Intent intent) {
            this.packageName = packageName;
            this.type = type;
            this.sku = sku;
            this.payload = payload;
            this.oldSkus = oldSkus;
            this.intent = intent;
        }
    }

    private final Context mContext;
    private final Map<String, Map<String, String>> mCatalogue = new HashMap<String, Map<String, String>>();
    private final Map<String, Owned> mOwnedByToken = new LinkedHashMap<String, Owned>();
    /**
     * The Play Store signs purchases with its own key; this stub instead signs with whatever key a
     * test hands to payWith.
     */
    private PrivateKey mPayingKey;
    private PendingBuy mPending;
    private int mOrders = 0;

    private FakePlayStore(Context context) {
        mContext = context;
        mCatalogue.put("inapp", new LinkedHashMap<String, String>());
        mCatalogue.put("subs", new LinkedHashMap<String, String>());
    }

    /**
     * Puts the store on the Robolectric device: the billing service resolves and binding it
     * connects to this store.
     */
    public static FakePlayStore install(Context context) {
        Application app = (Application) context.getApplicationContext();
        FakePlayStore store = new FakePlayStore(app);
        Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        ComponentName component = new ComponentName(STORE_PACKAGE, "com.android.vending.billing.InAppBillingService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, store);
        return store;
    }

    /** Adds a product of itemType ("inapp" or "subs"); skuDetailsJson is what the store lists for it and must hold "productId". */
    public synchronized void addProduct(String itemType, String skuDetailsJson) {
        try {
            mCatalogue.get(itemType).put(new JSONObject(skuDetailsJson).getString("productId"), skuDetailsJson);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** From now on buy flows are paid and their purchases signed (SHA1withRSA) with key; null makes them unpaid again. */
    public synchronized void payWith(PrivateKey key) {
        mPayingKey = key;
    }

    /**
     * Ends the waiting buy flow and hands its result to the activity that started it: cancelled
     * unless set to pay, else the purchase, now owned, with its signature.
     */
    public void answerPurchase(Activity activity) {
        PendingBuy buy;
        int resultCode;
        Intent result = new Intent();
        synchronized (this) {
            buy = mPending;
            mPending = null;
            if (mPayingKey == null) {
                resultCode = Activity.RESULT_CANCELED;
                result.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            } else {
                Owned owned = pay(buy);
                resultCode = Activity.RESULT_OK;
                result.putExtra("RESPONSE_CODE", RESULT_OK);
                result.putExtra("INAPP_PURCHASE_DATA", owned.json);
                result.putExtra("INAPP_DATA_SIGNATURE", owned.signature);
            }
        }
        // The Play Store answers after the user leaves its purchase screen; this stub shows
        // nothing, and the result reaches the activity only when a test calls answerPurchase.
        shadowOf(activity).receiveResult(buy.intent, resultCode, result);
    }

    private Owned pay(PendingBuy buy) {
        try {
            String token = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject();
            // Order ids come from a local counter (GPA.FAKE-1, GPA.FAKE-2 and so on), not from the
            // store.
            purchase.put("orderId", "GPA.FAKE-" + (++mOrders));
            purchase.put("packageName", buy.packageName);
            purchase.put("productId", buy.sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", buy.payload);
            purchase.put("purchaseToken", token);
            String json = purchase.toString();

            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(mPayingKey);
            sig.update(json.getBytes(StandardCharsets.UTF_8));
            String signature = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);

            if (buy.oldSkus != null) {
                for (Iterator<Owned> it = mOwnedByToken.values().iterator(); it.hasNext(); ) {
                    Owned o = it.next();
                    if (o.type.equals("subs") && buy.oldSkus.contains(o.sku)) {
                        it.remove();
                    }
                }
            }
            Owned owned = new Owned(buy.type, buy.sku, json, signature);
            mOwnedByToken.put(token, owned);
            return owned;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException("Could not make the purchase", e);
        }
    }

    private boolean owns(String type, String sku) {
        for (Owned o : mOwnedByToken.values()) {
            if (o.type.equals(type) && o.sku.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private Bundle startBuy(String packageName, String sku, String type, String payload, List<String> oldSkus) {
        Bundle answer = new Bundle();
        Map<String, String> products = mCatalogue.get(type);
        if (products == null || !products.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owns(type, sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            Intent intent = new Intent(BUY_ACTION).setPackage(STORE_PACKAGE);
            PendingIntent buyIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            mPending = new PendingBuy(packageName, type, sku, payload, oldSkus, intent);
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putParcelable("BUY_INTENT", buyIntent);
        }
        return answer;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && apiVersion <= 5 && mCatalogue.containsKey(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        Map<String, String> products = mCatalogue.get(type);
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku));
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        return startBuy(packageName, sku, type, developerPayload, null);
    }

    @Override
    public synchronized Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) {
        return startBuy(packageName, newSku, type, developerPayload, new ArrayList<String>(oldSkus));
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Unlike the Play Store, which pages long lists with a continuation token and also returns
        // the SKUs under INAPP_PURCHASE_ITEM_LIST, this stub ignores continuationToken and returns
        // every owned purchase of the type at once, without that SKU list.
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Owned o : mOwnedByToken.values()) {
            if (o.type.equals(type)) {
                data.add(o.json);
                signatures.add(o.signature);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Owned o = mOwnedByToken.get(purchaseToken);
        if (o == null) {
            return RESULT_ITEM_NOT_OWNED;
        }
        mOwnedByToken.remove(purchaseToken);
        return RESULT_OK;
    }
}
