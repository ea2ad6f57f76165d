/*
 * Loads and shows game ads through two SDKs: TTAdNative for express banners, interaction ads,
 * splash ads, reward videos and full-screen videos, and the com.qq.e classes for banners,
 * interstitials and reward videos. The video formats and the com.qq.e full-screen interstitial are
 * preloaded and then played. A load method caches the ad in a field together with the position id
 * it was loaded for. The play method uses the cache only when that id matches; otherwise it calls
 * the fragment's showLoading and loads with the caller's AdCallback, showing the ad as soon as it
 * arrives. Closing a shown video or full-screen interstitial starts a new preload for the same
 * position, and banner sizes, interaction sizes and error texts can be overridden through the
 * HappyGame_Hall shared preferences.
 */
package app.ads.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.xiaowanzi.gamelibrary.GameBoxImpl;
import com.xiaowanzi.gamelibrary.activity.SplashActivity;
import com.xiaowanzi.gamelibrary.fragment.GameFragment;

import java.util.List;

/**
 * Expects the constructor's context to be an Activity, because ads are shown and dislike and
 * banner views are created with (Activity) context. Also expects bannerContainer to sit in a
 * RelativeLayout whenever showExpressBanner is used.
 */
public class AdController {

    /**
     * Created once from the manager that TTAdHelper returns and used for every TTAdNative load:
     * banner, interaction, splash, reward and full-screen.
     */
    public TTAdNative adNative;
    /**
     * Host for both banner kinds; showExpressBanner and showGdtBanner clear it and make it
     * visible, while hideBanner only hides it and destroyBanner also empties it.
     */
    public FrameLayout bannerContainer;
    /**
     * Shared by the express banner and the interaction ad: whichever loads last replaces the other
     * here, and destroyAds destroys only the one held at that moment.
     */
    public TTNativeExpressAd nativeExpressAd;
    public Context context;
    public UnifiedBannerView bannerView;
    /**
     * The contentView passed to the constructor; loadSplashAd places the splash view in it and
     * hides it on error, timeout, skip or countdown end.
     */
    public FrameLayout splashContainer;
    /**
     * Interstitial created on demand by showGdtInterstitial; createGdtInterstitial closes and
     * destroys the previous one before replacing it.
     */
    public UnifiedInterstitialAD unifiedInterstitialAd;
    /**
     * Opened on the HappyGame_Hall file; holds banner_width, banner_rate, interaction_width and
     * interaction_height, and getErrorMessage reads error_<code> keys from the same file.
     */
    public SharedPreferences prefs;

    /**
     * Position id that rewardVideoAd was preloaded for; playRewardVideo reuses the cache only on
     * an exact match, and playLoadedRewardVideo resets it to empty.
     */
    public String rewardCodeId = "";
    /**
     * Same role as rewardCodeId, for fullScreenVideoAd.
     */
    public String fullScreenCodeId = "";
    /**
     * Set only when a load from loadGdtRewardVideoWithCallback arrives and emptied before every
     * com.qq.e reward load, so together with gdtRewardReady it marks the cached reward ad as
     * usable for that id.
     */
    public String gdtRewardPosId = "";
    /**
     * Position id of the preloaded full-screen interstitial; set by onADReceive in
     * createFullScreenInterstitial and emptied before each interstitial load.
     */
    public String interstitialPosId = "";
    public boolean gdtRewardReady;
    /**
     * True once an interstitial arrives from either listener; cleared before each full-screen
     * interstitial load so the ad being replaced is not reported as ready.
     */
    public boolean fullScreenReady;
    /**
     * Set on the first download progress report from an interaction or reward ad; nothing here
     * resets it.
     */
    public boolean downloadStarted = false;


    /**
     * Cached TTAdNative reward ad, filled by either reward load method and cleared by
     * playLoadedRewardVideo right after it is shown.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Cached full-screen video ad, handled the same way as rewardVideoAd.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Current com.qq.e reward ad; each of loadGdtRewardVideo, loadGdtRewardVideoWithCallback and
     * bindGdtRewardListener replaces it with a new instance before loading.
     */
    public RewardVideoAD gdtRewardAd;
    /** The request that the cached reward ad reports to; playGdtRewardVideo sets it before showing. */
    public AdCallback gdtRewardCallback;
    /**
     * Extra string handed back in onShow and onComplete by the listener of
     * loadGdtRewardVideoWithCallback; it is read when the event fires, not when the ad was loaded.
     */
    public String gdtRewardExtra;
    /**
     * Full-screen interstitial, either preloaded by loadGdtInterstitial or loaded on demand by
     * loadFullScreenInterstitial; FullScreenAdListener reads this field to show the ad.
     */
    public UnifiedInterstitialAD fullScreenInterstitial;

