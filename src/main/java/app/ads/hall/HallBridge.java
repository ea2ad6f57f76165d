/*
 * Exposes native functions to the page in a WebView through @JavascriptInterface methods: config
 * and user values, per-game and hall settings kept in the "HappyGame_Hall" preferences, game
 * launching, sound and ad display. Work that touches views, sound or ads is posted to a Handler,
 * because interface methods run on a WebView thread rather than the one that built the bridge.
 * Results that arrive later go back through callJs, which evaluates natvieCallJs(method, json) in
 * the page. Many writes only take effect while the current game ID is 0, the value the code uses
 * for the hall itself. Ad methods return 0 at once, and their outcome arrives as "video", "reward"
 * or "error" events.
 */
package app.ads.hall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.xiaowanzi.gamelibrary.GameBoxImpl;
import com.xiaowanzi.gamelibrary.activity.BaseFragmentActivity;
import com.xiaowanzi.gamelibrary.entity.GameInfoData;
import com.xiaowanzi.gamelibrary.fragment.GameFragment;

import java.util.HashMap;

public class HallBridge {
    private Context context;
    private WebView webView = null;
    private AdController adController;
    /**
     * Both handlers bind to the Looper of the thread that constructs the bridge. callbackHandler
     * carries page callbacks and loading-view changes, and mainHandler carries sound and ad calls,
     * so work posted from the interface thread runs back on that thread.
     */
    private Handler callbackHandler = new Handler();
    private GameFragment gameFragment;
    private SoundManager soundManager = new SoundManager();
    private Handler mainHandler = new Handler();
    /**
     * One Gson instance is shared by every bridge; here it only serializes small HashMaps.
     */
    static private Gson gson = new Gson();
    /**
     * The AdController gets the frame layout to place ads in, plus the fragment's game data. The
     * sound manager is tied to the same fragment before any play call can reach it.
     */
    public HallBridge(Context c, WebView wv, FrameLayout fl, GameFragment gf)
    {
        context = c;
        webView = wv;
        gameFragment = gf;
        adController = new AdController(fl, c, wv, gf.getGameData());
        soundManager.setGameFragment(gameFragment);
    }


    /**
     * The getters from here to getUserGameID return GameBoxImpl values unchanged, so the page sees
     * whatever the config holds at call time.
     */
    @JavascriptInterface
    public int getPlatform()
    {
        return GameBoxImpl.mConfig.getPlatform();
    }

    @JavascriptInterface
    public String getToken()
    {
        return GameBoxImpl.mConfig.getToken();
    }
    
    @JavascriptInterface
    public String getUid()
    {
        return GameBoxImpl.getUserID();
    }

    @JavascriptInterface
    public int getUserGameID()
    {
        return GameBoxImpl.getUserGameID();
    }

    /**
     * Returns JSON with ios fixed at 2 and lh taken from GameBoxImpl.getLiuHai().
     */
    @JavascriptInterface
    public String phoneInfo()
    {
        HashMap<String, Object> _hs = new HashMap<String, Object>();
        _hs.put("ios", 2);
        _hs.put("lh", GameBoxImpl.getLiuHai());

        return gson.toJson(_hs);
    }

    /**
     * Builds a GameInfoData for a game package on the CDN and launches it in the same fragment.
     * Orientation and fullscreen come from the keys that setGameInfo writes, defaulting to 0 and 1
     * for a game never described. For gameID 12 and ver 3 the URL is the CDN prefix followed
     * directly by zip/game_12.zip?ver=3, so the prefix must end with its own separator.
     */
    @JavascriptInterface
    public void starGame(int gameID, int ver)
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        int _w = sp.getInt(String.format("game_%d_landscape", gameID), 0);
        int _fs = sp.getInt(String.format("game_%d_fullscreen", gameID), 1);


        String _url = String.format("%szip/game_%d.zip?ver=%d", GameBoxImpl.getCDN(), gameID, ver);
        GameInfoData _dt = new GameInfoData();
        _dt.setGameId(gameID);
        _dt.setName("game_"+gameID);
        _dt.setUrl(_url);
        _dt.setGameType(0);
        _dt.setFullscreen(_fs);
        _dt.setLandscape(_w);
        _dt.setVersion(ver);

