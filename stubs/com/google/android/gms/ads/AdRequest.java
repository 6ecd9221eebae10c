// Stand-in for the AdMob SDK's AdRequest: holds what its Builder was given; the stand-in ads fill every request.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    private final List<String> mTestDevices;
    private final Map<Class<? extends MediationAdapter>, Bundle> mNetworkExtras;

    private AdRequest(Builder builder) {
        mTestDevices = new ArrayList<>(builder.mTestDevices);
        mNetworkExtras = new HashMap<>(builder.mNetworkExtras);
    }

    public static final class Builder {
        private final List<String> mTestDevices = new ArrayList<>();
        private final Map<Class<? extends MediationAdapter>, Bundle> mNetworkExtras = new HashMap<>();

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
            mNetworkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
