/*
 * Drives the account screens end to end under Robolectric, against the backend AppTest starts.
 * Each test opens the home screen's "me" tab, or a screen directly, types into forms, clicks, and
 * waits for toasts and view changes that real HTTP replies cause. Screens the app starts do not
 * run on their own: next() builds each one from the last start intent. Every controller goes into
 * screens, so closeAll can settle the looper, destroy what is still alive and log out after each
 * test. Phone numbers come from one shared counter, so each registration in a run uses a new
 * number.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.JustWebViewActivity;
import com.example.threelibrary.AppsActivity;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.collect.CollectActivity;
import com.example.threelibrary.down.Mp3DownActivity;
import com.example.threelibrary.down.VideoDownActivity;
import com.example.threelibrary.history.Mp3HistoryActivity;
import com.example.threelibrary.history.VideoHistoryActivity;
import com.example.threelibrary.login.BindTelActivity;
import com.example.threelibrary.login.CancelActivity;
import com.example.threelibrary.login.ChooseLoginActivity;
import com.example.threelibrary.login.FogetpasswordActivity;
import com.example.threelibrary.login.InfoActivity;
import com.example.threelibrary.login.LoginActivity;
import com.example.threelibrary.login.RegisterActivity;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.util.TrStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obrania.duchulai.tabmain.UserFragment;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Accounts from the "me" tab: register, log in and out, reset the password, the profile, the phone, cancelling. */
public class AccountTest extends AppTest {
    /**
     * Starts at a random value from 0 to 4999 and goes up by one for each newPhone. Being static,
     * it keeps counting across the tests of one class load.
     */
    private static int phones = (int) (Math.random() * 5000);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller a test built, so closeAll can destroy the ones still alive.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Set by meTab. back() uses it, so calling back() before meTab throws NullPointerException.
     */
    private ActivityController<HomeActivity> host;

    @After
    public void closeAll() throws Exception {
        // replies still on their way are handled before the screens close
        long quiet = System.currentTimeMillis() + 1000;
        // Ends only after a full second in which the looper had no pending work; each time work is
        // found, the deadline moves a second later.
        while (System.currentTimeMillis() < quiet) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) quiet = System.currentTimeMillis() + 1000;
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Skips screens that next() has already destroyed.
        for (ActivityController<? extends Activity> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        // Logs out so that the next test starts without this test's user.
        TrStatic.loginOut();
    }

    /** The home screen's "me" tab. */
    private View meTab() {
        // setup runs create, start and resume; visible attaches the window so that clicks and
        // layout work.
        host = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        screens.add(host);
        // Finds the tab by its label under home_tabs. Idling afterwards lets the fragment switch
        // run before the fragment list is read.
        withText(host.get().findViewById(com.obrania.duchulai.R.id.home_tabs), "我的").performClick();
        ShadowLooper.idleMainLooper();
        // Returns the UserFragment's root view. Later checks read it again after each back().
        for (Fragment f : host.get().getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) return f.getView();
        throw new AssertionError("no me tab");
    }

    /** Back on the tab: it resumes. */
    private void back() {
        // Pauses and resumes the home activity, as a return from another screen would.
        host.pause().resume();
    }

    /** Opens the screen the app started last; screens that finished are closed. */
    private Activity next() throws Exception {
        // Runs the looper until a start intent is queued. peek leaves the intent in place and get
        // then removes it, so each intent is opened only once.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Destroys screens that called finish, as the system would, and leaves live ones open
        // beneath the new screen.
        for (ActivityController<? extends Activity> c : screens) if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        screens.add(c.setup().visible());
        return c.get();
    }

