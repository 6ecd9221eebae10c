// Stand-in for the Nanigans SDK's NanigansEventParameter: one value sent along with a tracked event.
package com.nanigans.android.sdk;

public class NanigansEventParameter {
    private final String mValue;

    public NanigansEventParameter(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
