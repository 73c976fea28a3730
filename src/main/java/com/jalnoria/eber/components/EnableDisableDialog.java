/*
 * Shows a full-width message dialog that cannot be cancelled, with two caller-labelled buttons
 * mapped to onEnableClicked and onDisableClicked. Neither callback dismisses the dialog, so the
 * subclass must close it.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elluminatiinc.taxi.user.R;

public abstract class EnableDisableDialog extends Dialog implements View.OnClickListener {

    private final MyFontButton disableButton;
    private final MyFontButton enableButton;
    private final MyFontTextView messageText;


    public EnableDisableDialog(Context context, String message, String disableString,
            String enableString) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_enable);
        messageText = findViewById(R.id.tvDialogMessageEnable);
        disableButton = findViewById(R.id.btnDisable);
        disableButton.setText(disableString);
        enableButton = findViewById(R.id.btnEnable);
        enableButton.setText(enableString);
        messageText.setText(message);
        disableButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled and has no close control, so only code in the subclass
        // callbacks can dismiss it.
        this.setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        // Any click from another id is ignored.
        int i = v.getId();
        if (i == R.id.btnEnable) {
            onEnableClicked();
        } else if (i == R.id.btnDisable) {
            onDisableClicked();
        }
    }

    public abstract void onEnableClicked();

    public abstract void onDisableClicked();
}
