/*
 * Main game activity that hosts the cocos2d-x GL view and relays each lifecycle event to ZenSDK.
 * onCreate starts the ad SDKs and turns notification extras from the launching intent into a JSON
 * string for ZNativeUtil. On a fresh launch, or after a failed earlier attempt, it then runs the
 * ZenSDK setup built from GameApplication.appConfig. The static app field and mHandler let other
 * code reach this activity and post work to the handler's thread. onResume clears local
 * notifications and alarms through AlarmHelper.
 */
package net.brilano;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.prirovik.libzensdkjs.JSZenSystemService;
import com.brilano.ad.ZenAdManager;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.FlurryTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.codechimp.apprater.AppRater;
import org.json.JSONException;
import org.json.JSONObject;

public class SolitaireJS extends Cocos2dxActivity implements ZenGameListener{
    private static final String TAG = "Solitaire JS";

    /**
     * Set to the most recently created instance in onCreate; rateApp's posted Runnable starts its
     * activity through it.
     */
    public static SolitaireJS app;

    /**
     * Created when the class is initialized, so it is bound to that thread's Looper;
     * runOnJavaThread and rateApp both post to it.
     */
    static Handler mHandler = new Handler();

    /**
     * Static, so it outlives activity recreation within one process; it is set only after every
     * setup step in onCreate has succeeded.
     */
    private static boolean isInitialized = false;

