/*
 * Logs the face count when the camera reports two or more faces at once; one face or none passes
 * silently.
 */
package com.garnovex.salesgenericversion.facerecognitio;

import android.hardware.Camera;
import android.util.Log;

public class MyFaceDetectionListener implements Camera.FaceDetectionListener {
    Face_MainActivity ma = new Face_MainActivity();

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {

            if (faces.length > 1) {
                Log.e("FaceDetection", "face detected :" + faces.length);
            }
        }

}
