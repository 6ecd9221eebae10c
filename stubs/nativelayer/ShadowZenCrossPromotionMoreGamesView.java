// Stands in for the game's native (C++) side of ZenCrossPromotionMoreGamesView.
package nativelayer;

import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenCrossPromotionMoreGamesView.class)
public class ShadowZenCrossPromotionMoreGamesView {
    @Implementation
    protected static boolean hasAMoreGameBeenCrossPromoted(int gameId) {
        return NativeValues.hasAMoreGameBeenCrossPromoted(gameId);
    }

    @Implementation
    protected static void informCrossPromotionOneOfMoreGamesDownloaded(int gameId) {
        NativeCalls.record("informCrossPromotionOneOfMoreGamesDownloaded", gameId);
    }
}
