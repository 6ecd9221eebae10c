package com.brilano.crosspromotion;

/**
 * One promoted game, built by native code: its id, the URL of its image and its store link.
 */
public class ZenCrossPromotionGameInfo {
	private final int m_id;
	private final String m_icon;
	private final String m_link;

	/**
	 * icon is an image URL. The MD5 of that URL names the file the main-game view loads the image
	 * from.
	 */
	public ZenCrossPromotionGameInfo(int id, String icon, String link) {
		m_id = id;
		m_icon = icon;
		m_link = link;
	}

	public int getId() {
		return m_id;
	}

	public String getIcon() {
		return m_icon;
	}

	public String getLink() {
		return m_link;
	}
}
