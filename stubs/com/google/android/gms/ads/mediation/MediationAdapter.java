// Stand-in for the AdMob SDK's MediationAdapter: the type that keys network extras in an ad request.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}
