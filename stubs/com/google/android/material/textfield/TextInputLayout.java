// Stand-in for Material's TextInputLayout: a vertical LinearLayout holding an edit text, with the hint given by its android:hint attribute.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {

    private static final int[] HINT_ATTRS = {android.R.attr.hint};

    private final CharSequence hint;
    private final boolean hintEnabled = true;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, HINT_ATTRS);
        try {
            hint = a.getText(0);
        } finally {
            a.recycle();
        }
    }

    /** The layout's hint (android:hint), or null when it has none. */
    public CharSequence getHint() {
        return hint;
    }

    /** Whether the layout shows its hint: it always does here. */
    public boolean isHintEnabled() {
        return hintEnabled;
    }
}
