package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class manages the adapter for one ad platform.
 * It works like an interface between the adapter and the interstitial ad with multiple units.
 */

public class InterstitialViewManager
{
	/**
	 * Filter used by visitData to choose which items the visitor sees.
	 */
	public interface DataItemAsserter
	{
		public boolean assertDataItem(InterstitialViewItem dataItem);
	}
	
	public interface DataItemVisitor
	{
		public void visitDataItem(InterstitialViewItem dataItem);
	}
	/**
	 * Kept sorted by priority from high to low by insertItem; every lookup and traversal relies on
	 * this order.
	 */
	private ArrayList<InterstitialViewItem> m_data = new ArrayList<InterstitialViewItem>();
	private boolean m_hasAdShownWhenReady = false;
	private int m_flag = ZenConstants.getInvalidAdFlag();
	private int m_cacheRoundNum = ZenConstants.getDefaultValueCacheRoundNum();
	private int m_cacheInterval = ZenConstants.getDefaultValueCacheInterval();
	private AdCacheSynchronouslyStrategy m_syncStrategy = new AdCacheSynchronouslyStrategy(this);
	private AdCacheAsynchronouslyStrategy m_asyncStrategy = new AdCacheAsynchronouslyStrategy(this);
	private AdCacheSyncUntilAllDoneStrategy m_syncUntilAllDoneStrategy = new AdCacheSyncUntilAllDoneStrategy(this);
	private AdCacheAsyncOnceAsWholeStrategy m_asyncOnceAsWholeStrategy = new AdCacheAsyncOnceAsWholeStrategy(this);
	private AdCacheAsyncWithConfigStrategy m_asyncWithConfigStrategy = new AdCacheAsyncWithConfigStrategy(this);
	private AdCacheSynchronouslyOnceRoundStrategy m_syncOnceRoundStrategy = new AdCacheSynchronouslyOnceRoundStrategy(this);
	private AdCacheWithConfigStrategy m_cacheWithConfigStrategy = new AdCacheWithConfigStrategy(this);
	/**
	 * Async-with-config is the default until setStrategy picks another.
	 */
	private AdCacheStrategy m_strategy = m_asyncWithConfigStrategy;
	private String m_adChannelName = null;

	public InterstitialViewManager(String adChannelName)
	{
		m_adChannelName = adChannelName;
	}

	/**
	 * An item goes after every existing item of equal priority, so equal priorities keep their
	 * insertion order, e.g. priorities [5, 3, 3] plus a new 3 gives [5, 3, 3, 3(new)].
	 */
	void insertItem(InterstitialViewController controller, int priority)
	{
		InterstitialViewItem item = new InterstitialViewItem(controller, priority);
		int index;

		//from high priority to low, find the first place for item
		for(index = 0; index < m_data.size(); ++index)
		{
			if(m_data.get(index).getPriority() < item.getPriority())
				break;
		}

		//insert the item at that position
		m_data.add(index, item);
	}

	/**
	 * This method will choose the controller with the highest priority, which also has unit id loaded.
	 */
	public InterstitialViewController getController()
	{
		// Returns null when no unit is ready or the list is empty.
		InterstitialViewController ret = null;
		for(int i = 0; i < m_data.size(); ++i)
		{
			InterstitialViewController controller = m_data.get(i).getController();

			if(controller.isReady())
			{
				ZenLog.print(m_adChannelName, "ad interstitial unit [" + controller.getAdUnitId() +
						"] with priority (" + m_data.get(i).getPriority() + ") is chosen.");
				ret = controller;
				break;
			}
		}

		return ret;
	}

	public void setHasAdShownWhenReady()
	{
		m_hasAdShownWhenReady = true;
	}

	public void unsetHasAdShownWhenReady()
	{
		m_hasAdShownWhenReady = false;
	}

	public boolean getHasAdShownWhenReady()
	{
		return m_hasAdShownWhenReady;
	}

	/**
	 * @return for each unit in priority order, 1 if its controller is ready, otherwise 0.
	 */
	public int[] getIndicesOfLoadedUnits()
	{
		// The array is as long as the list, so an empty manager gives an empty array.
		int[] ret = new int[m_data.size()];
		for(int i = 0; i < m_data.size(); ++i)
		{
			ret[i] = (m_data.get(i).getController().isReady() ? 1 : 0);
		}

		return ret;
	}

	public void setFlag(int flag)
	{
		m_flag = flag;
	}

	public void unsetFlag()
	{
		m_flag = ZenConstants.getInvalidAdFlag();
	}

	public int getFlag()
	{
		return m_flag;
	}

	public void setStrategy(AD_CACHE_STRATEGY strategy)
	{
		switch(strategy)
		{
			case AD_CACHE_STRATEGY_SYNC:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC\" is adopted.");
				m_strategy = m_syncStrategy;
				break;

			case AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE\" is adopted.");
				m_strategy = m_asyncOnceAsWholeStrategy;
				break;

