/*
 * Adds no behaviour of its own: both constructors pass straight to AppCompatEditText, so input
 * works exactly as in that class.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Text field used by the layouts and dialogs. */
public class MyFontEdittextView extends AppCompatEditText {

    public MyFontEdittextView(Context context) {
        super(context);
    }

    public MyFontEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
