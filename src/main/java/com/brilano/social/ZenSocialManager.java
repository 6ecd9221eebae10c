/*
 * Keeps one lazily created instance that passes each activity lifecycle callback to every
 * registered social adapter, in the order they were registered. It also hands runnables to the
 * game listener's GL thread. Adapters must be registered before the lifecycle calls they should
 * receive. onDestroy forwards the call and then drops the instance, so the next getInstance builds
 * a fresh manager with no adapters and no listener. init does nothing here.
 */
package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.List;

public class ZenSocialManager implements ZenSocialSDKAdapter
{
	
	/**
	 * Created on first getInstance and cleared by onDestroy.
	 */
	private static ZenSocialManager mInstance = null;
	
	/**
	 * Adapters that receive each forwarded callback. Nothing removes entries, and an adapter added
	 * twice receives every callback twice.
	 */
	private List<ZenSocialSDKAdapter> mSocialManagers = new ArrayList<ZenSocialSDKAdapter>();
    /**
     * Set at most once through setGameListener. While null, runOnGLThread discards its runnable.
     */
    private ZenGameListener mGameListener = null;

	
	private ZenSocialManager()
	{
	}
	
	@Override
	public void init(ZenSocialSDKAdapterConfig config, Activity context) {
	}
	
	public static ZenSocialManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ZenSocialManager();
		}
		return mInstance;
	}
	
	/**
	 * Only appends to the list. An adapter registered after onCreate has run never receives that
	 * onCreate.
	 */
	public void RegisterSocialManager(ZenSocialSDKAdapter socialMgr)
	{
		mSocialManagers.add(socialMgr);
	}
	
    public void setGameListener(ZenGameListener listener)
    {
        // A second call throws only if the first call stored a non-null listener. Passing null
        // leaves the field empty, so a later call is still accepted.
        if (mGameListener != null) {
            final String errString = "ZenSocialManager: you cannot call ZenSocialManager.setGameListener() more than once!";
            ZenLog.print("zensocial", errString);
            throw new IllegalStateException(errString);
        }
        mGameListener = listener;
    }
    
    public void runOnGLThread(Runnable runnable)
    {
        // With no listener set, the runnable is silently dropped and never runs.
        if (mGameListener != null) {
            mGameListener.runOnGLThread(runnable);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onCreate(savedInstanceState);
		}
	}
	
	@Override
	public void onDestroy()
	{
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onDestroy();
		}
		// Cleared after forwarding, so a later getInstance returns a new manager with an empty
		// adapter list.
		mInstance = null;
	}
	
	@Override
	public void onStart()
	{
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onStart();
		}
	}
	
	@Override
	public void onStop()
	{
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onStop();
		}
	}

	@Override
	public void onPause() {
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onPause();
		}
	}

	@Override
	public void onResume() {
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onActivityResult(requestCode, responseCode, intent);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for(ZenSocialSDKAdapter socialMgr : mSocialManagers)
		{
			socialMgr.onNewIntent(intent);
		}
	}

}