    /**
     * Starts as UNDEFINED, so the first configuration change that reports a known orientation
     * always notifies the ad manager.
     */
    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only real orientation switches reach ZenAdManager; other configuration changes pass
        // through without it.
        if (this.mLastOrientation != newConfig.orientation) {
            this.mLastOrientation = newConfig.orientation;
            ZenAdManager.getInstance().onOrientationChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.e(TAG, "onCreate");

        app = this;


        // AppLovin is started only when the manifest carries an applovin.sdk.key meta-data entry.
        if (this.getManifestMetaDataString("applovin.sdk.key") != null) {
            AppLovinSdk.initializeSdk(this);
        }

        try{
            MMSDK.initialize(this.getApplication());
        } catch(MMException e){
            e.printStackTrace();
        }

        // Notification related
        {
            Intent intent = this.getIntent();
            if(intent != null){
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    String strTid, strNotificationTime, strLaunchTime, strIsLaunchFromThis;
                    strTid = extras.getString("extra_tid");
                    strNotificationTime = extras.getString("extra_notificationTime");
                    strLaunchTime = extras.getString("extra_launchTime");
                    strIsLaunchFromThis = extras.getString("extra_isLaunchFromThis");

                    {
                        // All four extras must be present; if any is missing, the launch
                        // notification is set to an empty string, and when the intent has no
                        // extras at all setLaunchNotification is not called.
                        if (strTid != null && strNotificationTime != null && strLaunchTime != null && strIsLaunchFromThis != null) {
                            // Built with JSONObject so quotes in the extras are escaped
                            JSONObject jsonNotify = new JSONObject();
                            try {
                                jsonNotify.put("tid", strTid);
                                jsonNotify.put("notificationTime", strNotificationTime);
                                jsonNotify.put("launchTime", strLaunchTime);
                                jsonNotify.put("isLaunchFromThis", strIsLaunchFromThis);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A JSONException is only printed, so the JSON holding whichever keys
                            // were put before it is still passed on.
                            ZNativeUtil.setLaunchNotification(jsonNotify.toString());
                        } else {
                            ZNativeUtil.setLaunchNotification("");
                        }
                    }
                }
                else{
                    Log.e(TAG, "extras is null");
                }
            }
            else{
                Log.e(TAG, "intent is null");
            }
        }

        Log.d(TAG, "savedInstanceState == null: " + (savedInstanceState == null) + ", isInitialized:" + isInitialized);
        // A fresh launch always runs setup, while a restore with saved state skips it unless the
        // last attempt failed. Because isInitialized is set at the end of the try, an exception
        // midway leaves it false and the next onCreate repeats every step.
        if(savedInstanceState == null || !isInitialized){
            try{
                ZenSDK.Initialize(this, this, this);
    
                // Payment channels are added only when supportPayment is true, which
                // createAppConfig sets.
                if(GameApplication.appConfig.supportPayment){
                    ZenSDK.AddPaymentChannelsFromConfig(CreateZenPaymentChannelManagerConfig());
                }
                
                ZenSDK.setFileProviderAuthority(getPackageName());
    
                ZenSDK.AddTrackingProviders(CreateTrackingProviders());
                
                ZenSDK.AddSocialManagers(CreateSocialAdapter());
    
                AppRater.app_launched(this, GameApplication.appConfig.getMarketUrl());
                
                GameApplication.InitRewardedVideo(this);
    
                ZenSDK.initChartboost(GameApplication.appConfig.chartboostAppId, 
                        GameApplication.appConfig.chartboostAppSig, ZenConstants.getAdchannelWeightChartboost());
    
                ZenSDK.onCreate(savedInstanceState);
                
                JSZenSystemService.init(this);
                
                isInitialized = true;
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        // Runs on every onCreate, outside the init guard; the shown GameApplication.InitLockScreen
        // has an empty body.
        GameApplication.InitLockScreen(this);
    }

    /**
     * Builds one enabled payment config holding a single selected Google Play channel, keyed by
     * appConfig.androidPublicKey and the device's Android id.
     */
    protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig(){
        ZenPaymentChannelManagerConfig config = new ZenPaymentChannelManagerConfig();
        config.enable = true;
        config.context = this;

        // ChannelConfig: Google Play

        {
            ZenPaymentChannelConfigGooglePlay c = new ZenPaymentChannelConfigGooglePlay();
            c.google_public_key = GameApplication.appConfig.androidPublicKey;
            c.device_id = ZenSDK.getAndroidId();
            c.selected = true;

            config.AddChannelConfig(c);
        }

        return config;
    }

    /**
     * Returns null when the key is absent, when the package lookup fails, or when the manifest has
     * no meta-data at all, because then ai.metaData is null and the NullPointerException is
     * caught.
     */
    private String getManifestMetaDataString(String key) {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns an Adjust provider only when the manifest's AdjustAppToken is non-empty and
     * appConfig has an event-token map; otherwise, or on any exception, it returns null.
     */
    private ITrackingProvider TryCreateAdjustTrackingProvider(){
        try{
            String adjustAppToken = getManifestMetaDataString("AdjustAppToken");
            if (adjustAppToken != null && adjustAppToken.length() != 0
                    && GameApplication.appConfig.adjustEventToken != null) {
                return new AdjustTrackingProvider(this, GameApplication.appConfig.adjustEventToken);
            }
        }
        catch(Exception e){
            if( null != e)
                e.printStackTrace();
        }

        return null;
    }
    
    /**
     * The optional Adjust provider comes first and Flurry is always added, so the list holds one
     * or two providers.
     */
    private List<ITrackingProvider> CreateTrackingProviders(){
        List<ITrackingProvider> aTrackingProviders = new ArrayList<ITrackingProvider>();
        
        ITrackingProvider adjustTrackingProvider = TryCreateAdjustTrackingProvider();
        if( null != adjustTrackingProvider )
            aTrackingProviders.add(adjustTrackingProvider);
        
        aTrackingProviders.add(new FlurryTrackingProvider(this, GameApplication.appConfig.flurryId));
        
        return aTrackingProviders;
    }
    
    /**
     * A single Facebook adapter initialized with a default config; no config fields are set here.
     */
    private List<ZenSocialSDKAdapter> CreateSocialAdapter(){
        List<ZenSocialSDKAdapter> list = new ArrayList<ZenSocialSDKAdapter>();
        {
            ZenSocialSDKAdapter facebook = new ZenSocialSDKFacebook();
            ZenSocialSDKAdapterConfigFacebook config  = new ZenSocialSDKAdapterConfigFacebook();
            facebook.init(config, this);
            
            list.add(facebook);
        }
        return list;
    }

    @Override
    public void runOnJavaThread(Runnable r){
        mHandler.post(r);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // RGB 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) { 
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        Log.v(TAG, "activity on start");
        super.onStart();
        try{
            ZenSDK.onStart();
        }catch(Exception e){
            // Exceptions are logged only when they carry a message; one with a null message is
            // dropped silently.
            if( null != e && null != e.getMessage()){
                Log.e(TAG, e.getMessage());
            }
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "activity on stop");

        try{
            ZenSDK.onStop();
        }catch(Exception e){
            if( null != e && null != e.getMessage()){
                Log.e(TAG, e.getMessage());
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Clear shown and scheduled local notifications while the game is in the foreground
        {
            // unScheduleNotification cancels alarms only for ids 1 to 16, that is, request codes
            // 1001 to 1016.
            AlarmHelper alarm = new AlarmHelper(this);
            alarm.unScheduleNotification();
        }

        try{
            Log.e(TAG, "Begin ZenSDK.onResume()");
            ZenSDK.onResume();
            Log.e(TAG, "End ZenSDK.onResume()");
        }catch(Exception e){
            if( null != e && null != e.getMessage()){
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try{
            ZenSDK.onPause();
        }catch(Exception e){
            if( null != e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ZenSDK after the base class has seen it, whatever the
        // request code.
        ZenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeProcessTerminate() {
        // Delegates to GameApplication.beforeProcessTerminate, whose shown body is empty.
        GameApplication.beforeProcessTerminate(this);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "activity on destroy");
        try{
            // super.onDestroy and ZenSDK.onDestory share one try, so an exception in the first
            // skips the second.
            super.onDestroy();
            ZenSDK.onDestory();
        }catch(Exception e){
            if( null != e){
                e.printStackTrace();
            }
        }

        // Sits outside the try, so the process is terminated even when the teardown calls throw.
        Cocos2dxHelper.terminateProcess();
    }
    
    @Override
    protected void onNewIntent(Intent intent){
        try {
            Log.e(TAG, "onNewIntent");
            
            super.onNewIntent(intent);
            // setIntent makes later getIntent calls return this intent; the notification extras
            // parsed in onCreate are not re-read here.
            this.setIntent(intent);
            ZenSDK.onNewIntent(intent);
        }catch(Exception e){
            if( null != e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back handling is left entirely to
        // ZenSDK.onBackPressed.
        ZenSDK.onBackPressed();
    }

    public void rateApp() {
        // Runs later on mHandler's thread; if no app can open the store URI, the
        // ActivityNotFoundException is printed and swallowed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SolitaireJS.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(GameApplication.appConfig.getMarketUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
