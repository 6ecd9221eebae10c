/*
 * Forwards static calls into the SDK's payment, tracking, ad, push, cross-promotion and device
 * helpers. Most calls that act, such as purchase, show, hide, load, init, share and download, wrap
 * their work in a Runnable handed to ZenSDK.AsyncRunOnUiThread and return nothing about the
 * outcome. Queries such as readiness checks, device data and loaded ad unit ids run on the calling
 * thread and return their value directly. Ad calls look a channel up by name in ZenAdManager on
 * each call, and most only log when the name is unknown. Push-user values are kept on Parse,
 * linking the current ParseInstallation with a ZenPnUser record in both directions.
 */
package com.brilano.zensdk;

import android.os.Build;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.brilano.ad.ZenAdChannelChartboost;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.pn.ZenPnUser;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ZenSDKJNIBridge
{
	/**
	 * Log tag passed to every ZenLog.print call in this class, including those inside the Parse
	 * cloud callback and SetPnUserValue.
	 */
	private static String TAG = "ZenSDK";
	
    public static String getAndroidId()
    {
    	return ZenSDK.getAndroidId();
    }
    
    /**
     * The parameter is final so the anonymous Runnable can capture it; the purchase is started
     * inside the Runnable, and this method reports nothing back about its outcome.
     */
    public static void PurchaseV1(final String productId) {

    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenPaymentChannelManagerV1.getInstance().purchase(productId);
            }
    	});
    }
    
    /**
     * Same shape as PurchaseV1, but routed to ZenPaymentChannelManager instead of the V1 manager.
     */
    public static void Purchase(final String productId)
    {
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ZenPaymentChannelManager.getInstance().purchase(productId);
            }
    	});
    }

    /**
     * Takes the SKUs as a Java array, while GetProductsInfo takes them as one JSON string; the
     * array reference itself is captured, so its contents are read when the Runnable runs.
     */
    public static void GetProductsInfoV1(final String []skus)
    {
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ZenPaymentChannelManagerV1.getInstance().requestProducts(skus);
            }
    	});
    }

    /**
     * Parses skus as a JSON array of strings before posting the request. For example,
     * ["gem_10","gem_50"] becomes a two-element array. Parsing happens on the calling thread, so
     * malformed JSON prints a stack trace and no request is posted at all, while "[]" posts a
     * request with an empty array.
     */
    public static void GetProductsInfo(final String skus)
    {
    	JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(skus);
	    	// The array is sized and filled here, before the Runnable exists, so the Runnable
	    	// captures a finished array and no JSON work happens inside it.
	    	final String []skusArr = new String[jsonArray.length()];
	    	for(int i=0;i<jsonArray.length();i++)
	    	{
	    		skusArr[i]=jsonArray.getString(i);
	    	}
			
	    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	ZenPaymentChannelManager.getInstance().requestProducts(skusArr);
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }

    /**
     * The purchase id is forwarded unchanged to ZenPaymentChannelManager.consume inside the
     * Runnable.
     */
    public static void Consume(final String purchaseId)
    {
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ZenPaymentChannelManager.getInstance().consume(purchaseId);
            }
    	});
    }

    /**
     * Only starts the lookup inside the Runnable; the list itself is not returned by this method.
     */
    public static void GetUnverifiedReceiptList()
    {
    	ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZenPaymentChannelManager.getInstance().getUnverifiedReceiptList();
            }
    	});
    }

    /**
     * Runs on the calling thread, unlike the payment calls, and sends the device's Android id from
     * ZenSDK along with the social user id.
     */
    public static void TrackEventLogin(final String socialUserId)
    {
    	ZenTrackingManager.getInstance().onEventSocialLogin( socialUserId, ZenSDKJNIBridge.getAndroidId() );
    }
    
    public static void TrackEventPurchase(final String socialUserId, final String productId, final String orderId, final float price, final String currency)
    {
    	// The argument order differs from this method's own: the social user id moves from first
    	// to fifth position, followed by the Android id.
    	ZenTrackingManager.getInstance().onEventPurchase( productId, orderId, price, currency, socialUserId, ZenSDKJNIBridge.getAndroidId() );
    }

    public static void TrackEventLevel(final String socialUserId, final String level)
    {
    	// Level comes first here, then the social user id and the Android id, matching
    	// onEventLevelRecord's order.
    	ZenTrackingManager.getInstance().onEventLevelRecord( level, socialUserId, ZenSDKJNIBridge.getAndroidId() );
    }

    /**
     * info is passed by reference, so a caller changing it afterwards may affect what is tracked.
     */
    public static void TrackEvent(final String eventId, final HashMap<String, String> info)
    {
    	ZenTrackingManager.getInstance().onEventCommon(eventId, info);
    }
    
    /**
     * getDeviceCode returns the same Build.MODEL value, so both methods give identical strings.
     */
    public static String getDeviceModel(){
    	return Build.MODEL;
    }

    public static String getOsType(){
    	return "Android";
    }
    
    public static String getOsVersion(){
    	// Build.VERSION.RELEASE is the user-visible release string, not the numeric API level.
    	return Build.VERSION.RELEASE;
    }
    
    public static String getLanguage(){
    	// Reads the default locale at call time, so a locale change within the process shows up on
    	// the next call.
    	return Locale.getDefault().getLanguage();
    }
    
    public static String generateGuid() {
    	// Each call gives a new random UUID in its 36-character hyphenated text form.
    	return UUID.randomUUID().toString();
    }
    
    public static String getPackageName() {
    	return ZenSDK.getAppPackageName();
    }
    
    public static String getIp() {
    	return ZenSDK.getIp();
    }
    
    public static String getGaid(){
    	return ZenSDK.getGaid();
    }
    	
    public static String getRegion(){
    	// The country code can be an empty string when the default locale carries no country.
    	return Locale.getDefault().getCountry();
    }
    
    public static String getDeviceCode(){
    	return Build.MODEL;
    }
    
    /**
     * Maps the default locale to the SDK's language ids: Chinese becomes chs or cht by country,
     * Korean becomes kr, Japanese becomes jp, Indonesian becomes in, and any other language keeps
     * its plain code. For example, zh with HK gives cht, zh with SG gives chs, and fr gives fr.
     */
    public static String getLanguageId(){
    	Locale locale = Locale.getDefault();
    	String language = locale.getLanguage();
    	String language_id = language;
        // Comparing against a freshly built Locale's getLanguage puts both sides through the same
        // Locale handling of the code, so the match does not depend on how the default locale
        // spells it.
        if ( language.equals( new Locale("zh").getLanguage() ) ) //Chinese
        {
        	String country = locale.getCountry();
        	// Only TW and HK select cht; CN, any other country and an empty country all give chs,
        	// so the CN branch and the fallback produce the same result.
        	if ( country.equals( "CN" ) )
        		language_id = "chs";
        	else if ( country.equals( "TW" ) || country.equals( "HK" ) )
        		language_id = "cht";
        	else
        		language_id = "chs";
        }
        else if ( language.equals( new Locale("ko").getLanguage() ) || language.equals( new Locale("kr").getLanguage() ) )
        {
        	// Both ko and kr are tested, so either code reported by the locale yields kr.
        	language_id = "kr";
        }
        else if ( language.equals( new Locale("ja").getLanguage() ) || language.equals( new Locale("jp").getLanguage() ) )
        {
        	// Both ja and jp are tested, so either code yields jp.
        	language_id = "jp";
        }
        else if ( language.equals( new Locale("id").getLanguage() ) || language.equals( new Locale("in").getLanguage() ) )
        {
        	// Both id and in map to in, covering either code the locale may report for Indonesian.
        	language_id = "in";
        }
    	return language_id;
    }
    
    /**
     * iFlag is passed unchanged both to the channel's showAd and to Notify_OnAdFinished. The
     * channel lookup happens inside the Runnable, not at call time.
     */
    public static void ShowAdByChannel(final String adChannel, final int iFlag)
    {
    	ZenLog.print(TAG, "ShowAdByChannel(channel[" + adChannel + "], iFlag[" + iFlag + "]) is called.");

    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {

			@Override
			public void run() {
                ZenSDKAdChannel channel = ZenAdManager.getInstance().getAdChannel(adChannel);
                // An unknown channel still produces a finish notification with ZEN_AD_NOT_READY,
                // so a listener on Notify_OnAdFinished still gets a result; the other channel
                // methods below only log in this case.
                if (channel == null) {
                    ZenLog.print(TAG, "Channel \"" + adChannel + "\" does not exist!");
                    ZenSDKAdChannel.Notify_OnAdFinished(adChannel, iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
                    return;
                }
                ZenLog.print(TAG, "Channel \"" + channel.getChannelName() + "\" has ad ready! Show it!");
                // No readiness check is made in this method; whether an ad is actually available
                // is left to the channel's showAd.
                channel.showAd(iFlag);
			}
    	});
    }

    public static int getBannerAdHeightInPixels() {
        return ZenSDK.getBannerAdHeightInPixels();
    }

    /**
     * Runs synchronously on the calling thread and returns false for an unknown channel. False
     * alone therefore does not tell a missing channel from an unready one, but the log line does.
     */
    public static boolean IsBannerAdReadyByChannel( final String channel) {

        ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
        boolean ret;
        if(adChannel==null) {
            ZenLog.print(TAG, "Channel " + channel + " does not exist.");
            ret=false;
        }
        else {
            ret=adChannel.isBannerAdReady();
            ZenLog.print(TAG, "the banner ad by channel " + channel + " is"+(ret?"":" NOT")+" ready");
        }

        return ret;
    }

    /**
     * Both orientation flags are forwarded as given to showBannerAd; an unknown channel only logs
     * and nothing is shown.
     */
    public static void ShowBannerAdByChannel( final String channel, final boolean landscapeBannerAdSupported, final boolean portraitBannerAdSupported) {

        ZenLog.print(TAG, "show banner ad by channel " + channel);

        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {

                ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
                if(adChannel==null) {
                    ZenLog.print(TAG, "Channel " + channel + " does not exist.");
                }
                else {
                    ZenLog.print(TAG, "the banner ad by channel " + channel+" will be shown.");
                    adChannel.showBannerAd(landscapeBannerAdSupported, portraitBannerAdSupported);
                }
            }

        });
    }

    /**
     * An unknown channel only logs; otherwise hideBannerAd is called on the channel found inside
     * the Runnable.
     */
    public static void HideBannerAdByChannel( final String channel) {

        ZenLog.print(TAG, "hide banner ad by channel " + channel);

        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {

                ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
                if(adChannel==null) {
                    ZenLog.print(TAG, "Channel " + channel + " does not exist.");
                }
                else {
                    ZenLog.print(TAG, "the banner ad by channel " + channel+" will be hidden.");
                    adChannel.hideBannerAd();
                }
            }

        });
    }

    /**
     * pos is passed unchanged to setBannerPosition, which decides its meaning; an unknown channel
     * only logs.
     */
    public static void SetBannerPositionByChannel( final String channel, final int pos) {

        ZenLog.print(TAG, "set banner pos by channel " + channel);

        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {

                ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
                if(adChannel==null) {
                    ZenLog.print(TAG, "Channel " + channel + " does not exist.");
                }
                else {
                    adChannel.setBannerPosition(pos);
                }
            }

        });
    }

    /**
     * Unlike ShowAdByChannel, a missing channel sends no finish notification here, only a log
     * line, so a caller waiting for one gets nothing.
     */
    public static void ShowAdWhenReady(final String adChannel, final int iFlag)
    {
    	ZenLog.print(TAG, "showAdWhenReady(adChannel[" + adChannel + "], iFlag[" + iFlag + "]) is called.");
    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
			@Override
			public void run() {
				ZenSDKAdChannel channel = ZenAdManager.getInstance().getAdChannel(adChannel);
				if(channel == null){
					ZenLog.print(TAG, "Channel \"" + adChannel + "\" does not exist!");
				}else{
					channel.showAdWhenReady(iFlag);
				}
			}
		});
    	
    }

    /**
     * Looks the channel up when the Runnable runs and hands iFlag to showCrossPromoteAd; an
     * unknown name only logs.
     */
    public static void ShowCrossPromoteADByChannel(final String strChannel, final int iLocation, final int iFlag)
    {
    	ZenLog.print(TAG, "ShowCrossPromoteAD By Channel " + strChannel + " with flag " + iFlag);
    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
			@Override
			public void run() {
				ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(strChannel);
				if(adChannel == null){
					ZenLog.print(TAG, "Channel " + strChannel + " does not exist!");
				}else{
					adChannel.showCrossPromoteAd(iFlag);
				}
			}
		});
    }

    /**
     * This method returns whatever the channel reports; a name that is not registered gives null, as a channel without banners does.
     */
    public static int[] queryBannerAdStateByChannel(final String channel) {

        ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
        return adChannel == null ? null : adChannel.queryBannerAdStateByChannel();
    }

    
    /**
     * Calls loadAdInAllChannels inside the Runnable; nothing about the load result is returned
     * here.
     */
    public static void LoadAD(){
    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenAdManager.getInstance().loadAdInAllChannels();
            }
		});
    }
    
    public static ZenPackageInfo FetchPackageInfo(){
    	return ZenSDK.FetchPackageInfo();
    }

    /**
     * Writes to the current ParseInstallation only when the key is missing or holds a value that
     * is not equal by equals(), so repeat calls with the same value leave it unmodified. For
     * example, a stored 5 with a value of 5 does nothing, while 6 puts it and, when needSave is
     * true, queues saveEventually. With needSave false, the change stays local until some later
     * save of the installation.
     */
    public static void SetPnValue(final String key, final Object value, final boolean needSave){
    	ParseInstallation installation = ParseInstallation.getCurrentInstallation();
    	// containsKey is checked first, so get is only reached for a key that is present.
    	if(!installation.containsKey(key) || !installation.get(key).equals(value)){
			installation.put(key, value);
			if(needSave){
				installation.saveEventually();
			}
    	}
    }
    
    /**
     * Packs the four arguments into a map under the keys friendId, pnType, pnData and alert, then
     * calls the Parse cloud function sendPushToUser in the background. The method returns at once,
     * and the outcome is only logged in the callback, never reported back to the caller.
     */
    public static void SendPnToUser(final String friendId, final String pnType, final String pnData, final String alert){
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put("friendId", friendId);
		params.put("pnType", pnType);
		params.put("pnData", pnData);
		params.put("alert", alert);
		ParseCloud.callFunctionInBackground("sendPushToUser", params, new FunctionCallback<String>() {
			@Override
			public void done(String result, ParseException error) {
				// The String result is ignored; only whether error is null decides which of the
				// two log lines is written.
				if(error == null){
					ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SendPnToUser, pn(friendId: \"" + friendId + "\", pnType: \"" + pnType +  "\", pnData: \"" + pnData +  "\", alert: \"" + alert +  "\") is sent to the cloud function \"sendPushToUser\" successfully");
				}else{
					ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SendPnToUser, sending pn(friendId: \"" + friendId + "\", pnType: \"" + pnType +  "\", pnData: \"" + pnData +  "\", alert: \"" + alert +  "\") to the cloud function \"sendPushToUser\" failed");
				}
			}
		});
    }
    
    /**
     * Selects which ZenPnUser field SetPnUserValue writes; the value passed with it must be a
     * Boolean for IS_PAID and an Integer for CURRENT_LEVEL.
     */
    enum PN_USER_FIELD{
    	PN_USER_FIELD_IS_PAID,
    	PN_USER_FIELD_CURRENT_LEVEL
    }
    public static void SetPnUserValueIsPaid(final String userId, final boolean isPaid, final boolean needSave){
    	// Boxes isPaid so that it passes the Boolean instanceof check in SetPnUserValue.
    	SetPnUserValue(userId, PN_USER_FIELD.PN_USER_FIELD_IS_PAID, new Boolean(isPaid), needSave);
    }
    
    public static void SetPnUserValueCurrentLevel(final String userId, final int currentLevel, final boolean needSave){
		// Boxes currentLevel so that it passes the Integer instanceof check in SetPnUserValue.
		SetPnUserValue(userId, PN_USER_FIELD.PN_USER_FIELD_CURRENT_LEVEL, new Integer(currentLevel), needSave);
    }
    
    /**
     * Blocks the calling thread, because ParseQuery count and find and ZenPnUser.save are
     * synchronous Parse calls. With zero matches, a new record is saved at once whatever needSave
     * says. With one match, changes are saved only when needSave is true and the object is dirty.
     * With more than one match, nothing is changed, and a value of the wrong type logs and returns
     * before any write.
     */
    private static void SetPnUserValue(final String userId, final PN_USER_FIELD pnUserField, final Object value, final boolean needSave){
    	ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
    	// the ZenPnUser entry is looked up by user id (a guest gets an id built from the installation id):
    	// if one exists, the current installation is added to its installs array, otherwise a new one is saved
    	
    	ParseQuery<ZenPnUser> queryForUser = ParseQuery.getQuery(ZenPnUser.class);
    	String userIdFieldName = ZenPnUser.getUserIdFieldName();
    	// A non-empty userId is used as is; an empty one is replaced by a guest id tied to this
    	// installation, so guests on different installations get separate records.
    	String userIdValue = GetPnUserId(userId);
    	queryForUser.whereEqualTo(userIdFieldName, userIdValue);
    	try {
			// count is a server round trip; a ParseException from it skips both branches and is
			// caught by the outer handler at the end.
			int numberOfUsers = queryForUser.count();
			if(numberOfUsers == 0){ // a new user
				ZenPnUser user = new ZenPnUser();
				user.setUserId(userIdValue);

				switch (pnUserField) {
				case PN_USER_FIELD_IS_PAID:
					// The instanceof check keeps a mismatched Object from throwing
					// ClassCastException; a wrong type returns before the new user is saved or
					// linked.
					Boolean isPaid = null;
					if(value instanceof Boolean){
						isPaid = (Boolean)value;
					}
					if(isPaid == null){
						ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (isPaid) is not Boolean type. count(0)");
						return;
					}
					user.setIsPaid(isPaid);
					break;
				case PN_USER_FIELD_CURRENT_LEVEL:
					Integer currentLevel = null;
					if(value instanceof Integer){
						currentLevel = (Integer)value;
					}
					if(currentLevel == null){
						ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (currentLevel) is not Integer type. count(0)");
						return;
					}
					user.setCurrentLevel(currentLevel);
					break;
				default:
					break;
				}
				
				// Adds this installation's objectId to the user record, the link from user to
				// installation.
				user.addInstall(currentInstallation.getObjectId());

				try {
					// save must finish before getObjectId is read, because a new Parse object
					// receives its objectId from the server on save, and the reverse link below
					// uses that id.
					user.save();
					// save the created id to the installation
					currentInstallation.addUnique("users", user.getObjectId());
					// Only the installation save depends on needSave; the user itself was already
					// saved just above.
					if(needSave){
						currentInstallation.saveEventually();
					}
				} catch (ParseException e) {
					ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when saving the new user");
				}
			}else if(numberOfUsers == 1){
				List<ZenPnUser> users = null;
				try {
					// find repeats the query to fetch the object. Because count and find are
					// separate calls, the number returned can differ, which the size check below
					// handles by logging and changing nothing.
					users = queryForUser.find();
				} catch (ParseException e) {
					ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when finding objects");
					return;
				}
				if(users.size() != 1){
					ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, wrong number (" + users.size() + ") of the objects");
				}else{
					ZenPnUser user = users.get(0);
					
					switch (pnUserField) {
					case PN_USER_FIELD_IS_PAID:
						Boolean isPaid = null;
						// Same type guard as in the new-user branch; a mismatch returns before the
						// existing record is touched.
						if(value instanceof Boolean){
							isPaid = (Boolean)value;
						}
						if(isPaid == null){
							ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (isPaid) is not Boolean type. count(1)");
							return;
						}
						user.setIsPaid(isPaid);
						break;
					case PN_USER_FIELD_CURRENT_LEVEL:
						Integer currentLevel = null;
						if(value instanceof Integer){
							currentLevel = (Integer)value;
						}
						if(currentLevel == null){
							ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, Serious Error: value (currentLevel) is not Integer type. count(1)");
							return;
						}
						user.setCurrentLevel(currentLevel);
						break;
					default:
						break;
					}
					
					// The link is refreshed in both directions on every call; addUnique leaves the
					// users array unchanged when the id is already there, so repeat calls do not
					// grow it.
					user.addInstall(currentInstallation.getObjectId());
					
					try {
						currentInstallation.addUnique("users", user.getObjectId());
						if(needSave){
							// The isDirty checks skip saves when nothing changed; with needSave
							// false, both objects keep their local changes without being saved.
							if(user.isDirty()){
								user.saveEventually();
							}
							if(currentInstallation.isDirty()){
								currentInstallation.saveEventually();
							}
						}
					} catch (Exception e) {
						ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when saving the current installation");
					}
				}
			}else{
				// More than one record for the same id is only logged, and none of them is
				// updated.
				ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when counting objects, more than one users found. (" + numberOfUsers + " users found)");
			}
		} catch (ParseException e) {
			ZenLog.print(ZenSDKJNIBridge.TAG, "ZenSDKJNIBridge.SetPnUserValue, error happens when counting objects");
		}
    }
    
    /**
     * userId must be non-null. An empty string selects the guest id, made of ZenPnUser's guest
     * prefix followed by the installation's objectId, and any other value is returned unchanged.
     */
    private static String GetPnUserId(final String userId){
    	ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
    	String userIdOfGuest = ZenPnUser.getUserIdOfGuest();
    	return userId.isEmpty() ? (userIdOfGuest + currentInstallation.getObjectId()) : userId;
    }
    
    private static boolean IsApplovinRewardedVideoReady(){
    	// Runs on the calling thread, unlike the show method below, which is posted through
    	// AsyncRunOnUiThread.
    	return ZenSDK.IsApplovinRewardedVideoReady();
    }
    
    private static void ShowApplovinRewardedVideo(){
    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.ShowApplovinRewardedVideo();
            }
		});
    }
    
    /**
     * Only asks ZenSDK to request a video inside the Runnable; readiness is checked separately
     * through the method below.
     */
    private static void RequestFyberRewardedVideo(){
    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.RequestFyberRewardedVideo();
            }
		});
    }

    private static boolean IsFyberRewardedVideoReady(){
        return ZenSDK.IsFyberRewardedVideoReady();
    }

    private static void ShowFyberRewardedVideo(){
        // Calls ZenSDK directly on the calling thread, unlike the request method above, which is
        // posted.
        ZenSDK.ShowFyberRewardedVideo();
    }

    /**
     * Every argument is handed unchanged to ZenSDK.initAdmob inside the Runnable; the arrays are
     * captured by reference, so they are read when the Runnable runs.
     */
    private static void initAdmob(final String[] admobInterstitialUnitIds, final int admobCacheStrategy, final String admobInterstitialUnitsConfigs, final String defaultAdmobInterstitialUnitId, final String defaultAdmobInterstitialUnitConfig, final String[] admobBannerUnitIds, final String defaultAdmobBannerUnitId, final String admobCacheConfigs){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initAdmob(admobInterstitialUnitIds, admobCacheStrategy, admobInterstitialUnitsConfigs, defaultAdmobInterstitialUnitId, defaultAdmobInterstitialUnitConfig, admobBannerUnitIds, defaultAdmobBannerUnitId, admobCacheConfigs);
            }
        });
    }

    private static void initAdmobNoFloor(final String unitId, final int weight){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initAdmobNoFloor(unitId, weight);
            }
        });
    }

    private static void initChartboost(final String chartboostAppId, final String chartboostAppSignature, final int weight){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initChartboost(chartboostAppId, chartboostAppSignature, weight);
            }
        });
    }

    /**
     * Two overloads share this name: this one takes a single placement id, the other takes
     * placement lists with cache settings, and each forwards to the ZenSDK overload with the same
     * parameters.
     */
    private static void initFacebookAd(final String placementId, final int weight){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initFacebookAd(placementId, weight);
            }
        });
    }

    private static void initFacebookAd(final String[] facebookInterstitialPlacementIds, final int cacheStrategy, final String facebookInterstitialPlacementsConfigs, final String defaultFacebookInterstitialUnitId, final String defaultFacebookInterstitialUnitConfig, final String cacheConfigs, final int weight) {
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initFacebookAd(facebookInterstitialPlacementIds, cacheStrategy, facebookInterstitialPlacementsConfigs, defaultFacebookInterstitialUnitId, defaultFacebookInterstitialUnitConfig, cacheConfigs, weight);
            }
        });
    }

    /**
     * The delay, try count and weight are forwarded unchanged; the placementIds array is read when
     * the Runnable runs.
     */
    private static void initFacebookNativeAd(final String[] placementIds, final int delayToNextCache, final int tryCacheTimes, final int weight) {
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initFacebookNativeAd(placementIds, delayToNextCache, tryCacheTimes, weight);
            }
        });
    }

    private static void initAolAd(final String siteId, final String placementId, final int weight){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initAolAd(siteId, placementId, weight);
            }
        });
    }

    private static void initOneFacebookNativeAd(final String placementId, final int weight){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initOneFacebookNativeAd(placementId, weight);
            }
        });
    }

    /**
     * jsonConfig is passed through as a string; any parsing of it happens inside
     * ZenSDK.initAdChannelSlot.
     */
    private static void initAdChannelSlot(final String slotName, final String jsonConfig) {
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initAdChannelSlot(slotName, jsonConfig);
            }
        });
    }

    private static void initAppLovin(){
        // Runs on the calling thread, unlike the other init methods here, which are all posted
        // through AsyncRunOnUiThread.
        ZenSDK.initAppLovin();
    }

    private static boolean isAdChannelReady(final String channel) {

        ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(channel);
        // The null check short-circuits before isAdReady, so an unknown channel and an unready one
        // both give false.
        return adChannel != null && adChannel.isAdReady();
    }

    /**
     * Runs on the calling thread and assumes that a channel is registered under the name from
     * ZenConstants and that it is a ZenAdChannelChartboost, as the cast requires.
     */
    private static void setChartboostLocation(final String location){
        ZenSDKAdChannel adChannel = ZenAdManager.getInstance().getAdChannel(ZenConstants.getAdChannelNameChartboost());
        ZenAdChannelChartboost adChannelChartboost = (ZenAdChannelChartboost) adChannel;
        adChannelChartboost.setLocation(location);
    }

    /**
     * Two overloads exist: this one passes only the flag, the other also passes a slot name, each
     * to the matching ZenAdManager method inside the Runnable.
     */
    private static void informChannelIfShowAdFailed(final int flag){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenAdManager.getInstance().informChannelIfShowAdFailed(flag);
            }
        });
    }

    private static void informChannelIfShowAdFailed(final String slotName, final int flag){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenAdManager.getInstance().informChannelIfShowAdFailed(slotName, flag);
            }
        });
    }

    /**
     * limit is passed unchanged; how it bounds the reload is decided in ZenAdManager.
     */
    private static void reloadAllOutOfDateAds(final int limit){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenAdManager.getInstance().reloadAllOutOfDateAds(limit);
            }
        });
    }

    private static String[] getLoadedAdUnitIds(){
        // Synchronous: returns ZenAdManager's array as it stands at call time.
        return ZenAdManager.getInstance().getLoadedAdUnitIds();
    }

    /**
     * adUnitIds is captured by reference and read when the Runnable runs, together with the flag.
     */
    private static void showAdByEcpms(final String[] adUnitIds, final int flag){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenAdManager.getInstance().showAdByEcpms(adUnitIds, flag);
            }
        });
    }

    private static String getUnitIdOfAdShown() {
        return ZenAdManager.getInstance().getUnitIdOfAdShown();
    }

    private static void setSmallClickableAreaForFacebookNativeAd(final boolean smallClickableAreaForFacebookNativeAd) {
        // Sets the flag on the calling thread rather than through the UI-thread Runnable, like
        // setReportTimeMatrics below.
        ZenAdManager.getInstance().setSmallClickableAreaForFacebookNativeAd(smallClickableAreaForFacebookNativeAd);
    }

    private static void setReportTimeMatrics(final boolean reportTimeMatrics) {
        ZenAdManager.getInstance().setReportTimeMatrics(reportTimeMatrics);
    }

    public static boolean isNetworkConnected(){
    	return ZenSDK.isNetworkConnected();
	}

	private static void share(final String info) {
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.share(info);
            }
        });
    }

	private static String getAccounts() {
    	// Synchronous: returns whatever string ZenSDK.getAccounts builds, while the account picker
    	// below is posted.
    	return ZenSDK.getAccounts();
	}

	private static void tryAccountPicker() {
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.tryAccountPicker();
            }
        });
	}

	/**
	 * The URL array reference is captured and only read when the Runnable runs.
	 */
	private static void downloadAllCrossPromotionImages(final String []imageUrls) {
    	ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.downloadAllCrossPromotionImages(imageUrls);
            }
        });
	}

    /**
     * mainGame is captured by reference; all six values reach ZenSDK's dialog call unchanged.
     */
    private static void showCrossPromotionMainGameDialog(final boolean areThereAnyMoreGames, final ZenCrossPromotionGameInfo mainGame, final String rewardButtonImageUrl, final String buttonImageUrl, final String downloadButtonText, final String moreGamesButtonText){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.showCrossPromotionMainGameDialog(areThereAnyMoreGames, mainGame, rewardButtonImageUrl, buttonImageUrl, downloadButtonText, moreGamesButtonText);
            }
        });
    }

	/**
	 * Both deep-link methods run directly on the calling thread, not through AsyncRunOnUiThread.
	 */
	public static String GetDeepLinkURL() {
		return ZenSDK.GetDeepLinkURL();
	}

	public static void SetDeepLinkURL(final String url) {
		ZenSDK.SetDeepLinkURL(url);
	}

	/**
	 * The game array and text values are forwarded unchanged; the array is read when the Runnable
	 * runs.
	 */
	private static void showCrossPromotionMoreGamesDialog(final ZenCrossPromotionGameInfo[] moreGames, final String rewardButtonImageUrl, final String buttonImageUrl, final String downloadButtonText, final String moreGamesTitleText, final boolean backgroundShown){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.showCrossPromotionMoreGamesDialog(moreGames, rewardButtonImageUrl, buttonImageUrl, downloadButtonText, moreGamesTitleText, backgroundShown);
            }
        });
    }

	public static void tryShowImagePicker(final String imagePath){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.tryShowImagePicker(imagePath);
            }
        });
	}

	private static String readCrossPromotionConfigs(){
		// Reading runs on the calling thread, while writing below is posted through
		// AsyncRunOnUiThread.
		return ZenSDK.readCrossPromotionConfigs();
	}

	private static void writeCrossPromotionConfigs(final String configs){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.writeCrossPromotionConfigs(configs);
            }
        });
	}

    /**
     * skipText, duration and needLoadAd are forwarded unchanged to ZenSDK inside the Runnable.
     */
    private static void tryShowFbNativeLoadingAd(final String placementId, final String skipText, final int duration, final boolean needLoadAd){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.tryShowFbNativeLoadingAd(placementId, skipText, duration, needLoadAd);
            }
        });
    }

    private static void informFbNativeLoadingAdLoadingDone() {
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                // Goes to ZenAdManager, not ZenSDK, unlike tryShowFbNativeLoadingAd above.
                ZenAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
            }
        });
    }

    private static void initFbNativeAdManager(final String []placementIds){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.initFbNativeAdManager(placementIds);
            }
        });
    }

	private static void downloadRecommendImages(final String []imageUrls){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
            	ZenSDK.downloadRecommendImages(imageUrls);
            }
        });
	}

    /**
     * ZenSDK fills alRet and alImageUrlsToBeDownloaded from the two inputs. The URL list is posted
     * for download and the ids are returned at once, without waiting for that download. For
     * example, if it adds ids 3 and 7 and one URL, the method returns {3, 7} and posts a download
     * of that single URL.
     */
    private static int[] getDownloadedRecommendImageIds(final int []recommendIds, final String []imageUrls){
        ArrayList<Integer> alRet = new ArrayList<Integer>();
        ArrayList<String> alImageUrlsToBeDownloaded = new ArrayList<String>();

        ZenSDK.getDownloadedRecommendImageIds(recommendIds, imageUrls, alRet, alImageUrlsToBeDownloaded);

        // Copies the URL list into a plain array for ZenSDK.downloadRecommendImages; the Runnable
        // is posted even when the array is empty.
        final String [] imageUrlsToBeDownloaded = new String[alImageUrlsToBeDownloaded.size()];
        int i;
        for(i=0;i<alImageUrlsToBeDownloaded.size();i++){
            imageUrlsToBeDownloaded[i] = alImageUrlsToBeDownloaded.get(i);
        }

        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.downloadRecommendImages(imageUrlsToBeDownloaded);
            }
        });

        // Unboxes the Integer list into the int array the caller receives; an empty list gives a
        // zero-length array.
        final int [] ret = new int[alRet.size()];
        for(i=0;i<alRet.size();i++){
            ret[i] = alRet.get(i);
        }
        return ret;
    }

    /**
     * The url is forwarded unchanged to ZenSDK.openUrl inside the Runnable.
     */
    private static void openUrl(final String url){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.openUrl(url);
            }
        });
    }

    /**
     * The value is forwarded unchanged to ZenSDK.setIsReadyFrom inside the Runnable.
     */
    private static void setIsReadyFrom(final String isReadyFrom){
        ZenSDK.AsyncRunOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                ZenSDK.setIsReadyFrom(isReadyFrom);
            }
        });
    }
}
