// Stand-in for the Play Store's in-app billing v3 AIDL contract (IInAppBillingService), as plain Java: the binder is handed over in-process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    /** 0 when the billing API version is supported for the item type ("inapp" or "subs"). */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle holds "ITEM_ID_LIST"; the answer holds "RESPONSE_CODE" and "DETAILS_LIST" (JSON per SKU). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** The answer holds "RESPONSE_CODE" and, when 0, "BUY_INTENT" (a PendingIntent). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** The answer holds "RESPONSE_CODE", "INAPP_PURCHASE_DATA_LIST" and "INAPP_DATA_SIGNATURE_LIST"
     *  (the owned purchases of the type). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** 0 when the purchase with this token was consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** API 5: like getBuyIntent, buying newSku in place of the owned subscriptions oldSkus. */
    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
            String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null in this stub, unlike the AIDL-generated
            // Stub, which wraps it in a Proxy.
            return iin instanceof IInAppBillingService ? (IInAppBillingService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
