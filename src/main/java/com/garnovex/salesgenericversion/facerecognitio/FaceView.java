/*
 * Renders a face-detection result: setContent stores a picture together with its faces and
 * requests a redraw, and onDraw paints them once both are set.
 */
package com.garnovex.salesgenericversion.facerecognitio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

/**
 * Draws the last analysed picture scaled to fit the view, with a small circle on each landmark of
 * each detected face.
 */
public class FaceView extends View {
    private Bitmap mBitmap;
    private SparseArray<Face> mFaces;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setContent(Bitmap bitmap, SparseArray<Face> faces) {
        mBitmap = bitmap;
        mFaces = faces;
        // invalidate schedules onDraw, which draws nothing while either value is still null.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((mBitmap != null) && (mFaces != null)) {
            // One scale for both axes keeps the picture's proportions.
            double scale = Math.min((double) getWidth() / mBitmap.getWidth(),
                    (double) getHeight() / mBitmap.getHeight());
            // Example: a 1000x500 picture in a 500x500 view gives scale min(0.5, 1.0) = 0.5 and is
            // drawn 500x250 from the top-left corner.
            Rect destBounds = new Rect(0, 0, (int) (mBitmap.getWidth() * scale), (int) (mBitmap.getHeight() * scale));
            canvas.drawBitmap(mBitmap, null, destBounds, null);

            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            for (int i = 0; i < mFaces.size(); ++i) {
                for (Landmark landmark : mFaces.valueAt(i).getLandmarks()) {
                    // Landmark positions are in picture pixels, so the same scale maps them onto
                    // the drawn image; a landmark at (400, 200) lands at (200, 100).
                    int cx = (int) (landmark.getPosition().x * scale);
                    int cy = (int) (landmark.getPosition().y * scale);
                    // Each mark is a 10-pixel-radius outline drawn with the 5-pixel green stroke.
                    canvas.drawCircle(cx, cy, 10, paint);
                }
            }
        }
    }
}
