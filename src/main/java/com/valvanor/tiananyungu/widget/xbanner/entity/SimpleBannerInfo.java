/*
 * The type of the items setBannerData accepts; each subclass supplies getXBannerUrl.
 */
package com.valvanor.tiananyungu.widget.xbanner.entity;

/**
 * An item a banner can show: the image it loads (a URL or a resource).
 */
public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
