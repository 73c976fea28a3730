/*
 * Checks each dialog against a bare AppCompatActivity: the callbacks append names to calls, and a
 * test compares that list after clicking buttons by id. texts turns a dialog or a row into 'A|B|'
 * using isShown, so anything hidden by itself or by a parent reads '-'. The server dialog rewrites
 * the static ApiConfig URLs, so urls saves them and restoreUrls resets them after every test. The
 * custom-server test runs its own AppServer to have an address that answers.
 */
package com.jalnoria.eber.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.Screens;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import utils.ApiConfig;
import utils.ImageConfig;
import utils.PreferenceHelper;

/** Each dialog shown from an activity as an anonymous subclass, the way the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Callback names in firing order. JUnit makes a new instance for each test method, so the list
     * starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Taken when the instance is created, before the test changes any URL.
     */
    private final String[] urls = {ApiConfig.baseUrl, ApiConfig.paymentUrl, ApiConfig.historyUrl};
    private Activity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void restoreUrls() {
        ApiConfig.baseUrl = urls[0];
        ApiConfig.paymentUrl = urls[1];
        ApiConfig.historyUrl = urls[2];
    }

    /**
     * Each entry ends with '|', so two ids give 'A|B|'. It accepts a Dialog as well as a plain
     * View such as a RecyclerView row.
     */
    private static String texts(Object d, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View v = d instanceof Dialog ? ((Dialog) d).findViewById(id) : ((View) d).findViewById(id);
            s.append(v.isShown() ? ((TextView) v).getText() : "-").append('|');
        }
        return s.toString();
    }

    private static void click(Dialog d, int... ids) {
        for (int id : ids) {
            d.findViewById(id).performClick();
        }
    }

    private ConfirmDialog confirm(String no) {
        ConfirmDialog d = new ConfirmDialog(activity, "Title", "Msg", "Yes", no) {
            public void onYesClicked() { calls.add("yes"); }
            public void onNoClicked() { calls.add("no"); }
        };
        d.show();
        return d;
    }

    private PaymentFailedDialog paymentFailed(String no) {
        PaymentFailedDialog d = new PaymentFailedDialog(activity, "Failed", "Msg", "Retry", no, "Other") {
            public void onYesClicked() { calls.add("yes"); }
            public void onNoClicked() { calls.add("no"); }
            public void onOtherPaymentClicked() { calls.add("other"); }
        };
        d.show();
        return d;
    }

    @Test
    public void confirmDialogCallsBackAndCloses() {
        ConfirmDialog d = confirm("No");
        assertEquals("Title|Msg|Yes|No|", texts(d, R.id.tvDialogLabel, R.id.tvDialogMessage, R.id.btnYes, R.id.btnNo));
        click(d, R.id.btnYes, R.id.btnNo);
        // The close icon, made visible by showCloseButton, fires no callback, so calls holds only
        // yes and no.
        d.showCloseButton();
        click(d, R.id.ivClose);
        assertEquals(List.of("yes", "no"), calls);
        assertFalse(d.isShowing());
    }

    @Test
    public void paymentFailedDialogCallsBack() {
        PaymentFailedDialog d = paymentFailed("No");
        assertEquals("Failed|Msg|Retry|No|Other|", texts(d, R.id.tvDialogLabel, R.id.tvDialogMessage, R.id.btnYes,
                R.id.btnNo, R.id.btnPayByOtherPayment));
        click(d, R.id.btnYes, R.id.btnNo, R.id.btnPayByOtherPayment);
        assertEquals(List.of("yes", "no", "other"), calls);
    }

    @Test
    public void noTextForNoHidesIt() {
        // An empty string and null both hide the No button, which then reads '-'.
        assertEquals("Yes|-|", texts(confirm(""), R.id.btnYes, R.id.btnNo));
        assertEquals("Retry|-|", texts(paymentFailed(null), R.id.btnYes, R.id.btnNo));
    }

    @Test
    public void notificationDialogShowsMessageAndCloses() {
        NotificationDialog d = new NotificationDialog(activity, "Hello") {
            public void onCloseClicked() { calls.add("close"); }
        };
        d.show();
        assertEquals("Hello|", texts(d, R.id.tvNotifyMessage));
        d.setMessage("Bye");
        click(d, R.id.btnClose);
        assertEquals("Bye|", texts(d, R.id.tvNotifyMessage));
        assertEquals(List.of("close"), calls);
    }

    @Test
    public void enableDisableDialogCallsEachButtonsCallback() {
        EnableDisableDialog d = new EnableDisableDialog(activity, "Use GPS?", "Off", "On") {
            public void onEnableClicked() { calls.add("on"); }
            public void onDisableClicked() { calls.add("off"); }
        };
        d.show();
        assertEquals("Use GPS?|Off|On|", texts(d, R.id.tvDialogMessageEnable, R.id.btnDisable, R.id.btnEnable));
        click(d, R.id.btnEnable, R.id.btnDisable);
        assertEquals(List.of("on", "off"), calls);
    }

    @Test
    public void countryCodeDialogFiltersAndHandsOverTheTappedRow() throws Exception {
        ArrayList<Country> list = new ArrayList<>(List.of(new Country("India", "+91"),
                new Country("France", "+33"), new Country("Indonesia", "+62")));
        CountryCodeDialog d = new CountryCodeDialog(activity, list) {
            public void onCountrySelected(int position, ArrayList countries) {
                calls.add(position + " " + ((Country) countries.get(position)).getCountryName());
            }
        };
        d.show();
        RecyclerView rows = d.findViewById(R.id.rcvCountryCode);
        // RecyclerView lays out its rows on later looper turns, so this waits until all three rows
        // exist.
        Screens.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("France|+33|", texts(rows.getChildAt(1), R.id.tvCountryName, R.id.tvCountryCode));
        ((TextView) d.findViewById(R.id.etCountrySearch)).setText("ind");
        Screens.idleUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(1).getY() > 0);
        float x = rows.getChildAt(1).getX() + 1, y = rows.getChildAt(1).getY() + 1;
        // A raw down and up touch is used instead of performClick, so the list's own touch
        // handling picks the row; the point is 1 px inside row 1.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The callback gets the position within the filtered list together with that list, so
        // position 1 is Indonesia, not France as in the full list.
        assertEquals(List.of("1 Indonesia"), calls);
    }

    /**
     * Shows a fresh fare dialog and fills it once. The last argument, 0, is a trip type with no
     * label, which is why tvTripType reads '-'.
     */
    private FareEstimateDialog fare() {
        FareEstimateDialog d = new FareEstimateDialog(activity) {
            public void onCancelClicked() { calls.add("cancel"); }
            public void onEstimateClicked(boolean isContinue) { calls.add("estimate " + isContinue); }
            public void onDestinationClicked() { calls.add("dest"); }
        };
        d.show();
        // The source ' 1  Main St ' is shown as '1 Main St', with the outer spaces trimmed and the
        // double space collapsed, and 12.6 appears in tvEta rounded to 13.
        d.updateFareDetails("Sedan", 5, 2, 1.5, 0.25, 4, 20, 12.6, " 1  Main St ", "2 Side St", "USD", 8.0, 5.0,
                "km", 2, "car.png", true, 1.5, true, 0);
        return d;
    }

    @Test
    public void fareEstimateDialogShowsTheFare() {
        FareEstimateDialog d = fare();
        assertEquals("Sedan|1 Main St|2 Side St|$20.00|This fare is an estimate.|8.00|km|13|MIN FARE|$5.00 for 2.00 km|"
                + "$1.50/km|$0.25/min|4 Persons|-|5.00 %|1.50x|$2.00|Continue|", texts(d, R.id.tvVehicleTypeName,
                R.id.tvFareSrc, R.id.tvFareDest, R.id.tvMainFareEta, R.id.tvEtaMessage, R.id.tvFareDistance,
                R.id.tvFareUnit, R.id.tvEta, R.id.tvLabelMinFare, R.id.tvMinFare, R.id.tvPerMile,
                R.id.tvFareTimeCost, R.id.tvMaxSize, R.id.tvTripType, R.id.tvTax, R.id.tvSurgePricing,
                R.id.tvCancelFee, R.id.btnGetFareEstimate));
        assertEquals(ImageConfig.imageBaseUrl + "car.png", d.findViewById(R.id.ivVehicleImage).getTag());
        assertTrue(d.findViewById(R.id.tvFareDest).isClickable());
        // The Continue button passes true to onEstimateClicked, and the clickable destination
        // calls onDestinationClicked.
        click(d, R.id.btnGetFareEstimate, R.id.btnCancel, R.id.tvFareDest);
        assertEquals(List.of("estimate true", "cancel", "dest"), calls);
    }

    @Test
    public void fareEstimateRefillForFixedRateWithoutDestinationFeeOrContinue() {
        FareEstimateDialog d = fare();
        String[] labels = {"Airport Trip", "Zone Trip", "City Trip"};
        for (int type = 11; type <= 13; type++) {
            // Refills the same dialog with trip type 11, 12 or 13, an empty destination and 'EUR';
            // type 13, for example, must show labels[2], City Trip.
            d.updateFareDetails("Van", 5, 2, 1.5, 0.25, 6, 30, 12.4, "A", "", "EUR", null, 0.0, "mile", 0, "van.png",
                    false, 1.0, false, type);
            // For these types the fixed amount takes over, €30.00 from the 30 argument, along with
            // the seat count. Fare, ETA and distance read zero, and the min fare, surge and cancel
            // fee are hidden.
            assertEquals("0.00|0|0.00|This trip has a fixed fare.|Fixed Rate|" + labels[type - 11]
                    + "|€30.00|6 Persons|-|-|-|Get Fare Estimate|", texts(d, R.id.tvMainFareEta, R.id.tvEta,
                    R.id.tvFareDistance, R.id.tvEtaMessage, R.id.tvLabelMinFare, R.id.tvTripType,
                    R.id.tvFixedRateAmount, R.id.tvFixedRateMaxSize, R.id.tvMinFare, R.id.tvSurgePricing,
                    R.id.tvCancelFee, R.id.btnGetFareEstimate));
        }
        // With the button now reading Get Fare Estimate, onEstimateClicked gets false instead of
        // the true seen in fareEstimateDialogShowsTheFare.
        click(d, R.id.btnGetFareEstimate);
        assertEquals(List.of("estimate false"), calls);
        assertFalse(d.findViewById(R.id.tvFareDest).isClickable());
    }

    /**
     * Sets baseUrl before building the dialog, because the dialog picks its checked option from
     * the current baseUrl. onServerChanged records baseUrl as it stands when the dialog calls it.
     */
    private ServerSelectDialog server(String current) {
        ApiConfig.baseUrl = current;
        ServerSelectDialog d = new ServerSelectDialog(activity) {
            public void onServerChanged() { calls.add(ApiConfig.baseUrl); }
        };
        d.show();
        return d;
    }

    private boolean checked(Dialog d, int id) {
        return ((android.widget.RadioButton) d.findViewById(id)).isChecked();
    }

    @Test
    public void serverSelectDialogOpensOnTheCurrentServer() {
        // A URL that matches a preset checks that preset and keeps the custom URL field hidden.
        ServerSelectDialog d = server("https://server2.example/");
        assertTrue(checked(d, R.id.rbServer2));
        assertEquals("-|", texts(d, R.id.etServerUrl));
        // Any other URL checks the custom option, rbServer4, and fills the field with that URL.
        d = server("http://10.0.0.1/");
        assertTrue(checked(d, R.id.rbServer4));
        assertEquals("http://10.0.0.1/|", texts(d, R.id.etServerUrl));
    }

    @Test
    public void serverSelectDialogPresetCallsBackOnlyWhenChanged() {
        // Both passes start on server1, yet choosing server3, the URL saved in preferences, gives
        // no callback. A choice therefore counts as a change against the saved URL, not against
        // baseUrl.
        PreferenceHelper.getInstance(activity).putServerUrl("https://server3.example/");
        for (int id : new int[]{R.id.rbServer3, R.id.rbServer2}) {
            ServerSelectDialog d = server("https://server1.example/");
            d.findViewById(id).performClick();
            click(d, R.id.btnOk);
            assertFalse(d.isShowing());
        }
        assertEquals(List.of("https://server2.example/"), calls);
        // The other URLs follow the chosen host, e.g. server2.example gives
        // history.server2.example and payment.server2.example.
        assertEquals("https://history.server2.example/", ApiConfig.historyUrl);
        assertEquals("https://payment.server2.example/", ApiConfig.paymentUrl);
    }

    @Test
    public void serverSelectDialogChecksACustomServer() throws Exception {
        // A live address is needed, because a custom URL is accepted only after the dialog reaches
        // it.
        AppServer appServer = new AppServer();
        String url = appServer.start();
        ServerSelectDialog d = server("https://server1.example/");
        TextView field = d.findViewById(R.id.etServerUrl);
        d.findViewById(R.id.rbServer4).performClick();
        // An empty field and text that is not a URL are both refused at once with a toast, and
        // baseUrl stays unchanged.
        for (String bad : new String[]{"", "not a url"}) {
            field.setText(bad);
            click(d, R.id.btnOk);
            assertEquals("Please enter a valid URL.", ShadowToast.getTextOfLatestToast());
            assertEquals("https://server1.example/", ApiConfig.baseUrl);
        }
        field.setText(url);
        click(d, R.id.btnOk);
        Screens.idleUntil(() -> !d.isShowing());
        assertEquals(List.of(url), calls);
        appServer.stop();
        ServerSelectDialog failing = server("https://server2.example/");
        failing.findViewById(R.id.rbServer4).performClick();
        ((TextView) failing.findViewById(R.id.etServerUrl)).setText(url);
        click(failing, R.id.btnOk);
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertTrue(failing.isShowing());
        click(failing, R.id.btnCancel);
        assertEquals("https://server2.example/", ApiConfig.baseUrl);
    }
}