    /**
     * adNative is built here from TTAdHelper's manager with this context, and prefs opens the
     * HappyGame_Hall file that the size lookups and getErrorMessage read.
     */
    public AdController(FrameLayout bannerContainer, Context context, WebView webView, FrameLayout contentView) {
        adNative = TTAdHelper.getAdManager().createAdNative(context);
        this.bannerContainer = bannerContainer;
        this.context = context;
        this.splashContainer = contentView;
        prefs = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
    }

    /**
     * Only hides the container; its child views and the loaded ad objects are kept, unlike
     * destroyBanner.
     */
    public void hideBanner() {
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Requests one TTAdNative express banner sized from preferences and places it in
     * bannerContainer once it renders. leftGap and topGap are fractions of the screen width
     * (topGap too is scaled by width, not height), and a topGap of -1 pins the banner to the
     * parent's bottom instead. Example: leftGap 0.1 and topGap 0.5 on a 1080 px wide screen give
     * leftMargin 108 and topMargin 540.
     */
    public void showExpressBanner(String positionId, double leftGap, double topGap) {
        // Cleared first so a banner from an earlier call does not stay on screen while the new one
        // loads.
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.VISIBLE);

        // Edits the container's existing params in place; the cast requires bannerContainer's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        lp.leftMargin = (int) (leftGap * DisplayUtil2.getScreenWidth());
        // Truncation means any topGap from -1.0 down to just above -2.0 takes the bottom branch,
        // while the height ratio below treats only exactly -1 as bottom.
        if ((int) topGap == -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else {
            // The bottom rule has to be dropped, otherwise a rule left from an earlier
            // bottom-aligned call would keep the banner at the bottom despite the top margin.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.topMargin = (int) (DisplayUtil2.getScreenWidth() * topGap);
        }

        // Width is in dp: the stored banner_width, or the screen width converted to dp when no
        // value is stored.
        int bannerWidthInt = prefs.getInt("banner_width", DisplayUtil2.pxToDp(DisplayUtil2.getScreenWidth()));
        float bannerWidth = bannerWidthInt;
        // A stored zero or negative width falls back to the full screen width in dp.
        if (bannerWidth <= 0) {
            bannerWidth = DisplayUtil2.pxToDp(DisplayUtil2.getScreenWidth());
        }

        float bannerRate = prefs.getFloat("banner_rate", 2f);

        // Bottom banners use a fixed 6.66 width-to-height ratio, others use banner_rate (default
        // 2). Example: 360 dp wide gives about 54.1 dp at the bottom and 180 dp elsewhere.
        float bannerHeight = bannerWidth / (topGap == -1 ? 6.66f : bannerRate);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, bannerHeight)
                .setImageAcceptedSize(640, 320)
                .build();
        // The result arrives asynchronously; the ad is stored and rendered there, and the view
        // only enters the container in onRenderSuccess.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the container is emptied but left visible.
                AdLogger.log("banner", "code==" + code + "--msg==" + message);
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is ignored, leaving the container empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                nativeExpressAd = ads.get(0);
                // Listeners are attached before render so the render result reaches
                // onRenderSuccess.
                bindExpressInteraction(nativeExpressAd);
                nativeExpressAd.render();
            }
        });
    }

    /**
     * Connects a loaded express banner to the container: a successful render replaces the
     * container's children with the ad view, and a failed render leaves it empty. Also attaches
     * the dislike handling from bindDislikeCallback.
     */
    public final void bindExpressInteraction(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Removing first keeps at most one banner view in the container when more than one
                // render succeeds.
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
            }
        });
        bindDislikeCallback(ad);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
        }
    }

    /**
     * When the user picks a dislike reason the banner view is removed while the container itself
     * stays visible. Needs the controller's context to be an Activity.
     */
    public final void bindDislikeCallback(TTNativeExpressAd ad) {
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                bannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Loads a TTAdNative interaction express ad and shows it over the controller's Activity as
     * soon as it renders. The callback receives only errors, from the load or from the render;
     * onShow and onComplete are never called here. Size comes from interaction_width (default 350)
     * and interaction_height (default 0).
     */
    public void loadInteractionAd(final String positionId, final AdCallback callback) {
        float expressViewWidth = prefs.getInt("interaction_width", 350);
        float expressViewHeight = prefs.getInt("interaction_height", 0);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        AdSlot slot = adSlot;

        TTAdNative.NativeExpressAdListener mAdListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without calling the callback, so the caller hears
                // nothing for that request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Stored in the field shared with the express banner, replacing any banner ad
                // reference held there.
                nativeExpressAd = ads.get(0);
                TTNativeExpressAd.AdInteractionListener listener = new TTNativeExpressAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        callback.onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Shown immediately on render success rather than cached for later.
                        nativeExpressAd.showInteractionExpressAd((Activity) context);
                    }
                };

                nativeExpressAd.setExpressInteractionListener(listener);

                TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Only the first progress report changes the shared flag.
                        if (!downloadStarted) {
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                };
                // render() is called last, after both listeners are in place, so its success or
                // failure reaches the listener above.
                nativeExpressAd.setDownloadListener(downloadListener);
                nativeExpressAd.render();
            }
        };
        adNative.loadInteractionExpressAd(slot, mAdListener);
    }

    /**
     * Preloads a reward video for playRewardVideo without showing it. Load errors are dropped, and
     * no media extra is set here, unlike loadRewardVideoWithCallback. The request carries a fixed
     * reward name, a reward amount of 3, the user id from GameBoxImpl and the given orientation.
     */
    public void loadRewardVideoAd(final String positionId, final int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID(GameBoxImpl.getUserID())
                .setOrientation(orientation)
                .build();
        AdSlot slot = adSlot;
        TTAdNative.RewardVideoAdListener listener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (ad == null) {
                    return;
                }
                // Cache and id are written together so playRewardVideo can match the cache against
                // a position id; a later successful preload for another id replaces both.
                rewardVideoAd = ad;
                rewardCodeId = positionId;
            }

            @Override
            public void onRewardVideoCached() {
            }
        };
        adNative.loadRewardVideoAd(slot, listener);
    }

    /**
     * Shows a reward video for positionId, reporting to callback with extra. On a cache hit the
     * listener is bound to this call's callback and the cached ad is shown at once. Otherwise the
     * fragment's showLoading is called and the ad is loaded and shown through
     * loadRewardVideoWithCallback. Example: after a preload for "A", a call for "B" misses the
     * cache and loads "B" fresh.
     */
    public void playRewardVideo(final String positionId,
                                final String extra,
                                final int orientation,
                                final AdCallback callback,
                                final GameFragment game) {
        if (rewardVideoAd != null
                && rewardCodeId.equals(positionId)) {
            // Binding must come first because playLoadedRewardVideo clears rewardVideoAd after
            // showing it.
            bindRewardVideoListener(orientation, positionId, extra, callback);
            playLoadedRewardVideo();
        } else {
            game.showLoading(false, "");
            loadRewardVideoWithCallback(positionId,
                    extra,
                    orientation,
                    callback);
        }
    }

    /**
     * Loads one reward video and shows it as soon as it arrives, with extra sent as the media
     * extra. SDK errors go to the callback unchanged; a null ad becomes code -3 with the text from
     * getErrorMessage.
     */
    public void loadRewardVideoWithCallback(String positionId,
                                            String extra,
                                            final int orientation,
                                            final AdCallback callback) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")   //奖赏的名称
                .setRewardAmount(3)      //奖赏的数量
                .setUserID(GameBoxImpl.getUserID())    //用户id
                .setMediaExtra(extra)  //附加参数
                .setOrientation(orientation)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (ad == null) {
                    callback.onError(-3, getErrorMessage(-3, "ad is null"));
                    return;
                }
                rewardVideoAd = ad;
                // The listener is bound before showing, the same order playRewardVideo uses on a
                // cache hit.
                bindRewardVideoListener(orientation, positionId, extra, callback);
                playLoadedRewardVideo();
            }

            @Override
            public void onRewardVideoCached() {
            }
        });

    }

    /**
     * Shows the cached reward ad over the controller's Activity under a custom scene, then clears
     * the cache and its id so the same ad object is not shown twice. Does nothing when no ad is
     * cached.
     */
    public void playLoadedRewardVideo() {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // After this, a new play call reloads unless the preload started by onAdClose has
            // already finished.
            rewardVideoAd = null;
            rewardCodeId = "";
        }
    }


    /**
     * Preloads a full-screen video for playFullScreenVideo; load errors are dropped, and a null ad
     * leaves the previous cache untouched.
     */
    public void loadFullScreenVideo(final String positionId, final int orientation) {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        adNative.loadFullScreenVideoAd(
                slot,
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        if (ad == null) {
                            return;
                        }
                        fullScreenVideoAd = ad;
                        fullScreenCodeId = positionId;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }
                });
    }

    /**
     * Full-screen counterpart of playRewardVideo: a cached ad for the same position is bound to
     * this call's callback and shown. Otherwise showLoading is called and loading starts through
     * loadFullScreenVideoWithCallback.
     */
    public void playFullScreenVideo(final String positionId,
                                    final String extra,
                                    final int orientation,
                                    final AdCallback callback,
                                    final GameFragment game) {
        if (fullScreenVideoAd != null
                && fullScreenCodeId.equals(positionId)) {
            // Must precede playLoadedFullScreenVideo, which clears fullScreenVideoAd.
            bindFullScreenVideoListener(orientation, positionId, extra, callback);
            playLoadedFullScreenVideo();
        } else {
            game.showLoading(false, "");
            loadFullScreenVideoWithCallback(positionId,
                    extra,
                    orientation,
                    callback);
        }
    }

    /**
     * Loads one full-screen video and shows it on arrival; SDK errors pass through and a null ad
     * is reported as -3. Unlike the reward path, extra is not sent with the request and only comes
     * back through the callback.
     */
    public void loadFullScreenVideoWithCallback(String positionId,
                                                String extra,
                                                final int orientation,
                                                final AdCallback callback) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    callback.onError(-3, getErrorMessage(-3, "ad is null"));
                    return;
                }
                fullScreenVideoAd = ad;
                bindFullScreenVideoListener(orientation,
                        positionId,
                        extra,
                        callback);
                playLoadedFullScreenVideo();
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Shows the cached ad under the GAME_GIFT_BONUS scene with no custom scene name, then clears
     * the cache and its id; does nothing when nothing is cached.
     */
    public void playLoadedFullScreenVideo() {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd((Activity) context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            fullScreenVideoAd = null;
            fullScreenCodeId = "";
        }
    }


    /**
     * Releases the native express ad, the banner view and both interstitials. Only bannerView is
     * set to null, so createBannerView and destroyBanner do not destroy it again; the other fields
     * keep their references. Cached reward and full-screen videos are not touched.
     */
    public void destroyAds() {
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (fullScreenInterstitial != null) {
            fullScreenInterstitial.destroy();
        }
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.destroy();
        }
    }

    /**
     * Makes splashContainer visible, then loads a TTAdNative splash ad with 3000 passed as the
     * load timeout in milliseconds. The container is hidden again on error, timeout, a missing
     * splash view, skip or countdown end. A null ad returns with the container still visible.
     */
    public void loadSplashAd(final String positionId) {
        splashContainer.setVisibility(View.VISIBLE);
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        adNative.loadSplashAd(
                slot,
                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        splashContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTimeout() {
                        splashContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        if (ad == null) {
                            return;
                        }
                        // Any earlier splash view is removed before the new one is added.
                        View adView = ad.getSplashView();
                        if (adView != null) {
                            splashContainer.removeAllViews();
                            splashContainer.addView(adView);
                        } else {
                            splashContainer.setVisibility(View.GONE);
                        }

                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onAdSkip() {
                                splashContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdTimeOver() {
                                splashContainer.setVisibility(View.GONE);
                            }
                        });
                        // Only download-type splash ads get a download listener; its started flag
                        // belongs to that listener and does not touch downloadStarted.
                        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                public boolean started = false;

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!started) {
                                        started = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });
                        }
                    }
                },
                3000);
    }

    /**
     * Attaches this call's callback and extra to the cached rewardVideoAd, which must be non-null.
     * Show maps to onShow(extra), video completion to onComplete(extra) and a video error to code
     * -100; reward verification and skip do not reach the callback. Closing the ad preloads a new
     * one for the same position and orientation.
     */
    public final void bindRewardVideoListener(final int orientation,
                                              final String positionId,
                                              final String extra,
                                              final AdCallback callback) {
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                callback.onShow(extra);
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // This preload is the one playRewardVideo finds the next time the same position is
                // requested, provided it loads before that call.
                loadRewardVideoAd(positionId, orientation);
            }

            @Override
            public void onVideoComplete() {
                callback.onComplete(extra);
            }

            @Override
            public void onVideoError() {
                // -100 is this class's own code; getErrorMessage can replace its text through the
                // error_-100 preference key.
                callback.onError(-100, getErrorMessage(-100, "video error"));
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            }

            @Override
            public void onSkippedVideo() {
            }
        });

        // Same first-progress flag as the interaction ad's download listener.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        };
        rewardVideoAd.setDownloadListener(downloadListener);
    }

    /**
     * Attaches this call's callback and extra to the cached fullScreenVideoAd, which must be
     * non-null. Show and completion reach the callback, but there is no error event here. Closing
     * preloads the next ad for the same position and orientation.
     */
    public final void bindFullScreenVideoListener(final int orientation,
                                                  final String positionId,
                                                  final String extra,
                                                  final AdCallback callback) {
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                callback.onShow(extra);
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                loadFullScreenVideo(positionId, orientation);
            }

            @Override
            public void onVideoComplete() {
                callback.onComplete(extra);
            }

            @Override
            public void onSkippedVideo() {
            }
        });
    }


    /**
     * Results of one ad request, with extra being the caller's string handed back unchanged. Codes
     * raised here are -3 for a null ad, -4 for an ad already shown, -5 for an expired ad, -6 for a
     * missing SDK error and -100 for a reward video error; other codes come from the SDKs.
     */
    public interface AdCallback {


        public void onError(int i, String s);

        public void onShow(String extra);

        public void onComplete(String extra);
    }

    /**
     * Returns the override stored under error_<code> in HappyGame_Hall, or the given message when
     * none exists. Example: code -5 reads key error_-5 and falls back to "ad is expire".
     */
    public final String getErrorMessage(int code, String message) {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return sp.getString(String.format("error_%d", code), message);
    }


    /**
     * Shows a com.qq.e banner in bannerContainer. Positioning matches showExpressBanner, but here
     * fresh RelativeLayout params are built, sized in px from the dp width and height and set on
     * the container, and a bottom banner uses a 6.4 ratio. Example: a 360 dp width at the bottom
     * gives a 56.25 dp height.
     */
    public void showGdtBanner(final String positionId, double leftGap, double topGap) {
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.VISIBLE);

        // New params replace the container's earlier ones, so margins or rules from a previous
        // call do not carry over.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = (int) (leftGap * DisplayUtil2.getScreenWidth());
        if ((int) topGap == -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.topMargin = (int) (DisplayUtil2.getScreenWidth() * topGap);
        }

        int bannerWidthInt = prefs.getInt("banner_width", DisplayUtil2.pxToDp(DisplayUtil2.getScreenWidth()));
        float bannerWidth = bannerWidthInt;
        if (bannerWidth <= 0) {
            bannerWidth = DisplayUtil2.pxToDp(DisplayUtil2.getScreenWidth());
        }

        float bannerRate = prefs.getFloat("banner_rate", 2f);

        // Only exactly -1 selects the 6.4 bottom ratio, as in showExpressBanner; every other
        // position uses banner_rate.
        float bannerHeight = bannerWidth / (topGap == -1 ? 6.4f : bannerRate);

        // Layout params take pixels, so the dp sizes are converted here.
        lp.width = DisplayUtil2.dpToPx(bannerWidth);
        lp.height = DisplayUtil2.dpToPx(bannerHeight);

        bannerContainer.setLayoutParams(lp);

        // The same params object sizes both the container and the banner view inside it; loadAD
        // starts the request after the view is attached.
        createBannerView(positionId, lp).loadAD();
    }

    /**
     * Replaces any previous banner view: it is removed from the container and destroyed before a
     * new one is created with the app id from GameBoxImpl's config and a new BannerAdListener. The
     * caller must call loadAD on the returned view.
     */
    public final UnifiedBannerView createBannerView(String positionId, RelativeLayout.LayoutParams lp) {
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView((Activity) context, GameBoxImpl.mConfig.getGdtAppId(), positionId, new BannerAdListener());
        bannerContainer.addView(bannerView, lp);
        return bannerView;
    }

    /**
     * Hides and empties the container and destroys the com.qq.e banner; the express banner ad
     * object is left as it is.
     */
    public void destroyBanner() {
        bannerContainer.setVisibility(View.GONE);
        bannerContainer.removeAllViews();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Creates a fresh interstitial, applies the play policy, starts loading and calls the
     * fragment's showLoading. What happens when the ad arrives is up to the
     * InterstitialAdListener, which receives the fragment, callback and ad from
     * createGdtInterstitial.
     */
    public void showGdtInterstitial(String positionId, AdCallback callback, GameFragment game) {
        unifiedInterstitialAd = createGdtInterstitial(positionId, callback, game);
        // Needs unifiedInterstitialAd to be set by the line above, and runs before loadAD.
        setVideoPlayPolicy();
        unifiedInterstitialAd.loadAD();
        game.showLoading(false, "");
    }

    public final UnifiedInterstitialAD createGdtInterstitial(String positionId, AdCallback callback, GameFragment game) {
        // An earlier interstitial is closed and destroyed first, so this field never holds two
        // live instances.
        if (unifiedInterstitialAd != null) {
            unifiedInterstitialAd.close();
            unifiedInterstitialAd.destroy();
            unifiedInterstitialAd = null;
        }
        InterstitialAdListener listener = new InterstitialAdListener();
        // The listener is built before the ad so it can be passed to the constructor, and it is
        // given the ad afterwards because the ad does not exist until then.
        unifiedInterstitialAd = new UnifiedInterstitialAD((Activity) context, GameBoxImpl.mConfig.getGdtAppId(), positionId, listener);
        listener.setFragment(game);
        listener.setCallback(callback);
        listener.setAd(unifiedInterstitialAd);

        return unifiedInterstitialAd;
    }

    /**
     * Converts the default VideoOption's auto-play policy with getVideoPlayPolicy and applies it
     * to unifiedInterstitialAd, which must already be created.
     */
    public final void setVideoPlayPolicy() {
        VideoOption videoOption = new VideoOption.Builder().build();
        unifiedInterstitialAd.setVideoPlayPolicy(getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), context));
    }

    // Maps the auto play policy to a play policy: 1 = auto, 2 = manual, 0 = unknown.
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        if (autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) {
            return 1;
        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.WIFI) {
            // For the Wi-Fi policy the result depends on the network at call time: connected Wi-Fi
            // gives 1, while no Wi-Fi info or a disconnected Wi-Fi gives 2.
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo != null && networkInfo.isConnected() ? 1 : 2;
        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.NEVER) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Opens a separate SplashActivity for the position, unlike loadSplashAd, which shows the
     * splash inside this layout; the three flags are all passed as false.
     */
    public void openSplashActivity(String positionId) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("pos_id", positionId);
        intent.putExtra("need_logo", false);
        intent.putExtra("need_start_demo_list", false);
        intent.putExtra("custom_skip_btn", false);
        context.startActivity(intent);
    }

    /**
     * Preloads a com.qq.e reward ad whose events go to a GdtRewardListener built with this
     * controller and positionId. The ready flag and id are cleared before loading so the previous
     * ad cannot match playGdtRewardVideo while the new one loads.
     */
    public void loadGdtRewardVideo(final String positionId) {
        gdtRewardAd = new RewardVideoAD(context, GameBoxImpl.mConfig.getGdtAppId(), positionId, new GdtRewardListener(this, positionId), true);
        gdtRewardReady = false;
        gdtRewardPosId = "";
        gdtRewardAd.loadAD();
    }

    /**
     * Preloads a com.qq.e reward ad whose listener reads gdtRewardCallback and gdtRewardExtra when
     * each event fires, so playGdtRewardVideo can point a cached ad at a new caller by reassigning
     * those fields. A load only marks the ad ready for positionId and does not show it. Closing a
     * shown ad runs this method again, so a new ad is preloaded after each close.
     */
    public void loadGdtRewardVideoWithCallback(
            final AdCallback callback,
            final String extra,
            final String positionId,
            final int orientation) {
        gdtRewardCallback = callback;
        gdtRewardExtra = extra;
        gdtRewardAd = new RewardVideoAD(context, GameBoxImpl.mConfig.getGdtAppId(), positionId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        gdtRewardReady = true;
                        gdtRewardPosId = positionId;
                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onADShow() {
                        AdLogger.log("ad_reward", "onADShow");
                        // Reads the field rather than the parameter, so the caller assigned in
                        // playGdtRewardVideo is the one notified.
                        gdtRewardCallback.onShow(gdtRewardExtra);
                    }

                    @Override
                    public void onADExpose() {
                        AdLogger.log("ad_reward", "onADExpose");
                    }

                    public void onReward() {
                        AdLogger.log("ad_reward", "onReward");
                    }

                    @Override
                    public void onADClick() {
                        AdLogger.log("ad_reward", "onADClick");
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.log("ad_reward", "onVideoComplete");
                        gdtRewardCallback.onComplete(gdtRewardExtra);
                    }

                    @Override
                    public void onADClose() {
                        AdLogger.log("ad_reward", "onADClose");
                        // Restarts the preload with the current field values, so the latest caller
                        // stays attached to the next ad too.
                        loadGdtRewardVideoWithCallback(
                                gdtRewardCallback,
                                gdtRewardExtra,
                                positionId,
                                orientation);
                    }

                    @Override
                    public void onError(AdError adError) {
                        AdLogger.log("ad_reward", "onError");
                        if (adError != null) {
                            // SDK codes pass through, with text that error_<code> can override; a
                            // missing AdError becomes -6.
                            gdtRewardCallback.onError(adError.getErrorCode(), getErrorMessage(adError.getErrorCode(), adError.getErrorMsg()));
                        } else {
                            gdtRewardCallback.onError(-6, getErrorMessage(-6, "unknown error"));
                        }
                    }
                }
                , true);
        gdtRewardReady = false;
        gdtRewardPosId = "";
        gdtRewardAd.loadAD();
    }

    /**
     * Shows a com.qq.e reward ad for positionId. The cached ad is used only if it is ready, was
     * loaded for this id, has not been shown yet and is more than one second from its expiry
     * timestamp on the elapsedRealtime clock. Every other case goes to bindGdtRewardListener,
     * which loads and shows a new ad. Example: with an expiry of 100000 ms and now at 99500 ms,
     * 99500 < 99000 fails and a new ad is loaded.
     */
    public void playGdtRewardVideo(final String positionId,
                                   final String extra,
                                   final int orientation,
                                   final AdCallback callback,
                                   final GameFragment game) {
        if (gdtRewardReady && (gdtRewardAd != null) && gdtRewardPosId.equals(positionId)) {
            if (!gdtRewardAd.hasShown()) {
                if (SystemClock.elapsedRealtime() < (gdtRewardAd.getExpireTimestamp() - 1 * 1000)) {
                    // The cached ad's listener reports to the callback and extra set here.
                    gdtRewardCallback = callback;
                    gdtRewardExtra = extra;
                    gdtRewardAd.showAD();
                } else {
                    bindGdtRewardListener(positionId, extra, orientation, callback, game);
                }
            } else {
                bindGdtRewardListener(positionId, extra, orientation, callback, game);
            }

        } else {
            bindGdtRewardListener(positionId, extra, orientation, callback, game);
        }
    }

    /**
     * Calls showLoading, then loads a new com.qq.e reward ad for this request and shows it as soon
     * as it loads, reporting to the callback and extra captured here rather than to the shared
     * fields. When the ad is closed, callback and extra are handed to
     * loadGdtRewardVideoWithCallback, which keeps preloading for the position.
     */
    public final void bindGdtRewardListener(String positionId,
                                            String extra,
                                            final int orientation,
                                            final AdCallback callback,
                                            final GameFragment game) {
        game.showLoading(false, "");
        gdtRewardAd = new RewardVideoAD(context, GameBoxImpl.mConfig.getGdtAppId(), positionId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        AdLogger.log("ad_reward", "onADLoad");
                        gdtRewardReady = true;
                        if (gdtRewardReady && gdtRewardAd != null) {
                            // The freshly loaded ad is shown only if it has not been shown and
                            // more than one second remains before its expiry; otherwise -5 is
                            // reported for expiry or -4 for an ad already shown.
                            if (!gdtRewardAd.hasShown()) {
                                if (SystemClock.elapsedRealtime() < (gdtRewardAd.getExpireTimestamp() - 1 * 1000)) {
                                    gdtRewardAd.showAD();
                                } else {
                                    callback.onError(-5, getErrorMessage(-5, "ad is expire"));
                                }
                            } else {
                                callback.onError(-4, getErrorMessage(-4, "ad is shown"));
                            }
                        } else {
                            callback.onError(-3, getErrorMessage(-3, "ad is null"));
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        AdLogger.log("ad_reward", "onVideoCached");
                    }

                    @Override
                    public void onADShow() {
                        AdLogger.log("ad_reward", "onADShow");
                        callback.onShow(extra);
                    }

                    @Override
                    public void onADExpose() {
                        AdLogger.log("ad_reward", "onADExpose");
                    }

                    public void onReward() {
                        AdLogger.log("ad_reward", "onReward");
                    }

                    @Override
                    public void onADClick() {
                        AdLogger.log("ad_reward", "onADClick");
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.log("ad_reward", "onVideoComplete");
                        callback.onComplete(extra);
                    }

                    @Override
                    public void onADClose() {
                        AdLogger.log("ad_reward", "onADClose");
                        // From here on, the request's callback and extra live in the shared fields
                        // used by the preload chain.
                        loadGdtRewardVideoWithCallback(
                                callback,
                                extra,
                                positionId,
                                orientation);
                    }

                    @Override
                    public void onError(AdError adError) {
                        AdLogger.log("ad_reward", "onError");
                        if (adError != null) {
                            callback.onError(adError.getErrorCode(), getErrorMessage(adError.getErrorCode(), adError.getErrorMsg()));
                        } else {
                            callback.onError(-6, getErrorMessage(-6, "unknown error"));
                        }
                    }
                }
                , true);
        // gdtRewardPosId stays empty because this listener's onADLoad sets only the ready flag, so
        // playGdtRewardVideo with a non-empty id does not reuse this ad.
        gdtRewardReady = false;
        gdtRewardPosId = "";
        gdtRewardAd.loadAD();
    }

    /**
     * Preloads the full-screen interstitial for playFullScreenInterstitial without showing it; the
     * listener from createFullScreenInterstitial marks it ready for positionId when it arrives.
     * The ready flag and id are cleared before loading so the replaced ad cannot match in the
     * meantime.
     */
    public void loadGdtInterstitial(String positionId) {
        fullScreenInterstitial = createFullScreenInterstitial(positionId);
        // Options are applied to the new instance before loadFullScreenAD starts.
        configureInterstitial();
        fullScreenReady = false;
        interstitialPosId = "";
        fullScreenInterstitial.loadFullScreenAD();
    }

    /**
     * Applies unmuted video options and the duration bounds to fullScreenInterstitial, which must
     * already be created; both callers run it before loadFullScreenAD.
     */
    public final void configureInterstitial() {
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(false).build();
        fullScreenInterstitial.setVideoOption(videoOption);
        fullScreenInterstitial.setMinVideoDuration(0);
        fullScreenInterstitial.setMaxVideoDuration(0);
    }

    /**
     * Closes and destroys any previous interstitial, then creates one whose listener only records
     * readiness and the position id on receipt. No callback is attached, so load failures are
     * silent and leave fullScreenReady false, which sends the next play call down the on-demand
     * path.
     */
    public final UnifiedInterstitialAD createFullScreenInterstitial(String positionId) {
        if (fullScreenInterstitial != null) {
            fullScreenInterstitial.close();
            fullScreenInterstitial.destroy();
            fullScreenInterstitial = null;
        }

        fullScreenInterstitial = new UnifiedInterstitialAD((Activity) context, GameBoxImpl.mConfig.getGdtAppId(), positionId,
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        fullScreenReady = true;
                        interstitialPosId = positionId;
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {

                    }

                    @Override
                    public void onADOpened() {

                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {

                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {

                    }
                }
        );
        return fullScreenInterstitial;
    }

    /**
     * Shows the preloaded interstitial when it is ready for this position; otherwise loads one on
     * demand that is shown on arrival. callback, extra and orientation are used only on the load
     * path.
     */
    public void playFullScreenInterstitial(String positionId,
                                           String extra,
                                           int orientation,
                                           AdCallback callback,
                                           GameFragment game) {
        if (fullScreenReady && (fullScreenInterstitial != null)
                && interstitialPosId.equals(positionId)) {
            fullScreenInterstitial.showFullScreenAD((Activity) context);
        } else {
            loadFullScreenInterstitial(positionId, extra, orientation, callback, game);
        }
    }

    /**
     * Calls showLoading and replaces any interstitial, including a preloaded one, with a new
     * instance whose FullScreenAdListener shows it on receipt and reports to callback with extra.
     * Then applies the same options and starts the load.
     */
    public final void loadFullScreenInterstitial(String positionId,
                                                 String extra,
                                                 int orientation,
                                                 AdCallback callback,
                                                 GameFragment game) {
        game.showLoading(false, "");
        if (fullScreenInterstitial != null) {
            fullScreenInterstitial.close();
            fullScreenInterstitial.destroy();
            fullScreenInterstitial = null;
        }

        fullScreenInterstitial = new UnifiedInterstitialAD((Activity) context, GameBoxImpl.mConfig.getGdtAppId(), positionId,
                new FullScreenAdListener(this, callback, extra, positionId, orientation)
        );
        configureInterstitial();
        // Cleared so the ad loading here is not taken for a ready preload; FullScreenAdListener
        // sets only the ready flag on receipt, not the id.
        fullScreenReady = false;
        interstitialPosId = "";
        fullScreenInterstitial.loadFullScreenAD();
    }
}
