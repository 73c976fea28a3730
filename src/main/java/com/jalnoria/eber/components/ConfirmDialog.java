/*
 * Builds a full-width yes/no confirmation dialog that cannot be cancelled, and passes each button
 * click to abstract callbacks that a subclass supplies. The constructor sets the title, message
 * and button labels once, and setMessage can replace the message later. Neither the Yes nor the No
 * callback dismisses the dialog, so the subclass decides when to close it. Only the close icon
 * dismisses it directly, and that icon keeps the visibility the layout gives it until
 * showCloseButton is called.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.elluminatiinc.taxi.user.R;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final MyAppTitleFontTextView titleText;
    private final MyFontTextView messageText;
    private final AppCompatImageView closeImage;
    private final MyFontButton yesButton;
    private final MyFontButton noButton;

    public ConfirmDialog(Context context, String title, String message, String yesButtonStr,
            String noButtonStr) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_label);
        titleText = findViewById(R.id.tvDialogLabel);
        messageText = findViewById(R.id.tvDialogMessage);
        closeImage = findViewById(R.id.ivClose);
        yesButton = findViewById(R.id.btnYes);
        yesButton.setText(yesButtonStr);
        noButton = findViewById(R.id.btnNo);
        // A null or empty No label hides the No button and leaves it without a listener. The Yes
        // button then gets a bottom margin of activity_horizontal_margin. The cast requires the
        // Yes button's parent to be a LinearLayout.
        if (TextUtils.isEmpty(noButtonStr)) {
            noButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) yesButton.getLayoutParams())
                    .setMargins(0, 0, 0, (int) context.getResources()
                            .getDimension(
                                    R.dimen.activity_horizontal_margin));
        } else {
            noButton.setText(noButtonStr);
            noButton.setOnClickListener(this);
        }
        yesButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        titleText.setText(title);
        messageText.setText(message);
        // The width change is applied after setContentView. The transparent window background
        // means only the layout's own background is drawn.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside do not close the dialog, so it ends only through the close
        // icon or what the subclass does in its callbacks.
        this.setCancelable(false);
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    public void showCloseButton() {
        // closeImage comes from findViewById and is null if the layout lacks ivClose, hence the
        // guard.
        if (closeImage != null) {
            closeImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and any other id is ignored.
        int id = v.getId();
        if (id == R.id.btnYes) {
            onYesClicked();
        } else if (id == R.id.btnNo) {
            onNoClicked();
        } else if (id == R.id.ivClose) {
            dismiss();
        }
    }

    public abstract void onYesClicked();

    public abstract void onNoClicked();
}
