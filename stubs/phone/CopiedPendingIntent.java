// Stand-in for the phone's own PendingIntent: Android keeps a copy of a PendingIntent's intent, while Robolectric keeps the
// caller's object, which AlarmHelper.unScheduleNotification reuses for ids 1..16, so their later extras would be shared.
package phone;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

@Implements(PendingIntent.class)
public class CopiedPendingIntent extends ShadowPendingIntent {
    /**
     * Only getBroadcast copies its intent; other factory methods keep Robolectric's behavior.
     */
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }
}
