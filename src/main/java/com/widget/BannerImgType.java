package com.widget;

/** Where a banner image comes from. */
public enum BannerImgType {
    URL, RES
}
