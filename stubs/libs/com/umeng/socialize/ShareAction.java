/*
 * A stand-in for the Umeng share service (com.umeng.socialize), not a rebuild, written from the
 * app's calls. open() shows a share board (an AlertDialog, one item per display platform); a pick
 * calls the board listener. There is no share service and no client app here, so share() calls
 * the listener's onStart and then onError saying the platform's client app is not installed.
 * Callbacks run at once, on the calling thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Locale;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    /** Only keeps the activity (the app builds one before its activity is created). */
    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list.clone();
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] list = displayList;
        String[] labels = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            labels[i] = label(list[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform snsPlatform = new SnsPlatform();
                        snsPlatform.mShowWord =
                                "umeng_sharebutton_" + list[which].name().toLowerCase(Locale.ROOT);
                        if (boardListener != null) {
                            boardListener.onclick(snsPlatform, list[which]);
                        }
                    }
                })
                .show();
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Umeng, which opens the platform's client app and reports the outcome later, this stub
     * shares nothing and answers at once.
     */
    public void share() {
        // Without a listener this stub does nothing at all, while Umeng still runs the share.
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        String name = platform == null ? "the chosen platform" : label(platform);
        listener.onError(platform, new Throwable("No client app for " + name
                + " is installed (there is no share service here)"));
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN: return "微信";
            case WEIXIN_CIRCLE: return "微信朋友圈";
            case WEIXIN_FAVORITE: return "微信收藏";
            case MORE: return "更多";
            case SMS: return "短信";
            case EMAIL: return "邮件";
            case GOOGLEPLUS: return "Google+";
            case YNOTE: return "有道云笔记";
            case EVERNOTE: return "印象笔记";
            default: return media.name().charAt(0) + media.name().substring(1).toLowerCase(Locale.ROOT);
        }
    }
}
