/*
 * Gathers static UI helpers: one shared blocking loader, toast messages, error text lookup by
 * code, unit and day names, drawable-to-bitmap conversion for map markers, and small text
 * formatting. The loader and its listener live in static fields shared by all screens. Dialogs
 * must be shown and dismissed on the main thread, so showLoader and hideLoader belong there. Each
 * showLoader first closes any loader already open.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.parse.ParseContent;

import interfaces.LoadingListener;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.Locale;

/** The blocking loader, messages, error texts and small display helpers. */
public class DialogHelper {
    /**
     * The single loader currently shown, or null. It is static so any screen can hide it.
     */
    private static Dialog loader;
    private static LoadingListener loadingListener;

    /** Shows one blocking loader at a time and tells the screen's loading listener, if any. */
    public static void showLoader(Context context) {
        // Closing the previous loader first also sends false to its listener, so each true is
        // followed by exactly one false.
        hideLoader();
        loader = new Dialog(context);
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loader.setContentView(new ProgressBar(context));
        loader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or an outside tap cannot close it; only hideLoader does.
        loader.setCancelable(false);
        loader.show();
        // Stored so that hideLoader sends its false to this same listener, even if it is called
        // from another screen.
        loadingListener = context instanceof BaseActivity ? ((BaseActivity) context).getLoadingListener() : null;
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(true);
        }
    }

    public static void hideLoader() {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
        // Both fields are cleared even when the dialog was not showing, so a second hideLoader
        // does nothing.
        loader = null;
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(false);
            loadingListener = null;
        }
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A network failure: the error code's text when one is given, else the failure's message. */
    public static void showError(Context context, int errorCode, String message) {
        // Zero means no code, as with a response whose error_code key was absent.
        if (errorCode != 0) {
            showErrorCode(errorCode, context);
        } else {
            showMessage(TextUtils.isEmpty(message) ? context.getString(R.string.something_went_wrong) : message, context);
        }
    }

    /** Shows the text of string error_code_<code>, or the generic error for codes without one. */
    public static void showErrorCode(int errorCode, Context context) {
        // Finds the string by name at runtime, so code 501 looks for error_code_501. getIdentifier
        // returns 0 when no such string exists.
        int id = context.getResources().getIdentifier("error_code_" + errorCode, "string", context.getPackageName());
        showMessage(context.getString(id == 0 ? R.string.something_went_wrong : id), context);
    }

    /** Unit 1 is kilometres; any other value is miles. */
    public static String getUnitName(Context context, int unit) {
        return context.getString(unit == 1 ? R.string.unit_km : R.string.unit_mile);
    }

    /** The day of the week for ISO numbers 1 (Monday) to 7 (Sunday). */
    public static String getDayName(int day) {
        // DayOfWeek.of throws for values outside 1 to 7, such as 0. The name follows the device
        // locale.
        return DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1, and Math.max keeps the bitmap at least 1x1
        // so createBitmap does not fail.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole bitmap before drawing it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getMarkerIcon(Context context, int drawableRes) {
        return toBitmap(context.getDrawable(drawableRes));
    }

    public static String formatDistance(Context context, double distance, String unit) {
        // Uses the same format string as the invoice base-price subtitle with the shared
        // two-decimal format, so 2.5 is filled in as 2.50.
        return context.getString(R.string.format_min_distance, ParseContent.getInstance().decimalFormat.format(distance), unit);
    }

    public static String formatAddress(String address) {
        // Trims the text and collapses each run of whitespace, so "  a  b\n c " becomes "a b c".
        // Null becomes an empty string.
        return address == null ? "" : address.trim().replaceAll("\\s+", " ");
    }
}
