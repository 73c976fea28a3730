/*
 * Runs the trip history detail screen against a running AppServer: setUp signs in user u1, open
 * builds the activity for a trip id and waits for its data, and the helpers flatten views, invoice
 * rows and dialogs into strings like 'A|B|-' so one assertEquals checks many fields. Trip t1 has
 * two stops and a split payment and is not yet rated, while t2 was cancelled. Tests change a trip
 * with server.setTrip and then call open again, because each open builds a new activity that loads
 * the trip afresh.
 */
package com.jalnoria.eber;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elluminatiinc.taxi.user.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLngBounds;
import com.jalnoria.eber.parse.ParseContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringJoiner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import utils.ApiConfig;

/** The trip history detail screen against the server stand-in: its four jobs, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryDetailActivityTest {
    /**
     * Made anew in setUp, so setTrip changes last only for the test that makes them.
     */
    private AppServer server;
    private TripHistoryDetailActivity a;
    /**
     * Set by the getMapAsync callback, which MapView posts to the main looper, so it stays null
     * until the looper idles.
     */
    private GoogleMap map;

    @Before
    public void setUp() {
        server = new AppServer();
        Screens.signIn(server, server.start(), "u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and resumes a new activity on every call, then waits for the cost field to get text,
     * which is the sign that the trip has loaded.
     */
    private View open(String tripId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripHistoryDetailActivity.class)
                .putExtra("trip_id", tripId).putExtra("unit", 1);
        a = Robolectric.buildActivity(TripHistoryDetailActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        Screens.idleUntil(() -> texts(root, R.id.tvHistoryDetailCost).length() > 0);
        return root;
    }

    /**
     * Joins the text of each id with '|' and gives '-' for a view whose own visibility is not
     * VISIBLE. A hidden field and a visible empty one therefore differ, and parents are not
     * checked.
     */
    private static String texts(View root, int... ids) {
        StringJoiner j = new StringJoiner("|");
        for (int id : ids) {
            View v = root.findViewById(id);
            j.add(v.getVisibility() == VISIBLE ? ((TextView) v).getText() : "-");
        }
        return j.toString();
    }

    /**
     * Taps the toolbar button labelled Invoice and idles the looper so its dialog is shown before
     * its views are returned.
     */
    private View invoice() {
        a.findViewById(R.id.tvToolbarRightBtn).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Builds one line per child of the list with texts, e.g. 'Tax|5.00%|€0.87' for an invoice row.
     */
    private static String rows(View dialog, int list, int... ids) {
        ViewGroup rows = dialog.findViewById(list);
        StringJoiner j = new StringJoiner("\n");
        for (int i = 0; i < rows.getChildCount(); i++) {
            j.add(texts(rows.getChildAt(i), ids));
        }
        return j.toString();
    }

    private Dialog rate(float rating) {
        a.findViewById(R.id.llHistoryRate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.feedbackDialogRatingBar)).setRating(rating);
        ((TextView) d.findViewById(R.id.etDialogComment)).setText("Smooth ride");
        d.findViewById(R.id.btnDialogSubmitFeedback).performClick();
        return d;
    }

    @Test
    public void opensTripWithDetailsDriverAndRoute() throws Exception {
        View s = open("t1");
        assertEquals("€20.75|Praca do Comercio, Lisbon|Campo Pequeno, Lisbon|22.00 mins|8.40 km|8:32 AM|Trip ID: 1001"
                + "|Marta Silva|Invoice", texts(s, R.id.tvHistoryDetailCost, R.id.tvFareSrc, R.id.tvFareDest,
                R.id.tvHistoryDetailTripTime, R.id.tvHistoryDetailDistance, R.id.tvHistoryTripCreateTime,
                R.id.tvHistoryTripNumber, R.id.tvHistoryDetailDriverName, R.id.tvToolbarRightBtn));
        assertEquals("Rossio, Lisbon\nMarques de Pombal, Lisbon", rows(s, R.id.llTripStops, R.id.acStopLocation));
        // findViewById finds the first match, so only the first stop's field is checked as
        // read-only.
        assertFalse(s.findViewById(R.id.acStopLocation).isEnabled());
        // The photo URL is the base URL plus the relative upload path, and it is kept as the
        // view's tag.
        assertEquals(ApiConfig.baseUrl + "uploads/provider_profiles/p1.jpg",
                s.findViewById(R.id.ivHistoryDetailPhotoDialog).getTag());
        assertEquals(VISIBLE, s.findViewById(R.id.llHistoryRate).getVisibility());
        ((MapView) s.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, map.getMarkers().size());
        assertEquals(7, map.getPolylines().get(0).getPoints().size());
        // The bounds the stub map recorded in moveCamera: south-west latitude and longitude, then
        // north-east.
        LatLngBounds b = map.getCameraBounds();
        assertEquals("38.7078 -9.1498 38.7421 -9.1366", b.southwest.latitude + " " + b.southwest.longitude
                + " " + b.northeast.latitude + " " + b.northeast.longitude);
    }

    @Test
    public void invoiceShowsPaymentTotalsRowsAndSplitUsers() throws Exception {
        open("t1");
        View d = invoice();
        // The trip type and minimum fare labels are hidden for this card trip.
        assertEquals("Paid by card|INV-1001|8.40 km|22.00 mins|€20.75|-|-", texts(d, R.id.tvPaymentWith,
                R.id.tvInvoiceNumber, R.id.tvInvoiceDistance, R.id.tvInvoiceTripTime, R.id.tvInvoiceTotal,
                R.id.tvInvoiceTripType, R.id.tvInvoiceMinFareApplied));
        // The figures fit together: distance (8.40 − 1.00 km in the base) × €1.20 = €8.88, time 22
        // × €0.25 = €5.50 and tax 5% of €17.38 ≈ €0.87. The €20.75 total adds the tip and toll and
        // takes off the promo, but not the wallet amount.
        assertEquals("Base price| for 1.00 km|€3.00\nDistance cost|€1.20/km|€8.88\nTime cost|€0.25/mins|€5.50\n"
                + "Tax|5.00%|€0.87\nTip||€2.00\nToll||€1.50\nPromo||-€1.00\nWallet||-€4.00", rows(d, R.id.rcvInvoice,
                R.id.tvInvoiceItemTitle, R.id.tvInvoiceItemSubTitle, R.id.tvInvoiceItemPrice));
        // The split share of €10.38 is half of €20.75, rounded to cents.
        assertEquals("Bob Okafor|+351910000002|€10.38", rows(d, R.id.rcvSplitPaymentUsers,
                R.id.tvSplitUserName, R.id.tvSplitUserPhone, R.id.tvSplitUserTotal));
    }

    @Test
    public void ratingReachesServerAndHidesRateRow() throws Exception {
        open("t1");
        rate(0);
        assertEquals("Please give a rating.", ShadowToast.getTextOfLatestToast());
        rate(4);
        Screens.idleUntil(() -> "Rating sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GONE, a.findViewById(R.id.llHistoryRate).getVisibility());
        // Reads back what the server stored: the flag, the star value as a float and the comment.
        assertEquals("1|4.0|Smooth ride", server.trip("t1").get("is_provider_rated") + "|"
                + server.trip("t1").get("rating") + "|" + server.trip("t1").get("review").getAsString());
        // Reopening also hides the row, because the server now reports the trip as rated.
        assertEquals(GONE, open("t1").findViewById(R.id.llHistoryRate).getVisibility());
    }

    @Test
    public void fullScreenTogglesDetailsAddressesAndTimeTogether() throws Exception {
        View s = open("t1");
        int[] ids = {R.id.llDetails, R.id.llFromAndTo, R.id.llTimeAndDistance};
        // The first tap hides all three sections and the second shows them again.
        for (int shown : new int[]{GONE, VISIBLE}) {
            s.findViewById(R.id.ivFullScreen).performClick();
            for (int id : ids) {
                assertEquals(shown, s.findViewById(id).getVisibility());
            }
        }
    }

    @Test
    public void dateLabelIsTodayYesterdayOrDayAndMonth() throws Exception {
        // Uses the app's own server format, so the dates parse as a server reply would.
        SimpleDateFormat format = ParseContent.getInstance().serverDateFormat;
        long now = System.currentTimeMillis();
        // 86,400,000 ms is 24 hours, which puts the second date on the day before.
        String[] dates = {format.format(new Date(now)), format.format(new Date(now - 86_400_000L)),
                "2024-05-14T08:32:10.000Z"};
        String[] labels = {"Today", "Yesterday", "Tuesday 14 May"};
        for (int i = 0; i < 3; i++) {
            server.setTrip("t1", "user_create_time", dates[i]);
            assertEquals(labels[i], texts(open("t1"), R.id.tvHistoryDetailDate));
        }
    }

    @Test
    public void invoiceTripTypeLabelsAndMinimumFareNote() throws Exception {
        server.setTrip("t1", "is_min_fare_used", 1);
        server.setTrip("t1", "payment_mode", 1);
        assertEquals("Paid in cash|-|Minimum fare €6.00 applied", label());
        server.setTrip("t1", "fixed_fare", true);
        assertEquals("Paid in cash|Fixed Price|Minimum fare €6.00 applied", label());
        String[] labels = {"Airport Trip", "Zone Trip", "City Trip"};
        // Types 11 to 13 map to labels[type - 11], e.g. 12 gives Zone Trip. They replace Fixed
        // Price and hide the minimum fare note, though is_min_fare_used is still 1.
        for (int type = 11; type <= 13; type++) {
            server.setTrip("t1", "trip_type", type);
            assertEquals("Paid in cash|" + labels[type - 11] + "|-", label());
        }
    }

    private String label() throws Exception {
        open("t1");
        return texts(invoice(), R.id.tvPaymentWith, R.id.tvInvoiceTripType, R.id.tvInvoiceMinFareApplied);
    }

    @Test
    public void cancelledTripHasNoRateRowAndAnInvoiceOnlyWithFee() throws Exception {
        // The cancelled trip t2 has no rate row but still has an invoice while it carries a
        // cancellation fee, and that invoice holds only the base price.
        View s = open("t2");
        assertEquals(GONE, s.findViewById(R.id.llHistoryRate).getVisibility());
        assertEquals("Invoice", texts(s, R.id.tvToolbarRightBtn));
        assertEquals("Base price| for 1.00 km|€3.00", rows(invoice(), R.id.rcvInvoice,
                R.id.tvInvoiceItemTitle, R.id.tvInvoiceItemSubTitle, R.id.tvInvoiceItemPrice));
        server.setTrip("t2", "is_cancellation_fee", 0);
        assertEquals(GONE, open("t2").findViewById(R.id.tvToolbarRightBtn).getVisibility());
        // t1 loses the rate row once the server marks it rated before opening.
        server.setTrip("t1", "is_provider_rated", 1);
        assertEquals(GONE, open("t1").findViewById(R.id.llHistoryRate).getVisibility());
    }

    @Test
    public void reviewErrorCodeAndFailureShowTheirMessages() throws Exception {
        open("t1");
        // The trip is marked rated after the screen opened, so the row stays and the submit gets
        // an error reply.
        server.setTrip("t1", "is_provider_rated", 1);
        rate(4);
        Screens.idleUntil(() -> "This trip is already rated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(VISIBLE, a.findViewById(R.id.llHistoryRate).getVisibility());
        server.stop();
        Dialog d = rate(4);
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertTrue(d.isShowing());
    }
}
