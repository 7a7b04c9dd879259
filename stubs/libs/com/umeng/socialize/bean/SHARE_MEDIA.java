/*
 * Part of a stand-in for the Umeng share service (com.umeng.socialize), not a rebuild: written from
 * the app's calls, with the share platforms the app names.
 */
package com.umeng.socialize.bean;

/**
 * Umeng's enum also has other platforms, such as QQ and SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    MORE,
    SMS,
    EMAIL,
    FLICKR,
    FOURSQUARE,
    TUMBLR,
    POCKET,
    PINTEREST,
    INSTAGRAM,
    GOOGLEPLUS,
    YNOTE,
    EVERNOTE
}
