/*
 * The "me" tab of the main screen. It switches between a logged-in and a logged-out panel, shows
 * the user's nickname and avatar, and wires each menu row to a screen or action. When the lazy
 * view is created, the code inflates the layout, registers for EventBus, binds views in initView,
 * and fetches the profile through getData if the user is logged in. getData stores the parsed
 * profile in the shared userInfo field, then posts message 1 to mHandler, which calls initData to
 * render it. A logout event clears userInfo and re-renders, and onResumeLazy repeats the login
 * check on each resume.
 */
package com.obrania.duchulai.tabmain;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.allen.library.SuperTextView;
import com.obrania.duchulai.R;
import com.obrania.duchulai.util.Static;
import com.example.JustWebViewActivity;
import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.collect.CollectActivity;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.history.Mp3HistoryActivity;
import com.example.threelibrary.history.VideoHistoryActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.SettingActivity;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.Base64Utils;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;
import com.shizhefei.fragment.LazyFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserFragment extends LazyFragment {
    private int mScrollY = 0;
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private TextView nickname, signature;
    private int position;
    private ProgressBar progressBar;
    private TextView textView;
    private String tabName;
    private int mOffset = 0;
    /**
     * Starts as a fresh UserInfo so initData has something to render before any fetch. getData
     * replaces it with the server profile, and the logout event replaces it with a new empty
     * instance.
     */
    private UserInfo userInfo = new UserInfo();
    private CircleImageView avatar;
    private SuperTextView setting, mydown, myVideodown, user_pri, user_per, mine_app_good_reputation, ic_qq;
    private SuperTextView share, mp3_history, video_history, mine_app_update, mine_app_collect, mine_app_tuijian;
    private LinearLayout login_ed, unlogin, mylist, mycollection;

    /**
     * getData's network callback posts what == 1 here, so initData runs through this handler's
     * looper rather than inside the callback. Other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initData();
            }
        }
    };

    /**
     * Gets the delayed message 1 queued in onCreateViewLazy, and onDestroyViewLazy removes it if
     * it is still pending.
     */
    private Handler handler = new Handler() {
    };

    /**
     * LazyFragment shows this placeholder layout until onCreateViewLazy builds the real content.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // Must come before initView, because every findViewById there resolves against this
        // layout.
        setContentView(R.layout.activity_fragment_user);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Paired with the unregister in onDestroyViewLazy; without it onEvent never receives the
        // logout message.
        EventBus.getDefault().register(this);
        handler.sendEmptyMessageDelayed(1, 3000);
        // Has to run before the login check below, which touches unlogin and login_ed, and before
        // initData, which writes into nickname, signature and avatar.
        initView();
        //判断是否登录
        if (TrStatic.iflogin(false)) {
            // The check passes false here, while the click handlers pass true. The logged-in
            // branch shows the user panel and starts the asynchronous profile fetch.
            unlogin.setVisibility(View.GONE);
            login_ed.setVisibility(View.VISIBLE);
            getData();
        } else {
            unlogin.setVisibility(View.VISIBLE);
            login_ed.setVisibility(View.GONE);
        }
        // Renders whatever userInfo holds right now; the fetched profile is drawn later when
        // getData posts message 1.
        initData();


    }

    /**
     * Only the "loginout" message is handled. The panels are not toggled here; the next
     * onResumeLazy does that.
     */
    @Subscribe
    public void onEvent(EventUtil event) {

        if ("loginout".equals(event.getMsg())) {
            //表示退出登录了
            userInfo = new UserInfo();
            initData();
        }
    }

    /**
     * Downloads the share image to a fixed file under TrStatic.PATH_QDSH, then shares it. If the
     * download fails, the share uses a launcher-icon file obtained from TrStatic.getDrawAblePath
     * instead, so a share sheet opens in both cases.
     */
    private void weixinShare() {
        RequestParams params = new RequestParams("http://img.sharelogo.example/1/logo/100.png");
        String path = TrStatic.PATH_QDSH + "share.png";

        params.setSaveFilePath(path);

        // Keeps the exact name share.png, so finalPath points at the file actually written and
        // repeated shares overwrite the same file.
        params.setAutoRename(false);
        final String finalPath = path;
        x.http().post(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                doShare(finalPath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //默认分享
                String draw = TrStatic.getDrawAblePath(getActivity(), R.mipmap.ic_launcher, "ic_launcher.png");

                doShare(draw);

            }

            // Cancel, finish, wait, start and progress only log; none of them start a share, so a
            // cancelled download shares nothing.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.d("onCancelled");
            }

            @Override
            public void onFinished() {
                Logger.d("onFinished");
            }

            @Override
            public void onWaiting() {
                Logger.d("onWaiting");
            }

            @Override
            public void onStarted() {

                Logger.d("onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                Log.i("JAVA", "current：" + current + "，total：" + total);

            }
        });
    }

    /**
     * Fills OnekeyShare with a fixed title and text, the given local image path, and the same
     * Static.API_URL + "/downapp" link for the title, content and site. show then opens the
     * platform picker against the fragment's context.
     */
    public void doShare(String imgPath) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("读出来--最全的戏曲平台");
        // titleUrl标题跳转链接
        oks.setTitleUrl(Static.API_URL + "/downapp");
        // text是分享文本
        oks.setText("读出来专门为戏曲爱好者制作的app。");
        // imagePath是图片的本地路径
        oks.setImagePath(imgPath);
        // url分享链接
        oks.setUrl(Static.API_URL + "/downapp");
        // site是分享此内容的网站名称
        oks.setSite("读出来--最全的戏曲平台");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(Static.API_URL + "/downapp");
        // Only a failure reaches the user, as a toast. Completion and cancel just log the action
        // code.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg0, Throwable throwable) {
                Logger.d(arg0);
                TrStatic.toasty("分享失败，请联系QQ客服");
                // 回调信息，可以在这里获取详细的分享失败的信息
            }

            @Override
            public void onComplete(Platform platform, int arg0,
                                   HashMap<String, Object> arg2) {
                Logger.d(arg0);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                // 回调信息，可以在这里获取详细的分享取消的信息
                Logger.d(arg1);
            }
        });
        // The empty customizer leaves the parameters unchanged, so every platform receives the
        // same title, text, image and links.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            }
        });
        // 启动分享GUI
        oks.show(getContext());
    }

    /**
     * Unregistering stops EventBus from calling onEvent, which calls initData on the view fields,
     * after the view is gone. The removeMessages call drops a still-pending delayed message 1.
     */
    @Override
    protected void onDestroyViewLazy() {
        EventBus.getDefault().unregister(this);
        super.onDestroyViewLazy();
        handler.removeMessages(1);
    }

    /**
     * Binds every view and attaches its click action. The avatar and settings rows call
     * TrStatic.iflogin(true) first and return early when it is false. The other rows open their
     * screen or action directly.
     */
    public void initView() {
        nickname = (TextView) findViewById(R.id.nickname);
        signature = (TextView) findViewById(R.id.tv_login_hint);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TrStatic.iflogin(true)) return;
                Intent intent = new Intent();
                intent.setClass(getContext(), InfoActivity.class);
                startActivity(intent);
            }
        });
        //用户中心开始
        setting = (SuperTextView) findViewById(R.id.mine_app_setting);
        video_history = (SuperTextView) findViewById(R.id.video_history);
        mp3_history = (SuperTextView) findViewById(R.id.mp3_history);
        mydown = (SuperTextView) findViewById(R.id.mydown);
        myVideodown = (SuperTextView) findViewById(R.id.myVideodown);
        share = (SuperTextView) findViewById(R.id.mine_app_share);
        mine_app_collect = (SuperTextView) findViewById(R.id.mine_app_collect);
        ic_qq = (SuperTextView) findViewById(R.id.ic_qq);
        mine_app_update = (SuperTextView) findViewById(R.id.mine_app_update);
        user_per = (SuperTextView) findViewById(R.id.user_per);
        user_pri = (SuperTextView) findViewById(R.id.user_pri);
        mine_app_tuijian = (SuperTextView) findViewById(R.id.mine_app_tuijian);
        //登录和未登录
        login_ed = (LinearLayout) findViewById(R.id.login_ed);
        unlogin = (LinearLayout) findViewById(R.id.unlogin);
        unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Static.iflogin(true);

            }
        });

        mine_app_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CollectActivity.class);
                startActivity(intent);
            }
        });
        mydown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Mp3DownActivity.class);
                startActivity(intent);
            }
        });
        myVideodown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoDownActivity.class);
                startActivity(intent);
            }
        });
        mine_app_good_reputation = (SuperTextView) findViewById(R.id.mine_app_good_reputation);

        mine_app_good_reputation.setOnClickListener(new View.OnClickListener() {//评论
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // market URI. The catch turns that case into a toast instead of a crash.
                try {
                    String marketUrl = "market://details?id=" + getContext().getPackageName();
                    Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                    getContext().startActivity(localIntent);
                } catch (Exception e) {
                    Logger.d(e);
                    Static.Dtoast(getContext(), "亲，您未安装任何应用商店，无法评论。");
                }
            }
        });

        ic_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // As with the market link, a missing handler for this chat URI lands in the
                    // catch and shows the install hint. The success toast appears only after
                    // startActivity returned without throwing.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                            (url)));
                    TrStatic.Dtoast(getActivity(), "已经为你跳转QQ");
                } catch (Exception e) {
                    e.printStackTrace();
                    TrStatic.Dtoast(getActivity(), "请检查是否安装QQ");
                }
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TrStatic.iflogin(true)) return;
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                // Opened with request code 1, unlike the other rows, which use plain
                // startActivity.
                startActivityForResult(intent, 1);
            }
        });
        user_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The page URL is TrStatic.API + "/pri/" plus
                // Base64Utils.encodeDouble(TrStatic.APPCODE), passed through TrStatic.getParams.
                // Its toString() becomes the webUrl extra that JustWebViewActivity receives along
                // with the title.
                String zcurlcode = Base64Utils.encodeDouble(TrStatic.APPCODE);
                String zcurl = TrStatic.API + "/pri/" + zcurlcode;
                bundle.putString("webUrl", TrStatic.getParams(zcurl).toString());
                bundle.putString("title", "隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        user_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), JustWebViewActivity.class);
                Bundle bundle = new Bundle();
                String zcurlcode = Base64Utils.encodeDouble(TrStatic.APPCODE);
                // Built the same way as the privacy page but with the "/per/" segment, so only the
                // path and the title differ.
                String zcurl = TrStatic.API + "/per/" + zcurlcode;
                bundle.putString("webUrl", TrStatic.getParams(zcurl).toString());
                bundle.putString("title", "用户协议");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mine_app_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AppsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "更多应用推荐");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Starts in the "no update" look: no drawable, right text hidden, gray "V." + version
        // name. getData repeats or reverses these four settings once the server reports
        // isCanUpdate.
        mine_app_update.setCenterTvDrawableLeft(null);
        mine_app_update.getRightTextView().setVisibility(View.GONE);
        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
        mine_app_update.setCenterTextColor(Color.GRAY);
        mine_app_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches pass false. TrStatic.isAndroid4() picks checkUpdate2, which also
                // takes the context, over checkUpdate.
                boolean android4 = TrStatic.isAndroid4();
                if (android4) {
                    TrStatic.checkUpdate2(false, getContext());
                } else {
                    TrStatic.checkUpdate(false);
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinShare();
            }
        });
        mp3_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Mp3HistoryActivity.class);
                startActivity(intent);
            }
        });
        video_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * If the nickname equals "", the label shows the login prompt; otherwise it shows the
     * nickname. The signature line is also set from the nickname, and the avatar image is loaded
     * from userInfo.getAvatar(). This method is called directly at view creation and on logout,
     * and through mHandler after a fetch.
     */
    public void initData() {
        if ("".equals(userInfo.getNickname())) {
            nickname.setText("去登陆");
        } else {
            nickname.setText(userInfo.getNickname());
        }

        signature.setText(userInfo.getNickname());
        Static.setNormalImg(avatar, userInfo.getAvatar());
    }

    /**
     * Runs the same login check as onCreateViewLazy on each resume. Returning from another screen
     * therefore re-toggles the panels and, when logged in, fetches the profile again.
     */
    @Override
    protected void onResumeLazy() {
        Logger.d("恢复了 frame切换不触发");
        //判断是否登录
        if (TrStatic.iflogin(false)) {
            unlogin.setVisibility(View.GONE);
            login_ed.setVisibility(View.VISIBLE);
            getData();
        } else {
            unlogin.setVisibility(View.VISIBLE);
            login_ed.setVisibility(View.GONE);
        }
        super.onResumeLazy();
    }

    /**
     * Requests TrStatic.API + "/newMyinfo" with the channel as a query parameter. On success, the
     * first UserInfo of the parsed list becomes userInfo, and message 1 triggers initData. The
     * version row is then updated. Error, cancel and finish do nothing, so the previously shown
     * profile stays on screen.
     */
    public void getData() {
        String url = TrStatic.API + "/newMyinfo";
        RequestParams params = Static.getParams(url);
        params.addQueryStringParameter("channel", TrStatic.getChannel());
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int code) {
                ResultBean dataList = ResultUtil.getDataList(result, UserInfo.class);
                userInfo = (UserInfo) dataList.getDataList().get(0);
                // Message.obtain takes a message from the shared pool instead of allocating one.
                // Setting what to 1 is what makes mHandler call initData.
                Message msg = Message.obtain();//获取msg对象
                msg.what = 1;//定义消息类型
                mHandler.sendMessage(msg);
                // The null check means the version row is updated only after initView has bound
                // it.
                if (mine_app_update != null) {

                    // When the server says an update exists, the row gains the red_circle drawable
                    // and its right text. Otherwise both are cleared. The version string and gray
                    // color are reapplied in both cases.
                    if (userInfo.isCanUpdate()) {
                        mine_app_update.setCenterTvDrawableLeft(getResources().getDrawable(R.drawable.red_circle));
                        mine_app_update.getRightTextView().setVisibility(View.VISIBLE);
                        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
                        mine_app_update.setCenterTextColor(Color.GRAY);
                    } else {
                        mine_app_update.setCenterTvDrawableLeft(null);
                        mine_app_update.getRightTextView().setVisibility(View.GONE);
                        mine_app_update.setCenterString("V." + TrStatic.getVersionName(getContext()));
                        mine_app_update.setCenterTextColor(Color.GRAY);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
