// Stand-in for the AdMob SDK's AdRequest: the stand-in ads fill every request, so it keeps nothing of what its Builder is given.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
