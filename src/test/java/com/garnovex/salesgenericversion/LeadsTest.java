/*
 * Drives the lead screens end to end under Robolectric, with one class-level StubBackend serving
 * every test in the class. Most tests start from openHome, which logs in as E101 and opens
 * MainActivity for product 1. They click buttons and follow each started intent through next,
 * building the target activity from that intent so its extras carry over. The helpers card and
 * shows search laid-out views for text. The helper visits and direct StubBackend.post calls read
 * the stub's data, which shows what the screens actually sent.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.salesgenericversion.adapter.AttributesAdapter;
import com.garnovex.salesgenericversion.adapter.AttributesDetailsAdapter;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.AttributesDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product home (MainActivity), its lead lists, my visits, documents/videos and help. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

    /**
     * Class-level rule: one StubBackend instance serves all tests here, unlike the per-test rule
     * in NotificationsTest. Counts that tests change, such as visits, are read back before and
     * after rather than fixed.
     */
    @ClassRule
    public static final StubBackend BACKEND = new StubBackend();

    @Test
    public void newLeadFromTheProductListIsSaved() throws Exception {
        MainActivity home = openHome();
        LinearLayout fields = home.findViewById(R.id.llAttributes);
        String[] labels = {"Customer name", "Mobile", "Address", "Requirement"};
        // The form holds one label TextView followed by its EditText for each of four fields, so
        // it has eight children. Label n sits at index 2n and its input at 2n+1; for example,
        // Mobile's label is at 2 and its input at 3.
        assertEquals(8, fields.getChildCount());
        // Fills "Ravi Newlead" into Customer name and "x1" to "x3" into the rest, so the name
        // alone identifies this lead in the server's reply.
        for (int n = 0; n < 4; n++) {
            assertEquals(labels[n], ((TextView) fields.getChildAt(2 * n)).getText().toString());
            ((EditText) fields.getChildAt(2 * n + 1)).setText(n == 0 ? "Ravi Newlead" : "x" + n);
        }
        home.findViewById(R.id.btnSubmit).performClick();
        // Success is read as "Lead saved" appearing anywhere in the window, and idleUntil's result
        // must be true.
        assertTrue(StubBackend.idleUntil(() -> shows(home, "Lead saved")));
        // Asks the stub directly for E101's received leads (current_status=R), which proves the
        // lead reached the server and not just the UI.
        assertTrue(StubBackend.post(Config.RECEIVE_LEADS, "org_id=1&emp_id=E101&product_id=1&current_status=R").contains("Ravi Newlead"));
        // Back from the home screen must start ProductDetailsActivity, which next asserts.
        home.onBackPressed();
        next(home, ProductDetailsActivity.class);
    }

    @Test
    public void emptySubmitAsksForDetailsAndSendsNothing() throws Exception {
        MainActivity home = openHome();
        // All four inputs are still empty at this click.
        home.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertTrue(shows(home, "Please fill in the lead details"));
        // A hidden pDialog is taken as the sign that no request was begun.
        assertFalse(home.pDialog.isShowing());
    }

    @Test
    public void receivedLeadOpensPrefilledAndRecordsAVisit() throws Exception {
        // Read first because earlier tests on the shared stub may already have counted visits for
        // L1003.
        int before = visits("L1003");
        // tapReceivedLead returns the MainActivity intent the tapped card started. Building the
        // activity from it opens the form for that lead.
        Intent visit = tapReceivedLead(openHome(), "L1003");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, visit).setup().get();
        LinearLayout fields = home.findViewById(R.id.llAttributes);
        // Inputs sit at odd indices, so index 1 holds Customer name and index 3 holds Mobile.
        assertTrue(StubBackend.idleUntil(() -> fields.getChildCount() == 8));
        assertEquals("Vikram Joshi", ((EditText) fields.getChildAt(1)).getText().toString());
        assertEquals("9822000003", ((EditText) fields.getChildAt(3)).getText().toString());
        home.findViewById(R.id.btnSubmit).performClick();
        assertTrue(StubBackend.idleUntil(() -> shows(home, "Visit recorded")));
        // One submit must add exactly one visit on the server.
        assertEquals(before + 1, visits("L1003"));
    }

    @Test
    public void pendingLeadsRefreshAndAccept() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.btnPendingLeads).performClick();
        // next both checks the started class and returns the intent, so the list is built with
        // whatever extras home put in it.
        LeadsDetails list = Robolectric.buildActivity(LeadsDetails.class, next(home, LeadsDetails.class)).setup().get();
        TextView count = list.findViewById(R.id.tvNoOfLeads);
        // Two pending leads, L1001 and L1002, exist before anything is accepted.
        assertTrue(StubBackend.idleUntil(() -> count.getText().toString().equals("No of leads : 2")));
        // Clearing the count first means the next wait proves the refresh rewrote it, not that the
        // old text lingered.
        count.setText("");
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection reads
        // it so onRefresh can be called as a swipe would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.s2r))).onRefresh();
        assertTrue(StubBackend.idleUntil(() -> count.getText().toString().equals("No of leads : 2")));

        card(list.findViewById(R.id.rvLeads), "L1001").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to accept this lead.", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Accepting starts a new LeadsDetails instead of updating this list in place, so the
        // following screen is built from that intent.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LeadsDetails after = Robolectric.buildActivity(LeadsDetails.class, next(list, LeadsDetails.class)).setup().get();
        TextView count2 = after.findViewById(R.id.tvNoOfLeads);
        // The reloaded screen must show the confirmation and exactly one remaining lead.
        assertTrue(StubBackend.idleUntil(() -> shows(after, "Lead has been received")
                && count2.getText().toString().equals("No of leads : 1")));
        // card returns null when no row's tvLead equals the id, so L1001 must be gone from the
        // list.
        assertNull(card(after.findViewById(R.id.rvLeads), "L1001"));

        // the reloaded screen is the pending list: its refresh accepts nothing again and its cards take taps
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // Checked after ten seconds of main-looper time and again after a refresh. A stale or
        // repeated accept message on this screen would fail either check.
        assertEquals("", StubBackend.snackbar(after));
        count2.setText("");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(after.findViewById(R.id.s2r))).onRefresh();
        // Refresh must still find one lead, so it accepted nothing again.
        assertTrue(StubBackend.idleUntil(() -> count2.getText().toString().equals("No of leads : 1")));
        idle();
        assertEquals("", StubBackend.snackbar(after));
        card(after.findViewById(R.id.rvLeads), "L1002").performClick();
        AlertDialog askAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different dialog object proves the tap built a fresh prompt on the new screen rather
        // than reusing the first one.
        assertNotSame(ask, askAgain);
        askAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LeadsDetails last = Robolectric.buildActivity(LeadsDetails.class, next(after, LeadsDetails.class)).setup().get();
        assertTrue(StubBackend.idleUntil(() -> shows(last, "Lead has been received")));
        // After both accepts, the stub's pending list for product 1 (mode=pending) is empty.
        assertTrue(StubBackend.post(Config.LEADS, "org_id=1&emp_id=E101&product_id=1&mode=pending").contains("No leads found"));
    }

    @Test
    public void completedLeadsShowTheAmount() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.btnCompletedLeads).performClick();
        LeadsDetails list = Robolectric.buildActivity(LeadsDetails.class, next(home, LeadsDetails.class)).setup().get();
        // shows matches substrings, so "Rs 18500" may sit inside a longer text.
        assertTrue(StubBackend.idleUntil(() -> shows(list, "Rs 18500")));
        // card returns the llmain view of L1004's row, and shows searches only inside it. This
        // ties the Amount label to that lead.
        assertTrue(shows(card(list.findViewById(R.id.rvLeads), "L1004"), "Amount"));
    }

    @Test
    public void receivedLeadsShowVisitsAndStayAligned() throws Exception {
        // a received lead whose first attribute is empty
        String id = new JSONArray(StubBackend.post(Config.setUSERDATA, "org_id=1&emp_id=E101&product_id=1&lead_id=&Attr2=9822000077"))
                .getJSONObject(0).getString("lead_id");
        // The post above sent an empty lead_id and only Attr2, and the stub's new id is read from
        // the first element of its reply. The tap must pass attributes by position, so the empty
        // first value stays in a1 and the Mobile value is not shifted into a1.
        Intent visit = tapReceivedLead(openHome(), id);
        assertEquals("receive", visit.getStringExtra("call_from"));
        assertEquals(id, visit.getStringExtra("lead_id"));
        assertEquals("", visit.getStringExtra("a1"));
        assertEquals("9822000077", visit.getStringExtra("a2"));
    }

    @Test
    public void attributeCardsKeepABlankValueBesideItsLabel() {
        // a configured field left blank: "Customer name" has no value, "Mobile" has one
        AttributesDetails row = new AttributesDetails();
        // Attr1 has a label but no value, while Attr2 has both.
        row.setAttr1_label("Customer name");
        row.setAttr2_label("Mobile");
        row.setAttr2("9822000077");
        // Both adapters get the same single row and the application context, with no activity
        // around them.
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView leads = new RecyclerView(context), visits = new RecyclerView(context);
        leads.setAdapter(new AttributesAdapter(new ArrayList<>(Arrays.asList(row)), context, "LeadsDetails"));
        visits.setAdapter(new AttributesDetailsAdapter(new ArrayList<>(Arrays.asList(row)), context, "MyVisitsActivity2"));
        // A layout manager is set before card lays the list out, since a RecyclerView creates no
        // children without one.
        for (RecyclerView rv : new RecyclerView[] {leads, visits}) {
            rv.setLayoutManager(new LinearLayoutManager(context));
            // This row's lead id is never set, so its card is looked up with an empty id.
            View card = card(rv, "");
            ViewGroup labels = card.findViewById(R.id.ll1), values = card.findViewById(R.id.ll2);
            // Equal child counts in ll1 (labels) and ll2 (values) mean the blank Customer name
            // value still took a slot. Skipping it would put Mobile's number beside the Customer
            // name label.
            assertEquals(labels.getChildCount(), values.getChildCount());
            assertEquals("Mobile", ((TextView) labels.getChildAt(labels.getChildCount() - 1)).getText().toString());
            // The value only has to end with the number.
            assertTrue(((TextView) values.getChildAt(values.getChildCount() - 1)).getText().toString().endsWith("9822000077"));
        }
    }

    @Test
    public void myVisitsSearchAndVisitHistory() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.btnMyVisits).performClick();
        MyVisitsActivity visits = Robolectric.buildActivity(MyVisitsActivity.class, next(home, MyVisitsActivity.class)).setup().get();
        // From date ten days back, with no to date chosen yet.
        pickDate(visits, R.id.llFromDate, -10);
        visits.findViewById(R.id.llSearch).performClick();
        idle();
        assertTrue(shows(visits, "Select date first"));
        // A to date 15 days back lies before the from date 10 days back, so the range is invalid.
        pickDate(visits, R.id.llToDate, -15);
        visits.findViewById(R.id.llSearch).performClick();
        idle();
        assertTrue(shows(visits, "Select valid date range"));
        // Today gives a ten-day range, and L1003's card must appear in its results.
        pickDate(visits, R.id.llToDate, 0);
        visits.findViewById(R.id.llSearch).performClick();
        RecyclerView rv = visits.findViewById(R.id.rvMyVisits);
        assertTrue(StubBackend.idleUntil(() -> card(rv, "L1003") != null));
        assertTrue(shows(card(rv, "L1003"), "Travelled"));
        // Tapping the card opens a dialog whose rvMyVisits2 list holds that lead's visits.
        card(rv, "L1003").performClick();
        assertTrue(StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvMyVisits2) != null));
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.rvMyVisits2);
        // visits() reads no_of_visits from the stub at this moment, so visits recorded by earlier
        // tests are counted too.
        assertEquals(visits("L1003"), history.getAdapter().getItemCount());
    }

    @Test
    public void documentsAndVideosOpenTheirViewers() throws Exception {
        MainActivity home = openHome();
        // openResource walks the category dialog and then the resources dialog, and returns the
        // intent started by tapping the first resource.
        Intent doc = openResource(home, R.id.btnDocuments, "Brochures");
        assertEquals(PDFActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("http://backend.example/staff_handler/docs/water_purifier_brochure.pdf", doc.getStringExtra("url"));
        Intent video = openResource(home, R.id.btnVideos, "Demo videos");
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://backend.example/staff_handler/videos/water_purifier_install.mp4", video.getStringExtra("url"));
        // Reuses the document intent with an empty url, and the viewer must then report "Something
        // went wrong" in a snackbar.
        PDFActivity empty = Robolectric.buildActivity(PDFActivity.class, doc.putExtra("url", "")).setup().get();
        assertFalse("the loader leaves the snackbar free", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", StubBackend.snackbar(empty));
    }

    @Test
    public void helpSlidesStepForwardAndBack() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next(home, HelpActivity.class)).setup().get();
        TextView text = help.findViewById(R.id.tvHelp);
        // First of four slides. Their order, as the steps below show, is visits, attendance,
        // documents, tasks.
        assertEquals("You can view all the visits and it's details", text.getText().toString());
        // Two forward taps move from slide 1 to slide 3.
        help.findViewById(R.id.fab).performClick();
        help.findViewById(R.id.fab).performClick();
        assertEquals("You can view any document assigned against a product", text.getText().toString());
        // One step back from slide 3 gives slide 2.
        help.findViewById(R.id.fabPrevious).performClick();
        assertEquals("Owner can supervise attendance", text.getText().toString());
        // Two forward taps move from slide 2 to slide 4, the last one.
        help.findViewById(R.id.fab).performClick();
        help.findViewById(R.id.fab).performClick();
        assertEquals("You can view tasks assigned but not done", text.getText().toString());
        // A forward tap on the last slide shows a toast instead of moving on.
        help.findViewById(R.id.fab).performClick();
        assertEquals("Help slides finished", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in as E101 and opens MainActivity as a tap on "Water Purifier" in the product list does. */
    private static MainActivity openHome() throws Exception {
        // login must return non-null, but its intent goes unused because MainActivity is built
        // directly below.
        assertNotNull(StubBackend.login("E101", "pass101"));
        // Product 1 is stored before the activity starts. The raw posts and visits() in this class
        // also use product_id=1.
        new PrefManager(RuntimeEnvironment.getApplication()).setProductID("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("call_from", "products");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        LinearLayout fields = home.findViewById(R.id.llAttributes);
        // Returns only once the four labels and four inputs are on screen, so callers never click
        // before the attributes have loaded.
        assertTrue(StubBackend.idleUntil(() -> fields.getChildCount() == 8));
        return home;
    }

    /** Received leads -> ReceiveLeadsDetails: checks the card of the lead (visits row, aligned columns), taps it. */
    private static Intent tapReceivedLead(MainActivity home, String leadId) throws Exception {
        home.findViewById(R.id.btnReceivedLeads).performClick();
        ReceiveLeadsDetails list = Robolectric.buildActivity(ReceiveLeadsDetails.class, next(home, ReceiveLeadsDetails.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.myReceiveLeads);
        // The list fills from a server reply, so the lead's card is awaited before use.
        assertTrue(StubBackend.idleUntil(() -> card(rv, leadId) != null));
        View card = card(rv, leadId);
        assertTrue(shows(card, "No of visits"));
        // Label and value columns must have the same number of children, the same alignment that
        // attributeCardsKeepABlankValueBesideItsLabel checks.
        assertEquals(((ViewGroup) card.findViewById(R.id.ll1)).getChildCount(), ((ViewGroup) card.findViewById(R.id.ll2)).getChildCount());
        card.performClick();
        // The card's tap must start MainActivity, and its intent is returned for the caller to
        // build.
        return next(list, MainActivity.class);
    }

    /** Documents or Videos -> category dialog -> tap the category -> resources dialog -> tap the first one. */
    private static Intent openResource(MainActivity home, int button, String category) throws Exception {
        home.findViewById(button).performClick();
        // Waits until the latest dialog contains rvDocVideoList, meaning the category dialog is
        // up.
        assertTrue(StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvDocVideoList) != null));
        Dialog categories = ShadowDialog.getLatestDialog();
        RecyclerView rv = categories.findViewById(R.id.rvDocVideoList);
        assertTrue(StubBackend.idleUntil(() -> rv.getChildCount() > 0));
        assertTrue(shows(rv.getChildAt(0), category));
        rv.getChildAt(0).performClick();
        // Both dialogs use the same list id, so the resources dialog is recognised only as a
        // different dialog object from categories.
        assertTrue(StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != categories));
        RecyclerView resources = ShadowDialog.getLatestDialog().findViewById(R.id.rvDocVideoList);
        assertTrue(StubBackend.idleUntil(() -> resources.getChildCount() > 0));
        resources.getChildAt(0).performClick();
        // The resource tap starts its viewer from home, so the intent is taken from home's shadow.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void pickDate(Activity activity, int field, int daysFromToday) {
        activity.findViewById(field).performClick();
        // Clicking the field must have shown a DatePickerDialog as the latest dialog, or this cast
        // fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // updateDate takes a 0-based month, the same as Calendar.MONTH, so no conversion is
        // needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The card of the lead in a list of AttributesAdapter cards (laid out tall enough to hold them all), or null. */
    private static View card(RecyclerView rv, String leadId) {
        // Measures exactly 1000 by 20000 pixels and lays out at that size, giving RecyclerView
        // room to bind every row as a child. It creates views only for the space it has, so a row
        // beyond this height would not be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows match on the full tvLead text. Every child must contain a tvLead, or the cast
            // result is null and getText throws.
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tvLead)).getText().toString().equals(leadId)) {
                return rv.getChildAt(i).findViewById(R.id.llmain);
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The ViewGroup test sits in the loop condition, so a leaf view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Depth-first: returns at the first match in any descendant.
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The stub's no_of_visits of a received lead of E101. */
    private static int visits(String leadId) throws Exception {
        // Reads the rows under "data" of E101's received leads for product 1.
        JSONArray rows = new JSONObject(StubBackend.post(Config.RECEIVE_LEADS, "org_id=1&emp_id=E101&product_id=1&current_status=R")).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("lead_id").equals(leadId)) {
                return rows.getJSONObject(i).getInt("no_of_visits");
            }
        }
        // -1 when the lead is not in the list, so any count comparison fails rather than matching
        // zero.
        return -1;
    }
}
