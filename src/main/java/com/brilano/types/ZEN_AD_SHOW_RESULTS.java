/*
 * Maps three ad show outcomes to integer codes fetched from native code as the enum initializes;
 * value() returns the code for passing back across JNI.
 */
package com.brilano.types;

public enum ZEN_AD_SHOW_RESULTS {
    ZEN_AD_SHOW_SUCCEED(getValueOfAdShowSucceed()),
    ZEN_AD_NOT_READY(getValueOfAdNotReady()),
    ZEN_AD_SHOW_FAILED(getValueOfAdShowFailed());

    private int m_value;

    ZEN_AD_SHOW_RESULTS(int value) {
        m_value = value;
    }

    public int value() {
        return m_value;
    }

    static private native int getValueOfAdShowSucceed();

    static private native int getValueOfAdNotReady();

    static private native int getValueOfAdShowFailed();
}
