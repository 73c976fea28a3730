/*
 * A plain AppCompatTextView subclass whose two constructors only pass their arguments to the
 * parent.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text view used by the layouts and dialogs. */
public class MyTitleFontTextView extends AppCompatTextView {

    public MyTitleFontTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, with attrs holding the XML attributes.
     */
    public MyTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
