package com.widget;

/** One banner page: an image resource or an image URL. */
public class BannerItem {
    public BannerImgType type;
    public int resId;
    public String url;
}
