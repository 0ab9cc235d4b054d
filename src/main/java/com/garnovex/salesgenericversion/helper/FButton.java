package com.garnovex.salesgenericversion.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat button used in layouts and dialogs; it behaves as a plain Button.
 */
public class FButton extends Button {

    public FButton(Context context) {
        super(context);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