        GameLauncher.start(gameFragment, _dt);
    }

    /**
     * Stores a mark only from the hall (game ID 0) or for the game that is running. With game 5
     * running, setMark(5, 3) writes game_5_mark = 3, while setMark(7, 3) is dropped.
     */
    @JavascriptInterface
    public  void setMark(int id, int mk)
    {
        if (GameBoxImpl.getGameID()==0 || id==GameBoxImpl.getGameID())
        {
            SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
            ed.putInt(String.format("game_%d_mark", id), mk);
            ed.apply();
        }
    }

    /**
     * Reads the mark of the current game, or 0 if none; in the hall the key is game_0_mark.
     */
    @JavascriptInterface
    public int getMark()
    {
        SharedPreferences _sp =context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return _sp.getInt(String.format("game_%d_mark", GameBoxImpl.getGameID()), 0);
    }

    /**
     * Finishes the activity only when the hall itself is showing and the context is a
     * BaseFragmentActivity; from inside a game the call does nothing.
     */
    @JavascriptInterface
    public void closeHall()
    {
        if (GameBoxImpl.getGameID() == 0)
        {
            if (context instanceof BaseFragmentActivity)
            {
                ((BaseFragmentActivity)context).finish();
            }
        }

    }

    @JavascriptInterface
    public void setUserGameID(int id)
    {
        GameBoxImpl.setUserGameID(id);
    }

    /**
     * Login type, name, avatar and gender are passed straight from the GameBoxImpl config.
     */
    @JavascriptInterface
    public int loginType()
    {
        return GameBoxImpl.mConfig.getLoginType();
    }

    @JavascriptInterface
    public  String loginName()
    {
        return GameBoxImpl.mConfig.getLoginName();
    }

    @JavascriptInterface
    public  String getAvatar()
    {
        return  GameBoxImpl.mConfig.getAvatar();
    }

    @JavascriptInterface
    public String getGender()
    {
        return GameBoxImpl.mConfig.getGender();
    }

    /**
     * Uses the separate "HappyGame" store, not the hall store, and prefixes keys with game_. So
     * getItem("score", "0") reads game_score and returns "0" when that key is absent.
     */
    @JavascriptInterface
    public String getItem(String k, String d)
    {
        SharedPreferences sp;
        sp = context.getSharedPreferences("HappyGame", Context.MODE_PRIVATE);
        return sp.getString("game_" + k, d);
    }

    /**
     * Counterpart of getItem. apply writes to disk asynchronously, but a getItem right after it
     * already sees the new value in memory.
     */
    @JavascriptInterface
    public void setItem(String k, String v)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame", Context.MODE_PRIVATE).edit();
        ed.putString("game_"+ k, v);
        ed.apply();
    }


    /**
     * The result reaches the page through the callback rather than the return value. The method
     * returns 2 at once, and the posted runnable later calls natvieCallJs('login', '{"code":0}').
     */
    @JavascriptInterface
    public int login() {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> hs = new HashMap<>();
                hs.put("code", 0);

                callJs("login", hs);
            }
        });


        return 2;
    }

    @JavascriptInterface
    public void showMessage(String msg)
    {
        Toast.makeText(GameBoxImpl.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * When the fragment shows the hall (game ID 0), the page first gets enter_hall with code 1000,
     * and then the waiting view is closed. Inside a game only the waiting view is closed.
     */
    @JavascriptInterface
    public void closeWaitting()
    {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameFragment.getGameId() == 0)
                {
                    HashMap<String, Object> hs = new HashMap<>();
                    hs.put("code", 1000);
                    callJs("enter_hall", hs);
                }
                gameFragment.closeWaiting();
            }
        });
    }

    /**
     * Returns the four integers saved by setLayout as JSON with keys ui, group, games and token,
     * each 0 until first saved.
     */
    @JavascriptInterface
    public String getLayout()
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall",  Context.MODE_PRIVATE);
        int _ui = sp.getInt("ui", 0);
        int _ui_g = sp.getInt("group", 0);
        int _g_n = sp.getInt("games", 0);
        int _t = sp.getInt("token", 0);

        HashMap<String, Object> _hs = new HashMap<>();
        _hs.put("ui", _ui);
        _hs.put("group", _ui_g);
        _hs.put("games", _g_n);
        _hs.put("token", _t);

        return gson.toJson(_hs);
    }

    /**
     * All four layout values go out in one apply, so getLayout never sees a mix of old and new.
     */
    @JavascriptInterface
    public void setLayout(int ui, int _ui_g, int _g_n, int _t)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
        ed.putInt("ui", ui);
        ed.putInt("group", _ui_g);
        ed.putInt("games", _g_n);
        ed.putInt("token", _t);
        ed.apply();
    }

    /**
     * Saves a string under the caller's key in the hall store with no prefix, so it shares key
     * space with every other hall setting. getLayoutJson returns "" for a key never saved.
     */
    @JavascriptInterface
    public void layoutJson(String k, String v)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
        ed.putString(k, v);
        ed.apply();
    }

    @JavascriptInterface
    public String getLayoutJson(String k)
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        String _s = sp.getString(k, "");
        return _s;
    }

    /**
     * Records a game's token, version, landscape and fullscreen values only while the mGameID
     * field is 0. starGame reads landscape and fullscreen from these keys, and getGameInfo reads
     * token and version.
     */
    @JavascriptInterface
    public void setGameInfo(int gameID, String t, int v, int w, int fs)
    {

        if (GameBoxImpl.mGameID == 0)
        {
            SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
            ed.putString(String.format("game_%d_token", gameID), t);
            ed.putInt(String.format("game_%d_version", gameID), v);
            ed.putInt(String.format("game_%d_landscape", gameID), w);
            ed.putInt(String.format("game_%d_fullscreen", gameID), fs);
            ed.apply();
        }
    }

    /**
     * Returns the token, version and ID of the current game as JSON, with "" and 0 when
     * setGameInfo never covered that ID.
     */
    @JavascriptInterface
    public String getGameInfo()
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        String _to = sp.getString(String.format("game_%d_token", GameBoxImpl.getGameID()), "");
        int _ver = sp.getInt(String.format("game_%d_version", GameBoxImpl.getGameID()), 0);

        HashMap<String, Object> _hs = new HashMap<>();
        _hs.put("token", _to);
        _hs.put("version", _ver);
        _hs.put("gameid", GameBoxImpl.getGameID());

        return gson.toJson(_hs);
    }

    /**
     * Adds one to the start count under games_<id>_starts, which begins at 0; a stored 4 becomes
     * 5.
     */
    @JavascriptInterface
    public void gameStart()
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        int _s = sp.getInt(String.format("games_%d_starts", GameBoxImpl.getGameID()), 0);

        _s++;


        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(String.format("games_%d_starts",GameBoxImpl.getGameID()), _s);
        ed.apply();
    }

    /**
     * Each finished game adds one to the overall total, to the per-game count under
     * games_<id>_count and to day_count. All three are written in one apply.
     */
    @JavascriptInterface
    public void gameOver()
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        int _total = sp.getInt("games_total", 0);
        int _today = sp.getInt("day_count", 0);
        int _tm = sp.getInt(String.format("games_%d_count", GameBoxImpl.getGameID()), 0);

        _total++;
        _today++;
        _tm++;

        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("games_total", _total);
        ed.putInt(String.format("games_%d_count",GameBoxImpl.getGameID()), _tm);
        ed.putInt("day_count", _today);
        ed.apply();

    }


    /**
     * Outside the hall the store is not read and dv comes back unchanged, so a game always sees
     * its own default.
     */
    @JavascriptInterface
    public  int getIntValue(String k, int dv)
    {
        int _dv = dv;
        if (GameBoxImpl.getGameID() == 0)
        {
            SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
            _dv = sp.getInt(k, dv);
        }
        return _dv;
    }

    /**
     * setIntValue and setStringValue write only in the hall; a call from a running game is ignored
     * without notice.
     */
    @JavascriptInterface
    public void setIntValue(String k, int v)
    {
        if (GameBoxImpl.getGameID() == 0) {
            SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
            ed.putInt(k, v);
            ed.apply();
        }
    }

    /**
     * Unlike getIntValue, this reads whichever game is running, so a game can see strings the hall
     * saved.
     */
    @JavascriptInterface
    public String getStringValue(String k, String dv)
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return sp.getString(k, dv);
    }

    @JavascriptInterface
    public void setStringValue(String k, String v)
    {
        if (GameBoxImpl.getGameID() == 0) {
            SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
            ed.putString(k, v);
            ed.apply();
        }
    }

    /**
     * Compares the page's hall version with the stored hall_version. When none is stored (0 or
     * less), the given version is just recorded and nothing is downloaded. After that, only a
     * strictly newer version starts an update of game_0.zip: with 3 stored, ver 5 requests
     * zip/game_0.zip?ver=5, while ver 3 or 2 does nothing. HallDownloadListener writes
     * hall_version once a package is unpacked and renamed.
     */
    @JavascriptInterface
    public void updateHall(int ver)
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        int _v = sp.getInt("hall_version", 0);
        if (_v <= 0)
        {
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("hall_version", ver);
            ed.apply();
        }else if (ver > _v){
            String url = String.format("%szip/game_0.zip?ver=%d", GameBoxImpl.getCDN(), ver);
            GameLauncher.updateHall(url, ver);
        }
    }


    public SoundManager getSoundManager() {return soundManager;}
    /**
     * Serializes hs with Gson and runs natvieCallJs(method, json) in the page through a
     * javascript: URL, passing both arguments as single-quoted string literals. For example,
     * method "reward" with key "a" becomes javascript:natvieCallJs('reward','{"key":"a"}').
     */
    public void callJs(String method, HashMap<String, Object> hs)
    {
        String _js = gson.toJson(hs);
        webView.loadUrl(String.format("javascript:natvieCallJs('%s','%s')", method, _js));
    }

    /**
     * Sound calls are posted to mainHandler and return before the sound starts; name and repeat
     * are passed through as given.
     */
    @JavascriptInterface
    public void playSound(final String name, final int repeat)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getSoundManager().playSound(name, repeat);
            }
        });




    }

    @JavascriptInterface
    public void playMusic(final String name, final int repeat)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getSoundManager().playMusic(name, repeat);
            }
        });

    }

    @JavascriptInterface
    public void stopMusic()
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getSoundManager().stopMusic();

            }
        });

    }

    /**
     * Releases the ad controller and the sound manager. It is not reachable from JavaScript, so
     * the owner of the bridge has to call it.
     */
    public void destroy()
    {
        adController.destroy();
        soundManager.release();
    }





    /**
     * Orientation is 1 when vertical and 2 otherwise. type picks reward (1) or full-screen (2),
     * and ad picks the TT methods (0) or Gdt (anything else). Gdt preloads take no orientation,
     * and any other type does nothing. The returned 0 says nothing about the preload, which runs
     * later.
     */
    @JavascriptInterface
    public int preloadVideo(final String posid, final int type, final int ad)
    {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int _o;
                if (GameBoxImpl.isVertical()) {
                    _o = 1;
                }else {
                    _o = 2;
                }

                if (type == 1){
                    if (ad == 0){
                        adController.preloadTTRewardVideo(posid, _o);
                    }else{
                        adController.preloadGdtRewardVideo(posid);
                    }

                }else if (type == 2){
                    if (ad == 0) {
                        adController.preloadTTFullScreenVideo(posid, _o);
                    }else{
                        adController.preloadGdtFullScreenVideo(posid);
                    }
                }
            }
        });


        return 0;
    }


    /**
     * md picks reward (1) or full-screen (2) video, and ad picks TT (0) or Gdt. TT gets
     * orientation 1 or 2 as in preloadVideo, while Gdt always gets 0. Any other md builds the
     * callback but shows nothing, so the page receives no event.
     */
    @JavascriptInterface
    public int showVideo(final String id, final String key, final int md, final int ad)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Turns ad events into page events. onShow hides loading and sends video with code
                // 0 and the key; onError hides loading and sends error with the stored or SDK
                // message; onComplete sends reward with the key.
                AdController.AdCallback cb = new AdController.AdCallback() {
                    @Override
                    public void onShow(String key) {
                        gameFragment.hideLoading();
                        HashMap<String, Object> dt = new HashMap<String, Object>();
                        dt.put("code", 0);
                        dt.put("key", key);
                        callJs("video", dt);
                    }

                    @Override
                    public void onError(int code, String message) {
                        gameFragment.hideLoading();
                        HashMap<String, Object> dt = new HashMap<String, Object>();
                        dt.put("code", code);
                        dt.put("message", getErrorMessage(code, message));
                        callJs("error", dt);

                    }

                    @Override
                    public void onComplete(String key) {
                        HashMap<String, Object> dt = new HashMap<String, Object>();
                        dt.put("key", key);
                        callJs("reward", dt);
                    }
                };

                if (md == 1){
                    if (ad == 0){
                        if (GameBoxImpl.isVertical()) {
                            adController.showTTRewardVideo(id, key, 1, cb, gameFragment);
                        }else{
                            adController.showTTRewardVideo(id, key, 2, cb, gameFragment);
                        }
                    }else{
                        adController.showGdtRewardVideo(id, key, 0, cb, gameFragment);
                    }
                }
                if (md == 2)
                {
                    if (ad == 0){
                        if (GameBoxImpl.isVertical()){
                            adController.showTTFullScreenVideo(id, key, 1, cb, gameFragment);
                        }else{
                            adController.showTTFullScreenVideo(id, key, 2, cb, gameFragment);
                        }
                    }else{
                        adController.showGdtFullScreenVideo(id, key, 0, cb, gameFragment);
                    }
                }
            }
        });


        return 0;
    }

    /**
     * x and y go to the ad controller as given. ad 0 uses the TT banner, and any other value uses
     * the Gdt banner.
     */
    @JavascriptInterface
    public  int showBanner(final String posid, final int x, final int y, final int ad)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == 0){
                    adController.showTTBanner(posid, x, y);
                }else{
                    adController.showGdtBanner(posid, x, y);
                }
            }
        });


        return  0;
    }

    /**
     * Closes the TT banner for ad 0 and the Gdt banner otherwise.
     */
    @JavascriptInterface
    public  int closeBanner(final String posid, final int ad)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == 0){
                    adController.closeTTBanner();
                }else{
                    adController.closeGdtBanner();
                }
            }
        });
        return 0;
    }

    /**
     * Only failures reach the page, as an error event; showing and completion send nothing. The
     * Gdt interstitial also receives the fragment.
     */
    @JavascriptInterface
    public int showPageAD(final String posid, final int ad){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdController.AdCallback cb = new AdController.AdCallback() {
                    @Override
                    public void onShow(String key) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        HashMap<String, Object> dt = new HashMap<String, Object>();
                        dt.put("code", code);
                        dt.put("message", getErrorMessage(code, message));
                        callJs("error", dt);
                    }

                    @Override
                    public void onComplete(String key) {

                    }
                };

                if (ad == 0){
                    adController.showTTInterstitial(posid, cb);
                }else{
                    adController.showGdtInterstitial(posid, cb, gameFragment);
                }
            }
        });

        return 0;
    }

    /**
     * Shows a splash ad through the TT or Gdt method chosen by ad; no result reaches the page.
     */
    @JavascriptInterface
    public int showOpenAD(final String posid,final int ad){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == 0){
                    adController.showTTSplash(posid);
                }else{
                    adController.showGdtSplash(posid);
                }
            }
        });

        return 0;
    }


    /**
     * Returns 46 dp as a fraction of the screen height. If dp(46) gives 138 pixels on a screen
     * 2400 pixels high, the result is 0.0575.
     */
    @JavascriptInterface
    public float closeBtnY()
    {
        float _y = DisplayUtil2.dp(46);
        _y = _y * 1.0f / DisplayUtil2.getScreenHeight();
        return _y;
    }


    /**
     * Lets stored text override an ad error message. Code -6 looks up error_-6 and falls back to
     * dv when that key is missing. The ad callbacks in showVideo and showPageAD call it.
     */
    public String getErrorMessage(int code, String dv)
    {
        SharedPreferences sp = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
        return sp.getString(String.format("error_%d", code), dv);
    }

    /**
     * The double rate is narrowed to float because SharedPreferences has no double type. For
     * example, 0.15625 is kept exactly, but 0.1 only approximately.
     */
    @JavascriptInterface
    public void setBannerAdSize(int width, double rate)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
        ed.putInt("banner_width", width);
        ed.putFloat("banner_rate", (float)rate);
        ed.apply();
    }

    @JavascriptInterface
    public void setInteractionAdSize(int width, int height)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE).edit();
        ed.putInt("interaction_width", width);
        ed.putInt("interaction_height", height);
        ed.apply();
    }

    @JavascriptInterface
    public void saveScreen()
    {
        if (gameFragment != null)
        {
            gameFragment.saveScreen();
        }
    }

    /**
     * Records an analytics event named by id against the application context.
     */
    @JavascriptInterface
    public void umlog(String id)
    {
        MobclickAgent.onEvent(GameBoxImpl.getApplication(), id);
    }


}
