/*
 * Covers the profile, the info screen, the rating prompt, the update offer and the two-press exit
 * through MainActivity and its neighbours. Each test starts activities fresh and follows their
 * started intents. Where a library keeps static state between tests, the test resets it first.
 * Exiting is caught by a SecurityManager that turns System.exit into an exception, so the test can
 * check the exit status and carry on.
 */
package com.syridex.catatanhutangpiutangsimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.github.javiersantos.appupdater.AppUpdater;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.security.Permission;

/** The profile, the info screen, rating, the update check and leaving the app. */
public class MainTest extends AppCase {

    @Test
    public void theFirstLaunchAsksForTheProfileWhichIsSavedAndReopensFilledIn() {
        // Without notFirstRun, MainActivity sends the user straight to ProfileActivity.
        MainActivity main = start(MainActivity.class);
        ProfileActivity profile = follow(main, ProfileActivity.class);
        // Only the name is filled in, so saving is refused and no screen is started.
        type(profile, R.id.et_yourName, "Ani");
        click(profile, R.id.btn_simpanProfile);
        assertEquals(string(R.string.semua_diisi), toast());
        assertNull(shadowOf(profile).getNextStartedActivity());

        type(profile, R.id.et_kontak, "0812345");
        click(profile, R.id.btn_simpanProfile);
        // The profile is stored in the "profile" preferences under the keys nama and kontak.
        SharedPreferences saved = app.getSharedPreferences("profile", Context.MODE_PRIVATE);
        assertEquals("Ani 0812345", saved.getString("nama", "") + " " + saved.getString("kontak", ""));
        main = follow(profile, MainActivity.class);
        // The new MainActivity starts nothing, so saving the profile also ends the first-run
        // redirect.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.img_profile);
        profile = follow(main, ProfileActivity.class);
        // Reopened from the profile icon, the screen shows the saved values.
        assertEquals("Ani", text(profile, R.id.et_yourName));
        assertEquals("0812345", text(profile, R.id.et_kontak));
    }

    @Test
    public void infoIsOpenedAndItsIconAndBackLeadToMain() {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.img_info);
        InfoActivity info = follow(main, InfoActivity.class);
        // The icon and the back press each start MainActivity.
        click(info, R.id.img_icon);
        next(info, MainActivity.class);
        info.onBackPressed();
        next(info, MainActivity.class);
    }

    @Test
    public void rateOpensTheStorePageAndThePromptComesAfterLaunchesAndDays() throws Exception {
        // Each test is a new app, but AppRate keeps the context of the first one in a static.
        Field appRate = AppRate.class.getDeclaredField("singleton");
        // Clearing the singleton makes AppRate build itself again with this test's application.
        appRate.setAccessible(true);
        appRate.set(null, null);
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        // On this first start, no rate dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(main, R.id.img_rate);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // 86_400_000 ms is one day, so the install date is set to two days ago, and the launch
        // count is set to 2. With these stored values, the next MainActivity start shows the rate
        // dialog.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 86_400_000L)
                .putInt("android_rate_launch_times", 2).commit();
        start(MainActivity.class);
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title),
                shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheStoreKnowsANewerVersion() {
        notFirstRun();
        // A store version equal to the app's own leads to no dialog; "2.1.11" is treated by this
        // test as newer and leads to an offer.
        AppUpdater.setStoreVersion(BuildConfig.VERSION_NAME);
        start(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppUpdater.setStoreVersion("2.1.11");
        MainActivity main = start(MainActivity.class);
        assertTrue(dialog().isShowing());
        // Confirming the offer opens the app's store page.
        confirm();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Two back presses within 2 s exit: the second one ends the process. */
    private void exitsOnTheSecondBackPress(Activity activity) {
        // The first press only shows the "press again" toast.
        activity.onBackPressed();
        assertEquals(string(R.string.tekan_sekali_lagi), toast());
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, which turns System.exit into a catchable exception and keeps the test
        // JVM alive. The empty checkPermission lets every other check pass, including restoring
        // the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("The app did not exit");
        } catch (SecurityException e) {
            // The second press exits the process with status 1.
            assertEquals("exit 1", e.getMessage());
        } finally {
            // The old manager is put back even when the assertion fails, so later tests can exit
            // normally.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void twoBackPressesExitFromMainAndProfile() {
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        exitsOnTheSecondBackPress(main);
        // ProfileActivity has the same two-press exit.
        exitsOnTheSecondBackPress(start(ProfileActivity.class));
        // The exit goes straight to System.exit without finishing MainActivity first.
        assertFalse(main.isFinishing());
    }
}
