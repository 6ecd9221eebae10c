// Stands in for the game's native (C++) side of ZEN_AD_SHOW_RESULTS.
package nativelayer;

import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZEN_AD_SHOW_RESULTS.class)
public class ShadowZEN_AD_SHOW_RESULTS {
    @Implementation
    protected static int getValueOfAdShowSucceed() {
        return NativeValues.AD_SHOW_SUCCEED;
    }

    @Implementation
    protected static int getValueOfAdNotReady() {
        return NativeValues.AD_NOT_READY;
    }

    @Implementation
    protected static int getValueOfAdShowFailed() {
        return NativeValues.AD_SHOW_FAILED;
    }
}