    private static void toast(String text) throws Exception {
        // Clears the toast record after a match, so a toast shown earlier cannot satisfy a later
        // call with the same text.
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View withText(View v, String text) {
        // Searches depth-first for the first view, the start view included, whose text equals text
        // exactly, and returns null when none does. Buttons are TextViews, so buttons match too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String newPhone() {
        // The prefix plus the counter padded to seven digits gives 11 digits: a counter of 42
        // gives 13710000042.
        return "1371" + String.format("%07d", ++phones);
    }

    /** Asks for an SMS code on the form and types the one the server sent. */
    private static void smsCode(Activity form, String tel) throws Exception {
        // The number must be on the form before the send button is pressed. After the success
        // toast confirms the send, server.smsCode gives the code the backend produced for that
        // number.
        type(form, R.id.tel, tel);
        form.findViewById(R.id.btn_djs).performClick();
        toast("短信发送成功");
        type(form, R.id.code, server.smsCode(tel));
    }

    private static String nickname(View tab) {
        return ((TextView) tab.findViewById(com.obrania.duchulai.R.id.nickname)).getText().toString();
    }

    private static boolean loggedIn(View tab) {
        // Both conditions must hold: the logged-in block is visible and the logged-out block is
        // gone.
        return tab.findViewById(com.obrania.duchulai.R.id.login_ed).getVisibility() == View.VISIBLE
                && tab.findViewById(com.obrania.duchulai.R.id.unlogin).getVisibility() == View.GONE;
    }

    private static void newUser(String tel, String password) throws Exception {
        // Creates the account directly on the backend instead of through the register screen.
        // setDoOutput makes the request a POST, and its body carries the password.
        HttpURLConnection c = (HttpURLConnection) new URL(TrStatic.API + "/userinfo?tel=" + tel).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("password=" + password).getBytes(StandardCharsets.UTF_8));
        // Treats "typeCode":1 in the JSON reply as success; any other reply fails the test at this
        // point.
        assertTrue(IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8).contains("\"typeCode\":1"));
    }

    /** From the logged-out tab: the login chooser, then phone login. */
    private Activity loginScreen(View tab) throws Exception {
        tab.findViewById(com.obrania.duchulai.R.id.unlogin).performClick();
        Activity choose = next();
        assertTrue(choose instanceof ChooseLoginActivity);
        // Picks phone login on the chooser; the returned screen is the one that choice starts.
        choose.findViewById(R.id.login_tel).performClick();
        return next();
    }

    private void logIn(Activity login, String tel, String password, String answer) throws Exception {
        type(login, R.id.tel, tel);
        type(login, R.id.password, password);
        login.findViewById(R.id.submit).performClick();
        // answer is the toast the test expects; a different message never matches, so waitFor
        // times out after ten seconds.
        toast(answer);
    }

    private View loggedInTab() throws Exception {
        String tel = newPhone();
        // Every user made here has the password pw1234, and the account cancellation test depends
        // on it when it tries to log in again.
        newUser(tel, "pw1234");
        View tab = meTab();
        logIn(loginScreen(tab), tel, "pw1234", "登录成功");
        back();
        return tab;
    }

    @Test
    public void registerWithAnSmsCodeThenLogOutAndLogInAgain() throws Exception {
        View tab = meTab();
        assertFalse(loggedIn(tab));
        Activity login = loginScreen(tab);
        assertTrue(login instanceof LoginActivity);
        // The register link is found by its label anywhere in the login screen's window.
        withText(login.getWindow().getDecorView(), "注册账号").performClick();
        Activity register = next();
        assertTrue(register instanceof RegisterActivity);
        String tel = newPhone();
        smsCode(register, tel);
        type(register, R.id.password, "secret1");
        register.findViewById(R.id.registerpost).performClick();
        toast("注册成功");
        // The naming dialog appears after registration succeeds, so the test polls until its field
        // exists.
        waitFor(() -> register.findViewById(R.id.characterEditText) != null);
        type(register, R.id.characterEditText, "票友小王");
        register.findViewById(R.id.dialog_sure).performClick();
        toast("起名成功");
        // Naming the user is what finishes the register screen.
        assertTrue(register.isFinishing());

        back();
        // The nickname changes only after replies come in once the tab resumes, so the test waits
        // instead of checking at once.
        waitFor(() -> "票友小王".equals(nickname(tab)));
        assertTrue(loggedIn(tab));
        tab.findViewById(com.obrania.duchulai.R.id.mine_app_setting).performClick();
        Activity setting = next();
        assertEquals(tel, ((TextView) setting.findViewById(R.id.tel_content)).getText().toString());
        setting.findViewById(R.id.login_out).performClick();
        assertTrue(setting.isFinishing());
        back();
        assertFalse(loggedIn(tab));
        // After logging out, the stored uuid reads "-1".
        assertEquals("-1", TrStatic.getUuid());

        // The same number and password log in again, and the nickname set at registration comes
        // back.
        logIn(loginScreen(tab), tel, "secret1", "登录成功");
        back();
        waitFor(() -> "票友小王".equals(nickname(tab)));
        assertTrue(loggedIn(tab));
    }

    @Test
    public void wrongPasswordWrongCodeAndEmptyFieldsAreRefused() throws Exception {
        String tel = newPhone();
        newUser(tel, "right1");
        Activity login = loginScreen(meTab());
        logIn(login, tel, "wrong1", "密码错误");
        assertFalse(login.isFinishing());
        // Nobody is logged in after the refused password.
        assertFalse(TrStatic.iflogin(false));

        // Opens the register screen directly while the login screen stays open, so both can be
        // used in turn.
        Activity register = launchScreen(RegisterActivity.class);
        // Submitting with every field empty is refused at the phone number check first.
        register.findViewById(R.id.registerpost).performClick();
        toast("请输入手机号");
        String other = newPhone();
        smsCode(register, other);
        // Prefixing x makes only the code wrong, so the refusal below is caused by the code alone.
        type(register, R.id.code, "x" + server.smsCode(other));
        type(register, R.id.password, "secret1");
        register.findViewById(R.id.registerpost).performClick();
        toast("验证码不正确");
        // The refused registration created no user, so this number logs in as an unknown user.
        logIn(login, other, "secret1", "用户不存在");
    }

    @Test
    public void weChatAndQqLoginEndAsCancelled() throws Exception {
        DActivity choose = (DActivity) launchScreen(ChooseLoginActivity.class);
        for (int id : new int[]{R.id.login_weixin, R.id.login_qq}) {
            choose.findViewById(id).performClick();
            // Each button shows the loading indicator, and the test then waits for it to hide
            // before trying the next button.
            assertTrue(choose.loading.isShow());
            waitFor(() -> !choose.loading.isShow());
        }
        assertFalse(choose.isFinishing());
        assertFalse(TrStatic.iflogin(false));
        // A WeChat answer the server refuses (no openid): its message shows and nobody is logged in.
        ((ChooseLoginActivity) choose).myhandler.obtainMessage(1, new WeInfo()).sendToTarget();
        // The server's refusal message arrives as a toast, and the chooser stays open.
        toast("用户不存在");
        assertFalse(choose.isFinishing());
        assertFalse(TrStatic.iflogin(false));
    }

    private Activity launchScreen(Class<? extends Activity> cls) {
        // The intent names the class itself, as when the app starts it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().visible();
        screens.add(c);
        return c.get();
    }

    @Test
    public void resetThePasswordWithAnSmsCodeThenLogIn() throws Exception {
        String tel = newPhone();
        newUser(tel, "old123");
        Activity login = loginScreen(meTab());
        withText(login.getWindow().getDecorView(), "忘记密码").performClick();
        Activity forget = next();
        assertTrue(forget instanceof FogetpasswordActivity);
        smsCode(forget, tel);
        type(forget, R.id.password, "new456");
        forget.findViewById(R.id.submit).performClick();
        toast("密码修改成功,去登录");
        Activity again = next();
        assertTrue(again instanceof LoginActivity);
        // The old password is refused and the new one accepted, which shows the reset reached the
        // server.
        logIn(again, tel, "old123", "密码错误");
        logIn(again, tel, "new456", "登录成功");
        // Goes through every request the backend logged; none may contain the text password.
        for (String request : server.log) assertFalse(request, request.contains("password"));
    }

    @Test
    public void editTheProfileAndSeeItOnTheMeTab() throws Exception {
        View tab = loggedInTab();
        tab.findViewById(com.obrania.duchulai.R.id.avatar).performClick();
        InfoActivity info = (InfoActivity) next();
        type(info, R.id.nickname, "花旦阿梅");
        ((Spinner) info.findViewById(R.id.sp)).setSelection(2);
        info.findViewById(R.id.daySelect).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 4 means May and the saved birthday reads
        // 1980-5-6.
        date.updateDate(1980, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File png = File.createTempFile("avatar", ".png");
        // A small file that starts with the PNG signature; its bytes are compared later with the
        // uploaded avatar.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Waits, through reflection, until InfoActivity's private token field is filled before the
        // picture is picked.
        waitFor(() -> tokenOf(info) != null);
        info.findViewById(R.id.header).performClick();
        // The picker was started for a result. Its entry is also drained from the application's
        // queue, so a later next() does not open it.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        // Sends back a pick result holding the temp file, as the picker would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The loading indicator hiding marks the end of the upload.
        waitFor(() -> !info.loading.isShow());
        info.findViewById(R.id.send).performClick();
        toast("修改成功");
        assertTrue(info.isFinishing());

        back();
        waitFor(() -> "花旦阿梅".equals(nickname(tab)));
        UserInfo me = TrStatic.getUserInfo();
        assertEquals(2, me.getSex());
        assertEquals("1980-5-6", me.getBirthday());
        // The avatar address must be on the image host and serve exactly the bytes of the picked
        // file.
        assertTrue(me.getAvatar(), me.getAvatar().startsWith(TrStatic.QiniuImgUrl));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), IOUtils.toByteArray(new URL(me.getAvatar()))));
    }

    private static Object tokenOf(InfoActivity info) throws Exception {
        // Reads the private token field from InfoActivity.
        java.lang.reflect.Field f = InfoActivity.class.getDeclaredField("token");
        f.setAccessible(true);
        return f.get(info);
    }

    @Test
    public void changeTheBoundPhoneWithAnSmsCode() throws Exception {
        View tab = loggedInTab();
        tab.findViewById(com.obrania.duchulai.R.id.mine_app_setting).performClick();
        Activity setting = next();
        setting.findViewById(R.id.tel_wrap).performClick();
        Activity bind = next();
        assertTrue(bind instanceof BindTelActivity);
        String tel = newPhone();
        smsCode(bind, tel);
        bind.findViewById(R.id.registerpost).performClick();
        toast("绑定成功");
        assertTrue(bind.isFinishing());
        // Checked both on the setting screen, which is still open, and in the stored user info.
        assertEquals(tel, ((TextView) setting.findViewById(R.id.tel_content)).getText().toString());
        assertEquals(tel, TrStatic.getUserInfo().getTel());
    }

    @Test
    public void cancelTheAccountAndBeLoggedOut() throws Exception {
        View tab = loggedInTab();
        String tel = TrStatic.getUserInfo().getTel();
        tab.findViewById(com.obrania.duchulai.R.id.mine_app_setting).performClick();
        Activity setting = next();
        setting.findViewById(R.id.cancellation).performClick();
        Activity cancel = next();
        assertTrue(cancel instanceof CancelActivity);
        smsCode(cancel, tel);
        cancel.findViewById(R.id.registerpost).performClick();
        toast("注销成功");
        // The setting screen finishes at once, while the cancel screen finishes only after looper
        // time, so the test runs 200 ms of it before checking.
        assertTrue(setting.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(cancel.isFinishing());
        assertNull(TrStatic.getUserInfo());
        back();
        assertFalse(loggedIn(tab));
        // The cancelled number no longer logs in with its old password.
        logIn(loginScreen(tab), tel, "pw1234", "用户不存在");
    }

    @Test
    public void theMeTabRowsOpenTheirScreens() throws Exception {
        View tab = meTab();
        // Each row pairs a view id with the activity it must start. While logged out, as here, the
        // settings row opens the login chooser.
        Object[][] rows = {{com.obrania.duchulai.R.id.user_per, JustWebViewActivity.class}, {com.obrania.duchulai.R.id.user_pri, JustWebViewActivity.class},
                {com.obrania.duchulai.R.id.mine_app_tuijian, AppsActivity.class}, {com.obrania.duchulai.R.id.mine_app_collect, CollectActivity.class},
                {com.obrania.duchulai.R.id.mp3_history, Mp3HistoryActivity.class}, {com.obrania.duchulai.R.id.video_history, VideoHistoryActivity.class},
                {com.obrania.duchulai.R.id.mydown, Mp3DownActivity.class}, {com.obrania.duchulai.R.id.myVideodown, VideoDownActivity.class},
                {com.obrania.duchulai.R.id.mine_app_setting, ChooseLoginActivity.class}};
        for (Object[] row : rows) {
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            tab.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            String url = started.getStringExtra("webUrl");
            // Web rows carry webUrl and title extras, and the fetched page must contain the title
            // text.
            if (url != null) assertTrue(IOUtils.toString(new URL(url), StandardCharsets.UTF_8).contains(started.getStringExtra("title")));
        }
        tab.findViewById(com.obrania.duchulai.R.id.mine_app_update).performClick();
        // The update row answers with a toast and does not start a screen.
        toast("已经是最新版本");
    }
}
