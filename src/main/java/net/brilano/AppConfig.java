/*
 * Holds per-build settings: the store platform, plus resource ids and SDK keys kept as public
 * fields that are filled in after construction. Its helpers turn the platform and the resource ids
 * into strings through the stored Context.
 */
package net.brilano;

import android.content.Context;

import java.util.Map;

public class AppConfig {

    public enum Platform {
        GOOGLE_PLAY,
        AMAZON,
    }
    
    private Context mContext;
    private Platform mPlatform;
    
    public AppConfig(Context context, Platform platform){
        mContext = context;
        mPlatform = platform;
    }
    
    public Platform getPlatform(){
        return mPlatform;
    }
    
    public String getPackageName(){
        return mContext.getPackageName();
    }
    
    /**
     * AMAZON gets the Amazon store prefix; every other platform, GOOGLE_PLAY included, gets the
     * market: scheme, and both are followed by the package name.
     */
    public String getMarketUrl(){
        if(mPlatform == Platform.AMAZON){
            return "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
        }
        else{
            return "market://details?id=" + getPackageName();
        }
    }
    
    //resource
    
    public int appNameResId;
    
    public int iconId;
    
    //statistic
    public String flurryId;
    
    
    //push
    
    public int notificationIconId;
    
    //payment
    
    public boolean supportPayment;
    
    public String androidPublicKey;
    
    public String chartboostAppId;
    public String chartboostAppSig;
    
    public String admobRVUnitId;
    
    // user centre
    
    public int facebookAppIdResId;
    
    // lockscreen
    public String lockScreenServer1;
    public String lockScreenServer2;
    
    public Map<String, String> adjustEventToken;
    
    /**
     * Resolves the resource id on each call; an id left at its default 0 makes getString throw
     * Resources.NotFoundException.
     */
    public String getAppName(){
        return mContext.getString(appNameResId);
    }
    
    public String getFacebookAppId(){
        return mContext.getString(facebookAppIdResId);
    }
    
    //TalkingData
    public String talkingDataId;

	// AdMob
	public String admobId;
	public String admobBannerId;
	
	// Supersonic
	public String supersonicId;
}
