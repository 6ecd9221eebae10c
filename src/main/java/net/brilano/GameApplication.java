/*
 * Application class that, on start, records the launch time in a private file, initializes MMSDK
 * and builds the shared AppConfig. SolitaireJS reads that AppConfig through the static appConfig
 * field. Application.onCreate returns before any activity is created, so activities find the field
 * already set. The lock-screen hooks have empty bodies. InitRewardedVideo plugs an
 * AdmobRewardedVideo adapter, configured from appConfig, into ZenRewardedVideoManager.
 */
package net.brilano;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.brilano.rewardedvideo.AdmobRewardedVideo;
import com.brilano.rewardedvideo.ZenRewardedVideoAdapterConfig;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.vungle.mediation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameApplication extends MultiDexApplication {
    /**
     * Static so activities can reach it without a reference to the Application; it stays null
     * until onCreate assigns the result of createAppConfig.
     */
    public static AppConfig appConfig;
    
    /**
     * Builds the GOOGLE_PLAY configuration; fields not set here, such as iconId and
     * lockScreenServer1/2, keep Java defaults of 0 or null.
     */
    public AppConfig createAppConfig(){
        System.out.println("run start time createAppConfig");
        AppConfig config = new AppConfig(getApplicationContext(), AppConfig.Platform.GOOGLE_PLAY);
        
        // app
        
        config.appNameResId = R.string.app_name;
        
        config.facebookAppIdResId = com.wordgame.wordconnect.pt.R.string.facebook_app_id;
        
        // icon
        
        config.notificationIconId = com.wordgame.wordconnect.pt.R.drawable.notify_icon;
        
        // payment
        config.supportPayment = true;
        
        // flurry
        config.flurryId = "YOUR_FLURRY_API_KEY";
        
        // payment
        config.androidPublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

        // chartboost
        config.chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
        config.chartboostAppSig = "YOUR_CHARTBOOST_APP_SIGNATURE";

        // adjust
        config.adjustEventToken = new HashMap<String, String>();
        config.adjustEventToken.put("Purchase", "YOUR_ADJUST_PURCHASE_TOKEN");
        config.adjustEventToken.put("level5_achieved", "YOUR_ADJUST_LEVEL5_TOKEN");
        config.adjustEventToken.put("level10_achieved", "YOUR_ADJUST_LEVEL10_TOKEN");
        config.adjustEventToken.put("level15_achieved", "YOUR_ADJUST_LEVEL15_TOKEN");

        // TalkingData (Event Handling)
        config.talkingDataId = "YOUR_TALKINGDATA_APP_ID";

        // AdMob
        config.admobId = "YOUR_ADMOB_AD_UNIT_ID";
        config.admobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID";
        config.admobRVUnitId = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";

        // Supersonic
        config.supersonicId = "YOUR_SUPERSONIC_APP_KEY";

        return config;
    }

    // DISABLED ALWAYS
    public static void InitLockScreen(final Activity app) {
    }

    // DISABLED ALWAYS
    public static void setLockScreenEnabled(boolean on) {
    }	

    // DISABLED ALWAYS
    public static boolean isLockScreenConfigValid() {
    	return false;
    }
	
	/**
	 * Any exception, including the NullPointerException raised if appConfig is still null, is
	 * printed and swallowed, and setAdapter is then never reached.
	 */
	public static void InitRewardedVideo(Activity app) {
		try {
			AdmobRewardedVideo rv = new AdmobRewardedVideo();
			ZenRewardedVideoAdapterConfig config = new ZenRewardedVideoAdapterConfig();
			config.admobUnitId = appConfig.admobRVUnitId;
			rv.init(config, app);
			ZenRewardedVideoManager.getInstance().setAdapter(rv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // DISABLED ALWAYS
    public static void showLockScreenSetting() {
    }
    
    // DISABLED ALWAYS
    public static void beforeProcessTerminate(Activity app) {
    }
	
	public void onCreate() {
        // Stores the current time as decimal epoch milliseconds in files/launchTime; a time of
        // 1500 would become the four bytes of "1500" in the default charset, and FileOutputStream
        // truncates any earlier value.
        Date date = new Date();
        long time = date.getTime();
        String strtime = String.valueOf(time);

        //write the time into private dir
        String fileName = "launchTime";
        String filePath = this.getApplicationContext().getFilesDir().getAbsolutePath();

        File file = new File(filePath, fileName);

        try {
            // The boolean result is ignored; FileOutputStream creates the file anyway if it is
            // missing.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] bytes = strtime.getBytes();
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            try {
                out.write(bytes, 0, bytes.length);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("run start time GameApplication onCreate: " + filePath);

        // Set before super.onCreate so the static flag is already in place when any activity later
        // builds its GL view.
        Cocos2dxGLSurfaceView.multipleTouchEnabled = false;
        super.onCreate(); 

        this.initAolSdk();

        // Assigned last, after the SDK init; every read of GameApplication.appConfig in
        // SolitaireJS depends on this assignment.
        appConfig = createAppConfig();
	}

    /**
     * An MMException is printed and swallowed so startup continues without the SDK.
     */
    private void initAolSdk(){
        try {
            MMSDK.initialize(this);
        } catch (MMException e) {
            e.printStackTrace();
        }
    }
}
