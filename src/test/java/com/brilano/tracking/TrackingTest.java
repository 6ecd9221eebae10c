package com.brilano.tracking;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IAttributionHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.ISdkClickHandler;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.flurry.android.FlurryAgent;
import com.nanigans.android.sdk.NanigansEventManager;

import net.brilano.Game;
import net.brilano.GameApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    // Well-formed stand-ins for the app's Adjust event tokens, by the event names GameApplication configures.
    private static final Map<String, String> TOKENS = new HashMap<>();
    static {
        TOKENS.put("Purchase", "purch1");
        TOKENS.put("level5_achieved", "lvl005");
        TOKENS.put("level10_achieved", "lvl010");
        TOKENS.put("level15_achieved", "lvl015");
    }
    // The packages the real Adjust SDK hands its package handler; one process-wide list, as the SDK is one.
    private static final List<ActivityPackage> SENT = Collections.synchronizedList(new ArrayList<>());

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The real Adjust SDK, kept off the network: its own test hooks (AdjustFactory) replace the package,
     * attribution and SDK-click handlers, the only parts that send, before it starts. The manifest's app token
     * is a malformed placeholder, so only this test's view of the metadata gets a well-formed one; the app's
     * event tokens get well-formed stand-ins under their own names. The phone grants INTERNET (a normal
     * permission) and has an Android id.
     */
    @Before
    public void adjustWithoutNetwork() {
        Object handler = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPackageHandler.class, IAttributionHandler.class, ISdkClickHandler.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addPackage")) {
                        SENT.add((ActivityPackage) args[0]);
                    }
                    return null;
                });
        AdjustFactory.setPackageHandler((IPackageHandler) handler);
        AdjustFactory.setAttributionHandler((IAttributionHandler) handler);
        AdjustFactory.setSdkClickHandler((ISdkClickHandler) handler);
        SENT.clear();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AdjustAppToken", "abcdef123456");
        GameApplication.appConfig.adjustEventToken.replaceAll((name, placeholder) -> TOKENS.get(name));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    private static String adjustEvent(String token) {
        Game.idleUntil(() -> adjustEvents().containsKey(token));
        return adjustEvents().get(token);
    }

    private static Map<String, String> adjustEvents() {
        Map<String, String> byToken = new HashMap<>();
        synchronized (SENT) {
            for (ActivityPackage p : SENT) {
                if (p.getActivityKind() == ActivityKind.EVENT) {
                    byToken.put(p.getParameters().get("event_token"), p.getParameters().toString());
                }
            }
        }
        return byToken;
    }

    @Test
    public void gameEventsReachAdjustAndFlurryWithTheAndroidIdAsUserId() throws Exception {
        ActivityController<?> game = Game.launch();
        assertTrue(FlurryAgent.isSessionActive());

        ZenSDKJNIBridge.TrackEventPurchase("fb42", "coins", "order7", 2.5f, "EUR");
        String purchase = adjustEvent("purch1");
        assertTrue(purchase, purchase.contains("revenue=2.50000") && purchase.contains("currency=EUR"));
        assertTrue(purchase, purchase.contains(new JSONObject().put("social_user_id", "fb42").put("udid", ANDROID_ID)
                .put("transaction_id", "order7").put("product_id", "coins").put("currency_code", "EUR").toString()));
        ZenSDKJNIBridge.TrackEventLevel("fb42", "5");
        assertTrue(adjustEvent("lvl005").contains("\"udid\":\"" + ANDROID_ID + "\",\"level_id\":\"5\""));

        HashMap<String, String> info = new HashMap<>();
        info.put("mode", "klondike");
        ZenSDKJNIBridge.TrackEvent("game_won", info);
        assertTrue(FlurryAgent.getLoggedEvents().contains("game_won {mode=klondike}"));

        game.pause().stop();
        assertFalse(FlurryAgent.isSessionActive());
    }

    @Test
    public void nanigansGetsLaunchLoginPurchaseInCentsAndLevel() {
        NanigansEventManager nanigans = NanigansEventManager.getInstance();
        ZenSDK.AddTrackingProviders(Collections.singletonList(
                new NanigansTrackingProvider(app, 42, "fbapp", ANDROID_ID, false)));
        Game.launch();
        assertTrue(nanigans.getTrackedEvents().contains("launch null"));

        ZenSDKJNIBridge.TrackEventLogin("fb42");
        ZenSDKJNIBridge.TrackEventPurchase("fb42", "coins", "order7", 2.5f, "EUR");
        ZenSDKJNIBridge.TrackEventLevel("fb42", "7");
        List<String> expected = Arrays.asList("USER social_login " + ANDROID_ID, "purchase 250.0 coins 1.0",
                "USER level7_achieved " + ANDROID_ID);
        Game.idleUntil(() -> nanigans.getTrackedEvents().containsAll(expected));
    }

    @Test
    public void adjustTokenIsLookedUpByEventNameAndEventsWithoutOneAreDropped() {
        Game.launch();
        ZenSDKJNIBridge.TrackEventLevel("fb42", "3");
        ZenSDKJNIBridge.TrackEventLogin("fb42");
        ZenSDKJNIBridge.TrackEvent("game_won", new HashMap<String, String>());
        ZenSDKJNIBridge.TrackEventLevel("fb42", "10");
        ZenSDKJNIBridge.TrackEventLevel("fb42", "15");
        // The SDK handles events in order: once level 15 is through, the ones before it were handled too.
        adjustEvent("lvl015");
        assertEquals(new HashSet<>(Arrays.asList("lvl010", "lvl015")), adjustEvents().keySet());
    }
}
