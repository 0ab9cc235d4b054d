/*
 * Tests the HR notification screen, JobScheduler jobs 1 and 2, and the two alarm services, each
 * against a fresh StubBackend. runJob starts jobs by hand: it cancels the pending job, then starts
 * its service, so a job found pending afterwards was rescheduled by that run. Results are read
 * from three places: notifications posted under given ids, rendered by shown as "title: text ->
 * activity"; log lines under the tags "location bg service" and "parameter of bg"; and the
 * server's delivered and read flags, fetched fresh by onServer.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.service.NotificationAlarmService;
import com.garnovex.salesgenericversion.service.NotificationAlarmService_HR_Attendance;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The HR notifications screen, the background jobs and the pre-Lollipop alarm services. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Application context shared by jobs, shown, tapIntent and giveGpsFix.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** E101's pending leads L1001 and L1002 (product 1), then L1005 (product 2), in one notification. */
    private static final String LEADS_OF_1 = "Customer name - Suresh Patil\nMobile - 9822000001\nAddress - 12 Lake Road, Pune\n"
            + "Requirement - RO purifier for home\nCustomer name - Lata Deshmukh\nMobile - 9822000002\n"
            + "Address - 5 Hill View, Pune\nRequirement - Two purifiers for an office";
    /**
     * The full pending-leads notification text: product 1's two leads, then L1005, whose product
     * uses other field labels (City, Roof area, Budget, Remarks).
     */
    private static final String PENDING = "Pending Leads: " + LEADS_OF_1 + "\nCustomer name - Prakash Nair\nMobile - 9822000005\n"
            + "City - Pune\nRoof area (sq ft) - 900\nBudget (Rs) - 250000\nRemarks - Wants a site survey";

    /** A fresh server per test: attendance_notification reports each event only once per owner. */
    @Rule
    public final StubBackend backend = new StubBackend();

    @Test
    public void notificationScreenListsSearchesAndMarksRead() throws Exception {
        NotificationActivity screen = openNotifications("E101", "pass101");
        RecyclerView list = screen.findViewById(R.id.rvNotification);
        // Each entry is a title plus " (new)" when new_text is visible, followed by "; ".
        String all = "Sales meeting (new); Holiday notice (new); Welcome; ";
        // The idleUntil result is not asserted; the assertEquals after it fails with the rows
        // actually seen.
        StubBackend.idleUntil(() -> rows(list).equals(all));
        assertEquals(all, rows(list));

        // Three days back through today must leave out Welcome.
        pick(screen.findViewById(R.id.imgFromDate), -3);
        pick(screen.findViewById(R.id.imgToDate), 0);
        screen.findViewById(R.id.imgSearch).performClick();
        String recent = "Sales meeting (new); Holiday notice (new); ";
        StubBackend.idleUntil(() -> rows(list).equals(recent));
        assertEquals(recent, rows(list));

        // After the search, index 1 is Holiday notice.
        list.getChildAt(1).findViewById(R.id.layout_item).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // day(-2) gives the yyyy-MM-dd date two days back, so the dialog must show that date at
        // 11:30:00.
        assertEquals("Holiday notice|The office stays closed next Monday.|" + day(-2) + " 11:30:00",
                text(detail, R.id.title) + "|" + text(detail, R.id.content) + "|" + text(detail, R.id.date));
        // Opening Holiday notice (id 2) sets its read flag to 1. Sales meeting (id 3) stays 0, and
        // Welcome (id 1) is already read.
        String read = "3 read 0; 2 read 1; 1 read 1; ";
        // call lets the lambda use onServer, which throws. An exception becomes its text, which
        // simply fails to match.
        StubBackend.idleUntil(() -> read.equals(call(() -> onServer("E101", "read_status"))));
        assertEquals(read, onServer("E101", "read_status"));
    }

    @Test
    public void notificationScreenWithNothingShowsNoData() throws Exception {
        NotificationActivity screen = openNotifications("E100", "owner100");
        // The snackbar's text view is looked up by the design library's id.
        StubBackend.idleUntil(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("No data found", text(screen, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void locationJobPostsTheFixOnlyAndReschedules() throws Exception {
        // openProducts leaves jobs 1 and 2 scheduled.
        openProducts("E101", "pass101");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS and network both disabled, the first run has no fix to send.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        runJob(1);
        // runJob removed the job first, so finding it pending means the run rescheduled it even
        // without a fix.
        assertNotNull("rescheduled without a fix", jobs().getPendingJob(1));

        giveGpsFix();
        runJob(1);
        StubBackend.idleUntil(() -> !ShadowLog.getLogsForTag("location bg service").isEmpty());
        assertEquals("Location saved", ShadowLog.getLogsForTag("location bg service").get(0).msg);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("parameter of bg");
        // Exactly one parameter log, so the run without a fix posted nothing.
        assertEquals("one post: none from the run without a fix", 1, sent.size());
        // Latitude and longitude must appear as set in giveGpsFix.
        for (String param : new String[] {"location_from=GPS", "Latitude=18.5204", "Longitude=73.8567", "emp_id=E101"}) {
            assertTrue(sent.get(0).msg, sent.get(0).msg.contains(param));
        }
        assertEquals(".service.BackNotification", jobs().getPendingJob(1).getService().getShortClassName());
    }

    @Test
    public void hrJobPostsHrAndPendingLeadNotificationsAndReschedules() throws Exception {
        openProducts("E101", "pass101");
        runJob(2);
        // The run marks notifications 3, 2 and 1 as delivered on the server.
        String delivered = "3 delivered 1; 2 delivered 1; 1 delivered 1; ";
        // Waits for both the pending-leads notification (id 2) and the server's delivered flags.
        StubBackend.idleUntil(() -> shown(2) != null && delivered.equals(call(() -> onServer("E101", "delivered"))));
        assertEquals(delivered, onServer("E101", "delivered"));
        assertEquals("Holiday notice: The office stays closed next Monday. -> .NotificationActivity", shown(5));
        assertEquals(PENDING + " -> .LeadsDetails", shown(2));
        Intent tap = tapIntent(2);
        // product_id 2 belongs to L1005, the newest pending lead.
        assertEquals("bg 2", tap.getStringExtra("call_from") + " " + tap.getStringExtra("product_id"));
        assertEquals(".service.BackNotification_HR_Attendance", jobs().getPendingJob(2).getService().getShortClassName());

        // Receiving L1005 directly on the stub leaves only product 1's leads pending.
        StubBackend.post(Config.LEADS, "org_id=1&emp_id=E101&mode=receive&lead_id=L1005");
        runJob(2);
        String next = "Pending Leads: " + LEADS_OF_1 + " -> .LeadsDetails";
        StubBackend.idleUntil(() -> next.equals(shown(2)));
        assertEquals(next, shown(2));
        // With L1005 gone, the tap's product_id becomes 1.
        assertEquals("the tap opens the newer product", "1", tapIntent(2).getStringExtra("product_id"));
    }

    @Test
    public void hrJobTellsTheOwnerRealSignInAndSignOutTimes() throws Exception {
        // E100 is the owner, so job 2 reports employees' attendance to this account.
        openProducts("E100", "owner100");
        runJob(2);
        StubBackend.idleUntil(() -> shown(1) != null);
        assertEquals("Attendance Notification: Employee Sunita Rao has outside signed in at 09:41:00 -> .OwnerActivity",
                shown(1));
        // Tapping the attendance notification passes From=notifyFrag to OwnerActivity.
        assertEquals("notifyFrag", tapIntent(1).getStringExtra("From"));

        // Ends E103's day on the stub. The last word of the reply message is the sign-out time
        // used in the expected text.
        String ended = new JSONArray(StubBackend.post(Config.endDay, "org_id=1&emp_id=E103&type=normal")).getJSONObject(0)
                .getString("message");
        String expected = "Attendance Notification: Employee Sunita Rao has normal signed out at "
                + ended.substring(ended.lastIndexOf(' ') + 1) + " -> .OwnerActivity";
        // runJob asserts the job is scheduled, so this waits until the first run has put job 2
        // back.
        StubBackend.idleUntil(() -> jobs().getPendingJob(2) != null);
        runJob(2);
        StubBackend.idleUntil(() -> expected.equals(shown(1)));
        assertEquals(expected, shown(1));
    }

    @Test
    public void locationAlarmServiceUploadsTheFixAndPostsPendingLeads() throws Exception {
        openProducts("E101", "pass101");
        giveGpsFix();
        // Starts the service with flags 0 and start id 0 after it is created.
        Robolectric.buildService(NotificationAlarmService.class).create().startCommand(0, 0);
        StubBackend.idleUntil(() -> shown(0) != null && !ShadowLog.getLogsForTag("location bg service").isEmpty());
        assertEquals("Location saved", ShadowLog.getLogsForTag("location bg service").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("parameter of bg").get(0).msg.contains("location_from=GPS"));
        // This service posts pending leads under id 0 with a tap to MainActivity, while job 2 uses
        // id 2 and LeadsDetails.
        assertEquals(PENDING + " -> .MainActivity", shown(0));
    }

    @Test
    public void hrAlarmServicePostsHrAndAttendanceNotifications() throws Exception {
        // Only logs in, and opens no product screen first.
        StubBackend.login("E101", "pass101");
        Robolectric.buildService(NotificationAlarmService_HR_Attendance.class).create().startCommand(0, 0);
        String delivered = "3 delivered 1; 2 delivered 1; 1 delivered 1; ";
        StubBackend.idleUntil(() -> delivered.equals(call(() -> onServer("E101", "delivered"))));
        assertEquals(delivered, onServer("E101", "delivered"));
        assertEquals("Holiday notice: The office stays closed next Monday. -> .NotificationActivity", shown(5));
        assertNull("no attendance for an employee", shown(0));

        String ended = new JSONArray(StubBackend.post(Config.endDay, "org_id=1&emp_id=E103&type=normal")).getJSONObject(0)
                .getString("message");
        String signedOut = "Attendance Notification: Employee Sunita Rao has normal signed out at "
                + ended.substring(ended.lastIndexOf(' ') + 1) + " -> .OwnerActivity";
        // The second start runs as owner E100, after E103's sign-out exists on the stub.
        StubBackend.login("E100", "owner100");
        Robolectric.buildService(NotificationAlarmService_HR_Attendance.class).create().startCommand(0, 0);
        StubBackend.idleUntil(() -> signedOut.equals(shown(0)));
        assertEquals("the last event of the reply", signedOut, shown(0));
    }

    /** Logs in and opens the screen the login started, which schedules jobs 1 and 2 and stores the org's policy (1). */
    private ProductDetailsActivity openProducts(String empId, String password) throws Exception {
        // Builds the product screen from the intent login returns, keeping its extras.
        ProductDetailsActivity products = Robolectric.buildActivity(ProductDetailsActivity.class,
                StubBackend.login(empId, password)).setup().get();
        // Policy 1 stored in PrefManager marks that the product screen's startup work has
        // finished.
        assertTrue(StubBackend.idleUntil(() -> new PrefManager(app).getPolicy() == 1));
        return products;
    }

    /** Logs in, opens the product screen and picks its menu item Notification. */
    private NotificationActivity openNotifications(String empId, String password) throws Exception {
        ProductDetailsActivity products = openProducts(empId, password);
        shadowOf(products).clickMenuItem(R.id.notification);
        Intent next = shadowOf(products).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
    }

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Runs the pending job with this id as JobScheduler does: taken off the pending list, then started. */
    private void runJob(int id) throws Exception {
        JobInfo job = jobs().getPendingJob(id);
        assertNotNull("job " + id + " is scheduled", job);
        jobs().cancel(id);
        // The service class is resolved from the JobInfo, so whatever service the app scheduled is
        // the one that runs.
        Class<? extends JobService> service = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
        // JobParameters is passed as null, and setupService creates the service before onStartJob
        // is called.
        Robolectric.setupService(service).onStartJob(null);
    }

    private void giveGpsFix() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        // Enables GPS and sets this point as its last known location, the values
        // locationJobPostsTheFixOnlyAndReschedules checks.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The posted notification as "title: text -> target activity", or null. */
    private String shown(int id) {
        // null when nothing was posted under this id, which shown returns as null.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> " + tapIntent(id).getComponent().getShortClassName();
    }

    private Intent tapIntent(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Reads the Intent saved inside the notification's contentIntent; this throws if no
        // notification was posted under the id.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String rows(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s.append(((TextView) row.findViewById(R.id.notification_title)).getText())
                    .append(row.findViewById(R.id.new_text).getVisibility() == View.VISIBLE ? " (new)" : "").append("; ");
        }
        return s.toString();
    }

    private static void pick(View button, int daysFromToday) {
        button.performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // %tF formats as yyyy-MM-dd, the date form the detail dialog shows.
        return String.format("%tF", c);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(NotificationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The employee's notifications as the server holds them now (a fresh get_notification call). */
    private static String onServer(String empId, String field) throws Exception {
        // Asks for the employee's notifications with both date bounds empty.
        JSONArray rows = new JSONObject(StubBackend.post(Config.getHRNotification, "org_id=1&emp_id=" + empId + "&from_date=&to_date="))
                .getJSONArray("data");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            // "read_status" prints as "read" and "delivered" stays as is, so row 2 read gives "2
            // read 1; ".
            s.append(rows.getJSONObject(i).getInt("notification_id")).append(' ').append(field.replace("_status", ""))
                    .append(' ').append(rows.getJSONObject(i).getInt(field)).append("; ");
        }
        return s.toString();
    }

    private static String call(Callable<String> c) {
        try {
            return c.call();
        } catch (Exception e) {
            // Returns the exception's text instead of throwing, so a polling condition just sees a
            // mismatch.
            return e.toString();
        }
    }
}
