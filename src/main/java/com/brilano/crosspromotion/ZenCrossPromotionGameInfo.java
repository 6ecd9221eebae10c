package com.brilano.crosspromotion;

/**
 * One promoted game, built by native code: its id, the URL of its image and its store link.
 */
public class ZenCrossPromotionGameInfo {
    private final int mId;
    private final String mIcon;
    private final String mLink;

    public ZenCrossPromotionGameInfo(int id, String icon, String link) {
        mId = id;
        mIcon = icon;
        mLink = link;
    }

    public int getId() {
        return mId;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getLink() {
        return mLink;
    }
}