			case AD_CACHE_STRATEGY_ASYNC:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC\" is adopted.");
				m_strategy = m_asyncStrategy;
				break;

			case AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE\" is adopted.");
				m_strategy = m_syncUntilAllDoneStrategy;
				break;

			case AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
				m_strategy = m_asyncWithConfigStrategy;
				break;

			case AD_CACHE_STRATEGY_SYNC_ONCE_ROUND:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC_ONCE_ROUND\" is adopted.");
				m_strategy = m_syncOnceRoundStrategy;
				break;

			case AD_CACHE_STRATEGY_CACHE_WITH_CONFIG:
				ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_CACHE_WITH_CONFIG\" is adopted.");
				m_strategy = m_cacheWithConfigStrategy;
				break;

			// An unknown value keeps the current strategy.
			default:
				ZenLog.print(m_adChannelName, "incorrect strategy");
				break;
		}
	}

	public void reloadOutOfDateAds(int limit)
	{
		for(int i = 0; i < m_data.size(); ++i)
		{
			InterstitialViewController controller = m_data.get(i).getController();
			ZenLog.print(m_adChannelName, "try to reload out-of-date ads, adUnit: " + controller.getAdUnitId());
			controller.reloadOutOfDateAds(limit);
		}
	}

	public void setCacheConfigs(int cacheRoundNum, int cacheInterval)
	{
		m_cacheRoundNum = cacheRoundNum;
		m_cacheInterval = cacheInterval;
	}

	public void cache()
	{
		m_strategy.cache();
	}

	/**
	 * Every controller is reset before caching starts again, so ready ads are dropped as well.
	 */
	public void recache()
	{
		DataItemVisitor dataItemResetter = new DataItemVisitor() {

			@Override
			public void visitDataItem(InterstitialViewItem dataItem)
			{
				InterstitialViewController controller = dataItem.getController();

				ZenLog.print(controller.getAdChannelName(), "ad unit (unit id: " + controller.getAdUnitId() +
						", priority: " + dataItem.getPriority() + ") will be reset.");
				controller.reset();
			}

		};
		visitData(dataItemResetter);

		m_strategy.cache();
	}

	/**
	 * The flag is ignored here; only the strategy is told.
	 */
	public void onAdFailedToDisplay(String adUnitId, int flag)
	{
		m_strategy.onAdFailedToDisplay(adUnitId);
	}

	public void onAdDisplayed(String adUnitId, int flag)
	{
		// The strategy is told first, so the loaded-unit snapshot below reflects the state after
		// it has reacted.
		m_strategy.onAdDisplayed(adUnitId);
		int[] unitIdsLoaded = getIndicesOfLoadedUnits();
		ZenInterstitialAdListener.onShowAdSucceeded(m_adChannelName, flag, adUnitId, unitIdsLoaded);
		ZenSDKAdChannel.Notify_OnAdFinished(m_adChannelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
	}


	public void onCacheStarted(String adUnitId)
	{
		ZenInterstitialAdListener.onTryLoadAd(m_adChannelName, adUnitId);
	}

	public void onCacheSucceeded(String adUnitId, int loadTime)
	{
		m_strategy.onCacheSucceeded(adUnitId);
		ZenAdUtils.doOnLoadAdSucceeded(m_adChannelName, adUnitId, loadTime);
	}

	public void onCacheFailed(String adUnitId, String reason)
	{
		m_strategy.onCacheFailed(adUnitId);
		ZenInterstitialAdListener.onLoadAdFailed(m_adChannelName, adUnitId, reason);
	}

	/**
	 * Use a DataItemVisitor to operate on each elements in the data.
	 * @param dataItemVisitor
	 */
	public void visitData(DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			for(InterstitialViewItem dataItem : m_data)
			{
				dataItemVisitor.visitDataItem(dataItem);
			}
		}
	}

	/**
	 * Use a DataItemVisitor to operate on each elements in the data, and use a DataItemAsserter to choose which
	 * elements are available. It is very useful with the DataItemVisitor or DataItemAsserter is an anonymous class.
	 * @param dataItemAsserter
	 * @param dataItemVisitor
	 */
	public void visitData(DataItemAsserter dataItemAsserter, DataItemVisitor dataItemVisitor)
	{
		if(dataItemAsserter != null && dataItemVisitor != null)
		{
			for(InterstitialViewItem dataItem : m_data)
			{
				if(dataItemAsserter.assertDataItem(dataItem))
				{
					dataItemVisitor.visitDataItem(dataItem);
				}
			}
		}
	}

	public void visitInitialData(DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			DataItemAsserter dataItemAsserter = new DataItemAsserter() {

				@Override
				public boolean assertDataItem(InterstitialViewItem dataItem)
				{
					return (dataItem.getController().isInStateInitial());
				}

			};
			visitData(dataItemAsserter, dataItemVisitor);
		}
	}

	public void visitInitialOrLoadingData(DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			DataItemAsserter dataItemAsserter = new DataItemAsserter() {

				@Override
				public boolean assertDataItem(InterstitialViewItem dataItem)
				{
					InterstitialViewController controller = dataItem.getController();
					return (controller.isInStateInitial() || controller.isInStateLoading());
				}

			};
			visitData(dataItemAsserter, dataItemVisitor);
		}
	}

	/**
	 * Use a DataItemVisitor to operate on a elements in the data which meet the criterion.
	 */
	public void visitDataItem(String adUnitId, DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			for(InterstitialViewItem dataItem : m_data)
			{
				// Only the first unit with a matching id is visited; a null adUnitId throws.
				if(adUnitId.equals(dataItem.getController().getAdUnitId()))
				{
					dataItemVisitor.visitDataItem(dataItem);
					break;
				}
			}
		}
	}

	/**
	 *Use a DataItemVisitor to operate on a elements in the data.
	 * @param index
	 * @param dataItemVisitor
	 */
	public void visitDataItem(int index, DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			if(index >= 0 && index < m_data.size())
			{
				dataItemVisitor.visitDataItem(m_data.get(index));
			}
			else
			{
				ZenLog.print(m_adChannelName, "the index is incorrect, check it out.");
			}
		}
	}

	/**
	 * Use a DataItemVisitor to operate on a elements next to the element which meet the criterion.
	 * @param adUnitId
	 * @param dataItemVisitor
	 */
	public void visitNextDataItem(String adUnitId, DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			for(int index = 0; index < m_data.size(); ++index)
			{
				InterstitialViewItem dataItem = m_data.get(index);

				if(adUnitId.equals(dataItem.getController().getAdUnitId()))
				{
					//if the element we find is the last one, then start from the beginning
					if(++index == m_data.size())
					{
						index = 0;
					}

					InterstitialViewItem nextDataItem = m_data.get(index);
					dataItemVisitor.visitDataItem(nextDataItem);
					break;
				}
			}
		}
	}

	/**
	 * Use a DataItemVisitor to operate on a elements next to the element which meet the criterion.
	 *
	 * It is different from the method above in that if the last element is reached, it will NOT lead to
	 * the first element, but visit nothing.
	 *
	 * @param adUnitId
	 * @param dataItemVisitor
	 */
	public void visitNextDataItemLinearly(String adUnitId, DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			for(int index = 0; index < m_data.size(); ++index)
			{
				InterstitialViewItem dataItem = m_data.get(index);

				if(adUnitId.equals(dataItem.getController().getAdUnitId()))
				{
					//if the element we find is the last one, then do nothing
					if(++index != m_data.size())
					{
						InterstitialViewItem nextDataItem = m_data.get(index);
						dataItemVisitor.visitDataItem(nextDataItem);
					}
					break;
				}
			}
		}
	}

	/**
	 * Use a DataItemVisitor to operate on an element next to the element which is in the state INITIAL and meets the criterion.
	 * @param adUnitId
	 * @param dataItemVisitor
	 */
	public void visitNextInitialDataItem(String adUnitId, DataItemVisitor dataItemVisitor)
	{
		if(dataItemVisitor != null)
		{
			for(int index = 0; index < m_data.size(); ++index)
			{
				InterstitialViewItem dataItem = m_data.get(index);

				if(adUnitId.equals(dataItem.getController().getAdUnitId()))
				{
					//if the element we find is the last one, then start from the beginning
					if(++index == m_data.size())
					{
						index = 0;
					}

					InterstitialViewItem nextDataItem = m_data.get(index);
					// Goes on from the next item, once round the list at most, until an INITIAL one
					// is found; if none is INITIAL nothing is visited.
					for(int count = 1; count < m_data.size() && !nextDataItem.getController().isInStateInitial(); ++count)
					{
						nextDataItem = m_data.get(++index % m_data.size());
					}
					if(nextDataItem.getController().isInStateInitial())
					{
						dataItemVisitor.visitDataItem(nextDataItem);
					}

					break;
				}
			}
		}
	}

	/**
	 * Maps the id of each ready unit to its controller; a later duplicate id replaces an earlier
	 * one.
	 */
	public HashMap<String, ZenShowAdProtocal> getLoadedUnitIds()
	{
		HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();

		for(int i = 0; i < m_data.size(); ++i)
		{
			InterstitialViewController controller = m_data.get(i).getController();
			if(controller.isReady())
			{
				ret.put(controller.getAdUnitId(), controller);
			}
		}

		return ret;
	}

	public String getAdChannelName()
	{
		return m_adChannelName;
	}

	public int getCacheRoundNum()
	{
		return m_cacheRoundNum;
	}

	public int getCacheInterval()
	{
		return m_cacheInterval;
	}

	/**
	 *
	 * @return the number of data items in the manager.
	 */
	public int getDataItemCount()
	{
		return m_data.size();
	}
}
