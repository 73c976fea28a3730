/*
 * Shows a full-width dialog with one message and a single close button; the dialog cannot be
 * cancelled. The close button calls onCloseClicked, and setMessage can replace the text while the
 * dialog is open. The dialog never dismisses itself, so onCloseClicked has to.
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

public abstract class NotificationDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextView messageText;
    private final MyFontButton closeButton;

    public NotificationDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_window);
        messageText = findViewById(R.id.tvNotifyMessage);
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        messageText.setText(message);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);

    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    /**
     * closeButton is the only view given this listener, so no id check is needed.
     */
    @Override
    public void onClick(View v) {
        onCloseClicked();
    }

    public abstract void onCloseClicked();


}
