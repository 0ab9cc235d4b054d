/*
 * Draws a square outline in the box colour with a 10-pixel stroke, centred on the view. Each side
 * is two fifths of the canvas height, so the square's size does not depend on the width.
 */
package com.garnovex.salesgenericversion.facerecognitio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.helper.PrefManager;

public class Box extends View {
    private Paint myPaint;
    PrefManager pref;

    Box(Context context) {
        super(context);

        pref = new PrefManager(getContext());

        myPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setColor(getResources().getColor(R.color.box));
        myPaint.setStrokeWidth(10);


        int x1 = canvas.getWidth() / 2;
        int y1 = canvas.getHeight() / 2;

        // The half-side comes from the height alone. On a 1080x1920 canvas the centre is (540,960)
        // and the half-side is 384, so the corners are (156,576) and (924,1344).
        float f1 = canvas.getHeight()/5.0F;
        float f2 = canvas.getHeight()/5.0F;

        float x = x1 - f1;
        float y = y1 - f2;
        float x4 = x1 + f1;
        float y4 = y1 + f2;
        canvas.drawRect(x , y , x4, y4, myPaint);

        //  x,y = top left point
        //  x4,y4 = bottom right point

    }


    }
