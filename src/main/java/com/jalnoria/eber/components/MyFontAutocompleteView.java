/*
 * Adds no behaviour of its own: both constructors pass straight to AppCompatAutoCompleteTextView,
 * so suggestions work exactly as in that class.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** Auto-complete field used by the layouts and dialogs. */
public class MyFontAutocompleteView extends AppCompatAutoCompleteTextView {

    public MyFontAutocompleteView(Context context) {
        super(context);
    }

    public MyFontAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
