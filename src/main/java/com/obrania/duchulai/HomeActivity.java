/*
 * Sets up the home tabs, a TextToSpeech reader and reading-history writes on top of MActivity.
 * onCreate calls Minit, starts the reader, builds the tabs and then, if the launch bundle carries
 * a push payload, hands it to UpushRecevier. Copied text travels as an event: readCopy, run by the
 * float, sends Event_Play_Copy with the text in a CommonBean, and doEvent, when handed that event,
 * calls langdu, which speaks it and saves a History row. The static running flag is true from
 * onCreate until onDestroy.
 */
package com.obrania.duchulai;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.MessageFragment;
import com.example.threelibrary.database.history.History;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.model.Tconstant;
import com.example.threelibrary.receiver.UpushRecevier;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.obrania.duchulai.funFragment.EditLangDuFragment;
import com.obrania.duchulai.nav.TwoFragement;
import com.obrania.duchulai.tabmain.MainFragment;
import com.obrania.duchulai.tabmain.UserFragment;
import com.orhanobut.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The main screen that BeginActivity opens: the tabs, and the reader. A push payload forwarded by
 * BeginActivity under "cn.upush.android.EXTRA" opens the screen it names. Texts sent as event
 * 10015 are read aloud and kept in the reading history; the "testFloat" float reads the copied text.
 */
public class HomeActivity extends MActivity {
    public static boolean running = false;
    private static final String[] TABS = {"首页", "朗读", "听戏", "搜索", "消息", "我的"};
    private TextToSpeech tts;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        hasEvenBus = true;
        // A music page: the audio and search tabs play through its music service connection.
        Minit(this, true);
        running = true;
        // Chinese is set only when initialisation reports SUCCESS; on any other status no language
        // is set.
        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.CHINESE);
            }
        });
        // The reader reports that it plays as the music service does (event 1002, true), which
        // ends the read spinners.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Fires as each utterance starts speaking; done and error send nothing.
                sendEvent(Tconstant.Mp3Status, true);
            }

            @Override
            public void onDone(String utteranceId) {
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        initTabs();
        // Only a non-null payload under that key is forwarded; without one the activity just shows
        // the first tab.
        if (paramBundle != null && paramBundle.getString("cn.upush.android.EXTRA") != null) {
            UpushRecevier.UpushNotificatuionOpen(this, paramBundle.getString("cn.upush.android.EXTRA"));
        }
    }

    private void initTabs() {
        viewPager = findViewById(R.id.home_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    case 0: fragment = new MainFragment(); break;
                    case 1: fragment = new EditLangDuFragment(); break;
                    case 2: fragment = new TwoFragement(); break;
                    case 3: fragment = new SearchFragment(); break;
                    case 4: fragment = new MessageFragment(); break;
                    default: fragment = new UserFragment(); break;
                }
                // Every page gets an empty arguments Bundle, so getArguments() is non-null inside
                // them.
                fragment.setArguments(new Bundle());
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count follows TABS, so the labels and the switch cases must stay in the
                // same order.
                return TABS.length;
            }
        });
        final LinearLayout tabs = findViewById(R.id.home_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            // false switches pages without the scroll animation.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position, false));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(HomeActivity.this, i == position ? R.color.main : R.color.darkgrey));
                }
            }
        };
        viewPager.addOnPageChangeListener(listener);
        // Called once by hand so the first tab is coloured before any page change.
        listener.onPageSelected(0);
    }

    @Override
    public void doEvent(EventUtil event) {
        // Only the copy-play event is handled here; every event, this one included, still goes on
        // to MActivity's doEvent.
        if (event.getTypeCode() == Tconstant.Event_Play_Copy) {
            // The data must be a CommonBean; any other type fails the cast.
            langdu(((CommonBean) event.getData()).getSummary());
        }
        super.doEvent(event);
    }

    /** Reads the text aloud and keeps it as this installation's newest reading-history row. */
    public void langdu(String text) {
        // QUEUE_FLUSH drops whatever is still being read, so the newest text starts at once; every
        // utterance carries the same id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "langdu");
        History history = new History();
        String uuid = Installation.id(this);
        // One row per text: reading it again moves it to the top.
        history.setmId(UUID.nameUUIDFromBytes((uuid + text).getBytes(StandardCharsets.UTF_8)).toString());
        history.setUuid(uuid);
        history.setSummary(text);
        history.setUpdated_at(TrStatic.getNowTimestamp());
        // A failed save is only logged; the speech has already started.
        try {
            BaseApplication.dbHistory.saveOrUpdate(history);
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    public void createAppFloat() {
        // Tagged testFloat so showAppFloat and closeAppFloat can find it; it starts at the right
        // edge, centred vertically with an x offset of -20, can be dragged, and snaps to a
        // horizontal side.
        EasyFloat.with(this)
                .setLayout(R.layout.float_langdu, view -> view.setOnClickListener(v -> readCopy()))
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag("testFloat")
                .setDragEnable(true)
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL, -20, 0)
                .show();
    }

    public void showAppFloat() {
        EasyFloat.showAppFloat("testFloat");
    }

    public void closeAppFloat() {
        EasyFloat.dismissAppFloat("testFloat");
    }

    /** The float reads the copied text. */
    private void readCopy() {
        // The first clip item's text is read; an empty clipboard or a clip with no text ends in
        // the toast.
        ClipData clip = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text == null || StringUtils.isEmpty(text.toString())) {
            TrStatic.toasty("请先复制要朗读的文字");
            return;
        }
        CommonBean commonBean = new CommonBean();
        commonBean.setSummary(text.toString());
        // The text goes out as an event rather than straight to langdu, and reaches it through
        // doEvent.
        sendEvent(Tconstant.Event_Play_Copy, commonBean);
    }

    @Override
    protected void onDestroy() {
        running = false;
        // running is cleared first, then shutdown releases the speech engine.
        tts.shutdown();
        super.onDestroy();
    }
}
