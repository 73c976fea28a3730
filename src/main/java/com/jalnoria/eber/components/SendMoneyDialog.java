/*
 * Shows amount and friend-id fields and routes the two button taps. Cancel goes to onCancel. Send
 * first checks that the amount is not empty, then passes both trimmed texts to onSend. Neither
 * button dismisses the dialog here, so subclasses decide when it closes.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elluminatiinc.taxi.user.R;

/**
 * Amount and friend id for a wallet transfer. Send and Cancel only call back; an empty amount is
 * flagged on its field instead.
 */
public abstract class SendMoneyDialog extends Dialog implements View.OnClickListener {

    private final MyFontEdittextView amountField;
    private final MyFontEdittextView friendIdField;

    public SendMoneyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_money);
        amountField = findViewById(R.id.etSendAmount);
        friendIdField = findViewById(R.id.etFriendId);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnCancelSend).setOnClickListener(this);
        // Widens the window to the screen width and clears the default frame so only the layout
        // draws.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Any view other than Cancel is treated as Send, since only these two buttons have this
        // listener.
        if (v.getId() == R.id.btnCancelSend) {
            onCancel();
        } else if (TextUtils.isEmpty(amountField.getText())) {
            amountField.setError(getContext().getString(R.string.msg_plz_enter_valid));
            amountField.requestFocus();
        } else {
            onSend(amountField.getText().toString().trim(), friendIdField.getText().toString().trim());
        }
    }

    public abstract void onCancel();

    public abstract void onSend(String amount, String friendId);
}
