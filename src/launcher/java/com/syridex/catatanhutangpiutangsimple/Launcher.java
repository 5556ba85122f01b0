/*
 * Runs the single test of this class through JUnit from a plain main method and exits with its
 * outcome. The test builds the splash activity, runs the main looper's work, then follows the
 * chain of started activities. At each step it creates the activity that the current front
 * activity asked to start, passing along that intent. At the end it prints the last activity's
 * name, its title and the visible text views beneath its window.
 */
package com.syridex.catatanhutangpiutangsimple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, with Robolectric as its host: creates the launcher activity
 * SplashscreenActivity, lets its 2 s pass on the main looper, opens each activity that the one in
 * front starts, and prints the activity in front with the texts of its views.
 * Run by: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The exit status is 0 when the test passed and 1 when it failed, so a shell or build step
        // can branch on it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity front = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        System.out.println("Started " + front.getClass().getSimpleName());
        // Advancing the looper clock by two seconds runs any delayed posts due within that time,
        // such as the splash screen's timed start of the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // This runs whatever those delayed tasks posted in turn, so the next started activity is
        // queued before the loop looks for it.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent from the shadow's queue. Only the newest front
        // activity is asked, and the loop stops at the first activity that started nothing.
        for (Intent next; (next = shadowOf(front).getNextStartedActivity()) != null; ) {
            // Passing the intent keeps its extras and flags, so the new activity sees what it
            // would see on a device.
            front = Robolectric.buildActivity(activityClass(next), next).setup().get();
            System.out.println("Started " + front.getClass().getSimpleName());
            ShadowLooper.idleMainLooper();
        }
        System.out.println("In front: " + front.getClass().getSimpleName() + " (" + front.getTitle() + ")");
        print(front.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only explicit intents fit here: the component's class name is loaded by name and
            // cast, unchecked, to an activity class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Returning here skips invisible and gone views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows the hint in brackets instead; a missing hint prints as "[null]".
            // Newlines become " / " so each view stays on one output line.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent as their parent, so the printout is a flat list rather
            // than a nested tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
