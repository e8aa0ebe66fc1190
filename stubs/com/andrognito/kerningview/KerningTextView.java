// Stand-in for the KerningView library (not served by the registries here): a working text view;
// the app only sets its text.
package com.andrognito.kerningview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class KerningTextView extends AppCompatTextView {
    public KerningTextView(Context context) {
        super(context);
    }

    public KerningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
