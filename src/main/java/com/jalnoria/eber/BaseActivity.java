/*
 * Holds the setup that every screen shares. onCreate loads the session and the shared parse,
 * currency and trip singletons, and points the API and image base URLs at the stored server URL
 * when one exists. Subclasses must call initToolbar after setContentView and before any toolbar
 * helper, because those helpers use the views it looks up. registerReceiver and
 * registerLocationUpdates start work that onPause stops, so a screen must register again after it
 * resumes. Empty listener callbacks let subclasses override only the events they need.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.models.datamodels.CurrentTrip;
import com.jalnoria.eber.parse.ParseContent;
import com.stripe.android.Stripe;

import interfaces.LoadingListener;
import interfaces.MapDragListener;
import utils.ApiConfig;
import utils.CurrencyFormatterProvider;
import utils.ImageConfig;
import utils.PreferenceHelper;

/**
 * Base of the app's screens: session, formats, the toolbar, loading and map-drag listeners, and
 * the receiver for payment and account broadcasts.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, LoadingListener,
        MapDragListener {
    /**
     * Both actions go to one receiver, and onReceive treats any action other than the payment
     * refresh as an account update.
     */
    public static final String ACTION_PAYMENT_REFRESH = "com.jalnoria.eber.PAYMENT_REFRESH";
    public static final String ACTION_ACCOUNT_UPDATE = "com.jalnoria.eber.ACCOUNT_UPDATE";
    /**
     * Taken from the runtime class, so log tags name the concrete screen, such as
     * "AddCardActivity", rather than BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected PreferenceHelper session;
    protected ParseContent parseContent;
    protected CurrencyFormatterProvider currencyHelper;
    protected CurrentTrip currentTrip;
    protected Stripe stripe;
    protected TextView toolbarTitle;
    /**
     * The last fix from the passive provider; it is null until the first update arrives and keeps
     * its value after onPause stops updates.
     */
    protected Location currentLocation;
    private Toolbar toolbar;
    private TextView toolbarRightButton;
    private ProgressBar toolbarProgress;
    private LoadingListener loadingListener;
    private MapDragListener mapDragListener;
    private BroadcastReceiver receiver;
    /**
     * Kept in a field so that the same instance reaches removeUpdates; a new lambda would not
     * match the registered listener.
     */
    private final LocationListener locationListener = location -> currentLocation = location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = PreferenceHelper.getInstance(this);
        // The stored server URL, when there is one, is the server this session talks to.
        if (!TextUtils.isEmpty(session.getServerUrl())) {
            // These are static settings, so the change applies to every later request in the
            // process, not only to this screen; with no stored URL, the earlier values stay.
            ApiConfig.baseUrl = session.getServerUrl();
            ImageConfig.imageBaseUrl = session.getServerUrl();
        }
        parseContent = ParseContent.getInstance();
        currencyHelper = CurrencyFormatterProvider.getInstance();
        currentTrip = CurrentTrip.getInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and the reset let onPause run when nothing was registered or after an
        // earlier pause, because unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // Every screen gets the same back arrow, and its tap goes through onToolbarBackClick, so a
        // subclass can change the back behaviour in one place.
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onToolbarBackClick());
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbarRightButton = findViewById(R.id.tvToolbarRightBtn);
        toolbarProgress = findViewById(R.id.pbToolbarLoading);
    }

    protected void setupToolbar(boolean isTransparent, int colorRes, int elevationRes) {
        // colorRes is read only when the bar is not transparent; the elevation applies either way,
        // so a transparent bar still casts a shadow when the given dimension is non-zero.
        toolbar.setBackgroundColor(isTransparent ? Color.TRANSPARENT : getResources().getColor(colorRes, getTheme()));
        toolbar.setElevation(getResources().getDimension(elevationRes));
    }

    protected void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /** One text action at the toolbar's right side; a later call replaces the earlier one. */
    protected void setToolbarRightSideButton(String text, View.OnClickListener listener) {
        toolbarRightButton.setText(text);
        toolbarRightButton.setOnClickListener(listener);
        toolbarRightButton.setVisibility(View.VISIBLE);
    }

    protected void showLoadingView() {
        toolbarProgress.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingView() {
        toolbarProgress.setVisibility(View.GONE);
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Stripe runs with the session's publishable payment key. */
    protected void startPaymentSetup() {
        // Each call builds a new client with whatever key the session holds at that moment.
        stripe = new Stripe(this, session.getPaymentKey());
    }

    protected void showExitDialog(Activity activity) {
        new ConfirmDialog(activity, getString(R.string.text_exit), getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes), getString(R.string.text_no)) {
            @Override
            public void onYesClicked() {
                dismiss();
                // finishAffinity closes this screen and the screens below it in the same task, so
                // the app exits instead of going back.
                activity.finishAffinity();
            }

            @Override
            public void onNoClicked() {
                dismiss();
            }
        }.show();
    }

    /** The home screen belongs to the trip flow, outside this screen: skipping leaves it. */
    protected void skipToHome() {
        skipToHome(true);
    }

    protected void skipToHome(boolean isAnimated) {
        finish();
        if (isAnimated) {
            // The slide animation is set right after finish, so it applies to the transition that
            // finish starts.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /** Lets the user write to support from an email app of their choice. */
    protected void openEmail() {
        // The mailto: URI carries no address, so the chosen app opens with no recipient;
        // createChooser shows the picker even when only one app can handle it.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                getString(R.string.text_email)));
    }

    /** A copy of the bitmap with every visible pixel in the given colour. */
    protected Bitmap tintBitmap(Bitmap bitmap, int color) {
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so a half-transparent
        // black pixel tinted red becomes half-transparent red. The result is always ARGB_8888, and
        // the source bitmap is only read.
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /** Payment-refresh and account-update broadcasts reach the listener until the screen pauses. */
    protected void registerReceiver(BaseActivity listener) {
        // Stored in the field so that onPause can unregister it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_PAYMENT_REFRESH.equals(intent.getAction())) {
                    listener.onPaymentRefresh();
                } else {
                    listener.onAccountUpdate();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PAYMENT_REFRESH);
        filter.addAction(ACTION_ACCOUNT_UPDATE);
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions
        // have no flag argument and use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /** The device's location fills currentLocation while the screen runs, once access is granted. */
    protected void registerLocationUpdates(BaseActivity activity) {
        // Without the fine-location grant, nothing is requested and no prompt appears. The passive
        // provider only passes on fixes that other requests produce, at most once every 10000 ms
        // and after 10 m of movement.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 10000, 10, activity.locationListener);
        }
    }

    protected void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public LoadingListener getLoadingListener() {
        return loadingListener;
    }

    protected void setMapDragListener(MapDragListener listener) {
        mapDragListener = listener;
    }

    public MapDragListener getMapDragListener() {
        return mapDragListener;
    }

    /**
     * Empty default implementations of the loading and map-drag interfaces and of the broadcast
     * callbacks; subclasses override the ones they use.
     */
    public void onLoadingChanged(boolean isLoading) {
    }

    public void onMapDragStarted() {
    }

    public void onMapDragEnded() {
    }

    public void onPaymentRefresh() {
    }

    public void onAccountUpdate() {
    }

    public void onToolbarBackClick() {
        // PayStackPaymentActivity overrides onBackPressed, so its toolbar arrow also ends the
        // payment with RESULT_CANCELED.
        onBackPressed();
    }
}
