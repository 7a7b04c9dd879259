/*
 * Part of a stand-in for the Umeng share service (com.umeng.socialize), not a rebuild: the board
 * entry handed to ShareBoardlistener.onclick. mShowWord is "umeng_sharebutton_" followed by the
 * platform's name in lower case (e.g. "umeng_sharebutton_weixin_circle").
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
}
