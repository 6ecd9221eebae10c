// Stand-in for Facebook Audience Network's AdError: why a load failed (the stand-in ads always fill, so none is made here).
package com.facebook.ads;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
