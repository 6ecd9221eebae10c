// Stand-in for the legacy AdMob mediation MediationAdRequest: the request a custom event interstitial is given; the project reads nothing from it.
package com.google.ads.mediation;

public class MediationAdRequest {
}
