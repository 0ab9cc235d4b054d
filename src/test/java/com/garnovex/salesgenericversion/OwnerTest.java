/*
 * Exercises the owner screen under Robolectric against a stub backend: each test logs in as owner
 * E100, builds OwnerActivity through setup, and reads the pager's fragments and their recycler
 * views. Replies arrive asynchronously, so the helpers poll StubBackend.idleUntil until a list is
 * visible and holds the expected number of laid-out rows. Then row and names join text views into
 * one string for a single comparison. The report and travel-meter tests open their screen through
 * the options menu, fill both dates via the latest DatePickerDialog and press search. The h2000dp
 * qualifier gives a tall window so that all rows are laid out as children.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovex.salesgenericversion.fragment.LeaveFragment;
import com.google.android.gms.maps.SupportMapFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The owner's attendance tabs with the map, the visit report and the travel meter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OwnerTest {
    /**
     * Keeping the controller lets a test drive the activity's lifecycle itself, as the late-reply
     * test does with pause, stop and destroy.
     */
    private ActivityController<OwnerActivity> ownerScreen;
    private OwnerActivity owner;
    private ViewPager pager;

    /**
     * One stub backend serves every test of the class; as a class rule it is set up once before
     * the first test and torn down after the last.
     */
    @ClassRule
    public static final StubBackend BACKEND = new StubBackend();

    /**
     * Runs before each test: the login comes before the activity is built, so setup() already runs
     * with the owner's session in place.
     */
    @Before
    public void openOwnerScreen() throws Exception {
        StubBackend.login("E100", "owner100");
        // ProductDetailsActivity's menu Owner starts this intent for an owner
        ownerScreen = Robolectric.buildActivity(OwnerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OwnerActivity.class)).setup();
        owner = ownerScreen.get();
        pager = owner.findViewById(R.id.pager);
    }

    /**
     * Expects four tabs, and today's rows of two signed in, one signed out, two absent and none on
     * leave, shown through the no-data image.
     */
    @Test
    public void tabsListTheDaysAttendance() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Sign In", "Sign Out", "Absent", "On Leave"), titles);
        // With the pager's default offscreen limit of one, showing page 1 keeps pages 0, 1 and 2
        // created, so all three lists load together.
        pager.setCurrentItem(1);
        RecyclerView in = list(0, R.id.rvSignIn, 2), out = list(1, R.id.rvSignOut, 1), absent = list(2, R.id.rvAbsent, 2);
        assertEquals("Anil Mehta 9876500100 Inside office premises", row(in, 0, R.id.tvName, R.id.tvNo, R.id.tvtvDayStartType));
        assertEquals("Sunita Rao Outside office premises", row(in, 1, R.id.tvName, R.id.tvtvDayStartType));
        assertEquals("Anil Mehta Inside office premises 13:30:00", row(out, 0, R.id.tvName, R.id.tvtvDayStartType, R.id.tvDayStartTime));
        assertEquals("Meena Iyer Ravi Kumar", row(absent, 0, R.id.tvName) + " " + row(absent, 1, R.id.tvName));
        // Moving to the last tab lets the pager create the leave fragment, whose view is then
        // awaited before it is inspected.
        pager.setCurrentItem(3);
        StubBackend.idleUntil(() -> page(3).getView() != null);
        assertTrue(page(3) instanceof LeaveFragment);
        assertEquals(View.VISIBLE, page(3).getView().findViewById(R.id.ivNoData).getVisibility());
        assertEquals(View.GONE, page(3).getView().findViewById(R.id.rvLeave).getVisibility());
    }

    @Test
    public void pickedDayIsLoadedAndRefreshedInEachTab() throws Exception {
        // Yesterday is used so the picked day differs from the default day; the label is
        // day-month-year without padding, and MONTH is zero-based, so month index 2 appears as 3.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String label = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
        pager.setCurrentItem(1);
        int[] lists = {R.id.rvSignIn, R.id.rvSignOut, R.id.rvAbsent};
        int[] swipes = {R.id.swipe2RefreshSignIn, R.id.swipe2RefreshSignOut, R.id.swipe2RefreshAbsent};
        // Per tab, the row count for today and for the picked day, in the order sign in, sign out,
        // absent.
        int[] today = {2, 1, 2}, picked = {3, 2, 1};
        String[] names = {"Anil Mehta Ravi Kumar Sunita Rao ", "Sunita Rao Ravi Kumar ", "Meena Iyer "};
        for (int tab = 0; tab < 3; tab++) {
            View view = page(tab).getView();
            list(tab, lists[tab], today[tab]);
            view.findViewById(R.id.btnDate).performClick();
            pick(day);
            assertEquals(label, ((TextView) view.findViewById(R.id.tvDate)).getText().toString());
            // The first pass checks the load caused by the pick; the second pulls to refresh and
            // checks that the refresh reloads the picked day rather than today.
            for (int load = 0; load < 2; load++) {
                if (load == 1) {
                    SwipeRefreshLayout swipe = pull(view, swipes[tab]);
                    assertTrue(StubBackend.idleUntil(() -> !swipe.isRefreshing()));
                }
                RecyclerView rv = list(tab, lists[tab], picked[tab]);
                // names() ends every name with a space, so the expected names end with one too,
                // and the first row's date follows in %tF form, year-month-day.
                assertEquals(names[tab] + String.format("%tF", day), names(rv) + row(rv, 0, R.id.tvDate));
            }
        }
    }

    /**
     * Loads all three lists, starts a refresh in each, then destroys the activity before the main
     * looper runs the replies; the test passes as long as draining them throws nothing.
     */
    @Test
    public void repliesArrivingAfterTheOwnerLeftAreDropped() throws Exception {
        pager.setCurrentItem(1);
        int[] lists = {R.id.rvSignIn, R.id.rvSignOut, R.id.rvAbsent}, rows = {2, 1, 2};
        int[] swipes = {R.id.swipe2RefreshSignIn, R.id.swipe2RefreshSignOut, R.id.swipe2RefreshAbsent};
        for (int tab = 0; tab < 3; tab++) {
            list(tab, lists[tab], rows[tab]);
        }
        for (int tab = 0; tab < 3; tab++) {
            pull(page(tab).getView(), swipes[tab]);
        }
        Thread.sleep(1000); // the replies wait on the main looper while the owner leaves
        ownerScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first sign-in row should dial its number through ACTION_CALL and open MapActivity, whose
     * map fragment view in this environment is a TextView that reports the marker.
     */
    @Test
    public void callDialsAndLocateShowsTheMarker() throws Exception {
        RecyclerView in = list(0, R.id.rvSignIn, 2);
        in.getChildAt(0).findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(owner).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9876500100", call.getAction() + " " + call.getData());
        in.getChildAt(0).findViewById(R.id.btnLocate).performClick();
        Intent locate = shadowOf(owner).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), locate.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, locate).setup().get();
        TextView shown = (TextView) ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        assertTrue(StubBackend.idleUntil(() -> shown.getText().toString().startsWith("Marker: Anil Mehta at 18.5205, 73.8566")));
    }

    /**
     * The employee spinner counts four entries once the employee list has loaded; the search then
     * covers the last seven days up to today, and one lead is expected.
     */
    @Test
    public void visitReportListsTheChosenEmployeesVisits() throws Exception {
        OwnerReportsActivity report = open(R.id.visitReport, OwnerReportsActivity.class);
        Spinner emp = report.findViewById(R.id.spEmpName);
        assertTrue(StubBackend.idleUntil(() -> emp.getCount() == 4));
        emp.setSelection(1); // Ravi Kumar
        ((Spinner) report.findViewById(R.id.spStatus)).setSelection(2); // Receive
        setDates(report, -7, 0);
        report.findViewById(R.id.llSearch).performClick();
        TextView count = report.findViewById(R.id.tvNoOfLeads);
        assertTrue(StubBackend.idleUntil(() -> count.getText().toString().equals("No of leads : 1")));
        RecyclerView rv = report.findViewById(R.id.rvMyVisits);
        assertTrue(StubBackend.idleUntil(() -> rv.getChildCount() == 1));
        assertEquals("L1003", row(rv, 0, R.id.tvLead));
    }

    /**
     * Searching with no dates must be refused first; then a range from today back to yesterday
     * must be refused as invalid.
     */
    @Test
    public void visitReportChecksTheDates() throws Exception {
        OwnerReportsActivity report = open(R.id.visitReport, OwnerReportsActivity.class);
        Spinner emp = report.findViewById(R.id.spEmpName);
        assertTrue(StubBackend.idleUntil(() -> emp.getCount() == 4));
        report.findViewById(R.id.llSearch).performClick();
        assertTrue(StubBackend.idleUntil(() -> StubBackend.snackbar(report).equals("Select date first")));
        setDates(report, 0, -1);
        report.findViewById(R.id.llSearch).performClick();
        assertTrue(StubBackend.idleUntil(() -> StubBackend.snackbar(report).equals("Select valid date range")));
    }

    /**
     * Pointing the https proxy at port 1 makes the employee request fail; the finally block puts
     * the old port back for later tests.
     */
    @Test
    public void visitReportWithoutEmployeesSendsNothing() throws Exception {
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // the employee request fails
        try {
            OwnerReportsActivity report = open(R.id.visitReport, OwnerReportsActivity.class);
            // Waits for the progress dialog to close, which shows the failed employee request has
            // been handled before the search is tried.
            assertTrue(StubBackend.idleUntil(() -> !report.pDialog.isShowing()));
            setDates(report, -7, 0);
            report.findViewById(R.id.llSearch).performClick();
            assertTrue(StubBackend.idleUntil(() -> StubBackend.snackbar(report).equals("No employee found")));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /**
     * For Ravi Kumar over the last seven days the meter should show 20.5 km travelled, 80 paid,
     * 125 to be paid and 12.5 unpaid km.
     */
    @Test
    public void travelMeterShowsTheEmployeesTotals() throws Exception {
        OwnerTravelMeter meter = open(R.id.empTravelMeter, OwnerTravelMeter.class);
        Spinner emp = meter.findViewById(R.id.spEmpName);
        assertTrue(StubBackend.idleUntil(() -> emp.getCount() == 4));
        emp.setSelection(1); // Ravi Kumar
        setDates(meter, -7, 0);
        meter.findViewById(R.id.llSearch).performClick();
        TextView km = meter.findViewById(R.id.tvTotalkmTravelled);
        assertTrue(StubBackend.idleUntil(() -> km.getText().toString().equals("20.5")));
        assertEquals("80 125 12.5", text(meter, R.id.tvTotalAmountPaid) + " " + text(meter, R.id.tvTotalAmountToBePaid)
                + " " + text(meter, R.id.tvTotalUnpaidKm));
    }

    /**
     * Fetches a tab's fragment straight from the pager's FragmentPagerAdapter by position.
     */
    private Fragment page(int position) {
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The list of a tab once it shows the given number of rows. */
    private RecyclerView list(int position, int id, int rows) throws InterruptedException {
        // A tab's view exists only after the pager has created its fragment, so that is awaited
        // before the list is looked up.
        assertTrue(StubBackend.idleUntil(() -> page(position).getView() != null));
        RecyclerView rv = page(position).getView().findViewById(id);
        // Matching both the adapter count and the child count ensures the rows are bound and laid
        // out, so getChildAt is valid for every index below rows.
        assertTrue("rows of tab " + position, StubBackend.idleUntil(() -> rv.getVisibility() == View.VISIBLE
                && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows));
        return rv;
    }

    /** A pull on the list: the layout shows its spinner and calls its listener. */
    private static SwipeRefreshLayout pull(View page, int id) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(id);
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real pull does, so callers can wait for
        // isRefreshing to fall back to false when the reload ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /**
     * Joins the texts of the given views in one row with single spaces; for ids name and number it
     * gives, for example, "Anil Mehta 9876500100".
     */
    private static String row(RecyclerView rv, int index, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) rv.getChildAt(index).findViewById(id)).getText());
        }
        return out.toString();
    }

    /**
     * Joins the name of each laid-out row, each followed by one space, so two rows give "Sunita
     * Rao Ravi Kumar " with the trailing space.
     */
    private static String names(RecyclerView rv) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.append(row(rv, i, R.id.tvName)).append(' ');
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the shown date picker to the day and presses its OK button. */
    private static void pick(Calendar day) {
        // updateDate takes the zero-based month, so the Calendar fields pass through unchanged.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK click before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Offsets are days from today for the from and to dates; -7 and 0 give the last week, while 0
     * and -1 give a range that ends before it starts.
     */
    private static void setDates(Activity screen, int fromDays, int toDays) {
        int[] buttons = {R.id.llFromDate, R.id.llToDate};
        int[] offsets = {fromDays, toDays};
        for (int i = 0; i < 2; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, offsets[i]);
            screen.findViewById(buttons[i]).performClick();
            pick(day);
        }
    }

    /**
     * Selects the menu item on the owner activity, checks that the started intent targets the
     * expected screen, and builds that screen from the same intent so its extras carry over.
     */
    private <T extends Activity> T open(int menuId, Class<T> screen) {
        owner.onOptionsItemSelected(new RoboMenuItem(menuId));
        Intent next = shadowOf(owner).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
