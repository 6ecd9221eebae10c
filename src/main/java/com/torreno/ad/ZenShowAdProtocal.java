/*
 * Single entry point for showing an ad tagged with an integer flag.
 */
package com.torreno.ad;

public interface ZenShowAdProtocal {
    void doShowAd(int iFlag);
}
