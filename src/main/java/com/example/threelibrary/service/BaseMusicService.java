/*
 * Streams a list of tracks from a foreground service, moves through the list, and stores how far
 * each track got. onStartCommand loads the cached track list and starts the requested index.
 * play(int) stops, resets and prepares the player from the stored resume position, and the
 * prepared and completion callbacks set in onCreate take it from there. playNext fetches further
 * pages through getWebData when fewer than five tracks remain, appending to playCollection and
 * re-caching it. A background thread started in onCreate ticks every 200 ms until onDestroy sets
 * destroyed, saving history about once a second and reporting progress to the single registered
 * listener.
 */
package com.example.threelibrary.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.Music.Mp3Activity;
import com.example.threelibrary.R;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.util.ConstantCache;
import com.example.threelibrary.util.NetworkUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseMusicService extends Service {


    /**
     * Created in onCreate and released in onDestroy; it is reused for every track through stop,
     * reset and prepare in play(int).
     */
    public BDCloudMediaPlayer mMediaPlayer;

    public String aa;

    private int current = 0;
    private int status = 3;
    private int currentTime;
    private int duration;
    private String path;

    /**
     * Replaced by onStartCommand, init, setPlayCollection and getPlayCollection, and appended to
     * by getWebData; the progress thread reads it without locking, so it copies the reference into
     * a local first.
     */
    public List<XimaMp3> playCollection = new ArrayList<>();
    /**
     * 当前播放文件索引
     */
    private int index = -1;
    /**
     * Page of the remote list last requested; getWebData increments it before sending and
     * decrements it on error, so a failed page is asked for again next time.
     */
    private int page = 1;
    /**
     * False while a getWebData request is in flight, set back to true in onFinished.
     */
    private boolean loadState = true;
    /**
     * 表示没有数据了
     */
    private boolean noData = false;
    /**
     * 当没有网络时，true，当有网络时，切换回来，反正过一次就变成false
     */
    private boolean webError = false;
    /**
     * 表示接电话的时候导致的，停止播放，结束接电话，应该继续播放。
     */
    private boolean jiedianhuale = false;
    public String albumId;
    private String controller;
    private String playType;
    private String listUrl;


    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();//返回一个Binder
    }

    /**
     * Handed to bound clients so they can reach this service instance directly through getService.
     */
    public class MyBinder extends Binder {
        /**
         * 获取当前service服务
         *
         * @return 当前service信息
         */
        public BaseMusicService getService() {
            return BaseMusicService.this;
        }
    }

    /**
     * 收到播放刷新消息时通知监听器
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The handler was created without a looper while the service was being constructed, so
            // this runs on that thread's looper, normally the main thread.
            if (message.what == PLAY_NEXT && onProgressListener != null) {
                onProgressListener.onPlayNext();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The partial wake lock keeps the CPU running while audio plays with the screen off.
        mMediaPlayer = new BDCloudMediaPlayer(getApplicationContext());
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setOnPreparedListener(
                new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // Playback starts as soon as preparation finishes; the duration is
                        // captured here because setDuration and the progress thread scale and
                        // report against it until the next track prepares.
                        mMediaPlayer.start();
                        durationInMilliSeconds = mMediaPlayer.getDuration();
                        //延迟一秒后通知监听器刷新
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = PLAY_NEXT;
                                myhandler.sendMessage(msg);
                            }
                        }, 1000);
                        // The listener gets onPlayNext and begin now, and onPlayNext once more
                        // about a second later through myhandler with PLAY_NEXT, giving the UI a
                        // second refresh.
                        if (onProgressListener != null) {
                            onProgressListener.onPlayNext();
                            onProgressListener.begin();
                        }
                    }
                });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {

                Logger.d("播放完成");

                // Without network the next track would not load, so the move is deferred: webError
                // makes the next play() call advance instead of resuming. With network, playNext
                // runs after a one-second delay.
                if (!NetworkUtil.isConnected()) {
                    Logger.d("网络异常");
                    webError = true;
                } else {
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playNext();
                        }
                    }, 1000);

                }

            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                Logger.d("播放失败了");


                return false;
            }
        });
        /**获取电话通讯服务*/
        TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered here and removed in onDestroy with LISTEN_NONE, so call-state changes stop
        // reaching the service once it is gone.
        tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);//添加通话状态监听
        // Starts the progress and history thread; it keeps looping until onDestroy sets destroyed.
        startDownLoad();
    }

    /**
     * 监听电话时间
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //当电话打进来时
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                //查看当前音量
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                // A ringer at volume zero leaves playback running; only a pause made here sets the
                // flag that lets IDLE resume.
                if (currentVolume > 0) {
                    Logger.d("当电话打进来时");
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            jiedianhuale = true;
                            mMediaPlayer.pause();
                        }
                    }
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //当电话打进来时或者主动拨打电话时
                if (mMediaPlayer != null) {
                    // Off-hook pauses whatever the state and leaves jiedianhuale untouched, so an
                    // outgoing call does not resume playback when it ends; errors from pause are
                    // swallowed.
                    try {
                        mMediaPlayer.pause();
                    } catch (Exception e) {

                    }

                }
                Logger.d("接电话");
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //当电话挂断时或者什么都没有的时候
                if (mMediaPlayer != null) {
                    //来电时因响铃而暂停的，恢复播放
                    if (jiedianhuale) {
                        // The flag is cleared only when this branch restarts the player.
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                            jiedianhuale = false;
                        }
                    }
                }
                Logger.d("闲置状态");
            }
        }
    };

    /**
     * Resume position read from history in play(int), as the millisecond string the progress
     * thread stored.
     */
    String historyPosition = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tapping the notification opens Mp3Activity through this intent.
        Intent mesService = new Intent();
        mesService.setClass(BaseApplication.app, Mp3Activity.class);
        // With START_STICKY the system may restart the service with a null intent; then no track
        // is started and only the notification is posted again.
        if (intent != null) {
            String albumId = intent.getStringExtra("albumId");
            // page defaults to 0 when absent and index to -1; only a non-negative index starts
            // playback.
            int page = intent.getIntExtra("page", 0);
            intent.getStringExtra("name");
            String listUrl = intent.getStringExtra("listUrl");
            int index = intent.getIntExtra("index", -1);
            // The list is read from the cache under MUSICLIST, not from the intent, so callers
            // must cache it before starting the service.
            playCollection = TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class);
            if (index > -1) {
                setIndex(index);
                init(playCollection, albumId, page, "ximaMp3", "", listUrl);
                play(index);
                // When the chosen track is the last cached one, the next page is fetched at once;
                // e.g. ten tracks and index 9 gives 9 + 1 == 10.
                if (playCollection.size() == index + 1) {
                    getWebData();
                }


            }

        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mesService, 0);

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // From API 26 a notification must name a channel, so channel_1 is created with low
        // importance before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel("channel_1", "143", NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(channel1);
            Notification.Builder mBuilder = new Notification.Builder(BaseApplication.app, "channel_1")
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.notifi_title))
                    .setContentText(getString(R.string.notifi_title))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notification = mBuilder.build();
            mNotifyManager.notify(1, notification);
        } else {
            notification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.notifi_title))
                    .setContentText(getString(R.string.notifi_content))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
            mNotifyManager.notify(1, notification);
        }
        // Posts the same notification under id 12346 as the foreground notification; the notify
        // calls above used id 1.
        startForeground(12346, notification);//以前台服务运行
        return Service.START_STICKY;
    }


    public Handler handler;

    public void myToast(final String msg) {
        // Posting to the main looper lets callers on any thread, such as the delayed playNext,
        // show a toast.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void play() {

        // After a completion without network, play() moves on instead of restarting the finished
        // track; webError is cleared first so later calls resume normally.
        if (webError) {
            webError = false;//提供给没网络时下一首的数据
            playNext();
        } else {

            mMediaPlayer.start();
        }

    }

    /**
     * 进度条参数
     */
    private int progress = 0;
    public static final int MAX_PROGRESS = 100;
    private int msg;

    /**
     * Counts up by 200 per worker tick without bound; it is not a percentage.
     */
    public int getProgress() {
        return progress;
    }

    public void setDuration(long duration) {
        // The argument is a percentage from 0 to 100, not a time; e.g. a 200000 ms track and 25
        // seeks to 50000 ms. The float division keeps 25/100 from becoming 0.
        mMediaPlayer.seekTo((long) (durationInMilliSeconds * (duration / 100.0F)));
    }

    @Override
    public void onDestroy() {
        Logger.d("挂壁了service");
        // Set first so the worker loop exits at its next check.
        destroyed = true;
        TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tpm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mMediaPlayer.stop();
        mMediaPlayer.release();
        super.onDestroy();
    }

    /**
     * One listener at a time; a new one replaces the old and null stops the callbacks.
     */
    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void onStartCommand();

        void onPlayNext();

        void begin();

        void onProgress(int record);

        void onStatus(boolean status);

        void onDuration(long pro_this, long record);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Reads the cached list without touching playCollection, unlike getPlayCollection, which also
     * replaces the field.
     */
    public List<XimaMp3> getMusicList() {
        return TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class);
    }

    public void setPlayCollection(List<XimaMp3> list) {
        playCollection = list;
    }

    public List<XimaMp3> getPlayCollection() {
        return playCollection = TrStatic.getCacheDataList(ConstantCache.MUSICLIST, XimaMp3.class);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Resets noData so a new list can page again; page is the page already loaded, and getWebData
     * asks for page + 1 next.
     */
    public void init(List<XimaMp3> local, String albumId, final int page, String playType, final String extra, String listUrl) {
        playCollection = local;
        this.albumId = albumId;
        this.playType = playType;
        this.listUrl = listUrl;
        this.page = page;
        this.noData = false;
    }

    private boolean isPause;

    public boolean getStatus() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * index, the saved position and begin() are all updated before the bounds check below.
     */
    public void play(int position) {
        setIndex(position);
        TrStatic.putMusicPosition(position);
        if (onProgressListener != null) {
            onProgressListener.begin();
        }

        if (playCollection == null) {
            return;
        }
        try {
            // An out-of-range position throws here and returns before the player is stopped, so
            // the current track keeps playing.
            mp3Url = new ArrayList<>(playCollection).get(position).getPlayUrl64();
        } catch (Exception e) {
            return;
        }
        mp3Url = new ArrayList<>(playCollection).get(position).getPlayUrl64();
        // stop and reset return the player to its idle state so setDataSource can be called again.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        try {

            mMediaPlayer.setDataSource(mp3Url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //获取播放记录表中的播放数据,据此设置历史播放位置。
        XimaMp3 mp3 = playCollection.get(position);
        try {
            // History rows are keyed by mId, the same key the progress thread deletes and saves
            // under.
            history = (BaseApplication.dbHistory.findById(History.class, mp3.getmId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (history == null) {
            history = new History();
        }
        historyPosition = history.historyTime;
        // No stored time means starting from zero, and a value that is not a number also becomes
        // 0; e.g. "180000" resumes at three minutes.
        if (historyPosition != null) {
            long startTime;
            try {
                startTime = Long.parseLong(historyPosition);
            } catch (Exception e) {
                startTime = 0;
            }
            mMediaPlayer.setInitPlayPosition(startTime);
        }
        // Preparation is asynchronous; the onPrepared listener set in onCreate starts playback.
        mMediaPlayer.prepareAsync();
    }


    public long durationInMilliSeconds;


    public static final String CMD_NAME = "name";
    public static final String UNLOCK_DESKTOP_LYRIC = "unlock_lyric";
    public static final String SERVICE_CMD = "cmd_service";

    /**
     * 下一首
     */

    public void playNext() {
        // E.g. 20 tracks at index 16 leaves 20 - 16 = 4, under 5, so a page is requested and track
        // 17 plays at once; the new items arrive later.
        if (index < playCollection.size() - 1) {//看看是不是最后一个
            Logger.d(index);
            if (playCollection.size() - index < 5) {//保证前面5个都有数据
                if (!noData) {
                    getWebData();
                }

            }
            //当一切准备好了后开始播放歌曲
            play(++index);
        } else {
            // At the last track, nothing happens while more pages may still come; the toast
            // appears only once noData is true.
            if (noData) {
                Logger.d("没有下一首了");
                myToast("没有下一首了");
            }
        }

    }

    //播放刷新
    public static final int PLAY_NEXT = 20001;

    /**
     * 上一首
     */
    public void playPre() {
        // play(int) sets index to previous itself, so from index 3 the track at 2 plays and index
        // ends at 2.
        if (index > 0) {
            int previous = index - 1;
            index = previous - 1;
            play(previous);
        }
    }

    /**
     * 播放记录插入，
     */
    public History history = new History();

    /**
     * 加载更多的数据
     */
    public void getWebData() {
        Logger.d("加载新的");
        // Without a list URL there is nothing to page, so noData stops playNext from asking again.
        if (StringUtils.isEmpty(listUrl)) {
            noData = true;
            return;
        }
        // page advances before the request is sent. onError steps it back.
        page++;
        loadState = false;
        RequestParams requestParams = TrStatic.getParams(listUrl);
        requestParams.addQueryStringParameter("albumId", albumId);
        requestParams.addQueryStringParameter("page", page + "");
        x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {


                // Returning false tells xUtils not to trust the cached copy, so the network
                // request still runs.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                List<XimaMp3> mp3List = ResultUtil.getDataList(result, XimaMp3.class).getDataList();
                // A full page is 20 items; e.g. 13 items sets noData, while exactly 20 leaves
                // paging open for one more request.
                if (mp3List.size() < 20) {//不足一页，说明没有更多数据了
                    noData = true;
                }
                // Appends in place to the list the player indexes, then writes the whole list back
                // so later reads of the cache include the new tracks.
                playCollection.addAll(mp3List);
                TrStatic.putCacheData(ConstantCache.MUSICLIST, (Object) playCollection);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike.
                loadState = true;
            }
        });
    }


    PendingIntent mPendingIntent = null;

    /**
     * volatile so the worker thread sees the write made in onDestroy.
     */
    private volatile boolean destroyed = false;

    /**
     * Runs on its own thread until the service is destroyed. Listener callbacks from here arrive on this thread, not
     * the main thread.
     */
    public void startDownLoad() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!destroyed) {
                    // Adding 200 per 200 ms sleep makes progress % 1000 == 0 on every fifth pass,
                    // about once a second.
                    progress = progress + 200;
                    // Copies are taken once per pass so the size check and get use the same list
                    // and index even if another thread swaps them.
                    List<XimaMp3> list = playCollection;
                    int i = index;
                    if (progress % 1000 == 0 && list != null && i > -1
                            && list.size() > i) {
                        //每秒保存一次当前曲目的播放记录
                        XimaMp3 ximaMp3 = list.get(i);
                        History history = new History();

                        if (ximaMp3 != null) {
                            long historyTime = 0;
                            if (mMediaPlayer != null) {
                                if (mMediaPlayer.getDuration() != 0) {
                                    // Positions are kept only for tracks longer than 8 minutes
                                    // (480000 ms) and while the position is under 7:30 (450000
                                    // ms); otherwise 0 is saved. E.g. a 10-minute track at 3:00
                                    // saves 180000, at 8:00 it saves 0, and a 5-minute track
                                    // always saves 0.
                                    if (mMediaPlayer.getDuration() > 8 * 60 * 1000) {
                                        if (mMediaPlayer.getCurrentPosition() < 7 * 60 * 1000 + 30 * 1000) {//只记录7分钟30秒以内的数据
                                            historyTime = mMediaPlayer.getCurrentPosition();
                                        }
                                    }
                                }
                            }
                            history.setHistoryTime(historyTime + "");


                            history.setUuid(TrStatic.getUuid());
                            history.setCateGory(ximaMp3.getMp3Type() + "");
                            history.setmId(ximaMp3.getmId());
                            history.setTitle(ximaMp3.getTitle());
                            history.setYuliu1(ximaMp3.getDetailType());
                            history.setYuliu2(ximaMp3.getFun() + "");
                            history.setSummary("");
                            history.setCoverImg(ximaMp3.getCoverLarge());
                            history.setDuration(mMediaPlayer.getDuration() + "");
                            history.setUrl(ximaMp3.getPlayUrl64());
                            history.setFromWhere(ximaMp3.getFromWhere());
                            history.sethType(4);
                            //插入播放记录
                            history.setUpdated_at(TrStatic.getNowTimestamp());
                            history.setStatus(1);
                            try {
                                //存在的话，就删除，再插
                                BaseApplication.dbHistory.deleteById(History.class, history.getmId());
                                BaseApplication.dbHistory.save(history);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs on every pass, about five times a second, regardless of the
                    // once-a-second history save.
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress);
                        if (mMediaPlayer != null) {
                            try {
                                onProgressListener.onStatus(mMediaPlayer.isPlaying());
                                long currentPosition = mMediaPlayer.getCurrentPosition();
                                onProgressListener.onDuration(durationInMilliSeconds, currentPosition);
                            } catch (Exception e) {
                                Logger.d(e);
                            }

                        }
                    }

                    // An interruption is printed and the loop goes on; only destroyed ends it.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void setIndex(int index) {
        this.index = index;
    }


    private String mp3Url;


    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }


    public XimaMp3 getMp3Detail() {
        // Returns null when nothing is selected or index is past the end of the list.
        if (playCollection != null && playCollection.size() > index && index > -1) {
            return playCollection.get(index);
        }
        return null;
    }
}
