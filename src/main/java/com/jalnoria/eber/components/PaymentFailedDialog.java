/*
 * Shows a full-width dialog for a failed payment that cannot be cancelled, with Yes, No and
 * pay-by-other-method buttons. Each button maps to its own abstract callback. Unlike ConfirmDialog
 * there is no close icon, and none of the callbacks dismisses the dialog, so the subclass must
 * close it. The No button is optional, while the other-payment button always shows the label it is
 * given.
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
import android.widget.LinearLayout;

import com.elluminatiinc.taxi.user.R;

public abstract class PaymentFailedDialog extends Dialog implements View.OnClickListener {

    private final MyAppTitleFontTextView titleText;
    private final MyFontTextView messageText;
    private final MyFontButton yesButton;
    private final MyFontButton otherPaymentButton;
    private final MyFontButton noButton;

    public PaymentFailedDialog(Context context, String title, String message, String yesButtonStr,
            String noButtonStr, String otherPaymentStr) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_failed);
        titleText = findViewById(R.id.tvDialogLabel);
        messageText = findViewById(R.id.tvDialogMessage);
        yesButton = findViewById(R.id.btnYes);
        otherPaymentButton = findViewById(R.id.btnPayByOtherPayment);
        yesButton.setText(yesButtonStr);
        noButton = findViewById(R.id.btnNo);
        // The other-payment label is set unconditionally, so that button stays visible even with
        // an empty label.
        otherPaymentButton.setText(otherPaymentStr);
        // A null or empty No label hides the No button and leaves it without a listener. The
        // other-payment button then gets top and bottom margins of activity_horizontal_margin. The
        // cast requires that button's parent to be a LinearLayout.
        if (TextUtils.isEmpty(noButtonStr)) {
            noButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) otherPaymentButton.getLayoutParams())
                    .setMargins(0, (int) context.getResources()
                                    .getDimension(
                                            R.dimen.activity_horizontal_margin), 0,
                            (int) context.getResources()
                                    .getDimension(
                                            R.dimen.activity_horizontal_margin));
        } else {
            noButton.setText(noButtonStr);
            noButton.setOnClickListener(this);
        }
        yesButton.setOnClickListener(this);
        otherPaymentButton.setOnClickListener(this);
        titleText.setText(title);
        messageText.setText(message);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and a click from any other id does nothing.
        int id = v.getId();
        if (id == R.id.btnYes) {
            onYesClicked();
        } else if (id == R.id.btnNo) {
            onNoClicked();
        } else if (id == R.id.btnPayByOtherPayment) {
            onOtherPaymentClicked();
        }
    }

    public abstract void onYesClicked();

    public abstract void onNoClicked();

    public abstract void onOtherPaymentClicked();
}
