// Stand-in for the AdMob SDK's MediationAdRequest: the request a custom event banner is given; the project reads nothing from it.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
