/*
 * Acts as a static bridge between a game's native code and Android: the host activity calls
 * Initialize once, then forwards its lifecycle callbacks, activity results and new intents here,
 * and the class passes them on to the tracking, social, payment, rewarded-video and ad manager
 * singletons. Static fields hold the context, activity and listener that most methods read, so
 * Initialize must run before anything else. Setup methods build ad channels from unit-ID arrays
 * and JSON configs and register them with the ad manager with a weight. Results of asynchronous
 * work come back to native code through the private native methods: share and account-picker
 * results are posted to the listener's GL thread first, while rewarded-video events are called
 * directly from the ad listeners.
 */
package com.brilano.zensdk;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.brilano.ad.ZenAdChannelAdMob;
import com.brilano.ad.ZenAdChannelAdmobNoFloor;
import com.brilano.ad.ZenAdChannelAol;
import com.brilano.ad.ZenAdChannelChartboost;
import com.brilano.ad.ZenAdChannelFacebook;
import com.brilano.ad.ZenAdChannelFacebookNative;
import com.brilano.ad.ZenAdChannelSlot;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.nativead.ZenFbNativeAdManagerImplAndroid;
import com.brilano.crosspromotion.ZenCrossPromotionDownloadImageTask;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;
import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;
import com.brilano.payment.v1.ZenPaymentChannelManagerConfigV1;
import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.pn.ZenPnUser;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenSDK {
	private static final String TAG = "ZenSDK";
	/**
	 * Set by Initialize and read by most methods, often without a null check; before Initialize a
	 * method may return an empty value, only log, or throw a NullPointerException, depending on
	 * which one it is.
	 */
	private static Context mContext = null;
	private static Activity mActivity = null;
	/**
	 * Receives the tasks of AsyncRunOnUiThread and AsyncRunOnGLThread; while it is null both drop
	 * their task after logging, so any native callback routed through them is lost.
	 */
	private static ZenGameListener mListener = null;
	private static boolean mIsInSandBoxMode = false;

	/**
	 * Request code passed to startActivityForResult for the account chooser; onActivityResult
	 * compares against it to send the picked account to native code.
	 */
	private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;
	/**
	 * Asset images for sharing are copied to files/sharing/shared_img.png, one fixed file that
	 * each share overwrites; the FileProvider paths configuration must cover this directory for
	 * getUriForFile to succeed.
	 */
	private static final String SHARED_DIRECTORY = "sharing";
	private static final String SHARED_IMAGE_FILE = "shared_img.png";

	/**
	 * Created by InitializeRewardedVideoSdk and null until then, which makes the ready check
	 * return false and the show call return early.
	 */
	private static AppLovinIncentivizedInterstitial mAppLovinIncentivizedInterstitial = null;
	/**
	 * Per-show flags, both reset just before each show: the reward listener sets the first on
	 * verification, the playback listener sets the second from fullyWatched when playback ends;
	 * adHidden needs both true to grant the reward.
	 */
	private static boolean mAppLovinRewardVerified = false;
	private static boolean mAppLovinVideoFullyWatched = false;

	/**
	 * Preload callback that only logs; readiness is not stored here but asked later through
	 * isAdReadyToDisplay.
	 */
	private static class ApplovinRewardedVideoLoadImplementation implements AppLovinAdLoadListener {
		@Override
		public void adReceived(AppLovinAd appLovinAd) {
			ZenLog.print(TAG, "preloading the applovin rewarded video is done");
			// applovin rewarded video is now ready!
		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			ZenLog.print(TAG, "preloading the applovin rewarded video failed (error code: " + errorCode + ")");
			// applovin rewarded video is not available for now.
		}
	}

	/**
	 * Written on the UI thread when a background lookup from tryGetAdvertisingIdInfo succeeds;
	 * null until the first success, and a later failed lookup keeps the previous value.
	 */
	private static Info mAdInfo = null;

    /**
     * Empty until setFileProviderAuthority is called; share treats the empty value as not
     * configured and reports failure code 1 without building an intent.
     */
    private static String FILE_PROVIDER_AUTHORITY = "";

    /**
     * Host plus path of the last deep link seen by onResume, without scheme or query; empty until
     * one arrives or SetDeepLinkURL is called.
     */
    private static String m_deepLinkURL = "";

    /**
     * Returns an empty string before Initialize instead of querying the settings provider.
     */
    public static String getAndroidId() {
        return mContext != null ? Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID) : "";
    }

    public static String getAppPackageName() {
        return mContext != null ? mContext.getPackageName() : "";
    }

	/**
	 * Reads the cached advertising info without blocking, so it returns an empty string until an
	 * onStart has launched a lookup and that lookup has finished.
	 */
	public static String getGaid() {
		String advertId = "";
		if (mAdInfo == null) {
			ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
		}
		else {
			advertId = mAdInfo.getId();
			ZenLog.print(TAG, "getGaid: " + advertId);
		}
		return advertId;
	}

    /**
     * Reports only the Wi-Fi interface address, converted by formatIpAddress from the int that
     * WifiManager returns; returns an empty string before Initialize.
     */
    public static String getIp() {
		String ip = "";
		if (mContext == null) {
		}
		else {
			WifiManager wm = (WifiManager) mContext.getSystemService(
					Context.WIFI_SERVICE);

			ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		}

		return ip;
	}
	
	/**
	 * Compares the manifest meta-data value GameEnvironment with "sandbox" exactly; a missing key
	 * gives null, and calling equals on the literal makes that false rather than an exception.
	 */
	private static boolean isInSandBoxMode() {
		String gameEnv = getManifestMetaDataString("GameEnvironment");
		ZenLog.print(TAG, "Game environment is: " + gameEnv);
		return "sandbox".equals(gameEnv);
	}

	/**
	 * Looks the key up in the application's manifest meta-data; returns null when the key is
	 * absent, when there is no meta-data bundle or when mActivity is still null (both caught as
	 * NullPointerException), so callers must treat null as not configured.
	 */
	private static String getManifestMetaDataString(String key) {
	    try {
	        ApplicationInfo ai = mActivity.getPackageManager()
	        		.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle bundle = ai.metaData;
	        return bundle.getString(key);
	    } catch (NameNotFoundException e) {
	    	ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
	    } catch (NullPointerException e) {
	    	ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
	    }
	    return null;
	}
	
	/**
	 * Must come before every other call: the fields are assigned first because the sandbox check
	 * already reads manifest meta-data through mActivity. Always returns true.
	 */
	public static boolean Initialize(Context context, Activity activity, ZenGameListener pGameListener) {
		mContext = context;
		mActivity = activity;
		mListener = pGameListener;
		mIsInSandBoxMode = isInSandBoxMode();
		ZenSocialManager.getInstance().setGameListener(pGameListener);
		return true;
	}
	
	/**
	 * Returns null before Initialize or when the package lookup fails; otherwise versionCode
	 * becomes a string by concatenation, so 42 gives "42", and versionName is copied as it is and
	 * may be null.
	 */
	public static ZenPackageInfo FetchPackageInfo() {
		ZenPackageInfo info;
		if (mContext == null) {
			ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
			info = null;
		}
		else {
			info = new ZenPackageInfo();
		    try {
		        PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		        info.VersionCode = "" + pInfo.versionCode;
		        info.VersionName = pInfo.versionName;
		    } catch (NameNotFoundException e) {
		        e.printStackTrace();
		        info = null;
		    }
		}
		
		return info;
	}
	
	/****************** Tracking ******************/
	
	public static boolean AddTrackingProviders(List<ITrackingProvider> aTrackingProviders) {
		// Registers each provider in list order; a null list throws, and otherwise the result is
		// always true.
		for (ITrackingProvider trackingProvider : aTrackingProviders) {
			ZenTrackingManager.getInstance().RegisterTrackingProvider(trackingProvider);
		}

		return true;
	}
	
	/****************** Social ******************/
	public static boolean AddSocialManagers(List<ZenSocialSDKAdapter> aSocialSDKs) {
		// Same pattern as AddTrackingProviders: each adapter goes to the social manager in list
		// order and the method always returns true.
		for (ZenSocialSDKAdapter socialSDK : aSocialSDKs) {
			ZenSocialManager.getInstance().RegisterSocialManager(socialSDK);
		}

		return true;
	}
	
	/**
	 * The overload is chosen by config type: the V1 config goes to ZenPaymentChannelManagerV1, the
	 * other to ZenPaymentChannelManager; both managers then receive every lifecycle call below.
	 */
	public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfigV1 config) {
		ZenPaymentChannelManagerV1.getInstance().createChannelsFromConfig(config);
		return true;
	}
	
	public static boolean AddPaymentChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
		ZenPaymentChannelManager.getInstance().createChannelsFromConfig(config);
		return true;
	}
	
	/**
	 * The task goes to the listener's runOnJavaThread, so the listener decides which thread runs
	 * it; without Initialize the task is dropped after a log.
	 */
	public static void AsyncRunOnUiThread(Runnable task) {
		if (mListener == null) {
			ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
		}
		else {
			mListener.runOnJavaThread(task);
		}
	}
	
	/**
	 * share and the account picker post their native callbacks through here so they run on the
	 * listener's GL thread; a null listener drops them.
	 */
	public static void AsyncRunOnGLThread(Runnable task) {
		if (mListener == null) {
			ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
		}
		else {
			mListener.runOnGLThread(task);
		}
	}
	
	/**
	 * Needs no listener, unlike the two methods above: it posts straight to the main looper, so it
	 * works before Initialize; a delay of 0 still runs only after the current main-thread message.
	 */
	public static void AsyncRunOnUiThreadDelayed(final Runnable task, long delayMillis) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(task, delayMillis);
	}
	
	/**************** Activity lifecycle ************************************/
	public static void onCreate(Bundle savedInstanceState) {
		// All managers are called inside one try, so an exception from one skips every manager
		// after it in this call; the other lifecycle methods below follow the same rule.
		try {
			ZenTrackingManager.getInstance().onCreate(savedInstanceState);
			ZenSocialManager.getInstance().onCreate(savedInstanceState);
			ZenPaymentChannelManagerV1.getInstance().onCreate(savedInstanceState);
			ZenPaymentChannelManager.getInstance().onCreate(savedInstanceState);
			ZenRewardedVideoManager.getInstance().onCreate(savedInstanceState);
		}
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

		return;
	}
	
	/**
	 * The host activity's onDestroy must call this method; unlike onCreate it also shuts down the
	 * ad manager.
	 */
	public static void onDestory() {
		try {
			ZenTrackingManager.getInstance().onDestroy();
			ZenSocialManager.getInstance().onDestroy();
			ZenPaymentChannelManagerV1.getInstance().onDestory();
			ZenPaymentChannelManager.getInstance().onDestory();
			ZenAdManager.getInstance().onDestroy();
			ZenRewardedVideoManager.getInstance().onDestory();
		}
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	public static void onPause() {
		try {
			ZenTrackingManager.getInstance().onPause();
			ZenSocialManager.getInstance().onPause();
			ZenPaymentChannelManagerV1.getInstance().onPause();
			ZenPaymentChannelManager.getInstance().onPause();
			ZenRewardedVideoManager.getInstance().onPause();
			ZenAdManager.getInstance().onPause();
		}
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	public static void onResume() {
		try {
			ZenTrackingManager.getInstance().onResume();
			ZenSocialManager.getInstance().onResume();
			ZenPaymentChannelManagerV1.getInstance().onResume();
			ZenPaymentChannelManager.getInstance().onResume();
			ZenRewardedVideoManager.getInstance().onResume();
			ZenAdManager.getInstance().onResume();

            // Reads the data of the launch intent or of the one set by onNewIntent; a URI with
            // host promo and path /summer gives "promo/summer", dropping scheme and query.
            Uri deepLink = null;
            if (null != (deepLink = mActivity.getIntent().getData())) {
                SetDeepLinkURL(deepLink.getHost()+deepLink.getPath());
				// Clearing the data keeps a later onResume, for example after returning from
				// another activity, from recording the same link again.
				mActivity.getIntent().setData(null);
            }
        }
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	public static void onStart() {
		try {
			ZenTrackingManager.getInstance().onStart();
			ZenSocialManager.getInstance().onStart();
			ZenPaymentChannelManagerV1.getInstance().onStart();
			ZenPaymentChannelManager.getInstance().onStart();
			// Starts a fresh advertising-ID lookup on every start, so a changed ID is picked up
			// when the app returns to the foreground.
			tryGetAdvertisingIdInfo();
			ZenAdManager.getInstance().onStart();
		}
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	public static void onStop() {
		try {
			ZenTrackingManager.getInstance().onStop();
			ZenSocialManager.getInstance().onStop();
			ZenPaymentChannelManagerV1.getInstance().onStop();
			ZenPaymentChannelManager.getInstance().onStop();
			ZenAdManager.getInstance().onStop();
		}
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		return;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
            // Each handler receives the result whatever its request code, so each one has to
            // filter by code itself.
            ZenPaymentChannelManagerV1.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
			ZenSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
            ZenImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
			ResultOfShowingFyberRewardedVideo(requestCode, resultCode, data);
			// The values are copied into finals because the runnable runs later on the GL thread;
			// code is the activity result, for example RESULT_CANCELED, and accountName may be
			// null.
			if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
				final int code = resultCode;
				// a cancelled picker delivers no data
				final String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
				AsyncRunOnGLThread(new Runnable() {
					@Override
					public void run() {
						OnAccountPickerResult(code, accountName);
					}
				});
			}
		}
		catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

		return;
	}

	public static void onBackPressed() {
		ZenAdManager.getInstance().onBackPressed();
	}
	
	/**
	 * Replacing the activity's intent lets the following onResume read this intent's data as a
	 * deep link; Android calls onNewIntent before onResume.
	 */
	public static void onNewIntent(Intent intent) {
		try {
			mActivity.setIntent(intent);
			ZenSocialManager.getInstance().onNewIntent(intent);
			ZenPaymentChannelManagerV1.getInstance().onNewIntent(intent);
            ZenPaymentChannelManager.getInstance().onNewIntent(intent);
        }
		catch(Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	/**************  Parse  ********************************/	
	public static void InitializePn(Application application,
			String parseApplicationId, String parseClientKey) {
		// Null or empty credentials skip the Parse setup entirely and return without any error,
		// leaving Parse uninitialized.
		if (parseApplicationId == null || parseApplicationId.length() == 0
				|| parseClientKey == null || parseClientKey.length() == 0) {
			return;
		}
		
		// Subclass registration and the local datastore have to be set up before Parse.initialize,
		// which is why both come first.
		ParseObject.registerSubclass(ZenPnUser.class);
		Parse.enableLocalDatastore(application);
		Parse.initialize(application, parseApplicationId, parseClientKey);
		// saveEventually queues the installation save, so this returns without waiting for the
		// network.
		ParseInstallation.getCurrentInstallation().saveEventually();
	}
	
	public static void InitializeRewardedVideoSdk(Context c) {
		ZenLog.print(TAG, "initializing the rewarded video sdk.");
		// Each call replaces the previous interstitial object, and the preload starts at once so
		// that a video can be ready when IsApplovinRewardedVideoReady is asked.
		mAppLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(c);
		// preload the next video
		mAppLovinIncentivizedInterstitial.preload(new ApplovinRewardedVideoLoadImplementation());
	}

	public static void InitializeRewardedVideoMediationFyberSdk(Activity activity, String fyberAppId, String fyberSecurityToken) {
	}

	public static boolean IsApplovinRewardedVideoReady() {
		ZenLog.print(TAG, "IsApplovinRewardedVideoReady is called.");
		// False before InitializeRewardedVideoSdk; otherwise asks the SDK whether a preloaded ad
		// can be shown now.
		return mAppLovinIncentivizedInterstitial != null ? mAppLovinIncentivizedInterstitial.isAdReadyToDisplay() : false;
	}

	public static void ShowApplovinRewardedVideo() {
		ZenLog.print(TAG, "ShowApplovinRewardedVideo is called.");
		// Does nothing before InitializeRewardedVideoSdk, before Initialize, or while no ad is
		// preloaded, and native code gets no callback in any of these cases.
		if (mAppLovinIncentivizedInterstitial == null || mActivity == null || !mAppLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
			return;
		}
		
		AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
			@Override
			public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
				// Only a verified reward sets the flag; the over-quota, rejected,
				// failed-validation and declined callbacks leave it false.
				mAppLovinRewardVerified = true;
			}

			@Override
			public void userOverQuota(AppLovinAd appLovinAd, Map map) {
			}

			@Override
			public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
			}

			@Override
			public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
			}

			@Override
			public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
			}
		};

		AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
			@Override
			public void videoPlaybackBegan(AppLovinAd appLovinAd) {
				// Called straight from the SDK callback, not through the GL thread.
				ZenSDK.OnRewardedVideoBegin();
			}

			@Override
			public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
				// Records whether this playback reached the end; a skipped video leaves the flag
				// false.
				mAppLovinVideoFullyWatched = fullyWatched;
			}
		};

		AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
			}

			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				ZenLog.print(TAG, "applovin rewarded video is finished");
				// preload the next video
				mAppLovinIncentivizedInterstitial.preload(new ApplovinRewardedVideoLoadImplementation());
				// The reward is granted only for a verified reward of a video watched to its end.
				if (mAppLovinRewardVerified && mAppLovinVideoFullyWatched) {
					ZenSDK.OnRewardedVideoFinished();
				}
				// The end event follows on every hide, rewarded or not. Example: a fully watched
				// video whose validation failed gives OnRewardedVideoEnd alone.
				ZenSDK.OnRewardedVideoEnd();
			}
		};

		// Both flags are reset before showing, so a reward from the previous video cannot carry
		// over into this one.
		mAppLovinRewardVerified = false;
		mAppLovinVideoFullyWatched = false;
		mAppLovinIncentivizedInterstitial.show(mActivity, adRewardListener, adVideoPlaybackListener, adDisplayListener);
	}

	public static void RequestFyberRewardedVideo() {
	}

	public static boolean IsFyberRewardedVideoReady() {
		return false;
	}

	public static void ShowFyberRewardedVideo() {
	}

	public static void ResultOfShowingFyberRewardedVideo(int requestCode, int resultCode, Intent data) {
	}

    private static void tryGetAdvertisingIdInfo() {
		// getAdvertisingIdInfo blocks and refuses to run on the main thread, so each call starts a
		// new thread for the lookup.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Info adInfo = null;
				boolean isFinished = false;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
					isFinished = true;
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Publishes only a successful result, and does so on the UI thread; if the
					// activity is null the result is discarded and mAdInfo keeps its old value.
					if (mActivity != null && isFinished && adInfo != null) {
						final Info theAdInfo = adInfo;
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdInfo = theAdInfo;
							}
						});
					}
				}
			}
		});
		thread.start();
	}

	public static void initAdmob(String[] admobInterstitialUnitIds,
		int admobCacheStrategy, String admobInterstitialUnitsConfigs,
		String defaultAdmobInterstitialUnitId, String defaultAdmobInterstitialUnitConfig,
		String[] admobBannerUnitIds, String defaultAdmobBannerUnitId,
		String admobCacheConfigs) {
		boolean interstitialInitialized;
		boolean bannerInitialized;
		ZenAdChannelAdMob adchannelAdmob = new ZenAdChannelAdMob();

		adchannelAdmob.setInterstitialAdCacheStrategy(admobCacheStrategy);

		// interstitial
		interstitialInitialized = initAdInterstitialImpl(adchannelAdmob,
			admobInterstitialUnitIds, admobCacheStrategy,
			admobInterstitialUnitsConfigs, defaultAdmobInterstitialUnitId,
			defaultAdmobInterstitialUnitConfig, admobCacheConfigs);

		// banner
		bannerInitialized = initAdBannerImpl(adchannelAdmob,
			admobBannerUnitIds, defaultAdmobBannerUnitId);

		// The channel is registered only if at least one interstitial or banner unit was inserted;
		// with every ID empty it is built and then dropped.
		if (interstitialInitialized == true || bannerInitialized == true) {
			ZenAdManager.getInstance().registerAdChannel(adchannelAdmob, ZenConstants.getAdchannelWeightAdmob(), false);
		}
	}

	public static void initAdmobNoFloor(String unitId, int weight) {
		ZenAdChannelAdmobNoFloor adChannelAdmobNoFloor = new ZenAdChannelAdmobNoFloor(mActivity, unitId);
		ZenAdManager.getInstance().registerAdChannel(adChannelAdmobNoFloor, weight, false);
	}

	public static void initChartboost(String chartboostAppId, String chartboostAppSignature, int weight){
		ZenAdChannelChartboost adChannelChartboost = new ZenAdChannelChartboost(mActivity, chartboostAppId, chartboostAppSignature);
		ZenAdManager.getInstance().registerAdChannel(adChannelChartboost, weight, false);
	}

	public static void initFacebookAd(String placementId, int weight){
		ZenAdChannelFacebook adChannelFacebook = new ZenAdChannelFacebook();
		// This overload skips the JSON path: one controller with delay 0, one cache try and
		// priority 0, no cache round or interval configs, and registration even when placementId
		// is empty.
		adChannelFacebook.setInterstitialAdCacheStrategy(4);
		adChannelFacebook.insertInterstitialController(mContext, placementId, 0, 1, 0);

		ZenAdManager.getInstance().registerAdChannel(adChannelFacebook, weight, false);
	}

	public static void initFacebookAd(String[] facebookInterstitialPlacementIds,
		int cacheStrategy, String facebookInterstitialPlacementsConfigs,
		String defaultFacebookInterstitialUnitId, String defaultFacebookInterstitialUnitConfig,
		String cacheConfigs, int weight) {
		boolean interstitialInitialized;
		ZenAdChannelFacebook adchannelFacebook = new ZenAdChannelFacebook();

		// interstitial
		interstitialInitialized = initAdInterstitialImpl(adchannelFacebook,
			facebookInterstitialPlacementIds, cacheStrategy,
			facebookInterstitialPlacementsConfigs, defaultFacebookInterstitialUnitId,
			defaultFacebookInterstitialUnitConfig, cacheConfigs);

		// Unlike initAdmob, no banner is set up, registration depends on the interstitial part
		// alone, and the caller supplies the weight.
		if (interstitialInitialized == true) {
			ZenAdManager.getInstance().registerAdChannel(adchannelFacebook, weight, false);
		}
	}

    public static void initFacebookNativeAd(String[] placementIds, int delayToNextCache, int tryCacheTimes, int weight){
		ZenAdChannelFacebookNative adChannelFacebookNative = new ZenAdChannelFacebookNative(mActivity, delayToNextCache, tryCacheTimes,placementIds);
		ZenAdManager.getInstance().registerAdChannel(adChannelFacebookNative, weight, false);
	}

	public static void initAolAd(String siteId, String placementId, int weight) {
		ZenAdChannelAol adChannelAol = new ZenAdChannelAol(mActivity, siteId, placementId);
		ZenAdManager.getInstance().registerAdChannel(adChannelAol, weight, false);
	}

	public static void initOneFacebookNativeAd(String placementId, int weight){
		String[] placementIds = {placementId};
		// Wraps the single ID in a one-element array and uses the constructor without the delay
		// and retry values.
		ZenAdChannelFacebookNative adChannelOneFacebookNative = new ZenAdChannelFacebookNative(mActivity, placementIds);
		ZenAdManager.getInstance().registerAdChannel(adChannelOneFacebookNative, weight, false);
	}

	public static void initAdChannelSlot(String slotName, String jsonConfig){
		ZenAdChannelSlot adChannelSlot = new ZenAdChannelSlot(mActivity, slotName, jsonConfig);
		// Uses the default weight and passes true as the last argument, where every other channel
		// here passes false.
		ZenAdManager.getInstance().registerAdChannel(adChannelSlot, ZenConstants.getAdchannelWeightDefault(), true);
	}

	public static void initAppLovin(){
		final String appLovinSdkKey = getManifestMetaDataString("applovin.sdk.key");
		// Skips SDK initialization when the manifest has no applovin.sdk.key meta-data or it is
		// empty; a null from the lookup is caught by the first test.
		if (appLovinSdkKey == null || appLovinSdkKey.isEmpty()) {
			return;
		}
		AppLovinSdk.initializeSdk(mActivity);
	}

    /**
     * Copies in 1 KB chunks and closes both streams, so the caller hands over both. The loop ends
     * when read returns -1 at end of stream.
     */
    public static void copyFile(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    private static String getFilename(Uri imageUri) {
        return imageUri.getLastPathSegment();
    }

    private static Uri saveImageToExternalDirectory(Uri imageUri, String rawPath, boolean inAsset) throws Exception {
        java.io.File dst = new java.io.File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getFilename(imageUri));
        Uri uri = null;
        try {
            FileOutputStream out = new FileOutputStream(dst);
            FileInputStream in;

            if (inAsset) {
                AssetFileDescriptor fd = mActivity.getAssets().openFd(rawPath);
                in = fd.createInputStream();
            } else {
                File src = new File(imageUri.getPath());
                in = new FileInputStream(src);
            }
            copyFile(in, out);
        }
        catch (Exception e) {
            return uri;
        }
        ContentResolver cr = mContext.getContentResolver();
        String imagePath = dst.getAbsolutePath();
        String imageName = null;
        String imageDescription = null;
        String uriString = MediaStore.Images.Media.insertImage(cr, imagePath, imageName, imageDescription);
        uri = Uri.parse(uriString);
        return uri;
    }

    /**
     * Must be called before share with the authority of a FileProvider declared in the manifest;
     * getUriForFile throws for an unknown authority, which ends in failure code 1 in share and in
     * a null URI in getShareableUri.
     */
    public static void setFileProviderAuthority(String authority) {
        FILE_PROVIDER_AUTHORITY = authority;
    }

    /**
     * Copies an asset to the fixed sharing file and returns its content URI, or null when the
     * directory cannot be made or the copy or URI step fails; openFd needs the asset stored
     * uncompressed in the APK, else it throws and null is returned.
     */
    private static Uri getShareableUri(Context context, String rawPath) {
        File outputDirectory = new File(context.getFilesDir(), SHARED_DIRECTORY);

        // mkdirs runs only when the directory is missing; if it fails no file can be written
        // there, so null is returned.
        if (!outputDirectory.isDirectory() && !outputDirectory.mkdirs()) {
            Log.e(TAG, "Fail to create temp file for bitmap sharing.");
            return null;
        }

        File sharedImageFile = new File(outputDirectory, SHARED_IMAGE_FILE);
        try {
            AssetFileDescriptor fd = mActivity.getAssets().openFd(rawPath);
            FileInputStream in = fd.createInputStream();
            FileOutputStream out = new FileOutputStream(sharedImageFile);
            copyFile(in,out);
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, sharedImageFile);
        }
        catch (Exception e){
            Log.e(TAG, "Fail to write bitmap inside the temp file.");
            return null;
        }
    }

    public static void share(String info) {
        // Without an authority no content URI can be built, so native code gets failure code 1 on
        // the GL thread and no share sheet opens.
        if (FILE_PROVIDER_AUTHORITY.equals("")) {
            AsyncRunOnGLThread(new Runnable() {
                @Override
                public void run() {
                    OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
                }
            });
            return;
        }
        try {
            // getString throws when any of the four keys is missing; the catch below tells native
            // code failure code 1.
            JSONObject jsonObj = new JSONObject(info);
            String title = jsonObj.getString("title");
            String content = jsonObj.getString("content");
            String url = jsonObj.getString("url");
            String image = jsonObj.getString("image");

            if (title.isEmpty()) title = "";
            if (content.isEmpty()) content = "";
            if (url.isEmpty()) url="";

            // The parts are joined with single spaces even when some are empty: title "Win",
            // content "Try it" and an empty url give "Win Try it ".
            String full = title + " " + content + " " + url;

            // The joined string feeds both text and twitterBody, the mail subject carries only the
            // title, and the two extra providers share the text with the image disabled.
            IntentShare intentShare =
                    IntentShare.with(mContext)
                            .text(full)
                            .mailSubject(title)
                            .mailBody(content + " " + url)
                            .twitterBody(full)
                            .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.katana").disableImage())
                            .addExtraProvider(new IntentShare.ExtraProvider("com.facebook.orca").disableImage());

            if (!image.isEmpty()) {
                // An image path that contains this package name is a file of the app, handed out
                // through the FileProvider with the same authority. Any other path is read as an
                // asset and copied into the files directory.
                if (image.contains(mActivity.getApplicationContext().getPackageName())) {
                    intentShare.image(FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, new File(image)));
                }
                else {
                    intentShare.image(getShareableUri(mContext, image));
                }
            }
            // Completion reports code 0 with the chosen package name, cancel reports code 1 with
            // "unknown", and both are posted to the GL thread like every other share result.
            IntentShareListener intentShareListener = new IntentShareListener() {
                @Override
                public void onCompleted(final String packageName) {
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OnNativeShareResult(0, packageName);
                        }
                    });
                }

                @Override
                public void onCanceled() {
                    AsyncRunOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            OnNativeShareResult(1, "unknown");
                        }
                    });
                }
            };

            // Attaches the listener and starts delivery; the result reaches native code only
            // through the listener above.
            intentShare.listener(intentShareListener).deliver();
        } catch (Exception e) {
            // Besides a missing key, malformed JSON or an unknown authority for an app-file image
            // also ends here.
            Log.e(TAG, "incorrect share info: " + e);
            AsyncRunOnGLThread(new Runnable() {
                @Override
                public void run() {
                    OnNativeShareResult(1, "incorrect share info");
                }
            });
        }
    }

	/**
	 * A network that is still connecting counts as connected, and no active network gives false;
	 * needs the ACCESS_NETWORK_STATE permission and throws before Initialize because mActivity is
	 * null.
	 */
	public static boolean isNetworkConnected() {
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			isConnected = activeNetwork.isConnectedOrConnecting();
		}
		return isConnected;
	}

	public static void onOrientationChanged() {
		ZenAdManager.getInstance().onOrientationChanged();
	}

	/**
	 * Fills values[i] from the key in the i-th object of a JSON array whose length must equal
	 * values.length; a length mismatch changes nothing and returns false. A missing key keeps that
	 * slot's default and still counts as success: key k, config [{"k":5},{}] and values [30,30]
	 * give [5,30] and true. A non-object element stops midway, keeping the slots already written,
	 * and returns false.
	 */
	private static boolean parseIntInterstitialUnitsConfigs(String adInterstitialUnitsConfigs, String key, int[] values){
		boolean isSuccess = false;
		JSONArray object;
		try {
			object = new JSONArray(adInterstitialUnitsConfigs);
			if(object.length() != values.length){
				ZenLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
				return isSuccess;
			}
			for(int i = 0; i < object.length(); i++){
				JSONObject item = object.getJSONObject(i);
				try {
					values[i] = item.getInt(key);
				}
				catch (JSONException e){
					e.printStackTrace();
				}
			}
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Single-object form: value must have length 1, a missing key keeps value[0] and still returns
	 * true, and only unparsable JSON returns false.
	 */
	private static boolean parseIntInterstitialUnitConfig(String adInterstitialUnitConfig, String key, int[] value){
		boolean isSuccess = false;
		JSONObject object;
		if(value.length != 1){
			ZenLog.print(TAG, "we just need one value for the default ad interstitial unit.");
			return isSuccess;
		}
		try {
			object = new JSONObject(adInterstitialUnitConfig);
			try {
				value[0] = object.getInt(key);
			}
			catch (JSONException e){
				e.printStackTrace();
			}
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Reads the round number and the interval independently, so a config holding only the interval
	 * still updates cacheInterval[0] and keeps the round-number default.
	 */
	private static boolean parseAdCacheConfigs(String adCacheConfigs,int[] cacheRoundNum, int[] cacheInterval){
		boolean isSuccess = false;
		JSONObject object;
		if(cacheRoundNum.length != 1){
			ZenLog.print(TAG, "we just need one value for the config of the round number of the ad caching");
			return isSuccess;
		}
		if(cacheInterval.length != 1){
			ZenLog.print(TAG, "we just need one value for the config of the interval of the ad caching");
			return isSuccess;
		}
		try {
			object = new JSONObject(adCacheConfigs);
			try{
				cacheRoundNum[0] = object.getInt(ZenConstants.getKeyCacheRoundNum());
			}
			catch (JSONException e){
				e.printStackTrace();
			}
			try{
				cacheInterval[0] = object.getInt(ZenConstants.getKeyCacheInterval());
			}
			catch (JSONException e){
				e.printStackTrace();
			}
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Every slot starts at the defaults, the JSON config may override them, and controllers are
	 * then inserted from the last ID to the first. Parse results are ignored, so bad or mismatched
	 * JSON only keeps the defaults. Returns true if at least one non-empty ID was inserted.
	 */
	private static boolean initAdInterstitial(ZenInitInterstitialAdsProtocol adChannel, String[] adInterstitialUnitIds, String adInterstitialUnitsConfigs){
		int[] valuesDelayToNextCache;
		int[] valuesTryCacheTimes;
		int currentPriority;
		boolean ret = false;
		// get delay to next cache values
		valuesDelayToNextCache = new int[adInterstitialUnitIds.length];
		for(int i = 0; i < valuesDelayToNextCache.length; i++){
			valuesDelayToNextCache[i] = ZenConstants.getDefaultValueDelayToNextCache();
		}
		parseIntInterstitialUnitsConfigs(adInterstitialUnitsConfigs, ZenConstants.getKeyDelayToNextCache(), valuesDelayToNextCache);

		// get try cache times values
		valuesTryCacheTimes = new int[adInterstitialUnitIds.length];
		for(int i = 0; i < valuesTryCacheTimes.length; i++){
			valuesTryCacheTimes[i] = ZenConstants.getDefaultValueTryCacheTimes();
		}
		parseIntInterstitialUnitsConfigs(adInterstitialUnitsConfigs, ZenConstants.getKeyTryCacheTimes(), valuesTryCacheTimes);

		// insert interstitial channel
		// the smaller index has the higher priority.
		currentPriority = 0;
		// Priorities count up from 0 starting at the end of the array, and empty IDs are skipped
		// without using a number. Example: IDs ["a", "", "c"] insert c with priority 0 and a with
		// priority 1.
		for(int i = adInterstitialUnitIds.length - 1 ; i >= 0; i--){
			if(adInterstitialUnitIds[i].length() == 0){
				continue;
			}
			adChannel.insertInterstitialController(mContext, adInterstitialUnitIds[i], valuesDelayToNextCache[i], valuesTryCacheTimes[i], currentPriority);
			currentPriority++;
			ret = true;
		}
		return ret;
	}

	private static boolean initDefaultAdInterstitial(ZenInitInterstitialAdsProtocol adChannel, String adInterstitialUnitId,
		String adInterstitialUnitConfig){
		int[] delayToNextCache;
		int[] tryCacheTimes;
		boolean ret = false;

		// An empty default ID inserts nothing and returns false; otherwise the one controller gets
		// priority 0 and a default for any value the config lacks.
		if(adInterstitialUnitId.length() != 0){
			delayToNextCache = new int[]{ZenConstants.getDefaultValueDelayToNextCache()};
			parseIntInterstitialUnitConfig(adInterstitialUnitConfig, ZenConstants.getKeyDelayToNextCache(), delayToNextCache);
			tryCacheTimes = new int[]{ZenConstants.getDefaultValueTryCacheTimes()};
			parseIntInterstitialUnitConfig(adInterstitialUnitConfig, ZenConstants.getKeyTryCacheTimes(), tryCacheTimes);
			adChannel.insertInterstitialController(mContext, adInterstitialUnitId, delayToNextCache[0], tryCacheTimes[0], 0);
			ret = true;
		}
		return ret;
	}

	/**
	 * Always applies both values, falling back to the default for any key that is missing or
	 * unparsable, and always returns true.
	 */
	private static boolean setAdCacheConfigs(ZenInitInterstitialAdsProtocol adChannel, String adCacheConfigs){
		int[] cacheRoundNum;
		int[] cacheInterval;

		cacheRoundNum = new int[]{ZenConstants.getDefaultValueCacheRoundNum()};
		cacheInterval = new int[]{ZenConstants.getDefaultValueCacheInterval()};
		parseAdCacheConfigs(adCacheConfigs, cacheRoundNum, cacheInterval);
		adChannel.setInterstitialAdCacheConfigs(cacheRoundNum[0], cacheInterval[0]);

		return true;
	}

	/**
	 * The ID array wins whenever it is non-empty, even if all its entries are empty, and then the
	 * default ID is never tried: ["", ""] gives false. Cache configs are applied only once at
	 * least one controller was inserted.
	 */
	private static boolean initAdInterstitialImpl(ZenInitInterstitialAdsProtocol adChannel, String[] adInterstitialUnitIds,
		int cacheStrategy, String adInterstitialUnitsConfigs,
		String defaultAdInterstitialUnitId, String defaultAdInterstitialUnitConfig,
		String adCacheConfigs) {
		boolean ret = false;
		boolean interstitialInitialized;

		// set the cache strategy
		adChannel.setInterstitialAdCacheStrategy(cacheStrategy);

		// insert interstitial unit id
		if (adInterstitialUnitIds.length != 0) {
			interstitialInitialized = initAdInterstitial(adChannel, adInterstitialUnitIds, adInterstitialUnitsConfigs);
		}
		else {
			interstitialInitialized = initDefaultAdInterstitial(adChannel, defaultAdInterstitialUnitId, defaultAdInterstitialUnitConfig);
		}
		if(interstitialInitialized == true){
			if(setAdCacheConfigs(adChannel, adCacheConfigs) == true){
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Same bottom-up priority scheme as initAdInterstitial, but banner controllers get the
	 * activity instead of the context and take no JSON settings.
	 */
	private static boolean initAdBanner(ZenInsertBannerControllerProtocol adChannel, String[] adBannerUnitIds){
		boolean ret = false;
		int currentPriority;
		currentPriority = 0;
		for (int i = adBannerUnitIds.length - 1; i >= 0; i--) {
			if(adBannerUnitIds[i].length() == 0){
				continue;
			}
			adChannel.insertBannerController(mActivity, adBannerUnitIds[i], currentPriority);
			currentPriority++;
			ret = true;
		}
		return ret;
	}

	private static boolean initDefaultAdBanner(ZenInsertBannerControllerProtocol adChannel, String adBannerUnitId){
		boolean ret = false;
		if(adBannerUnitId.length() != 0){
			adChannel.insertBannerController(mActivity, adBannerUnitId, 0);
			ret = true;
		}
		return ret;
	}

	/**
	 * Chooses like initAdInterstitialImpl: a non-empty array is used even when every entry is
	 * empty, and the default ID only when the array has length 0.
	 */
	private static boolean initAdBannerImpl(ZenInsertBannerControllerProtocol adChannel, String[] adBannerUnitIds,
	 	String defaultAdBannerUnitId){
		boolean ret = false;
		boolean bannerInitialized;

		if (adBannerUnitIds.length != 0) {
			bannerInitialized = initAdBanner(adChannel, adBannerUnitIds);
		}
		else {
			bannerInitialized = initDefaultAdBanner(adChannel, defaultAdBannerUnitId);
		}
		if(bannerInitialized == true){
			ret = true;
		}
		return ret;
	}

	/**
	 * Opens the account chooser limited to the com.google account type; the choice comes back only
	 * if the host activity forwards its onActivityResult to this class.
	 */
	public static void tryAccountPicker() {
		mActivity.startActivityForResult(AccountPicker.newChooseAccountIntent(
				null, null, new String[] { "com.google" }, false, null, null, null,
				null), REQUEST_CODE_ACCOUNT_PICKER);
	}

	/**
	 * Returns an empty string without GET_ACCOUNTS, before Initialize, or on any other exception.
	 * Otherwise each account adds name/type; and the whole string is Base64 encoded, so one
	 * account n of type t gives the encoding of "n/t;", with the trailing newline that
	 * Base64.DEFAULT adds. If encoding throws, the plain string is returned.
	 */
	public static String getAccounts() {
		try {
			if (mContext.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS)!=PackageManager.PERMISSION_GRANTED) {
				return "";
			}
			String info = "";
			Account[] accounts = AccountManager.get(mContext).getAccounts();
			for (Account account : accounts) {
				info += account.name + "/" + account.type + ";";
			}
			try {
				info = Base64.encodeToString(info.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (Exception ex) {

			}
			return info;
		} catch (Exception ex) {
			return "";
		}
	}

    /**
     * Returns "" until onResume or SetDeepLinkURL stores a link; reading does not clear it, so the
     * same value comes back until it is replaced.
     */
    public static String GetDeepLinkURL() {
        return m_deepLinkURL;
    }

    /**
     * onResume calls this too; any string, including "", replaces the stored link.
     */
    public static void SetDeepLinkURL(String url) {
        m_deepLinkURL = url;
    }

    /**
     * Private preferences file and key shared by readCrossPromotionConfigs and
     * writeCrossPromotionConfigs.
     */
    private static String CROSS_PROMOTION_SHARED_PREFERENCES_NAME = "CrossPromotion.sharedPreferences";
    private static String KEY_CROSS_PROMOTION_CONFIGS = "keyCrossPromotionConfigs";

    public static void downloadAllCrossPromotionImages(String[] imageUrls)
    {
        // The task object is created only for the work its constructor does; no reference to it is
        // kept.
        new ZenCrossPromotionDownloadImageTask(mActivity, imageUrls);
    }

    public static void showCrossPromotionMainGameDialog(boolean areThereAnyMoreGames, ZenCrossPromotionGameInfo mainGame, String rewardButtonImageUrl,
                                                            String buttonImageUrl, String downloadButtonText, String moreGamesButtonText)
    {
        // As with the download above, the dialog is built by the view's constructor and not kept
        // here.
        new ZenCrossPromotionMainGameView(mActivity, areThereAnyMoreGames, mainGame, rewardButtonImageUrl,
                                              buttonImageUrl, downloadButtonText, moreGamesButtonText);
    }

    public static void showCrossPromotionMoreGamesDialog(ZenCrossPromotionGameInfo[] moreGames, String rewardButtonImageUrl,
                                                             String buttonImageUrl, String downloadButtonText, String moreGamesTitleText,
                                                             boolean backgroundShown)
    {
        new ZenCrossPromotionMoreGamesView(mActivity, moreGames, rewardButtonImageUrl, buttonImageUrl, downloadButtonText,
                                               moreGamesTitleText, backgroundShown);
    }

    /**
     * Returns null until writeCrossPromotionConfigs has stored a value; throws before Initialize
     * since mActivity is read directly.
     */
    public static String readCrossPromotionConfigs()
    {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CROSS_PROMOTION_CONFIGS, null);
    }

    public static void writeCrossPromotionConfigs(String configs)
    {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CROSS_PROMOTION_CONFIGS, configs);
        // commit writes synchronously, so a read right after this returns the new string; its
        // boolean result is ignored.
        editor.commit();
    }

    /**
     * The picked image comes back through onActivityResult, which passes every result to the same
     * ZenImagePicker instance.
     */
    public static void tryShowImagePicker(String imagePath) {
	    ZenImagePicker.getInstance().show(mActivity, imagePath);
    }

	public static void tryShowFbNativeLoadingAd(String placementId, String skipText, int duration, boolean needLoadAd) {
		ZenAdManager.getInstance().createFbNativeLoadingAd(mActivity, placementId, skipText, duration, needLoadAd);
	}

	public static void initFbNativeAdManager(String[] placementIds) {
		// Does nothing before Initialize; otherwise the activity and placement IDs are stored
		// statically on ZenFbNativeAdManagerImplAndroid.
		if (mActivity != null) {
			ZenFbNativeAdManagerImplAndroid.setActivity(mActivity);
			ZenFbNativeAdManagerImplAndroid.setPlacementIds(placementIds);
		}
	}

	public static void downloadRecommendImages(String[] imageUrls)
    {
        // Runs ZenDownloadImageTask on all the URLs, with null as its second constructor argument.
        new ZenDownloadImageTask(mActivity, null).execute(imageUrls);
    }

	/**
	 * Pairs IDs and URLs by index up to the shorter array and checks for the cache file named by
	 * the URL's MD5. Example: IDs [7,8,9] and URLs [u1,u2] with only u1 cached add 7 to
	 * imageIdsDownloaded and u2 to imageUrlsToBeDownloaded, and ID 9 is ignored. Both lists are
	 * appended to, never cleared.
	 */
	public static void getDownloadedRecommendImageIds(int[] recommendIds, String[] imageUrls, ArrayList<Integer> imageIdsDownloaded, ArrayList<String> imageUrlsToBeDownloaded)
    {
        int sizeOfIds = recommendIds.length;
        int sizeOfUrls = imageUrls.length;
        int size = Math.min(sizeOfIds, sizeOfUrls);
        for (int i = 0; i < size; ++i)
        {
            String imagePath = ZenUtils.getFilePath(mActivity, ZenUtils.getMd5(imageUrls[i]));
            File file = new File(imagePath);
            if (file.exists())
            {
                imageIdsDownloaded.add(recommendIds[i]);
            }
            else
            {
                imageUrlsToBeDownloaded.add(imageUrls[i]);
            }
        }
    }

    /**
     * Any failure, such as no app able to view the URL or a call before Initialize, is only
     * printed; the caller gets no result.
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void setIsReadyFrom(String isReadyFrom) {
		ZenAdManager.getInstance().setIsReadyFrom(isReadyFrom);
	}

	/**
	 * Converts the constant banner height from dp to pixels for the current density, and the int
	 * cast truncates: a height of 50 dp gives 100 px at density 2.0 and 66 px at density 1.33.
	 */
	public static int getBannerAdHeightInPixels() {
		final DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZenConstants.getBannerAdHeight(), metrics);
	}

	/**************** native ***************************************/

	private native static void OnAccountPickerResult(int resultCode, String accountName);

	/**
	 * Implemented by the native library; invoked directly from the playback callback, not through
	 * the GL thread.
	 */
	private native static void OnRewardedVideoBegin();

	/**
	 * Sent only when the reward was verified and the video fully watched, and always before
	 * OnRewardedVideoEnd.
	 */
	private native static void OnRewardedVideoFinished();

	/**
	 * Sent on every hide of a shown video, rewarded or not.
	 */
	private native static void OnRewardedVideoEnd();

	/**
	 * Code 0 carries the target package name and code 1 a short reason; share delivers each call
	 * through AsyncRunOnGLThread.
	 */
	private native static void OnNativeShareResult(int resultCode, String info);
}
