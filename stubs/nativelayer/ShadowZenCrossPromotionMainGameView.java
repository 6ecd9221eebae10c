// Stands in for the game's native (C++) side of ZenCrossPromotionMainGameView.
package nativelayer;

import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenCrossPromotionMainGameView.class)
public class ShadowZenCrossPromotionMainGameView {
    @Implementation
    protected static boolean hasMainGameBeenCrossPromoted(int gameId) {
        return NativeValues.hasMainGameBeenCrossPromoted(gameId);
    }

    @Implementation
    protected static void informCrossPromotionMainGameDownloaded(int gameId) {
        NativeCalls.record("informCrossPromotionMainGameDownloaded", gameId);
    }

    @Implementation
    protected static void informCrossPromotionMoreGamesRequested() {
        NativeCalls.record("informCrossPromotionMoreGamesRequested");
    }
}
