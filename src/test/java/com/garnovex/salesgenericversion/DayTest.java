/*
 * Runs the start and end of day flow under Robolectric against a StubBackend shared by the whole
 * class. A helper logs in, opens the products screen and chooses the day item. Each test then
 * drives the geofencing screen, the geofence service, the popup or the face screen, and checks
 * preferences, started intents, dialogs, toasts and notifications. Work done off the main thread
 * is awaited through StubBackend.idleUntil, whose result every such wait asserts. The face
 * screen's progressDialog is a static field read across tests. The network is cut by setting
 * https.proxyPort and restored from the value read first.
 */
package com.garnovex.salesgenericversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.salesgenericversion.facerecognitio.Face_MainActivity;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.service.GeofenceTrasitionService;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Start / end of day from the menu through the geofence, the popup and the face screen to the upload. */
@RunWith(RobolectricTestRunner.class)
public class DayTest {

    /** The device's geocoder: it knows the office's street. */
    @Implements(Geocoder.class)
    public static class OfficeGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns one address, so the start-day
         * test can compare pref.getAddress with a fixed line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address office = new Address(Locale.US);
            office.setAddressLine(0, "1 MG Road, Pune");
            return Collections.singletonList(office);
        }
    }

    /** A camera that another app holds: opening it fails as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every Camera.open fails, so the test expects the face screen to finish itself and
            // show a toast.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * JUnit builds a new instance per test and Robolectric a new application, so pref reads and
     * writes only that test's preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefManager pref = new PrefManager(app);

    /**
     * A class rule, so one backend is set up before the first test and shared by all of them
     * rather than rebuilt per test.
     */
    @ClassRule
    public static final StubBackend BACKEND = new StubBackend();

    /**
     * Runs before every test, so any screen that asks for a fix gets this GPS one. String.valueOf
     * of these doubles gives the "18.5205" and "73.8566" that the tests compare.
     */
    @Before
    public void gpsFixAtTheOffice() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5205);
        fix.setLongitude(73.8566);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    @Config(shadows = OfficeGeocoder.class)
    public void startDayStoresTheFixAndShowsThatTheGeofenceFailsWithoutPlayServices() throws Exception {
        // By the time the geofencing screen is set up, preferences already hold the fix, the
        // geocoded address and a demo flag of "no".
        Geofencing_MainActivity geo = geofencing("E101", "pass101", R.id.StartDay);
        assertEquals("18.5205", pref.getGPSLatG());
        assertEquals("73.8566", pref.getGPSLongG());
        assertEquals("1 MG Road, Pune", pref.getAddress());
        assertEquals("no", pref.getDemoTxn());

        // Only the start of the status is checked, so any detail the failure appends does not
        // break the test.
        geo.findViewById(R.id.btnOther).performClick();
        assertEquals("other", pref.getLoginType());
        String status = ((TextView) geo.findViewById(R.id.txtGeofenceStatus)).getText().toString();
        assertTrue(status, status.startsWith("Geofence could not be added: Google Play services is not available"));

        geo.onBackPressed();
        assertEquals(ProductDetailsActivity.class.getName(),
                shadowOf(geo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enterTransitionNotifiesAndOpensThePopupOnce() throws Exception {
        // Set to "yes" so the first enter transition may open the popup. The service turns it to
        // "no", which is why the second enter below posts a notification but starts no activity.
        pref.setPopupActivity("yes");
        // A 200 m circle centred about 15 m from the @Before fix, with both enter and exit
        // transitions.
        Geofence office = new Geofence.Builder().setRequestId("Garnet Traders")
                .setCircularRegion(18.5204, 73.8567, 200).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        // Geofences travel as SafeParcelable bytes under the same extras a geofencing event is
        // read from, so the service parses this intent as a real transition.
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) office));
        Intent event = new Intent(app, GeofenceTrasitionService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
        ServiceController<GeofenceTrasitionService> service =
                Robolectric.buildService(GeofenceTrasitionService.class, event).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 5 is the one the service posts; both waits poll until their condition
        // holds, failing the assert if it never does.
        assertTrue(StubBackend.idleUntil(() -> shadowOf(nm).getNotification(5) != null));
        assertTrue(StubBackend.idleUntil(() -> "no".equals(pref.getPopupActivity())));
        assertEquals(PopupActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // Cancelled first, so the second check can only pass if the second start posts it again.
        nm.cancel(5);
        service.startCommand(0, 2);
        assertTrue(StubBackend.idleUntil(() -> shadowOf(nm).getNotification(5) != null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The notification's content intent is unpacked, and its last saved intent opens the
        // geofencing screen, whose status then names the transition and the geofence's request id.
        ShadowPendingIntent tap = shadowOf(shadowOf(nm).getNotification(5).contentIntent);
        Intent[] opened = tap.getSavedIntents();
        Geofencing_MainActivity geo = Robolectric.buildActivity(Geofencing_MainActivity.class,
                opened[opened.length - 1]).setup().get();
        assertEquals("Entering Garnet Traders",
                ((TextView) geo.findViewById(R.id.txtGeofenceStatus)).getText().toString());
    }

    @Test
    public void dwellTransitionIsToldByAToastNotADialog() throws Exception {
        // A dwell with an empty geofence list: the service must report it by toast, since it has
        // no window to show a dialog in.
        Intent event = new Intent(app, GeofenceTrasitionService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<byte[]>());
        Robolectric.buildService(GeofenceTrasitionService.class, event).create().startCommand(0, 1);
        assertTrue(StubBackend.idleUntil(() -> "Khula kya.??".equals(ShadowToast.getTextOfLatestToast())));
        assertNull("a service has no window for a dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void popupOtherSendsOnlyATenCharacterMobileAndOpensTheFaceScreen() throws Exception {
        geofencing("E101", "pass101", R.id.StartDay).findViewById(R.id.btnOther).performClick();
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class))
                .setup().get();
        EditText mobile = popup.findViewById(R.id.etMobile_No);
        // Nine digits first: nothing must be sent or started. The same field with ten digits then
        // sends and opens the face screen with the number as its id.
        mobile.setText("987650010");
        popup.findViewById(R.id.btn_other).performClick();
        // Idling runs any posted work, so the empty log means nothing was sent, not that it was
        // not sent yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing sent", ShadowLog.getLogsForTag("send login url").isEmpty());
        assertNull(shadowOf(popup).peekNextStartedActivity());

        mobile.setText("9876500102");
        popup.findViewById(R.id.btn_other).performClick();
        assertTrue(StubBackend.idleUntil(() -> shadowOf(popup).peekNextStartedActivity() != null));
        Intent face = shadowOf(popup).getNextStartedActivity();
        assertEquals(Face_MainActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("other", face.getStringExtra("CallFrom"));
        assertEquals("9876500102", face.getStringExtra("id"));
        assertEquals("normal", face.getStringExtra("case"));
    }

    @Test
    public void refusedCheckShowsTheServersMessageOnTheProducts() throws Exception {
        // E100 has already started and ended today.
        geofencing("E100", "owner100", R.id.StartDay).findViewById(R.id.btnMyself).performClick();
        // The server refuses the check for E100, so the popup goes to the products screen instead
        // of the face screen.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class))
                .setup().get();
        popup.findViewById(R.id.btn_self).performClick();
        assertTrue(StubBackend.idleUntil(() -> shadowOf(popup).peekNextStartedActivity() != null));
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(ProductDetailsActivity.class, next).setup();
        boolean shown = false;
        // Every shown dialog is scanned, since other dialogs may be shown too; those without
        // txtmessage give null and are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.txtmessage);
            // |= keeps shown true once any dialog has matched.
            shown |= message != null && "Your day has already started".equals(message.getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void facePolicyZeroUploadsTheDayPhotoAndThanksTheUser() throws Exception {
        // No face policy is set here, so faceScreen waits for button_click rather than
        // button_capture.
        geofencing("E101", "pass101", R.id.StartDay).findViewById(R.id.btnMyself).performClick();
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class))
                .setup().get();
        popup.findViewById(R.id.btn_self).performClick();
        assertTrue(StubBackend.idleUntil(() -> shadowOf(popup).peekNextStartedActivity() != null));
        Intent intent = shadowOf(popup).getNextStartedActivity();
        assertEquals("myself", intent.getStringExtra("CallFrom"));
        assertEquals("E101", intent.getStringExtra("id"));
        Face_MainActivity face = faceScreen(intent);
        assertEquals(View.VISIBLE, face.findViewById(R.id.iv).getVisibility());

        // Feeds a generated JPEG to the picture callback as the camera would. The upload is then
        // checked through the sign-in row StubBackend reports for E101.
        face.mPicture.onPictureTaken(jpeg(), face.mCamera);
        assertTrue(StubBackend.idleUntil(() -> thankYou() != null));
        JSONObject row = signIn("E101");
        assertNotNull(row);
        assertEquals("normal", row.getString("day_start_type"));
        assertEquals("18.5205", row.getString("start_lat"));

        // OK on the thank-you dialog returns to the products screen.
        thankYou().findViewById(R.id.btnOkay).performClick();
        assertEquals(ProductDetailsActivity.class.getName(),
                shadowOf(face).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facePolicyOneEndsInTheMissingFaceDetector() throws Exception {
        // E103 has started today and not ended.
        geofencing("E103", "pass103", R.id.EndDay).findViewById(R.id.btnMyself).performClick();
        // Set after login but before the popup, so the face screen sees policy 1 and shows
        // button_capture.
        pref.setFacePolicy("1");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class))
                .setup().get();
        popup.findViewById(R.id.btn_self).performClick();
        assertTrue(StubBackend.idleUntil(() -> shadowOf(popup).peekNextStartedActivity() != null));
        Face_MainActivity face = faceScreen(shadowOf(popup).getNextStartedActivity());
        assertEquals(View.VISIBLE, face.findViewById(R.id.button_capture).getVisibility());

        // Under policy 1 the flow ends in the toast about face detector dependencies.
        face.mPicture.onPictureTaken(jpeg(), face.mCamera);
        assertEquals("Face detector dependencies are not yet available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnTheReferenceImageOnlyOffersToHideIt() throws Exception {
        StubBackend.login("E101", "pass101");
        Face_MainActivity face = faceScreen(myself("E101"));
        View iv = face.findViewById(R.id.iv);
        // Holds a press on iv for the long-press timeout plus 200 ms of looper time, so the
        // long-press handler runs before ACTION_UP.
        long down = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        iv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, face.findViewById(R.id.iv2).getVisibility());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, iv.getVisibility());
        assertEquals(View.GONE, face.findViewById(R.id.iv2).getVisibility());
    }

    @Test
    public void withoutNetworkTheFaceScreenOffersARetryAndAFailedUploadLetsTheUserClickAgain() throws Exception {
        geofencing("E101", "pass101", R.id.StartDay);
        // The current proxy port is saved and the finally block puts it back, so a failed assert
        // does not leave later tests without network.
        String stub = System.getProperty("https.proxyPort");
        try {
            System.setProperty("https.proxyPort", "1"); // nothing listens there: no network
            Face_MainActivity face = faceScreen(myself("E101"));
            // With no network the face screen shows a retry dialog. The port is restored before
            // the retry is pressed, so the retry reaches StubBackend and iv appears.
            AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
            System.setProperty("https.proxyPort", stub);
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(StubBackend.idleUntil(() -> face.findViewById(R.id.iv).getVisibility() == View.VISIBLE));

            // Network is cut again and the preview stopped, so the upload after this picture fails
            // and the progress dialog must still close.
            System.setProperty("https.proxyPort", "1");
            face.mCamera.stopPreview(); // as the camera does with each picture
            face.mPicture.onPictureTaken(jpeg(), face.mCamera);
            assertTrue(StubBackend.idleUntil(() -> !Face_MainActivity.progressDialog.isShowing()));
            SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            // A light reading of 100 goes to the registered listeners before button_click is
            // pressed. The test then needs the preview running again, so another picture can be
            // taken.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sm.getDefaultSensor(Sensor.TYPE_LIGHT), new float[] {100}).build());
            face.findViewById(R.id.button_click).performClick();
            assertTrue("takePicture needs the preview", shadowOf(face.mCamera).isPreviewing());
            assertTrue(StubBackend.idleUntil(() -> !Face_MainActivity.progressDialog.isShowing()));
        } finally {
            System.setProperty("https.proxyPort", stub);
        }
    }

    @Test
    public void withoutALightSensorOkClosesTheLightWarningUnderFacePolicyZero() throws Exception {
        StubBackend.login("E101", "pass101");
        // No light sensor here. Two dialogs appear, the low brightness warning and the spectacles
        // one, and the warning's OK must close it once the other is dismissed.
        device(false);
        Robolectric.buildActivity(Face_MainActivity.class, myself("E101")).setup();
        Dialog warning = dialogWith(app.getString(R.string.low_brightness));
        dialogWith("Remove spectacles").findViewById(R.id.btnOkay).performClick();
        warning.findViewById(R.id.btnOkay).performClick();
        assertFalse(warning.isShowing());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraHeldByAnotherAppClosesTheFaceScreenWithAMessage() throws Exception {
        StubBackend.login("E101", "pass101");
        // BusyCamera makes the open fail, so the screen must finish itself and say why in a toast.
        device(true);
        Face_MainActivity face = Robolectric.buildActivity(Face_MainActivity.class, myself("E101")).setup().get();
        assertTrue(face.isFinishing());
        assertEquals("The camera is not available, close any app using it and retry.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTenMinuteTimerEnablesMatchOnTheMainThread() throws Exception {
        StubBackend.login("E101", "pass101");
        Face_MainActivity face = faceScreen(myself("E101"));
        View match = face.findViewById(R.id.button_match);
        match.setEnabled(false); // as a match press leaves it
        // Runs the timer's task on a separate thread and waits for it. The button is enabled only
        // after the main looper idles, which shows the task posts the change to the main thread.
        Executors.newSingleThreadExecutor().submit(timerTask(face)).get(); // ten minutes pass
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(match.isEnabled());
    }

    @Test
    public void theTimerEndsWithTheScreenHoweverItCloses() throws Exception {
        StubBackend.login("E101", "pass101");
        device(true);
        ActivityController<Face_MainActivity> screen = Robolectric.buildActivity(Face_MainActivity.class, myself("E101")).setup();
        assertTrue(StubBackend.idleUntil(() -> !Face_MainActivity.progressDialog.isShowing()));
        // TimerTask.cancel returns false when no run is still scheduled, so false here means
        // closing the screen already cancelled the timer.
        TimerTask timer = timerTask(screen.get());
        screen.get().finish();
        screen.pause().stop().destroy();
        assertFalse("still scheduled", timer.cancel());
    }

    /** Logs in, opens the products screen and picks Start day / End day; returns the geofencing screen it opens. */
    private Geofencing_MainActivity geofencing(String empId, String password, int dayItem) throws Exception {
        Intent products = StubBackend.login(empId, password);
        ProductDetailsActivity home = Robolectric.buildActivity(ProductDetailsActivity.class, products).setup().get();
        assertTrue(StubBackend.idleUntil(() -> pref.getPolicy() == 1));
        home.onOptionsItemSelected(new RoboMenuItem(dayItem));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Geofencing_MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Geofencing_MainActivity.class, next).setup().get();
    }

    /** Gives the device an sdcard, a front camera, an accelerometer and, if asked, a light sensor. */
    private void device(boolean lightSensor) {
        // sdcard is created relative to the working directory, and the front camera takes id 0.
        new File("sdcard").mkdirs();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        if (lightSensor) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        }
    }

    /** The face screen's intent for an employee starting his own day. */
    private Intent myself(String empId) {
        return new Intent(app, Face_MainActivity.class).putExtra("CallFrom", "myself").putExtra("id", empId).putExtra("case", "normal");
    }

    /** The task that the face screen's timer holds. */
    private static TimerTask timerTask(Face_MainActivity face) throws Exception {
        // Reads the private field named timertask by reflection, so renaming it in
        // Face_MainActivity breaks both timer tests.
        Field field = Face_MainActivity.class.getDeclaredField("timertask");
        field.setAccessible(true);
        return (TimerTask) field.get(face);
    }

    /** Opens the face screen on a device with an sdcard, a front camera, an accelerometer and a light sensor; waits for its face data. */
    private Face_MainActivity faceScreen(Intent intent) throws Exception {
        device(true);
        Face_MainActivity face = Robolectric.buildActivity(Face_MainActivity.class, intent).setup().get();
        // The visible button depends on face policy: "1" means button_capture, and any other value
        // means button_click. The wait also needs the static progressDialog closed.
        View shown = face.findViewById("1".equals(pref.getFacePolicy()) ? R.id.button_capture : R.id.button_click);
        assertTrue(StubBackend.idleUntil(() -> !Face_MainActivity.progressDialog.isShowing()
                && shown.getVisibility() == View.VISIBLE));
        return face;
    }

    private static byte[] jpeg() {
        // A 64 x 48 bitmap of one colour compressed at quality 90, so the bytes are a valid JPEG
        // for any decoder.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF8899AA);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Dialog thankYou() {
        Dialog d = dialogWith("Thank you");
        // A matching dialog that has been dismissed counts as absent, so the wait goes on until it
        // is showing.
        return d != null && d.isShowing() ? d : null;
    }

    /** The last shown dialog that holds the text, or null. */
    private static Dialog dialogWith(String text) {
        Dialog with = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Each match overwrites with, so the scan must run through the whole list in show
            // order to end on the last one.
            with = found.isEmpty() ? with : d;
        }
        return with;
    }

    /** Today's sign-in row of an employee as the stub's today_attendance.php reports it, or null. */
    private static JSONObject signIn(String empId) throws Exception {
        // Posts a form to StubBackend's attendance endpoint and reads the whole reply through
        // Scanner's \A delimiter. The reply's data field is a string holding a JSON array, so it
        // is parsed a second time before rows are matched by emp_id.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://backend.example/staff_handler/staff_handler_json/today_attendance.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("org_id=1&emp_id=E100&type=sign_in&from_date=&to_date=".getBytes(StandardCharsets.UTF_8));
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        JSONArray rows = new JSONArray(new JSONObject(body).getString("data"));
        for (int i = 0; i < rows.length(); i++) {
            if (empId.equals(rows.getJSONObject(i).getString("emp_id"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }
}
