/*
 * Checks that the app's launcher activity opens on the login form. It resolves the launch intent
 * from the package manager, builds that activity under Robolectric and prints every visible label,
 * field hint and text to standard output. It then asserts that the activity is LoginActivity with
 * three visible EditTexts and an enabled button. The StubBackend class rule starts the stub server
 * before any test runs.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher activity under Robolectric, with the texts of its first screen printed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * As a class rule it starts the stub backend once before this class's tests and stops it after
     * all of them.
     */
    @ClassRule
    public static final StubBackend BACKEND = new StubBackend();

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        // The launcher is looked up from the manifest, not named, so the class assert below checks
        // what really launches.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup() runs create, start and resume, so the layout is inflated before views are read.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(launch.getComponent().getShortClassName() + " shows:" + screen);

        assertEquals(LoginActivity.class, activity.getClass());
        for (int id : new int[] {R.id.ed1, R.id.ed2, R.id.ed3}) {
            assertTrue(activity.findViewById(id) instanceof EditText);
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.btn) instanceof Button);
        assertTrue(((Button) activity.findViewById(R.id.btn)).isEnabled());
    }

    /**
     * Walks the view tree depth first; an invisible view returns before its children, so its whole
     * subtree is skipped.
     */
    private static void print(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            screen.append("\n  [field] ").append(((TextInputLayout) view).getHint());
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; if both are empty, nothing is appended.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                screen.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
