// Stands in for the game's native (C++) side of ZenImagePicker.
package nativelayer;

import com.brilano.zensdk.ZenImagePicker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenImagePicker.class)
public class ShadowZenImagePicker {
    @Implementation
    protected static void OnImageSaved(int resultCode, String result) {
        NativeCalls.record("OnImageSaved", resultCode, result);
    }
}
