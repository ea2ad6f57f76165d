// Stand-in for ShareSDK's OnekeyShare (share service, not served): show() ends as if the user cancelled the share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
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
        final Platform platform = ShareSDK.getPlatform(params.containsKey("platform") ? (String) params.get("platform") : "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(platform, Platform.ACTION_SHARE);
            }
        });
    }
}
