/*
 * Forwards interstitial ad events to native code on the GL thread. Each public method captures its
 * arguments in final parameters, posts a Runnable through ZenSDK.AsyncRunOnGLThread and returns at
 * once. The Runnable later calls the matching native method with the same arguments, so events
 * reach native code asynchronously rather than during the Java call.
 */
package com.torreno.ad;

import com.brilano.zensdk.ZenSDK;

/**
 * Used for sending the callback events of ads notified from Java to C++.
 */
public class ZenInterstitialAdListener {

	/**
	 * unitIdsLoaded is captured by reference, so any changes the caller makes to the array before
	 * the task runs are seen by native code.
	 */
	public static void onShowAdSucceeded(final String adChannelName, final int flag, final String adUnitId, final int[] unitIdsLoaded) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeShowAdSucceeded(adChannelName, flag, adUnitId, unitIdsLoaded);
            }

        });
	}
	
	/**
	 * Called from InterstitialViewControllerBase when a held show request cannot be served once
	 * the ad loads.
	 */
	public static void onShowAdFailed(final String adChannelName, final int flag) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeShowAdFailed(adChannelName, flag);
            }

        });
	}
	
	public static void onTryLoadAd(final String adChannelName, final String adUnitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeTryLoadAd(adChannelName, adUnitId);
            }

        });
	}
	
	public static void onLoadAdSucceeded(final String adChannelName, final String adUnitId, final int loadTime) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeLoadAdSucceeded(adChannelName, adUnitId, loadTime);
            }

        });
	}
	
	public static void onLoadAdFailed(final String adChannelName, final String adUnitId, final String reason) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeLoadAdFailed(adChannelName, adUnitId, reason);
            }

        });
	}
	
	/**
	 * Reports each click with the unit id rather than a show flag.
	 */
	public static void onClickAd(final String adChannelName, final String adUnitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeClickAd(adChannelName, adUnitId);
            }

        });
	}
	
	// Interstitial Ad Callbacks
	private static native void nativeShowAdSucceeded(String adChannelName, int flag, String adUnitId, int[] unitIdsLoaded);
	/**
	 * These are declared native, so their bodies come from a library registered at runtime;
	 * calling one before that library is loaded throws UnsatisfiedLinkError.
	 */
	private static native void nativeShowAdFailed(String adChannelName, int flag);
	
	private static native void nativeTryLoadAd(String adChannelName, String adUnitId);
	private static native void nativeLoadAdSucceeded(String adChannelName, String adUnitId, int loadTime);
	private static native void nativeLoadAdFailed(String adChannelName, String adUnitId, String reason);
	private static native void nativeClickAd(String adChannelName, String adUnitId);
	
}
