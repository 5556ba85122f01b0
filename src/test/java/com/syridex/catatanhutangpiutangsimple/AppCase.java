/*
 * Test base: before each test it takes the application and resets static state that would
 * otherwise leak between tests. The helpers act as a user would and then run the main looper, so
 * the next assertion sees the results. next pops the activity's latest started intent and checks
 * its target, and follow also creates that target from the intent. waitUntil covers work that
 * finishes on other threads, such as list filtering.
 */
package com.syridex.catatanhutangpiutangsimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.PlayStore;
import com.github.javiersantos.appupdater.AppUpdater;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the app as Android starts it, and a user's clicks and typing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected Application app;

    @Before
    public void freshStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These static settings would otherwise carry over from one test to the next; the tests
        // that need a store version set it themselves.
        PlayStore.reset();
        AppUpdater.setStoreVersion(null);
        // Each test has new app folders, while FileProvider keeps the folders that it met first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reflection reaches the private static field; if the field is not found, setup fails with
        // NoSuchFieldException.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The profile was filled in before, so MainActivity doesn't open ProfileActivity. */
    protected void notFirstRun() {
        // commit writes at once rather than in the background, so the MainActivity started next
        // already reads false. The file and key names must match those the app reads.
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume. idle then runs what those
        // callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Asserts that {@code from} started {@code type} last, and creates it from that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    protected static Intent next(Activity from, Class<? extends Activity> type) {
        // Each call removes one intent from the shadow's queue, so a second call looks at the next
        // one. If nothing was started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void idle() {
        // This runs the tasks due now without moving the clock forward, unlike the two-second idle
        // in Launcher.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background threads run until {@code done}. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds. Each sleep gives background threads
        // time to finish, and each idle delivers what they posted to the main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The final check fails the test if the condition never became true in time.
        assertTrue(done.getAsBoolean());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle follows, so work that a text watcher posts appears only after a later click, idle or
     * waitUntil.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void tap(ListView list, int position) {
        // The row view is passed as null; the click listener gets the position and the adapter's
        // item id.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static AlertDialog dialog() {
        // This is the most recent alert dialog; if none was shown it is null, and confirm then
        // throws.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /**
     * The result is a 40 by 30 image in one colour, as PNG bytes. PNG is lossless, so the quality
     * value of 100 does not change the output.
     */
    protected static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
