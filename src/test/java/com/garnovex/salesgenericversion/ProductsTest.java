/*
 * Tests the product screen reached after login against the stub backend: most tests call open(),
 * which logs in, builds ProductDetailsActivity from the intent the login returned, and waits until
 * the product list has rows and the tip dialog is showing. Results are read through Robolectric
 * shadows: the next started intent, the latest dialog, the scheduled jobs, the location manager,
 * and the PrefManager values the screen stores. One test swaps in a local HTTP server that answers
 * with HTML to reach the error dialog, then restores the stub and retries.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.service.BackNotification;
import com.garnovex.salesgenericversion.service.BackNotification_HR_Attendance;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Product list, help slides and tip, product-screen menu, face help videos, location policy. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * One stub backend serves all tests of the class; as a class rule it starts before the first
     * test and stops after the last.
     */
    @ClassRule
    public static final StubBackend BACKEND = new StubBackend();

    /**
     * Tapping the second product must open MainActivity marked as called from products, store that
     * product's id and lead flag, and leave both background jobs scheduled.
     */
    @Test
    public void tapOnAProductOpensTheProductHome() throws Exception {
        ProductDetailsActivity screen = open("E101", "pass101");
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Water Purifier", list.getAdapter().getItem(0));
        shadowOf(list).clickFirstItemContainingText("Solar Panel");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("products", next.getStringExtra("call_from"));
        PrefManager pref = new PrefManager(screen);
        assertEquals("2", pref.getProductId());
        assertEquals("yes", pref.getProductAllowedLead());

        // Jobs are keyed by id, so the check does not depend on the order getAllPendingJobs
        // returns them in.
        Map<Integer, String> jobs = new HashMap<>();
        for (JobInfo job : ((JobScheduler) screen.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            jobs.put(job.getId(), job.getService().getClassName());
        }
        assertEquals(BackNotification.class.getName(), jobs.get(1));
        assertEquals(BackNotification_HR_Attendance.class.getName(), jobs.get(2));
    }

    /**
     * Logs in against the stub first, then sends the product request to a server whose 200 reply
     * is HTML rather than the expected data, expecting a "No data found" dialog with Close and
     * Retry.
     */
    @Test
    public void unreadableProductListOffersRetryAndClose() throws Exception {
        Intent intent = StubBackend.login("E101", "pass101");
        String stubPort = System.getProperty("http.proxyPort"), products = Config.PRODUCTS;
        // Port 0 lets the system choose a free port on loopback; the actual port is read back when
        // the proxy is set.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>Service unavailable</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        Config.PRODUCTS = products.replace("https:", "http:"); // the broken server speaks plain http
        ProductDetailsActivity screen;
        try {
            screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
            assertTrue(StubBackend.idleUntil(() -> messageOf(ShadowDialog.getLatestDialog()).equals("No data found")));
        } finally {
            System.setProperty("http.proxyPort", stubPort);
            Config.PRODUCTS = products;
            broken.stop(0);
        }
        AlertDialog noData = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Close", noData.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Retry", noData.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Because everything now points back at the stub, the retried request loads the two
        // products.
        noData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.list);
        assertTrue(StubBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    }

    /**
     * The tip is the dialog open() waited for; after skipping it, the test waits until the third
     * slide text has loaded, so the help dialog shows all three slides and steps forward and back.
     */
    @Test
    public void tipSkipThenHelpSlidesStepThroughTheIndex() throws Exception {
        ProductDetailsActivity screen = open("E101", "pass101");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Tip: swipe down on any list to refresh it.", text(tip, R.id.txt_index));
        tip.findViewById(R.id.skip).performClick();
        assertFalse(tip.isShowing());

        // helpDescriptions is filled asynchronously; index 2 being set means all three slides are
        // available.
        assertTrue(StubBackend.idleUntil(() -> screen.helpDescriptions[2] != null));
        shadowOf(screen).clickMenuItem(R.id.help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("1/3", text(help, R.id.txt_index));
        assertEquals("Pick a product from the list to record a new lead or a visit.", text(help, R.id.txt_description));
        help.findViewById(R.id.next_view).performClick();
        assertEquals("2/3", text(help, R.id.txt_index));
        assertEquals("Open Pending leads to accept the leads your office assigned to you.", text(help, R.id.txt_description));
        help.findViewById(R.id.previous_view).performClick();
        assertEquals("1/3", text(help, R.id.txt_index));
    }

    /**
     * Show more closes the tip and opens the slides at the first one, once the first description
     * has loaded.
     */
    @Test
    public void tipShowMoreOpensTheSlides() throws Exception {
        ProductDetailsActivity screen = open("E101", "pass101");
        assertTrue(StubBackend.idleUntil(() -> screen.helpDescriptions[0] != null));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.showMore).performClick();
        assertFalse(tip.isShowing());
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("1/3", text(help, R.id.txt_index));
        assertEquals("Pick a product from the list to record a new lead or a visit.", text(help, R.id.txt_description));
    }

    /**
     * For a plain employee, the owner item must show "You are not authorized" and start nothing;
     * both logout and the back press's snackbar action lead to the password login.
     */
    @Test
    public void menuOfAnEmployee() throws Exception {
        ProductDetailsActivity screen = open("E101", "pass101");
        shadowOf(screen).clickMenuItem(R.id.aboutUs);
        assertEquals(screen.getString(R.string.about_us), messageOf(ShadowDialog.getLatestDialog()));
        shadowOf(screen).clickMenuItem(R.id.leave);
        assertEquals("This feature coming soon.", messageOf(ShadowDialog.getLatestDialog()));

        shadowOf(screen).clickMenuItem(R.id.owner);
        assertTrue(StubBackend.idleUntil(() -> "You are not authorized".equals(StubBackend.snackbar(screen))));
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(screen).clickMenuItem(R.id.logout);
        assertEquals(LoginActivityWithPassword.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.onBackPressed();
        assertTrue(StubBackend.idleUntil(() -> "Do you want to log out?".equals(StubBackend.snackbar(screen))));
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(LoginActivityWithPassword.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The owner account E100 passes the owner check, so the same menu item starts OwnerActivity.
     */
    @Test
    public void ownerMenuOpensTheOwnerScreenForAnOwner() throws Exception {
        ProductDetailsActivity screen = open("E100", "owner100");
        shadowOf(screen).clickMenuItem(R.id.owner);
        assertEquals(OwnerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The expected address is Config.videoURL followed by the full video address the login
     * supplied, for each of the two help items.
     */
    @Test
    public void faceHelpMenusPlayTheVideosGivenAtLogin() throws Exception {
        ProductDetailsActivity screen = open("E101", "pass101");
        int[] items = {R.id.face_register_help, R.id.face_match_help};
        String[] videos = {"face_register_help.mp4", "face_match_help.mp4"};
        for (int k = 0; k < 2; k++) {
            shadowOf(screen).clickMenuItem(items[k]);
            Intent video = shadowOf(screen).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
            VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
            WebView web = player.findViewById(R.id.wvVideo);
            assertEquals(Config.videoURL + "http://backend.example/staff_handler/videos/" + videos[k], shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * GPS is enabled but has no fix yet, so Start Day must show the no-location dialog and start
     * nothing until a fix exists.
     */
    @Test
    public void startAndEndDayTakeTheGpsFixUnderPolicyOne() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ProductDetailsActivity screen = open("E101", "pass101");
        PrefManager pref = new PrefManager(screen);
        // The policy comes back from the backend after login, so it is awaited before the menu is
        // used.
        assertTrue(StubBackend.idleUntil(() -> pref.getPolicy() == 1));

        shadowOf(screen).clickMenuItem(R.id.StartDay);
        AlertDialog noFix = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to fetch your location, please move to open area.", messageOf(noFix));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The fix is stored as text of the double, which drops trailing zeros: 18.5210 becomes
        // "18.521" and 73.8570 becomes "73.857".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5210);
        fix.setLongitude(73.8570);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Pressing the dialog's positive button retries the lookup, which now finds the fix and
        // starts the geofencing screen.
        noFix.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StubBackend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(Geofencing_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("18.521", pref.getGPSLat());
        assertEquals("73.857", pref.getGPSLong());
        assertEquals("start", pref.getDayType());
        assertEquals("yes", pref.getPopupActivity());

        // Resetting the popup flag to "no" shows that End Day sets it to "yes" again, not just
        // leaves the start value.
        pref.setPopupActivity("no");
        shadowOf(screen).clickMenuItem(R.id.EndDay);
        assertEquals(Geofencing_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("end", pref.getDayType());
        assertEquals("yes", pref.getPopupActivity());
    }

    /** Logs in and opens the product screen with the intent the login started, once its list has loaded. */
    private static ProductDetailsActivity open(String empId, String password) throws Exception {
        // Waiting for both the list and the tip dialog with its skip view means every test starts
        // from the same loaded state.
        Intent intent = StubBackend.login(empId, password);
        ProductDetailsActivity screen = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertTrue(StubBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.skip) != null));
        return screen;
    }

    /**
     * Reads the text of a view inside the dialog; the cast expects that view to be a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns "" when there is no dialog or it has no message view, so the polled equals checks
     * can run before a dialog appears.
     */
    private static String messageOf(Dialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
