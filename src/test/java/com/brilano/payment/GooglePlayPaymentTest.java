/*
 * Tests of the Google Play payment path: the game's bridge calls go to the payment manager, which
 * talks to FakePlayStore through the billing service, and the answers reach the native layer,
 * where NativeCalls records them and Game.heard reads them. Receipts are checked with an RSA key:
 * the test puts the public half in the app config before launch and has the store sign with the
 * private half. The helpers clear the native log before each call, so what is heard belongs to
 * that call alone. Purchases need a query first, and endGame destroys the activity so each test
 * starts with a fresh manager.
 */
package com.brilano.payment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.FakePlayStore;
import com.android.vending.billing.IInAppBillingService;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

import nativelayer.NativeCalls;
import net.brilano.Game;
import net.brilano.GameApplication;
import net.brilano.SolitaireJS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayPaymentTest {
    // As the manager hands products to the game: productId, title, description, price.
    private static final String COINS = "{\"productId\":\"coins\",\"title\":\"Coins\",\"description\":\"100 coins\",\"price\":\"$0.99\"}";
    /**
     * The product list is searched for these strings as substrings, so their field order and
     * spacing must match what the manager sends.
     */
    private static final String VIP = "{\"productId\":\"vip\",\"title\":\"VIP\",\"description\":\"monthly\",\"price\":\"$4.99\"}";
    private static final String GOLD = "{\"productId\":\"gold\",\"title\":\"Gold\",\"description\":\"monthly\",\"price\":\"$9.99\"}";

    /**
     * Kept so endGame can destroy the activity; it stays null if a test fails before launching.
     */
    private ActivityController<SolitaireJS> game;

    @After
    public void endGame() {
        // The activity's end tears the SDK down (the payment manager starts afresh in the next test).
        if (game != null) {
            // The lifecycle is stepped in the order Android uses: pause, stop, destroy.
            game.pause().stop().destroy();
        }
    }

    /** The test's own key pair; its public key goes in the app's config, which the channel config is built from. */
    private static KeyPair testKeyInAppConfig() throws Exception {
        // Each test calls this before Game.launch, since the key is set in a static config field;
        // the X.509-encoded public key is stored as Base64 with no line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        GameApplication.appConfig.androidPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        return keys;
    }

    /** Asks for the products and waits for the answer (the subscription list comes last). */
    private static void query(String skus) {
        NativeCalls.clear();
        // The SKUs go in as a JSON array string.
        ZenSDKJNIBridge.GetProductsInfo(skus);
        Game.heard("NativeOnGetSubscriptionList");
    }

    /** Buys through the store's buy flow and returns what the game heard. */
    private static String buy(String sku) {
        NativeCalls.clear();
        ZenSDKJNIBridge.Purchase(sku);
        // Idling lets the buy flow start before the store returns its answer as the activity's
        // result.
        Game.idle();
        Game.store.answerPurchase(SolitaireJS.app);
        return Game.heard("NativeDidCompletedTransaction");
    }

    /** A purchase the channel refuses before the store is asked. */
    private static String refused(String sku) {
        NativeCalls.clear();
        // There is no idle and no store answer here: the channel answers at once.
        ZenSDKJNIBridge.Purchase(sku);
        return Game.heard("NativeDidCompletedTransaction");
    }

    @Test
    public void getProductsInfoListsProductsAndOwnedPurchases() throws Exception {
        KeyPair keys = testKeyInAppConfig();
        game = Game.launch();
        Game.store.addProduct("inapp", COINS);
        Game.store.addProduct("subs", VIP);

        // Malformed JSON asks nothing: only the query after it is answered.
        ZenSDKJNIBridge.GetProductsInfo("[\"coins\"");
        // "unknown" is left out of the product list.
        query("[\"coins\",\"vip\",\"unknown\"]");
        List<String> lists = NativeCalls.calls("NativeOnGetProductList");
        assertEquals(1, lists.size());
        assertTrue(lists.get(0).contains(COINS) && lists.get(0).contains(VIP) && !lists.get(0).contains("unknown"));
        // Before any purchase the subscription list is empty.
        assertEquals("[native] NativeOnGetSubscriptionList([])", Game.heard("NativeOnGetSubscriptionList"));

        // Owned purchases come with the next query: in-app ones as receipts, subscriptions apart.
        Game.store.payWith(keys.getPrivate());
        buy("coins");
        buy("vip");
        query("[\"coins\",\"vip\"]");
        String receipts = Game.heard("NativeOnGetUnverifiedReceiptList");
        String subscriptions = Game.heard("NativeOnGetSubscriptionList");
        assertTrue(receipts.contains("\"productId\":\"coins\"") && !receipts.contains("vip"));
        assertTrue(subscriptions.contains("\"productId\":\"vip\"") && !subscriptions.contains("coins"));
    }

    @Test
    public void purchaseWithoutPaymentIsCancelledOrRefused() {
        game = Game.launch();
        Game.store.addProduct("inapp", COINS);

        // Before any query the channel knows no SKU and refuses with code 1; after the query an
        // unknown SKU is refused too, while a known one reaches the store, which answers cancelled
        // (code 2) because payWith was never called.
        assertEquals("[native] NativeDidCompletedTransaction(1, no available SKU)", refused("coins"));
        query("[\"coins\"]");
        assertEquals("[native] NativeDidCompletedTransaction(1, no available SKU)", refused("gems"));
        assertEquals("[native] NativeDidCompletedTransaction(2, User canceled.)", buy("coins"));
    }

    @Test
    public void purchaseNeedsPaymentEnabledAndAChannel() {
        // Set before launch, so the manager starts with payment off and refuses with code 1.
        GameApplication.appConfig.supportPayment = false;
        game = Game.launch();
        assertEquals("[native] NativeDidCompletedTransaction(1, payment is not enabled)", refused("coins"));

        // Enabled, but no channel is added, so a purchase fails with code 2 and an alert dialog is
        // shown.
        ZenPaymentChannelManagerConfig enabledWithoutChannel = new ZenPaymentChannelManagerConfig();
        enabledWithoutChannel.enable = true;
        enabledWithoutChannel.context = SolitaireJS.app;
        ZenSDK.AddPaymentChannelsFromConfig(enabledWithoutChannel);
        assertEquals("[native] NativeDidCompletedTransaction(2, no payment channel)", refused("coins"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void paidPurchaseIsSignedAndConsumedOnce() throws Exception {
        KeyPair keys = testKeyInAppConfig();
        game = Game.launch();
        Game.store.addProduct("inapp", COINS);
        query("[\"coins\"]");
        Game.store.payWith(keys.getPrivate());

        String done = buy("coins");
        assertTrue(done, done.startsWith("[native] NativeDidCompletedTransaction(0, {"));
        // The purchase JSON runs from the first brace up to the final ")".
        JSONObject purchase = new JSONObject(done.substring(done.indexOf('{'), done.length() - 1));
        // The receipt is a JSON string nested inside the purchase, and purchaseId is the receipt's
        // orderId.
        JSONObject receipt = new JSONObject(purchase.getString("receipt"));
        assertEquals("coins", purchase.getString("productId"));
        assertEquals(receipt.getString("orderId"), purchase.getString("purchaseId"));
        // The signature is checked over the receipt's UTF-8 bytes with SHA1withRSA and the test's
        // public key.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(purchase.getString("receipt").getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.decode(purchase.getString("signature"), Base64.DEFAULT)));

        // An unknown id answers nothing; the purchase is consumed once, and then it can be bought again.
        NativeCalls.clear();
        ZenSDKJNIBridge.Consume("GPA.unknown");
        ZenSDKJNIBridge.Consume(purchase.getString("purchaseId"));
        assertEquals("[native] NativeOnConsumeTransaction(0)", Game.heard("NativeOnConsumeTransaction"));
        // A second consume of the same id sends nothing, so the count stays 1, yet the coins can
        // still be bought again.
        ZenSDKJNIBridge.Consume(purchase.getString("purchaseId"));
        ZenSDKJNIBridge.Purchase("coins");
        Game.idle();
        Game.store.answerPurchase(SolitaireJS.app);
        assertTrue(Game.heard("NativeDidCompletedTransaction").startsWith("[native] NativeDidCompletedTransaction(0, "));
        assertEquals(1, NativeCalls.calls("NativeOnConsumeTransaction").size());
    }

    @Test
    public void theAppsOwnKeyFailsTheSignatureCheck() throws Exception {
        // A fresh key with the default size, whose public half the app never gets, so its
        // signatures cannot verify.
        KeyPair notTheAppsKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        game = Game.launch();
        Game.store.addProduct("inapp", COINS);
        query("[\"coins\"]");
        Game.store.payWith(notTheAppsKey.getPrivate());

        assertEquals("[native] NativeDidCompletedTransaction(1, Signature verification failed.)", buy("coins"));
        // The store now owns it, but its receipt does not verify either, so none is listed.
        query("[\"coins\"]");
        assertTrue(NativeCalls.calls("NativeOnGetUnverifiedReceiptList").isEmpty());
    }

    /** A Play Store too old for subscription updates (billing API 5); otherwise the fake store itself. */
    private static class StoreWithoutSubscriptionUpdates extends IInAppBillingService.Stub {
        /**
         * Every call except isBillingSupported goes on to this store unchanged.
         */
        private final FakePlayStore store;

        StoreWithoutSubscriptionUpdates(FakePlayStore store) {
            this.store = store;
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // From API version 5 on, the answer is 3, without asking the store.
            return apiVersion >= 5 ? 3 : store.isBillingSupported(apiVersion, packageName, type);
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            return store.getSkuDetails(apiVersion, packageName, type, skus);
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            return store.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            return store.getPurchases(apiVersion, packageName, type, token);
        }

        public int consumePurchase(int apiVersion, String packageName, String token) {
            return store.consumePurchase(apiVersion, packageName, token);
        }

        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                String sku, String type, String payload) {
            return store.getBuyIntentToReplaceSkus(apiVersion, packageName, oldSkus, sku, type, payload);
        }
    }

    @Test
    public void subscriptionRules() throws Exception {
        KeyPair keys = testKeyInAppConfig();
        // Game.launch(), with the store reached through a Play Store without subscription updates.
        NativeCalls.clear();
        // Sets up by hand what Game.launch does, because the billing binding must point at the
        // wrapper before the activity is set up.
        Game.store = FakePlayStore.install(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new StoreWithoutSubscriptionUpdates(Game.store));
        game = Robolectric.buildActivity(SolitaireJS.class).setup();
        Game.idle();
        Game.store.addProduct("subs", VIP);
        Game.store.addProduct("subs", GOLD);
        query("[\"vip\",\"gold\"]");
        Game.store.payWith(keys.getPrivate());
        // The purchase succeeds, and the next query makes vip count as owned.
        assertTrue(buy("vip").startsWith("[native] NativeDidCompletedTransaction(0, "));
        query("[\"vip\",\"gold\"]");

        // An owned subscription is refused as a repeat with code 1.
        assertEquals("[native] NativeDidCompletedTransaction(1, repeat SKU)", refused("vip"));
        // gold would replace the owned vip, which this store can't do.
        assertEquals("[native] NativeDidCompletedTransaction(3, Subscription updates are not available.)", refused("gold"));
    }

    @Test
    public void otherActivityResultsLeaveThePurchaseWaiting() {
        game = Game.launch();
        Game.store.addProduct("inapp", COINS);
        query("[\"coins\"]");
        ZenSDKJNIBridge.Purchase("coins");
        Game.idle();

        // The account picker's result, which arrives while the buy flow waits, is the picker's.
        ZenSDK.tryAccountPicker();
        // The result is paired with the request started for an equal intent, so these arguments
        // must give the intent the picker started.
        Intent picker = AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null);
        shadowOf(SolitaireJS.app).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        assertEquals("[native] OnAccountPickerResult(-1, player@example.com)", Game.heard("OnAccountPickerResult"));
        // The picker's result is passed to the native layer and leaves the purchase waiting; only
        // the store's later answer completes it, here as cancelled.
        assertFalse(NativeCalls.log().toString().contains("NativeDidCompletedTransaction"));

        Game.store.answerPurchase(SolitaireJS.app);
        assertEquals("[native] NativeDidCompletedTransaction(2, User canceled.)", Game.heard("NativeDidCompletedTransaction"));
    }
}
