/*
 * Immutable pairing of an interstitial controller with its priority; InterstitialViewManager keeps
 * these items ordered from high priority to low.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;

class InterstitialViewItem
{
	private final InterstitialViewController m_controller;
	private final int m_priority;

	public InterstitialViewItem(InterstitialViewController controller, int priority)
	{
		m_controller = controller;
		m_priority = priority;
	}

	public InterstitialViewController getController()
	{
		return m_controller;
	}

	public int getPriority()
	{
		return m_priority;
	}
}
