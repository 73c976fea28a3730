/*
 * A plain AppCompatTextView subclass whose two constructors only pass their arguments to the
 * parent.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view used by the layouts and dialogs. */
public class MyFontTextViewMedium extends AppCompatTextView {

    public MyFontTextViewMedium(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, with attrs holding the XML attributes.
     */
    public MyFontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
