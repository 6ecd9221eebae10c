// Stand-in for the phone: boots the app under Robolectric as Android would, and nothing more.
// Usage: Phone [extra_name=value ...] [scheme://host/path]
//   name=value arguments become String extras of the launch intent (e.g. the four notification extras),
//   an argument with "://" becomes the intent's data (a deep link).
package phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.billing.FakePlayStore;

import net.brilano.SolitaireJS;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    public static void main(String[] args) {
        System.setProperty("phone.args", String.join("\n", args));
        Result result = new JUnitCore().run(Boot.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {
        @Test
        public void boot() {
            FakePlayStore.install(RuntimeEnvironment.getApplication());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (String arg : System.getProperty("phone.args", "").split("\n")) {
                if (arg.contains("://")) {
                    // A deep link here keeps the launcher category, whereas a link opened from a
                    // browser on Android carries the browsable category instead.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(arg));
                } else if (arg.contains("=")) {
                    intent.putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                }
            }
            System.out.println("[phone] launching " + intent.toUri(0));
            Robolectric.buildActivity(SolitaireJS.class, intent).create().start().resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[phone] SolitaireJS is resumed");
        }
    }
}
