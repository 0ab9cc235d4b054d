/*
 * Tests the two login screens against one class-level StubBackend. They cover first login with
 * employee id, code and new password, refusals for a wrong code or a deactivated organisation,
 * password login with its refilled fields and wrong-password message, and the stored
 * organisation's name and logo. Each test builds an activity, fills its fields and clicks, then
 * waits through StubBackend.idleUntil for a started activity, a snackbar or a dialog.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.salesgenericversion.helper.PrefManager;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** First login with the code, password login, the organisation's name and art. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @ClassRule
    public static final StubBackend BACKEND = new StubBackend();

    @After
    public void forgetGlide() {
        Glide.tearDown(); // Glide's singleton would outlive this test's application
    }

    /**
     * Fills ed1, ed2 and ed3 with employee id, code and new password in that order, and clicks btn
     * without waiting. Callers wait for the outcome themselves.
     */
    private static LoginActivity firstLogin(String empId, String code, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed1)).setText(empId);
        ((EditText) screen.findViewById(R.id.ed2)).setText(code);
        ((EditText) screen.findViewById(R.id.ed3)).setText(password);
        screen.findViewById(R.id.btn).performClick();
        return screen;
    }

    @Test
    public void firstLoginSetsThePasswordOnTheServer() throws Exception {
        LoginActivity screen = firstLogin("E102", "C102", "new102");
        // peek leaves the intent queued, so getNextStartedActivity below can take it and check its
        // class.
        assertTrue(StubBackend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(ProductDetailsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Garnet Traders", ((TextView) screen.findViewById(R.id.tvOrgName1)).getText().toString());
        // StubBackend.login accepting the new password proves the server stored it.
        assertNotNull("the new password logs in", StubBackend.login("E102", "new102"));
    }

    @Test
    public void firstLoginRefusals() throws Exception {
        LoginActivity wrongCode = firstLogin("E103", "C999", "new103");
        assertTrue(StubBackend.idleUntil(() -> "Please check your entry".equals(StubBackend.snackbar(wrongCode))));
        // A refused code must start no activity at all.
        assertNull(shadowOf(wrongCode).getNextStartedActivity());

        firstLogin("E201", "C201", "new201");
        // E201's organisation is refused with an AlertDialog rather than a snackbar.
        assertTrue(StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your Organization is deactivated",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void passwordLogin() throws Exception {
        String httpProxy = System.clearProperty("http.proxyHost"); // the password travels over https only
        Intent next;
        try {
            next = StubBackend.login("E101", "pass101");
        } finally {
            // The proxy host is put back even if login throws.
            System.setProperty("http.proxyHost", httpProxy);
        }
        assertNotNull(next);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The successful login stored org id "1" in PrefManager.
        assertEquals("1", new PrefManager(RuntimeEnvironment.getApplication()).getOrgId());

        LoginActivityWithPassword again = Robolectric.buildActivity(LoginActivityWithPassword.class).setup().get();
        // A fresh password screen refills the employee id from the earlier login.
        assertEquals("fields refilled", "E101", ((EditText) again.findViewById(R.id.ed1)).getText().toString());
        ((EditText) again.findViewById(R.id.ed3)).setText("wrong");
        again.findViewById(R.id.btn).performClick();
        assertTrue(StubBackend.idleUntil(() -> "Enter valid credentials".equals(StubBackend.snackbar(again))));

        // frgrt sends the user back to the first-login screen.
        again.findViewById(R.id.frgrt).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginScreenShowsTheStoredOrganisation() throws Exception {
        // Stores org 1 before building the screen, so the screen has an organisation to load.
        new PrefManager(RuntimeEnvironment.getApplication()).setOrgId("1");
        LoginActivityWithPassword screen = Robolectric.buildActivity(LoginActivityWithPassword.class).setup().get();
        TextView name = screen.findViewById(R.id.tvOrgName);
        ImageView logo = screen.findViewById(R.id.iVCompanyLogo);
        assertTrue(StubBackend.idleUntil(() -> "Garnet Traders".equals(name.getText().toString())));
        // Any non-null drawable passes; the image itself is not compared.
        assertTrue(StubBackend.idleUntil(() -> logo.getDrawable() != null));
    }
}
