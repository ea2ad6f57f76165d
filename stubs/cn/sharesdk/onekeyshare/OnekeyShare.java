// Stand-in for ShareSDK's OnekeyShare (share service, not served): show() ends as if the user cancelled the share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** The share's contents reach no platform here, so only the chosen platform is kept. */
public class OnekeyShare {
    private String platform = "";
    private PlatformActionListener callback;

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** The share never reaches a platform here, so there is nothing to customize. */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    /** No share target can be reached here: the callback hears onCancel, as when the user closes the share panel. */
    public void show(Context context) {
        if (callback == null) {
            return;
        }
        final PlatformActionListener l = callback;
        final Platform platform = ShareSDK.getPlatform(this.platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(platform, Platform.ACTION_SHARE);
            }
        });
    }
}
