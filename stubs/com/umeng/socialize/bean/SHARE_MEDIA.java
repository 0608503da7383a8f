// Stand-in for the Umeng share SDK, which no registry serves: the platforms a share can go to.
package com.umeng.socialize.bean;

/**
 * A share target platform.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
