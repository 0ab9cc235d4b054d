/*
 * Runs a face-capture screen: it opens a camera, draws a preview with a Box overlay, and reads the
 * accelerometer and light sensor so capture is allowed only when the phone's angle and the light
 * level pass set limits. On start, getParameters posts to Config.getFaceData, stores the returned
 * alpha, beta and gamma strings, the brightness and the employee id in PrefrenceManager, and uses
 * the error_code and the face policy from PrefManager to choose which buttons appear. Each button
 * calls takePicture, and mPicture writes the JPEG to a file that createRecorderFile names. Under
 * policy "1", or demo "yes", facework runs face detection and keeps taking pictures until five are
 * done in a row; under policy "0" the image is uploaded with the location by sendAutoLoginData.
 * Shared fields (value, x/y/z, count, stillCount1, btnEnable and one reused Timer) link the sensor
 * listeners, the buttons and the callbacks.
 */
package com.garnovex.salesgenericversion.facerecognitio;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.garnovex.salesgenericversion.Geofencing_MainActivity;
import com.garnovex.salesgenericversion.ProductDetailsActivity;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.application.VolleyMultipartRequest;
import com.garnovex.salesgenericversion.helper.AppHelper;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.FButton;
import com.garnovex.salesgenericversion.helper.PrefManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Face_MainActivity extends AppCompatActivity {
    public CameraPreview mPreview;
    public Button setting;
    FrameLayout preview;
    public Camera mCamera;
    FaceView fv;
    ImageView iv, iv2, ivLight, ivCamAngle, smallbox, largebox;
    /**
     * These buttons are static, so each holds the views of the instance created most recently, and
     * static code can reach them.
     */
    public static FButton captureButton, matchButton, verifyButton, clickButton;
    public FButton LR;
    View screenshotView;
    /**
     * Holds the employee id, image path, capture condition, counts and stored medians that this
     * screen reads and writes between calls.
     */
    PrefrenceManager prefFace;
    /**
     * Holds the face policy, demo flag, day type, location, org id, call case and login count that
     * the capture and upload paths branch on.
     */
    PrefManager prefMain;
    String strCallFrom;
    String newEmpId, callCase;
    public String allSTR;
    public String faceName;
    TextView txtShowValue;
    String url_start_end_day = "";
    public String strSAR1 = "";
    public String strSAR2 = "";
    public String strSAR3 = "";
    AlertDialog mainAlertDialog;
    /**
     * Static and created in getParameters; the policy "0" branch of mPicture shows this same
     * dialog again, and both listeners of sendAutoLoginData dismiss it.
     */
    public static ProgressDialog progressDialog;

    //Accelerometer
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener accelerometerEventListener;
    Animation animFadeIn, animFadeOut;

    //Light sensor
    float value;
    private float maxValue;
    private SensorEventListener lightEventListener;
    private Sensor lightSensor;
    private Bitmap myBitmap;

    //Timer and TimerTask
    private Timer time;
    private TimerTask timertask;

    public double strgamma1 = 0.0, stralpha1 = 0.0, strbeta1 = 0.0,
            strgamma2 = 0.0, stralpha2 = 0.0, strbeta2 = 0.0,
            strgamma3 = 0.0, stralpha3 = 0.0, strbeta3 = 0.0;
    public double strgamma4 = 0.0, stralpha4 = 0.0, strbeta4 = 0.0,
            strgamma5 = 0.0, stralpha5 = 0.0, strbeta5 = 0.0,
            strgamma6 = 0.0, stralpha6 = 0.0, strbeta6 = 0.0;

    public double strgammaavg = 0.0, stralphaavg = 0.0, strbetaavg = 0.0;
    public double strgammaavg2 = 0.0, stralphaavg2 = 0.0, strbetaavg2 = 0.0;
    public double strgammaavg3 = 0.0, stralphaavg3 = 0.0, strbetaavg3 = 0.0;

    public double strgammaMed = 0.0, stralphaMed = 0.0, strbetaMed = 0.0;
    public double strgammaMed2 = 0.0, stralphaMed2 = 0.0, strbetaMed2 = 0.0;
    public double strgammaMed3 = 0.0, stralphaMed3 = 0.0, strbetaMed3 = 0.0;


    public int x1 = 0, x2 = 0, x3 = 0, x4 = 0, x5 = 0, x6 = 0, x7 = 0, x8 = 0;
    public int y1 = 0, y2 = 0, y3 = 0, y4 = 0, y5 = 0, y6 = 0, y7 = 0, y8 = 0;


    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Set by createRecorderFile before each write; facework decodes the picture from this path.
     */
    public String mCurrentPhotoPath;
    String mFileName = "", mFilePath = "";

    public boolean pictureTaken;
    /**
     * stillCount1 counts the pictures in the current burst; facework resets it to 0 on the fifth.
     */
    int stillCount1 = 0, stillCount2 = 0, stillCount3 = 0, stillCount4 = 0;

    /**
     * Last accelerometer reading in m/s², written by the listener and read by camAngleCheck.
     * Before the first event all three are 0, which passes the angle check.
     */
    float x = 0, y = 0, z = 0;
    /**
     * count cycles 1 to 5 and is mirrored into prefFace. While btnEnable is 1, matchButton refuses
     * to shoot until the 30-second Session task sets it back to 0.
     */
    int count = 0, btnEnable = 0;

    /**
     * The window for matchButton is the stored brightness plus and minus brightnessTolerance; a
     * stored "100" gives 40 to 160. Until a brightness arrives both limits stay 0, so any value of
     * 4 or more lands in the "less brighter" branch.
     */
    double brightnessValuePlus = 0.0;
    double brightnessValueMinus = 0.0;
    double brightnessTolerance = 60;

    // used to handle single image capture
    public Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        // Runs once for each takePicture, always creating a fresh file first. The face policy then
        // decides whether the bytes go to local face detection or to the upload.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // createRecorderFile also sets mCurrentPhotoPath and stores the path in prefFace, so
            // the null check below and the upload's getByteData read this same file.
            File pictureFile = createRecorderFile();
            if (pictureFile == null) {
                Log.d("", "Error creating media file, check storage permissions: ");
            } else if (prefMain.getFacePolicy().equalsIgnoreCase("1") ||
                    prefMain.getDemoTxn().equalsIgnoreCase("yes")) {
                // facework may call takePicture again, so this callback runs again for each
                // picture of a burst.
                try {

                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(data);
                    fos.close();

                    if (mCurrentPhotoPath == null) {
                        Log.d("mCurrentPhotoPath", "null");
                    } else {
                        facework();
                    }
                } catch (FileNotFoundException e) {
                    Log.d("", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("", "Error accessing file: " + e.getMessage());
                }
            } else if (prefMain.getFacePolicy().equalsIgnoreCase("0")) {
                try {

                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(data);
                    fos.close();

                    if (mCurrentPhotoPath == null) {
                        Log.d("mCurrentPhotoPath", "null");
                    } else {
                        // The request is queued first and the dialog is shown after it. Its
                        // onResponse and its error listener both dismiss the dialog.
                        sendAutoLoginData();
                        progressDialog.show();
                    }
                } catch (FileNotFoundException e) {
                    Log.d("", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("", "Error accessing file: " + e.getMessage());
                }
            }
        }
    };
    private boolean cameraFront = false;

    /**
     * The URL is chosen by day type; if the type is neither "start" nor "end", url_start_end_day
     * keeps its earlier value, which is empty at first. The request sends the location fields and
     * the image file as multipart data.
     */
    private void sendAutoLoginData() {
        if(prefMain.getDayType().equalsIgnoreCase("start")){
            url_start_end_day = Config.startDay;
        }else if(prefMain.getDayType().equalsIgnoreCase("end")){
            url_start_end_day = Config.endDay;
        }
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url_start_end_day, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                // The body is decoded from raw bytes and must be a JSON array whose first object
                // carries error_code and message.
                String resultResponse = new String(response.data);
                try {
                    JSONArray jsonarray = new JSONArray(resultResponse);
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    // A missing error_code throws JSONException, which is only logged; the dialog
                    // is already dismissed, so the user sees no message.
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {
                        String msg = jsonObject.getString("message");
                        Log.d("data", "" + msg);

                        if(prefMain.getDayType().equalsIgnoreCase("start")){
                        }else if(prefMain.getDayType().equalsIgnoreCase("end")){
                        }

                        // The captured files are removed as soon as the server accepts them; the
                        // thank-you dialog's OK runs the same cleanup again.
                        fnDeleteAllFiles();
                        showAlerForThankYou();
                    } else {
                        Toast.makeText(Face_MainActivity.this, jsonObject.getString("message") + ", Try again later.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("RESPONSE", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed here as well, so that the non-cancellable dialog never stays on screen
                // after a failed upload.
                progressDialog.dismiss();
                Log.e("error response", "Some error occurred!!" + error.toString());
                Toast.makeText(Face_MainActivity.this, error.toString() + ", Try again later.", Toast.LENGTH_LONG).show();
            }
        }) {

            // The given Methtod is used to handle all the passed parameter
            @Override
            protected Map<String, String> getParams() {
                // Every value comes from preferences; "type" is the call case that onCreate copied
                // from the intent.
                Map<String, String> params = new HashMap<>();
                params.put("Latitude", prefMain.getGPSLatG());
                params.put("Longitude", prefMain.getGPSLongG());
                params.put("type", prefMain.getCallCase());
                params.put("org_id", prefMain.getOrgId());
                params.put("emp_id", prefFace.getEmpId());
                params.put("address", prefMain.getAddress());
                Log.d("params send login url", ":" + params);
                Log.d("Params Face View ", params.toString());
                return params;
            }

            // Uploads the captured image file as multipart data
            @Override
            protected Map<String, DataPart> getByteData() {
                // The field name is "img", and the file name is the full stored path; the bytes
                // are read from the file that mPicture has just written.
                Map<String, DataPart> params = new HashMap<>();
                params.put("img", new DataPart(prefFace.getPath(), AppHelper.getFileDataFromString(prefFace.getPath())));
                Log.e("Params Image ", prefFace.getPath());
                return params;
            }
        };
        MyApplication.getInstance().cancelPendingRequests(multipartRequest);
        MyApplication.getInstance().addToRequestQueue(multipartRequest, "multipartreq");

        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        multipartRequest.setRetryPolicy(policy);
    }

    /**
     * Deletes through the canonical path first. If the file still exists, it tries
     * Context.deleteFile with the bare name, which only acts on a file of that name in the app's
     * private files directory.
     */
    private void fnDeleteFile(String path) {

        File file = new File(path);

        if (file.exists()) {
            try {
                //delete the file
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (file.exists()) {
                deleteFile(file.getName());
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. It opens ProductDetailsActivity
     * with CLEAR_TOP, which finishes this screen only when that activity is already below it in
     * the stack.
     */
    public void showAlerForThankYou() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_face_thank_you_alert, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        mainAlertDialog = dialogBuilder.create();

        FButton btnOk = dialogView.findViewById(R.id.btnOkay);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnDeleteAllFiles();
                mainAlertDialog.dismiss();
                Intent intent = new Intent(Face_MainActivity.this, ProductDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mainAlertDialog.show();
    }

    /**
     * Shown when the device has no light sensor. Under policy "1", OK leaves for
     * ProductDetailsActivity. Under "0" it sets value to 4, the lowest reading every capture
     * button accepts. Under any other policy, OK does nothing and the dialog stays.
     */
    public void showAlertForLightWarning() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_face_light_warning, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        mainAlertDialog = dialogBuilder.create();

        FButton btnOk = dialogView.findViewById(R.id.btnOkay);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(prefMain.getFacePolicy().equalsIgnoreCase("1")){
                    fnDeleteAllFiles();
                    mainAlertDialog.dismiss();
                    Intent intent = new Intent(Face_MainActivity.this, ProductDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else if(prefMain.getFacePolicy().equalsIgnoreCase("0")){
                    value = 4;
                    mainAlertDialog.dismiss();
                }
            }
        });

        mainAlertDialog.show();
    }

    /**
     * Clears the app cache directory recursively before each face data fetch; any exception is
     * swallowed, so a failed delete goes unreported.
     */
    public static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(dir);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Works depth first: children are removed before their folder, and the first failure returns
     * false and stops the walk. For cache/a/b.txt, b.txt is deleted, then a, then cache. A null or
     * missing path returns false.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
            return dir.delete();
        }
        else if(dir!= null && dir.isFile())
        {
            return dir.delete();
        }
        else
        {
            return false;
        }
    }

    /**
     * Order matters: the camera is opened before anything else so that a busy camera can end the
     * screen early. The sensors and the 10-minute timer are set up before that return, so onResume
     * and onDestroy still find them. The views are wired last, and showAlert then starts the
     * server fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_main);

        // Full screen brightness, then create an instance of Camera
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Holds the window at full brightness while this activity is shown.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
        mCamera = getCameraInstance();
        pictureTaken = true;
        prefFace = new PrefrenceManager(this);
        prefMain = new PrefManager(this);
        // Reset to 0 so that onResume, which runs right after onCreate, does not relaunch the
        // screen.
        prefFace.checkOnResumeCondition = 0;

        //Fade In anim start
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
        //Fade In anim end

        // Fade out anim start
        animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
        // Fade out anim end

        //Accelerometer and light sensors
        ivLight = findViewById(R.id.ivLight);
        ivCamAngle = findViewById(R.id.ivCamAngle);
        txtShowValue = findViewById(R.id.txtShowValue);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // The warning uses mainAlertDialog, so spectsAlert later builds a dialog of its own.
        if(lightSensor == null){
            showAlertForLightWarning();
        }

        // finish only schedules the close, so onCreate keeps running the lines below.
        if(accelerometer == null){
            Toast.makeText(getApplicationContext(), "The device has no accelerometer sensor !",
                    Toast.LENGTH_LONG).show();
            finish();
        }

        // Uses the same limits as camAngleCheck, so the icon turns green exactly when capture
        // would be allowed. A phone held upright reads about x 0, y 9.8, z 0 and passes; lying
        // flat face up it reads z about 9.8, which is above 3.5, so it fails.
        accelerometerEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                //check sensor type
                Sensor mySensor = sensorEvent.sensor;
                //Check if it is the accelerometer specifically
                if(mySensor.getType() == Sensor.TYPE_ACCELEROMETER){
                    //Getting the change of x,y,z values
                    x = sensorEvent.values[0];
                    y = sensorEvent.values[1];
                    z = sensorEvent.values[2];
                    if(x < -1 || y < -1 || z < -1 || x > 10 || y > 10 || z > 3.5){
                        txtShowValue.setText(getResources().getString(R.string.low_cam));
                        txtShowValue.setTextColor(getResources().getColor(R.color.red));
                        ivCamAngle.setImageResource(R.drawable.ic_camera_alt_red_500_36dp);
                    }else{
                        txtShowValue.setText(getResources().getString(R.string.ok_cam));
                        txtShowValue.setTextColor(getResources().getColor(R.color.green));
                        ivCamAngle.setImageResource(R.drawable.ic_camera_alt_green_500_36dp);
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        //Light sensor
        lightEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // values[0] is the ambient light in lux. The threshold of 4 below is the same one
                // the capture buttons check.
                value = sensorEvent.values[0];
                if (value >= 4){
                    txtShowValue.setText(getResources().getString(R.string.low_brightness2));
                    txtShowValue.setTextColor(getResources().getColor(R.color.green));
                    ivLight.setImageResource(R.drawable.ic_lightbulb_outline_green_500_36dp);
                }else{
                    txtShowValue.setText(getResources().getString(R.string.low_brightness));
                    txtShowValue.setTextColor(getResources().getColor(R.color.red));
                    ivLight.setImageResource(R.drawable.ic_lightbulb_outline_red_900_36dp);
                }
                int light =(int) (value*255/maxValue);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };

        //timer
        time = new Timer();
        //Create TimerTask
        timertask = new TimerTask() {
            // Runs on the Timer's own thread after 10 minutes; startTime moves the view change
            // onto the main thread.
            @Override
            public void run() {
                Log.e("Calling ", "STARTED timer");
                startTime(getApplicationContext());
            }
        };
        //run the TimerTask once after 10 minutes
        time.schedule(timertask, 600000);

        // Without a camera (another app holds it) the screen cannot work, so it closes at once.
        if(mCamera == null){
            Toast.makeText(getApplicationContext(), "The camera is not available, close any app using it and retry.",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Create our Preview view and set it as the content of our activity.
        mPreview = new CameraPreview(this, mCamera);
        // The Box overlay is added after the preview, so it is drawn on top of the camera image.
        preview = findViewById(R.id.camera_preview);
        preview.addView(mPreview);
        Box dw = new Box(this);
        preview.addView(dw);
        screenshotView = preview;
        fv = findViewById(R.id.fv);

        iv = findViewById(R.id.iv);
        iv2 = findViewById(R.id.iv2);
        smallbox = findViewById(R.id.smallbox);
        largebox = findViewById(R.id.largebox);
        captureButton = findViewById(R.id.button_capture);
        matchButton = findViewById(R.id.button_match);
        verifyButton = findViewById(R.id.button_verify);
        clickButton = findViewById(R.id.button_click);
        LR = findViewById(R.id.LR);
        setting = findViewById(R.id.setting);


        // Default layout with no buttons usable. Policy "0" swaps in clickButton alone, and the
        // getParameters response later changes these again.
        captureButton.setVisibility(View.INVISIBLE);
        matchButton.setVisibility(View.GONE);
        verifyButton.setVisibility(View.INVISIBLE);
        LR.setVisibility(View.GONE);
        clickButton.setVisibility(View.GONE);

        if(prefMain.getFacePolicy().equalsIgnoreCase("0")){
            captureButton.setVisibility(View.GONE);
            matchButton.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
            LR.setVisibility(View.GONE);
            clickButton.setVisibility(View.VISIBLE);
        }
        smallbox.setVisibility(View.GONE);
        largebox.setVisibility(View.GONE);

        // getParams calls equalsIgnoreCase on strCallFrom, so the CallFrom extra must be present;
        // "id" is sent as either emp_id or mobile_no, depending on that mode.
        Intent getIntentData = getIntent();
        strCallFrom = getIntentData.getStringExtra("CallFrom");
        newEmpId = getIntentData.getStringExtra("id");
        callCase = getIntentData.getStringExtra("case");
        prefMain.setCallCase(callCase);
        Log.d("CallFrom and id is", " " + strCallFrom + " " + newEmpId);
        showAlert();
        // set the values of gamma alpha and beta


        prefFace.setg1(Float.parseFloat("1.5"));
        // The same three values (1.5, 2.0 and 1.0) are stored for gamma, alpha and beta on every
        // create, overwriting earlier ones.
        prefFace.setg2(Float.parseFloat("2.0"));
        prefFace.setg3(Float.parseFloat("1.0"));

        prefFace.seta1(Float.parseFloat("1.5"));
        prefFace.seta2(Float.parseFloat("2.0"));
        prefFace.seta3(Float.parseFloat("1.0"));

        prefFace.setb1(Float.parseFloat("1.5"));
        prefFace.setb2(Float.parseFloat("2.0"));
        prefFace.setb3(Float.parseFloat("1.0"));



        // Switches to the capture flow: the reference image is hidden, the id from the intent
        // becomes the employee id, and only captureButton is left active.
        LR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A login count above 1 makes the end of a burst in facework re-enable the buttons
                // instead of starting the 30-second lock.
                prefMain.setLoginCount(5);
                iv2.setVisibility(View.GONE);
                largebox.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                smallbox.setVisibility(View.GONE);
                LR.setVisibility(View.GONE);
                prefFace.setEmpId(newEmpId);
                matchButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.VISIBLE);
                verifyButton.setVisibility(View.GONE);
                captureButton.setEnabled(true);
                verifyButton.setEnabled(false);
            }
        });



        // A tap swaps the small reference image for the large one; iv2's tap swaps back.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv2.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                smallbox.setVisibility(View.GONE);
                largebox.setVisibility(View.VISIBLE);
            }
        });

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Face_MainActivity.this);

                alert.setMessage("Want to hide image ?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        iv.setVisibility(View.GONE);
                        smallbox.setVisibility(View.GONE);
                    }
                });

                alert.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Canceled.
                            }
                        });

                alert.show();
                // Returning true consumes the long press, so the click listener on iv does not
                // also enlarge the image when the finger is released.
                return true;
            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv.setVisibility(View.VISIBLE);
                smallbox.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                largebox.setVisibility(View.GONE);
            }
        });

        // The policy "0" flow, in which one picture leads straight to the upload in mPicture. It
        // requires a light of at least 4 and a passing angle, but it has no upper light limit.
        clickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(value >= 4) {
                    if (camAngleCheck()) {

                        // The preview stops with each picture, and takePicture needs it running.
                        mCamera.startPreview();
                        mCamera.takePicture(null, null, mPicture);
                        // clickButton stays enabled so the user can shoot again if the upload
                        // fails.
                        captureButton.setEnabled(false);
                        matchButton.setEnabled(false);
                        verifyButton.setEnabled(false);
                        clickButton.setEnabled(true);
                        prefFace.setReset(0);

                    } else {
                        Toast.makeText(Face_MainActivity.this, "Hold phone properly", Toast.LENGTH_SHORT).show();
                    }
                }else{

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.low_brightness), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Accepts a light from 4 to 250 inclusive. A reading of 300 gets the "too much brighter"
        // toast and a reading of 2 gets the low-brightness one. Condition "t" marks this burst in
        // prefFace.
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(value >= 4 && value <= 250) {
                    if (camAngleCheck()) {
                        prefFace.setCondition("t");
                        mCamera.startPreview();
                        mCamera.takePicture(null, null, mPicture);
                        captureButton.setEnabled(false);
                        matchButton.setEnabled(false);
                        // Verify is enabled only after a capture, pairing each capture with a
                        // verify step.
                        verifyButton.setEnabled(true);
                        prefFace.setReset(0);
                    } else {
                        Toast.makeText(Face_MainActivity.this, "Hold phone properly", Toast.LENGTH_SHORT).show();
                    }
                }else if(value > 250){
                    Toast.makeText(getApplicationContext(), "Too much brighter area, please move to normal light conditions and retry.", Toast.LENGTH_LONG).show();
                }else if(value < 4){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.low_brightness), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Needs a light of at least 4 and inside the stored window, plus no active lock. With a
        // stored brightness of 100, a reading of 170 is above 160 and gets "less brighter", and a
        // reading of 30 is below 40 and gets "brighter".
        matchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(value >= 4) {
                    if (brightnessValuePlus >= value && brightnessValueMinus <= value) {

                        // btnEnable is set to 1 when a burst ends at a low login count, and the
                        // Session task clears it after 30 seconds.
                        if (btnEnable == 0) {
                            if (camAngleCheck()) {
                                prefFace.setCondition("f");
                                mCamera.startPreview();
                                mCamera.takePicture(null, null, mPicture);
                                matchButton.setEnabled(false);
                                captureButton.setEnabled(false);
                            } else {
                                Toast.makeText(Face_MainActivity.this, "Hold phone properly", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Toast.makeText(getApplicationContext(), "Maximum number of attempt reached ! Please try again after 30 second.", Toast.LENGTH_LONG).show();
                        }
                    } else if (value > brightnessValuePlus) {
                        Toast.makeText(Face_MainActivity.this, "Please move to less brighter area", Toast.LENGTH_SHORT).show();
                    } else if (brightnessValueMinus > value) {
                        Toast.makeText(Face_MainActivity.this, "Please move to brighter area", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Face_MainActivity.this, "Please move to brighter area", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Stays disabled until captureButton has been used.
        verifyButton.setEnabled(false);

        // Saves the current light reading as the reference brightness before shooting with
        // condition "v", then re-enables capture and match.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (value >= 4) {
                    if (camAngleCheck()) {

                        captureButton.setEnabled(true);
                        matchButton.setEnabled(true);
                        verifyButton.setEnabled(false);

                        prefFace.setCondition("v");
                        prefFace.setBrightnessValue(String.valueOf(value));
                        mCamera.startPreview();
                        mCamera.takePicture(null, null, mPicture);
                    } else {
                        Toast.makeText(Face_MainActivity.this, "Hold phone properly", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.low_brightness), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Both run after showAlert has started the fetch, so the sample dialog appears over the
        // loading dialog.
        clearNotification();
        spectsAlert();
    }

    /**
     * Shows the sample image dialog; only its OK button closes it.
     */
    private void spectsAlert(){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_face_sample_image, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        // A dialog of its own, so that the light warning shown before it keeps mainAlertDialog.
        final AlertDialog sampleDialog = dialogBuilder.create();

        FButton btnOk = dialogView.findViewById(R.id.btnOkay);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleDialog.dismiss();
            }
        });

        sampleDialog.show();
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes this app's notification with id 3.
        notificationManager.cancel(3);
    }

    /**
     * Passes when x and y lie within -1 to 10 and z within -1 to 3.5, using the last accelerometer
     * event. A reading of x 0.5, y 9.6, z 1.2 passes; z 4.0 fails and is logged.
     */
    private boolean camAngleCheck(){
        boolean gyroOk = false;
        if(x < -1 || y < -1 || z < -1 || x > 10 || y > 10 || z > 3.5){
            Log.d("TAG", "x : "+x+", y : "+y+", z : "+z);
            gyroOk = false;
        }else{
            gyroOk = true;
        }
        return gyroOk;
    }

    private void releaseCamera(){
        // Setting the field to null makes a second call do nothing, and getCameraInstance can then
        // open the camera again.
        if (mCamera != null){
            Log.d("TAG", "camera released");
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    @Override
    protected void onResume() {
        // this block is used to open the face login activity again and again.
        if (prefFace.checkOnResumeCondition == 1) {
            Intent intent = new Intent(getApplicationContext(), Face_MainActivity.class);
            intent.putExtra("CallFrom", strCallFrom);
            intent.putExtra("id", newEmpId);
            intent.putExtra("case", callCase);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Registered on every resume and removed in onPause, so sensor events only arrive while
        // the screen is in front.
        sensorManager.registerListener(accelerometerEventListener, accelerometer, sensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(lightEventListener, lightSensor, sensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();

    }

    @Override
    protected void onPause() {

        //Sensor manager on activity pause
        sensorManager.unregisterListener(accelerometerEventListener);
        sensorManager.unregisterListener(lightEventListener);
        super.onPause();
    }


    /**
     * Returns the screen to the state before any response arrives, takes the employee id from the
     * intent, clears the cache and starts the fetch. It is called from onCreate and from the Retry
     * button.
     */
    private void showAlert() {
        captureButton.setVisibility(View.INVISIBLE);
        matchButton.setVisibility(View.GONE);
        verifyButton.setVisibility(View.INVISIBLE);
        smallbox.setVisibility(View.GONE);
        largebox.setVisibility(View.GONE);
        LR.setVisibility(View.GONE);
        prefFace.setEmpId(newEmpId);
        deleteCache(this);
        getParameters();
    }

    /**
     * Fetches the stored face parameters for this user. Response codes 100, 102 and 103 decide
     * which buttons are shown. Code 101 leaves for Geofencing_MainActivity. A network error
     * offers a Retry button, which calls showAlert() again.
     */
    private void getParameters() {
        // ProgressDialog.show replaces the dialog built on the line above. The one kept cannot be
        // cancelled and uses the loader layout on a transparent background; every response path
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog = ProgressDialog.show(this, null, null, true, false);
        progressDialog.setContentView(R.layout.loader);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.getFaceData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("response", s);

                        progressDialog.dismiss();
                        JSONObject obj1 = null;
                        JSONArray jsonArray1 = null;
                        try {
                            // The body must be a JSON object with error_code; under code 100, the
                            // first element of "data" carries the stored parameters.
                            obj1 = new JSONObject(s);
                            Log.e("Json response", " " + obj1.toString());
                            int error = obj1.getInt("error_code");
                            Log.e("error code", " " + error);
                            if (error == 100) {
                                jsonArray1 = obj1.getJSONArray("data");
                                JSONObject obj = jsonArray1.getJSONObject(0);
                                String alpha1 = obj.getString("alpha1");
                                String alpha2 = obj.getString("alpha2");
                                String alpha3 = obj.getString("alpha3");
                                String beta1 = obj.getString("beta1");
                                String beta2 = obj.getString("beta2");
                                String beta3 = obj.getString("beta3");
                                String gamma1 = obj.getString("gamma1");
                                String gamma2 = obj.getString("gamma2");
                                String gamma3 = obj.getString("gamma3");
                                String emp_id = obj.getString("emp_id");
                                // The server's emp_id replaces the id taken from the intent.
                                prefFace.setEmpId(emp_id);
                                String imageurl = obj.getString("emp_img");
                                String brightness = obj.getString("brightness");

                                // The nine values are stored as the text the server sent, with no
                                // parsing.
                                prefFace.setAlphaMedian(alpha1);
                                prefFace.setAlphaMedian2(alpha2);
                                prefFace.setAlphaMedian3(alpha3);
                                prefFace.setBetaMedian(beta1);
                                prefFace.setBetaMedian2(beta2);
                                prefFace.setBetaMedian3(beta3);
                                prefFace.setGammaMedian(gamma1);
                                prefFace.setGammaMedian2(gamma2);
                                prefFace.setGammaMedian3(gamma3);



                                // An empty or null brightness leaves the match window at its
                                // earlier limits. A value of "100" gives a window of 40 to 160.
                                if(brightness != null && !brightness.equalsIgnoreCase("")) {
                                    prefFace.setBrightnessValue(brightness);
                                    brightnessValuePlus = new Double(brightness) + brightnessTolerance;
                                    brightnessValueMinus = new Double(brightness) - brightnessTolerance;
                                }

                                Log.e("gamma1", "" + gamma1);

                                Log.e("imageurl", imageurl);
                                // Both views load the same image with the same options, so
                                // switching between small and large needs no new request; a failed
                                // load shows the default logo.
                                RequestOptions requestOptions = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.emp_logo_round);
                                Glide.with(Face_MainActivity.this).load(imageurl)
                                        .apply(requestOptions).into(iv);
                                iv.setVisibility(View.VISIBLE);
                                smallbox.setVisibility(View.VISIBLE);
                                iv2.setVisibility(View.GONE);
                                largebox.setVisibility(View.GONE);
                                Glide.with(Face_MainActivity.this).load(imageurl)
                                        .apply(requestOptions).into(iv2);
                                // Policy "1" shows matchButton; any other policy uses the single
                                // clickButton.
                                if (prefMain.getFacePolicy().equalsIgnoreCase("1")) {
                                    matchButton.setVisibility(View.VISIBLE);
                                } else {
                                    LR.setVisibility(View.GONE);
                                    prefFace.setEmpId(newEmpId);
                                    captureButton.setVisibility(View.GONE);
                                    verifyButton.setVisibility(View.GONE);
                                    clickButton.setVisibility(View.VISIBLE);
                                }
                            } else if (error == 102) {
                                if (prefMain.getFacePolicy().equalsIgnoreCase("1")) {
                                    LR.setVisibility(View.GONE);
                                    prefFace.setEmpId(newEmpId);
                                    captureButton.setVisibility(View.VISIBLE);
                                    verifyButton.setVisibility(View.GONE);
                                } else {
                                    LR.setVisibility(View.GONE);
                                    prefFace.setEmpId(newEmpId);
                                    captureButton.setVisibility(View.GONE);
                                    verifyButton.setVisibility(View.GONE);
                                    clickButton.setVisibility(View.VISIBLE);
                                }
                            } else if (error == 103) {
                                if (prefMain.getFacePolicy().equalsIgnoreCase("1")) {
                                    // Under code 103 the emp_id is read from the top-level object
                                    // rather than from "data", and the id from the intent is
                                    // stored as the mobile number.
                                    String emp_id = obj1.getString("emp_id");
                                    Log.e("Employee id", " " + emp_id);
                                    LR.setVisibility(View.GONE);
                                    prefFace.setEmpId(emp_id);
                                    prefFace.setFaceMobile_no(newEmpId);
                                    captureButton.setVisibility(View.VISIBLE);
                                    verifyButton.setVisibility(View.GONE);
                                } else {
                                    String emp_id = obj1.getString("emp_id");
                                    Log.e("Employee id", " " + emp_id);
                                    LR.setVisibility(View.GONE);
                                    prefFace.setEmpId(emp_id);
                                    prefFace.setFaceMobile_no(newEmpId);
                                    captureButton.setVisibility(View.GONE);
                                    verifyButton.setVisibility(View.GONE);
                                    clickButton.setVisibility(View.VISIBLE);
                                }
                            }
                            // This check is separate from the chain above, and only code 101
                            // reaches it. The screen leaves for Geofencing_MainActivity and
                            // closes.
                            if (error == 101) {
                                progressDialog.dismiss();
                                String message = obj1.getString("message");
                                    Log.e("messsage", message);
                                    iv.setVisibility(View.GONE);
                                    smallbox.setVisibility(View.GONE);
                                    iv2.setVisibility(View.GONE);
                                    largebox.setVisibility(View.GONE);
                                    Toast.makeText(Face_MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(), Geofencing_MainActivity.class);
                                    startActivity(intent);
                                    finish();

                            }
                        } catch (JSONException e) {
                            Log.e("Check", "JSONEXCEPTION");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Log.e("error response", "Some error occurred!!");
                // The fetch is sent again only when the user asks, so that a missing network does
                // not re-send it without end behind a dialog that cannot be cancelled.
                new AlertDialog.Builder(Face_MainActivity.this)
                        .setMessage("Face data could not be loaded. Check the network and retry.")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showAlert();
                            }
                        }).show();
            }
        }) {
            // Mode "other" sends the intent id as mobile_no, and mode "myself" sends it as emp_id.
            // Any other CallFrom value sends only org_id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("org_id", prefMain.getOrgId());
                if (strCallFrom.equalsIgnoreCase("other")) {
                    params.put("mode", "other");
                    params.put("mobile_no", newEmpId);
                } else if (strCallFrom.equalsIgnoreCase("myself")) {
                    params.put("emp_id", newEmpId);
                    params.put("mode", "myself");
                }
                Log.d("Params Get Face Data ", params.toString() + " URL" + Config.getFaceData);
                return params;
            }
        };
        // Each attempt waits 5000 ms, with the default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * With more than one camera, the CAMERA_FACING_FRONT constant is passed as the camera id;
     * otherwise camera 0 is opened. Camera.open throws when the camera is in use, so the method
     * returns null and onCreate closes the screen.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            if (Camera.getNumberOfCameras() > 1) {
                c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                c = Camera.open(0);
            }
        } catch (Exception e) {
            Log.e("camera", "camera not found" + e.toString());
        }
        return c;
    }

    /**
     * Decodes the saved picture, turns it grey, feeds it to a landmark face detector and hands the
     * faces to fv. It then starts the next picture until five are done. stillCount1 goes 1 to 4
     * with a new takePicture each time, and on the fifth it resets to 0 and the buttons are
     * released.
     */
    private void facework() {

        if (mCurrentPhotoPath != null) {
            Bitmap photo = BitmapFactory.decodeFile(mCurrentPhotoPath);
            photo = convertToBlackAndWhite(photo);
            if (photo != null) {

                // count runs 1, 2, 3, 4, 5 and then back to 1; each value is also stored in
                // prefFace.
                if (count < 5) {
                    count = count + 1;
                    prefFace.setCount(count);
                    Log.e("Averages", String.valueOf(count));
                } else {
                    count = 1;
                    prefFace.setCount(count);
                }

                // A new detector is built for each picture without tracking, since these are still
                // frames, and it is released right after detect.
                FaceDetector detector = new FaceDetector.Builder(getApplicationContext())
                        .setTrackingEnabled(false)
                        .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                        .build();
                // In this branch no further picture is taken, so the burst stops and the buttons
                // keep the state the caller left.
                if (!detector.isOperational()) {
                    //Handle contingency
                    Toast.makeText(getApplicationContext(), "Face detector dependencies are not yet available.", Toast.LENGTH_SHORT).show();
                } else {
                    Frame frame = new Frame.Builder().setBitmap(photo).build();
                    SparseArray<Face> faces = detector.detect(frame);
                    fv.setContent(photo, faces);

                    detector.release();
                    try {
                        stillCount1 += 1;
                        // The preview stops after each capture, and takePicture needs it running.
                        mCamera.startPreview();
                        // keep taking pictures until five have been captured in a row
                        if ( stillCount1 < 5 ){
                            mCamera.takePicture(null, null, mPicture);
                            Log.e("stillCount", "" + prefFace.getCount());
                        }
                        else {
                            stillCount1 = 0;
                           // With a login count above 1, the buttons come back at once. Otherwise
                           // a 30-second lock starts: btnEnable is set to 1 and LR appears.
                           if (prefMain.getLoginCount() > 1) {
                                matchButton.setEnabled(true);
                                captureButton.setEnabled(true);
                                if (prefFace.getCondition().equalsIgnoreCase("t")) {
                                }
                               verifyButton.setEnabled(true);
                            }
                            else {
                                // Cancels whichever timer is current, the 10-minute one at first,
                                // so that task never runs once a lock has begun.
                                CancelSessin();
                                Session(getApplicationContext());
                                btnEnable = 1;
                                matchButton.setEnabled(true);
                                LR.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch (Exception e) {
                        // An error in the preview or takePicture ends the burst without
                        // re-enabling any button.
                        Log.d("", "Error starting preview: " + e.toString());
                    }
                }
            } else {
                Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Path is null", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Works on a mutable ARGB_8888 copy, so the input bitmap is left as it was. A ColorMatrix with
     * saturation 0 is drawn over the copy, giving a grey image of the same size.
     */
    public Bitmap convertToBlackAndWhite(Bitmap sampleBitmap) {
        ColorMatrix bwMatrix = new ColorMatrix();
        bwMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(bwMatrix);
        Bitmap rBitmap = sampleBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);
        Canvas myCanvas = new Canvas(rBitmap);
        myCanvas.drawBitmap(rBitmap, 0, 0, paint);
        Log.e("Black and White ", "Method Call");

        return rBitmap;
    }


    /**
     * Builds the file name "Image" plus the employee id, then "_" and a yyyyMMdd_hhmmss timestamp,
     * with ".jpeg" at the end. mkdir creates only the last folder level. As side effects it sets
     * mFileName and mCurrentPhotoPath and stores the path in prefFace.
     */
    public File createRecorderFile() {
        File folder = new File("sdcard/StaffHandler");
        if (!folder.exists()) {
            folder.mkdir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date());
        mFileName = "Image"+prefFace.getEmpId().toString()+"_" + timeStamp + ".jpeg";
        File mName = new File(folder, mFileName);
        mCurrentPhotoPath = mName.getAbsolutePath();
        prefFace.setPath(mCurrentPhotoPath);
        return mName;
    }

    /**
     * Deletes each entry of the capture folder; entries is null when the folder is missing or
     * cannot be listed. A subfolder is only removed if it is already empty.
     */
    private void fnDeleteAllFiles(){
        File index = new File("sdcard/StaffHandler");
        String[] entries = index.list();
        if (entries == null) {
            return;
        }
        for(String s: entries){
            File currentFile = new File(index.getPath(),s);
            currentFile.delete();
        }
    }

    //Session start
    public void Session(final Context context){
        // Replaces both timer fields. After 30 seconds the task clears btnEnable, sets the login
        // count to 5 and cancels its own timer. It runs on the Timer thread and touches no views.
        time = new Timer();
        //Create TimerTask
        timertask = new TimerTask() {
            @Override
            public void run() {
                Log.e("Calling ", "STARTED timer");
                btnEnable = 0;
                prefMain.setLoginCount(5);
                time.cancel();
                time.purge();
                timertask.cancel();
            }
        };
        //run the TimerTask once after 30 seconds
        time.schedule(timertask, 30000);

    }

    /**
     * Called from the Timer thread by the 10 minute task started in onCreate. It stops that timer
     * and re-enables matchButton on the main thread, the only one that may change views.
     */
    private void startTime(Context context){
        Log.d("SCHEDULED TASK", " STARTED");
        // Cancelling from inside the task's own run is allowed: the run in progress finishes, and
        // the Timer then accepts no further tasks.
        time.cancel();
        time.purge();
        timertask.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matchButton.setEnabled(true);
            }
        });
    }

    //Session cancel
    public void CancelSessin(){

        // Cancels the Timer and TimerTask currently in the fields. A cancelled Timer cannot be
        // scheduled again, so Session always builds a new one. Repeated calls are harmless, since
        // Timer.cancel and TimerTask.cancel can be called more than once.
        Log.e("Cancel session", "ok");
        time.cancel();
        time.purge();
        timertask.cancel();

    }

    @Override
    public void onBackPressed() {
        // Goes back to ProductDetailsActivity with a fade, clears the captured files and the
        // timer, then closes; onDestroy cancels the timer again and releases the camera.
        Intent in=new Intent(Face_MainActivity.this,ProductDetailsActivity.class);
        startActivity(in);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        fnDeleteAllFiles();
        CancelSessin();
        finish();
    }

    /**
     * However the screen ends, its timer is cancelled and the camera released for other apps.
     */
    @Override
    protected void onDestroy() {
        // The timer is cancelled before the camera is released, so a pending task no longer runs
        // once the screen is gone.
        CancelSessin();
        releaseCamera();
        super.onDestroy();
    }
}
