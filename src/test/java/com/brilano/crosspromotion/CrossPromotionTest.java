package com.brilano.crosspromotion;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.brilano.zensdk.ZenUtils;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * Its cache dir holds the served images and its files dir the stored ones.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A PNG of the given width, served from a file:// URL. */
    private String serve(String name, int width) throws Exception {
        File served = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(served)) {
            Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return served.toURI().toString();
    }

    /**
     * The exact URL string from serve must be used, since any other spelling of the same file
     * gives another hash.
     */
    private File stored(String url) {
        return new File(app.getFilesDir(), ZenUtils.getMd5(url));
    }

    /** Serves an image and stores it as if it had been downloaded. */
    private String downloaded(String name, int width) throws Exception {
        String url = serve(name, width);
        // A copy with the same bytes lets the dialogs show the image without a download.
        Files.copy(new File(app.getCacheDir(), name).toPath(), stored(url).toPath());
        return url;
    }

    /** Whether this process still has the file open (Linux's /proc/self/fd). */
    private static boolean open(File file) throws Exception {
        // Each entry is a link to what a descriptor points at, compared against the file's real
        // path; a descriptor closed while being read throws and counts as no match.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) {
                    return true;
                }
            } catch (IOException gone) {
                // closed while listed
            }
        }
        return false;
    }

    private static <T> T bridge(String name, ClassParameter<?>... args) {
        // ClassParameter carries the declared type, so the right static method is found; the
        // result is cast to whatever type the caller assigns it to.
        return ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, name, args);
    }

    private static int width(ImageView view) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void allImagesAreDownloadedUnderTheMd5OfTheirUrl() throws Exception {
        Game.launch();
        String a = serve("a.png", 4), b = serve("b.png", 6);
        bridge("downloadAllCrossPromotionImages", ClassParameter.from(String[].class, new String[] {a, b}));
        // Only b's download is waited for, by length; a's bytes are then compared whole.
        Game.idleUntil(() -> stored(b).length() == new File(app.getCacheDir(), "b.png").length());
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "a.png").toPath()), Files.readAllBytes(stored(a).toPath()));
        // The connections to what was served are closed.
        assertFalse(open(new File(app.getCacheDir(), "a.png")) || open(new File(app.getCacheDir(), "b.png")));
    }

    @Test
    public void recommendImagesAlreadyStoredCountAsDownloadedAndAreNotFetchedAgain() throws Exception {
        Game.launch();
        String old = serve("old.png", 4), fresh = serve("fresh.png", 6), other = serve("other.png", 8);
        // The stored copy of old holds other bytes than the served file, so a download of it again
        // would show.
        Files.write(stored(old).toPath(), "kept".getBytes());

        // Ids and URLs pair up by position; only id 1, whose image is already stored, comes back,
        // and fresh is then downloaded in the background.
        int[] ids = bridge("getDownloadedRecommendImageIds", ClassParameter.from(int[].class, new int[] {1, 2}),
                ClassParameter.from(String[].class, new String[] {old, fresh}));
        assertArrayEquals(new int[] {1}, ids);
        Game.idleUntil(() -> stored(fresh).length() == new File(app.getCacheDir(), "fresh.png").length());

        // old is asked for again alongside other; its stored bytes must stay "kept", so it was not
        // fetched.
        bridge("downloadRecommendImages", ClassParameter.from(String[].class, new String[] {old, other}));
        Game.idleUntil(() -> stored(other).length() == new File(app.getCacheDir(), "other.png").length());
        assertEquals("kept", new String(Files.readAllBytes(stored(old).toPath())));
    }

    @Test
    public void theMainGameDialogOffersTheRewardUntilTheGameIsPromoted() throws Exception {
        // launch returns the activity's controller; the activity is needed to read the intents it
        // starts.
        SolitaireJS game = Game.launch().get();
        // Id 7, its image of width 5 and its store link.
        ZenCrossPromotionGameInfo main = new ZenCrossPromotionGameInfo(7, downloaded("main.png", 5), "market://details?id=seven");
        // The flag, the main game, the reward image (width 3), the plain image (width 2), the
        // button text and the more-games text, in the order the bridge method takes them.
        ClassParameter<?>[] args = {ClassParameter.from(boolean.class, true), ClassParameter.from(ZenCrossPromotionGameInfo.class, main),
                ClassParameter.from(String.class, downloaded("reward.png", 3)), ClassParameter.from(String.class, downloaded("plain.png", 2)),
                ClassParameter.from(String.class, "Get"), ClassParameter.from(String.class, "More")};

        bridge("showCrossPromotionMainGameDialog", args);
        Game.idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup.getContentView();
        assertEquals(5, width((ImageView) view.findViewById(R.id.cp_main_game_image)));
        assertEquals("Get", ((TextView) view.findViewById(R.id.cp_main_game_download_button_text)).getText().toString());
        ImageButton download = (ImageButton) view.findViewById(R.id.cp_main_game_download_button);
        assertEquals(3, width(download));
        // The click dismisses the dialog, starts ACTION_VIEW on the store link and tells the
        // native layer the game's id.
        download.performClick();
        assertFalse(popup.isShowing());
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=seven", store.getDataString());
        assertEquals("[native] informCrossPromotionMainGameDownloaded(7)", Game.heard("informCrossPromotionMainGameDownloaded"));

        // Once the game has been promoted, the same call shows the plain image (width 2) on the
        // button instead of the reward.
        bridge("showCrossPromotionMainGameDialog", args);
        Game.idle();
        view = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2, width((ImageView) view.findViewById(R.id.cp_main_game_download_button)));
        view.findViewById(R.id.cp_main_game_more_games_button).performClick();
        Game.heard("informCrossPromotionMoreGamesRequested");
    }

    @Test
    public void theMoreGamesDialogOffersTheRewardUntilAGameIsPromoted() throws Exception {
        SolitaireJS game = Game.launch().get();
        // Two games with ids 8 and 9 and images of widths 5 and 6, so the second row is recognised
        // by width 6.
        ZenCrossPromotionGameInfo[] games = {new ZenCrossPromotionGameInfo(8, downloaded("eight.png", 5), "market://details?id=eight"),
                new ZenCrossPromotionGameInfo(9, downloaded("nine.png", 6), "market://details?id=nine")};
        // The games, the reward image, the plain image, the button text, the title and a flag.
        bridge("showCrossPromotionMoreGamesDialog", ClassParameter.from(ZenCrossPromotionGameInfo[].class, games),
                ClassParameter.from(String.class, downloaded("reward.png", 3)), ClassParameter.from(String.class, downloaded("plain.png", 2)),
                ClassParameter.from(String.class, "Get"), ClassParameter.from(String.class, "More games"), ClassParameter.from(boolean.class, true));
        Game.idle();
        View view = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("More games", ((TextView) view.findViewById(R.id.cp_more_games_title_text)).getText().toString());
        ListView list = (ListView) view.findViewById(R.id.cp_more_games_list);
        // getView with a null convertView builds a fresh row, so it reflects the adapter's state
        // at the time of the call.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(6, width((ImageView) row.findViewById(R.id.cp_more_games_item_background)));
        ImageButton download = (ImageButton) row.findViewById(R.id.cp_more_games_item_download_button);
        assertEquals(3, width(download));

        download.performClick();
        assertEquals("market://details?id=nine", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("[native] informCrossPromotionOneOfMoreGamesDownloaded(9)", Game.heard("informCrossPromotionOneOfMoreGamesDownloaded"));
        // After game 9 is promoted, its rebuilt row shows the plain image (2) while game 0's row
        // still shows the reward (3): the reward goes only for the promoted game.
        row = list.getAdapter().getView(1, null, list);
        assertEquals(2, width((ImageView) row.findViewById(R.id.cp_more_games_item_download_button)));
        row = list.getAdapter().getView(0, null, list);
        assertEquals(3, width((ImageView) row.findViewById(R.id.cp_more_games_item_download_button)));
    }

    @Test
    public void readCrossPromotionConfigsGivesBackWhatWasWritten() {
        Game.launch();
        // Nothing has been written yet, so the read gives null; the write is applied only once the
        // looper idles.
        assertNull(bridge("readCrossPromotionConfigs"));
        bridge("writeCrossPromotionConfigs", ClassParameter.from(String.class, "{\"games\":[7]}"));
        Game.idle();
        assertEquals("{\"games\":[7]}", bridge("readCrossPromotionConfigs"));
    }
}
