package com.brilano.zensdk;

import android.app.Application;

import com.brilano.pn.ZenPnUser;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;

import net.brilano.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // One installation per process, as on a phone: each test uses keys and user ids of its own.
    private final ParseInstallation installation = ParseInstallation.getCurrentInstallation();

    private static int savedInstallations(String key, Object value) throws ParseException {
        return ParseQuery.getQuery(ParseInstallation.class).whereEqualTo(key, value).count();
    }

    private static List<ZenPnUser> rows(String userId) throws ParseException {
        return ParseQuery.getQuery(ZenPnUser.class).whereEqualTo("userId", userId).find();
    }

    @Test
    public void initializePnSavesTheInstallationOnlyWithAnIdAndAKey() throws Exception {
        Game.launch();
        ZenSDKJNIBridge.SetPnValue("launches", 7, false);
        ZenSDK.InitializePn(app, "", "clientKey");
        ZenSDK.InitializePn(app, "appId", "");
        assertEquals(0, savedInstallations("launches", 7));

        ZenSDK.InitializePn(app, "appId", "clientKey");
        assertEquals(1, savedInstallations("launches", 7));
        assertFalse(installation.isDirty());
    }

    @Test
    public void setPnValueWritesANewOrChangedKeyAndSavesOnlyWhenAsked() throws Exception {
        Game.launch();
        ZenSDK.InitializePn(app, "appId", "clientKey");
        ZenSDKJNIBridge.SetPnValue("locale", "pt", true);
        assertEquals(1, savedInstallations("locale", "pt"));

        ZenSDKJNIBridge.SetPnValue("locale", "es", false);
        assertEquals("es", installation.get("locale"));
        assertEquals(1, savedInstallations("locale", "pt"));
        ZenSDKJNIBridge.SetPnValue("locale", "fr", true);
        assertEquals(1, savedInstallations("locale", "fr"));
    }

    @Test
    public void aGuestsRowIsCreatedLinkedToThisInstallationThenUpdatedNotDuplicated() throws Exception {
        Game.launch();
        ZenSDK.InitializePn(app, "appId", "clientKey");
        String guest = "guest" + installation.getObjectId();
        ZenSDKJNIBridge.SetPnUserValueCurrentLevel("", 3, true);
        ZenPnUser row = rows(guest).get(0);
        assertEquals(Collections.singletonList(installation.getObjectId()), row.getInstalls());
        assertTrue(installation.getList("users").contains(row.getObjectId()));
        assertFalse(installation.isDirty());

        ZenSDKJNIBridge.SetPnUserValueIsPaid("", true, true);
        ZenSDKJNIBridge.SetPnUserValueCurrentLevel("", 4, true);
        List<ZenPnUser> after = rows(guest);
        assertEquals(1, after.size());
        assertEquals(row.getObjectId(), after.get(0).getObjectId());
        assertTrue(after.get(0).getIsPaid());
        assertEquals(4, after.get(0).getCurrentLevel());
        assertEquals(Collections.singletonList(installation.getObjectId()), after.get(0).getInstalls());
        // A signed-in user has a row of their own, under their id.
        ZenSDKJNIBridge.SetPnUserValueIsPaid("fb42", true, true);
        assertTrue(rows("fb42").get(0).getIsPaid());
    }

    @Test
    public void nothingIsWrittenWhenMoreThanOneRowMatches() throws Exception {
        Game.launch();
        ZenSDK.InitializePn(app, "appId", "clientKey");
        for (int i = 0; i < 2; i++) {
            ZenPnUser twin = new ZenPnUser();
            twin.setUserId("twin");
            twin.save();
        }
        ZenSDKJNIBridge.SetPnUserValueIsPaid("twin", true, true);
        for (ZenPnUser row : rows("twin")) {
            assertFalse(row.containsKey("isPaid") || row.containsKey("installs"));
        }
    }

    @Test
    public void sendPnToUserCallsTheCloudFunction() {
        Game.launch();
        ZenSDKJNIBridge.SendPnToUser("fb7", "challenge", "{\"deal\":3}", "Your turn");
        List<ParseCloud.Call> calls = ParseCloud.getCalls();
        ParseCloud.Call call = calls.get(calls.size() - 1);
        assertEquals("sendPushToUser", call.name);
        Map<String, Object> params = new HashMap<>();
        params.put("friendId", "fb7");
        params.put("pnType", "challenge");
        params.put("pnData", "{\"deal\":3}");
        params.put("alert", "Your turn");
        assertEquals(params, call.params);
    }
}
