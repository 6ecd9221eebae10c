/*
 * Static bridge that gives the game layer device facts, app actions and local notification
 * scheduling, routed through the running SolitaireJS activity, ZenSDK and GameApplication.
 * Notifications are scheduled in three steps: beginScheduleNotification empties the shared static
 * notifyList, addNotification or addRepeatNotification append records, and endScheduleNotification
 * calls AlarmHelper's unScheduleNotification, schedules each pending record, then empties the
 * list. The pending list and launchNotification are static, so every caller shares them.
 */
package net.brilano;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ZNativeUtil {

    static final String TAG = "ZNativeUtil";
    /**
     * Holds only records added since the last begin or end call; endScheduleNotification empties
     * it even when scheduling threw.
     */
    static List<NotifyRec> notifyList = new ArrayList<NotifyRec>();

    /**
     * Reads SolitaireJS.app at each call rather than caching it, so every activity action uses
     * whatever instance that field holds at that moment.
     */
    private static SolitaireJS getGameActivity() {
        return SolitaireJS.app;
    }

    /**
     * seconds is a delay counted from when endScheduleNotification runs, not from when the record
     * was added.
     */
    static class NotifyRec {
        public int id;
        public int seconds;
        public String title;
        public String text;
        /**
         * Converted to milliseconds when scheduled, so 86400 becomes 86,400,000; addNotification
         * stores 0 here.
         */
        public int intervalSeconds;
    }

    public static final String getUUID() {
        return Settings.Secure.getString(SolitaireJS.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public final static String getDeployPlatform() {
        return "googleplay";
    }

    public final static boolean isInterfaceLandscape() {
        // Any orientation other than landscape, including portrait and undefined, yields false.
        Configuration configuration = SolitaireJS.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = configuration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    public final static void sendEmail(String emailAddress, String subject, String content) {
        try {
            Uri uri = Uri.parse("mailto:" + emailAddress);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            int versionCode = getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionCode;
            // The installed version code is appended to the subject, so subject "Feedback" with
            // version code 42 becomes "Feedback(Android 42)".
            String strTitle = subject + "(Android " + versionCode + ")";
            intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            getGameActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void rateApp() {
        getGameActivity().rateApp();
    }

    public final static void  beginScheduleNotification() {
        notifyList.clear();
    }

    public final static void addNotification(int id, int seconds, String title, String msg) {
        Log.e(TAG, "addNotification");
        // Delegates with an interval of 0 so single and repeating notifications share one record
        // path.
        addRepeatNotification(id, seconds, title, msg, 0);
    }

    public final static void addRepeatNotification(int id, int seconds, String title, String text, int intervalSeconds) {
        Log.e(TAG, "addRepeatNotification");
        NotifyRec rec = new NotifyRec();
        rec.id = id;
        rec.seconds = seconds;
        rec.title = title;
        rec.text = text;
        rec.intervalSeconds = intervalSeconds;
        notifyList.add(rec);
    }

    public final static void endScheduleNotification() {
        try {
            AlarmHelper alarm = new AlarmHelper(getGameActivity());
            alarm.unScheduleNotification();
            for (NotifyRec rec : notifyList) {
                // A fresh Calendar per record fixes the fire time now: a record with seconds 3600
                // added at 9:00 but ended at 9:05 fires at 10:05.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.SECOND, rec.seconds);
                Log.e(TAG, "alarm.scheduleNotification" + rec.id + "," + rec.title + "," + rec.intervalSeconds);
                // Only a positive intervalSeconds passes a nonzero repeat value; 0 stays 0.
                alarm.scheduleNotification(rec.id, rec.title, rec.text, cal, rec.intervalSeconds * 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyList.clear();
    }

    /**
     * Only a link that no app can open is caught and printed; other failures reach the caller.
     */
    public final static void goUpdate(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getGameActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final void setDeepLinkUrl(String url) {
        ZenSDK.SetDeepLinkURL(url);
    }

    public static final String getDeepLinkUrl() {
        return ZenSDK.GetDeepLinkURL();
    }

    /**
     * Milliseconds since boot, counting deep sleep, returned as a decimal string.
     */
    public static final String getSystemUpTime() {
        return Long.toString(SystemClock.elapsedRealtime());
    }

    public static String getCountryCode(){
        return Locale.getDefault().getCountry();
    }

    /**
     * Starts as an empty string and stays that way until setLaunchNotification is called; reading
     * it does not reset it.
     */
    private static String launchNotification = "";
    public static final void setLaunchNotification(String notification) {
        launchNotification = notification;
    }

    public static String getLaunchNotification(){
        return launchNotification;
    }

    public static String getAppPackageName(){
        return ZenSDK.getAppPackageName();
    }

    public static String getIP(){
        return ZenSDK.getIp();
    }

    public static String GetDeviceModel(){
        return android.os.Build.MODEL;
    }

    public static String getDeviceCode() {
        // Returns the same Build.MODEL value as GetDeviceModel.
        return android.os.Build.MODEL;
    }

    public static String GetOSVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    public static String GetLanguage(){
        return Locale.getDefault().getLanguage();
    }

    public static String GetExternalStorageDirectory(){
        // Returns the path of the primary external storage directory as reported by Environment.
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String GetAndroidId(){
        return ZenSDK.getAndroidId();
    }

    public static String getGaid(){
        return ZenSDK.getGaid();
    }

    //-------------Ad-----------------------------------------------
    public static void initAD() {

    }

    public static void addAdFloor(String adId, int floor) {

    }

    public static void initBanner(String bannerAdId){

    }

    public static void addBannerAdFloor(String bannerAdId, int floor){

    }

    public static void initBannerAdFloor(){

    }
    public static void setLockScreenEnabled(boolean enabled){
        // Each lock screen method forwards directly to the matching static method on
        // GameApplication.
        GameApplication.setLockScreenEnabled(enabled);
    }

    public static boolean isLockScreenConfigValid() {
        return GameApplication.isLockScreenConfigValid();
    }

    public static void showLockScreenSetting() {
        GameApplication.showLockScreenSetting();
    }
}
