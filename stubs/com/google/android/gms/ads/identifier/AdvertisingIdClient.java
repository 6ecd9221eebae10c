// Stand-in for Play services' AdvertisingIdClient: the advertising id is a UUID made once per install and kept in SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Unlike Play services' device-wide id, which is barred from the main thread, this gives an
 * app-local UUID on any thread and never throws.
 */
public class AdvertisingIdClient {
    private static final String PREFS_NAME = "advertising_id";
    private static final String KEY_ID = "id";

    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id);
    }

    public static class Info {
        private final String mId;

        private Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
