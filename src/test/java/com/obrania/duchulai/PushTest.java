/*
 * Checks where a push notification click leads by handing the push SDK's click handler a
 * notification whose custom JSON names MoreActivity and a bundle of extras. With a home screen
 * open, the named screen is started directly; with HomeActivity.running false, BeginActivity is
 * started first and following it reaches MoreActivity. In both cases the bundle key page_int with
 * the string 2 arrives as the int extra page, 2.
 */
package com.obrania.duchulai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.threelibrary.BeginActivity;
import com.obrania.duchulai.more.MoreActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push notification's payload opens the screen it names, whether or not the app runs. */
public class PushTest extends AppTest {
    private static UMessage message() {
        UMessage msg = new UMessage();
        msg.display_type = UMessage.DISPLAY_TYPE_NOTIFICATION;
        // The screen is named by its full class name, and the bundle's values are all strings.
        msg.custom = "{\"data\":{\"activity\":\"" + MoreActivity.class.getName() + "\",\"bundle\":{\"from\":\"push\",\"page_int\":\"2\"}}}";
        return msg;
    }

    @Test
    public void aClickWhileTheAppRunsOpensTheNamedScreen() throws Exception {
        // Starts the app through BeginActivity and follows it home, so a home screen is open at
        // the click.
        Activity home = follow(Robolectric.buildActivity(BeginActivity.class).setup().get());
        assertTrue(home instanceof HomeActivity);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).clickNotification(message());
        // The screen is started from the application, so the application's queue is the one
        // checked.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("push", opened.getStringExtra("from"));
        assertEquals(2, opened.getIntExtra("page", 0));
    }

    @Test
    public void aClickWhileTheAppIsClosedGoesThroughTheLaunchScreen() throws Exception {
        HomeActivity.running = false; // no home screen open (a test before may have left one)
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).clickNotification(message());
        Intent begin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeginActivity.class.getName(), begin.getComponent().getClassName());
        Activity reached = follow(launch(begin));
        assertTrue(reached instanceof MoreActivity);
        // The payload's page still arrives after going through the launch screen.
        assertEquals(2, reached.getIntent().getIntExtra("page", 0));
    }
}
