/*
 * Shows the detail screen for one past trip. It loads the trip from the server, fills the labels,
 * lists any stops, draws the route on a map, and offers an invoice dialog and a driver-rating
 * dialog. Control starts in onCreate, which binds views and asks for the map asynchronously;
 * onMapReady then calls initMap, which sends the trip request. The success callback stores trip,
 * cityType and currencyFormat in fields, then calls showTripDetails, showProvider and showRoute in
 * that order. The order matters: showTripDetails creates the polyline that showRoute fills, and
 * zoomToPoints draws it once the markers are placed.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppLog;
import utils.DialogHelper;
import utils.ImageConfig;
import utils.ImageLoader;

import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.parse.ApiClient;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.elluminatiinc.taxi.user.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.InvoiceAdapter;
import adapters.SplitPaymentUsersAdapter;

public class TripHistoryDetailActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Filled in onCreate with the map frame's on-screen position, x at index 0 and y at index 1.
     */
    private final int[] screenLocation = new int[2];
    private TextView sourceAddressView, destinationAddressView, tripTimeView, distanceView, costView,
            dateView, createTimeView, driverNameView, tripNumberView;
    private ImageView driverPhotoView, fullScreenButton;
    /**
     * Both come from the launching intent's extras; they stay null when no extras are passed.
     * unitText is the display name for the intent's unit code and is used in the distance label.
     */
    private String tripId, unitText;
    /**
     * Built from the fetched trip's currency code in the request callback, so it is null until the
     * first successful response. The invoice and cost formatting depend on it.
     */
    private NumberFormat currencyFormat;
    private LinearLayout rateLayout, detailsLayout, fromToLayout, timeAndDistanceLayout;
    private CustomEventMapView mapView;
    private GoogleMap googleMap;
    /**
     * Recreated by createPolyline on each showTripDetails call, filled by showRoute and added to
     * the map only in drawRoutePolyline.
     */
    private PolylineOptions routePolyline;
    /**
     * Raw list of LatLng points (source, destination, then stops) whose bounds the camera fits. It
     * is cleared at the start of each showRouteMarkers call.
     */
    private ArrayList mapPoints;
    /**
     * Reused across opens; showFeedbackDialog replaces it with a new dialog unless the current one
     * is still showing.
     */
    private Dialog feedbackDialog;
    private MyFontTextView dialogDriverNameView;
    private MyFontEdittextView commentEdit;
    private MyFontButton submitButton;
    /**
     * Service type of the fetched trip, needed together with trip before the invoice dialog fills
     * any values.
     */
    private CityType cityType;
    /**
     * Set only by the trip-details success callback. showInvoiceDialog and showRouteMarkers read
     * it after that point.
     */
    private Trip trip;
    private LinearLayout tripStopsLayout;
    /**
     * Created on the first marker pass and afterwards only moved, so repeated route display does
     * not stack source or destination pins.
     */
    private Marker sourceMarker, destinationMarker;
    private FrameLayout mapFrame;
    private RatingBar ratingBar;
    /**
     * Static flag shared by every instance of this screen. The map-loaded callback registered in
     * initMap sets it to false.
     */
    private static boolean mapLoading;

    /**
     * Shows or hides the base screen's loading view; this listener is registered in onResume.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    @Override
    public void onMapDragStarted() {
    }

    @Override
    public void onMapDragEnded() {
    }

    /**
     * Builds a fresh invoice dialog on each call from the stored trip and cityType. The total row
     * starts hidden and appears only when both are present; otherwise the dialog opens with just
     * the static layout.
     */
    private void showInvoiceDialog() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        Dialog bottomSheetDialog = new Dialog(this);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.fragment_invoice);
        ImageView paymentImageView = bottomSheetDialog
                .findViewById(R.id.ivPaymentImage);
        TextView paymentWithTextView = bottomSheetDialog
                .findViewById(R.id.tvPaymentWith);
        TextView invoiceNumberTextView = bottomSheetDialog
                .findViewById(R.id.tvInvoiceNumber);
        MyFontTextViewMedium txtInvoiceTripType = bottomSheetDialog.findViewById(R.id.tvInvoiceTripType);
        MyFontTextView tvFixedApplied = bottomSheetDialog.findViewById(R.id.tvInvoiceMinFareApplied);
        TextView invoiceDistanceTextView = bottomSheetDialog.findViewById(R.id.tvInvoiceDistance);
        TextView invoiceTripTimeTextView = bottomSheetDialog.findViewById(R.id.tvInvoiceTripTime);
        RecyclerView rcvInvoiceItems = bottomSheetDialog.findViewById
                (R.id.rcvInvoice);
        RecyclerView splitPaymentUsersRecyclerView = bottomSheetDialog.findViewById(R.id.rcvSplitPaymentUsers);
        CardView cardView = bottomSheetDialog.findViewById(R.id.cvInvoiceDetails);
        // The card gets a rounded corner and an equal margin on all four sides so it floats inside
        // the transparent dialog window.
        int cornerRadius=getResources().getDimensionPixelOffset(R.dimen.dimen_address_padding);
        cardView.setRadius(cornerRadius);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        params.setMargins(
                margin,
                margin,
                margin,// Right margin
                margin// Bottom margin
        );
        cardView.requestLayout();

        rcvInvoiceItems.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists so they size to their content inside the
        // dialog's own scrolling layout.
        rcvInvoiceItems.setNestedScrollingEnabled(false);

        // Set up the RecyclerView
        splitPaymentUsersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        splitPaymentUsersRecyclerView.setNestedScrollingEnabled(false);
        TextView totalValueTextView = bottomSheetDialog.findViewById
                (R.id.tvInvoiceTotal);
        TextView lblTotal = bottomSheetDialog.findViewById(R.id.tvTotalText);
        // Hidden here and shown again below only if the trip data is available, so an empty dialog
        // never shows a blank total.
        lblTotal.setVisibility(View.GONE);
        totalValueTextView.setVisibility(View.GONE);
        bottomSheetDialog.findViewById(R.id.viewDiv).setVisibility(View.VISIBLE);
        LinearLayout llInvoiceInfoLayout = bottomSheetDialog.findViewById(R.id.llInvoiceInfo);
        llInvoiceInfoLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(),R.color.color_white,null));
        llInvoiceInfoLayout.setElevation(0F);
        String unitStr;
        if (trip != null && cityType != null) {
            unitStr = DialogHelper.getUnitName(this, trip.getUnit());
            // The minimum-fare note appears only when the flag is 1 and the trip type is 0. It
            // shows the city type's minimum fare in the trip currency, for example "<min fare
            // text> <formatted amount> <applied text>".
            if (trip.getIsMinFareUsed() == 1 && trip.getTripType() == 0) {
                tvFixedApplied.setVisibility(View.VISIBLE);
                tvFixedApplied.setText(String.format("%s %s %s", getResources().getString(R.string.start_min_fare),
                        currencyFormat.format(cityType.getMinFare()), getResources().getString(R.string.text_applied)));
            }

            // Payment mode 1 selects the cash icon and text; every other value falls through to
            // the card presentation.
            if (trip.getPaymentMode() == 1) {
                paymentImageView.setImageDrawable(AppCompatResources
                        .getDrawable(this, R.drawable.cash));
                paymentWithTextView.setText(getResources()
                        .getString(R.string.text_payment_with_cash));
            } else {
                paymentImageView.setImageDrawable(AppCompatResources
                        .getDrawable(this, R.drawable.card));
                paymentWithTextView.setText(getResources()
                        .getString(R.string.text_payment_with_card));
            }

            invoiceNumberTextView.setText(trip.getInvoiceNumber());
            // Distance and time use the shared number format; distance takes its unit name from
            // the trip's own unit code rather than the intent's unitText.
            invoiceDistanceTextView.setText(String.format("%s %s",
                    ParseContent.getInstance().numberFormat.format(trip.getTotalDistance()),
                    unitStr));
            invoiceTripTimeTextView.setText(String.format("%s %s",
                    ParseContent.getInstance().numberFormat.format(trip.getTotalTime()),
                    getResources().getString(R.string.text_unit_mins)));

            totalValueTextView.setText(currencyFormat.format(trip.getTotal()));
            totalValueTextView.setVisibility(View.VISIBLE);
            lblTotal.setVisibility(View.VISIBLE);

            // Trip types 11, 12 and 13 each show a fixed label. Any other type shows the
            // fixed-price label only when the trip has a fixed fare, and hides the label
            // otherwise.
            switch (trip.getTripType()) {
                case 11:
                    txtInvoiceTripType.setVisibility(View.VISIBLE);
                    txtInvoiceTripType.setText(
                            getResources().getString(R.string.text_airport_trip));
                    break;
                case 12:
                    txtInvoiceTripType.setVisibility(View.VISIBLE);
                    txtInvoiceTripType.setText(
                            getResources().getString(R.string.text_zone_trip));
                    break;
                case 13:
                    txtInvoiceTripType.setVisibility(View.VISIBLE);
                    txtInvoiceTripType.setText(
                            getResources().getString(R.string.text_city_trip));
                    break;
                default:
                    if (trip.isFixedFare()) {
                        txtInvoiceTripType.setVisibility(View.VISIBLE);
                        txtInvoiceTripType.setText(
                                getResources().getString(R.string.text_fixed_price));
                    } else {
                        txtInvoiceTripType.setVisibility(View.GONE);
                    }
                    break;
            }
            // Invoice rows are produced by the parser from the trip, its service type and the
            // currency format; the adapter only displays them.
            InvoiceAdapter invoiceAdapter = new InvoiceAdapter(
                    parseContent.getInvoiceItems(this, trip, cityType,
                            currencyFormat));
            rcvInvoiceItems.setAdapter(invoiceAdapter);
            // The split-payment list here is read-only: its click and remove callbacks do nothing.
            splitPaymentUsersRecyclerView.setAdapter(new SplitPaymentUsersAdapter(this,
                    trip.getSplitPaymentUsers(),
                    trip.getCurrency()) {
                @Override
                public void onItemClick(int position) {
                }

                @Override
                public void onItemRemoved(int position) {
                }
            });
        }
        // Widening the window to match the parent and clearing its background lets the card's
        // margins and corners define the visible shape.
        WindowManager.LayoutParams layoutParams = bottomSheetDialog.getWindow()
                .getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        bottomSheetDialog.getWindow().setAttributes(layoutParams);
        bottomSheetDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        bottomSheetDialog.show();
    }


    /**
     * Fits the camera to every point in the list with 180 pixels of padding, then draws the route
     * line. With two points, for example source and destination, the bounds are the rectangle
     * spanning both. With an empty list neither the camera nor the polyline changes, so the route
     * line is drawn only when at least one point exists.
     */
    private void zoomToPoints(ArrayList points) {
        LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
        int padding = 180;
        final int size = points.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                latLngBuilder.include((LatLng) points.get(i));
            }
            LatLngBounds latLngBounds = latLngBuilder.build();
            CameraUpdate track = CameraUpdateFactory.newLatLngBounds(latLngBounds,
                    padding);
            googleMap.moveCamera(track);
            drawRoutePolyline();
        }
    }

    /**
     * Places the from, to and stop markers, collects their positions in mapPoints and hands them
     * to zoomToPoints. The source pin is tinted with the source colour and the destination pin
     * with the destination colour; stop pins use the dot icon.
     */
    private void showRouteMarkers(LatLng sourceLatLng, LatLng destinationLatLng) {
        // Clearing first keeps points from an earlier call out of the camera bounds.
        mapPoints.clear();
        if (sourceLatLng != null) {
            if (sourceMarker == null) {
                BitmapDescriptor userIcon = BitmapDescriptorFactory.fromBitmap(
                        tintBitmap(DialogHelper.toBitmap(
                                ResourcesCompat.getDrawable(getResources(),
                                        R.drawable.user_pin,
                                        null)),
                                getResources().getColor(R.color.color_source_pin)));
                // Anchor 0.5,0.5 centres the icon on the position instead of placing its bottom
                // edge there.
                sourceMarker = googleMap.addMarker(new MarkerOptions().position(sourceLatLng).title(getResources
                                ().getString(R.string.text_from))
                        .icon(userIcon).anchor(0.5F, 0.5F));

            } else {
                sourceMarker.setPosition(sourceLatLng);
            }
            mapPoints.add(sourceLatLng);
        }

        if (destinationLatLng != null) {
            if (destinationMarker == null) {
                BitmapDescriptor destinationIcon = BitmapDescriptorFactory.fromBitmap(
                        tintBitmap(DialogHelper.toBitmap(
                                ResourcesCompat.getDrawable(getResources(),
                                        R.drawable.destination_pin,
                                        null)),
                                getResources().getColor(R.color.color_destination_pin)));
                destinationMarker = googleMap.addMarker(new MarkerOptions().position(destinationLatLng).title
                                (getResources
                                        ().getString(R.string.text_to))
                        .icon(destinationIcon).anchor(0.5F, 0.5F));

            } else {
                destinationMarker.setPosition(destinationLatLng);
            }
            mapPoints.add(destinationLatLng);
        }

        // Each actual stop with a non-empty location gets a new marker on every call; unlike the
        // source and destination pins, stop markers are not reused.
        if (!trip.getActualTripStopAddress().isEmpty()) {
            for (TripStopAddresses tripStopAddresses : trip.getActualTripStopAddress()) {
                final BitmapDescriptor destinationIcon = BitmapDescriptorFactory.fromBitmap(
                        DialogHelper.getMarkerIcon(this, R.drawable.ic_dot_pin));
                if (!tripStopAddresses.getLocation().isEmpty()) {
                    // Index 0 is taken as latitude and index 1 as longitude, matching the LatLng
                    // constructor.
                    LatLng latLng = new LatLng(tripStopAddresses.getLocation().get(0),
                            tripStopAddresses.getLocation().get(1));
                    googleMap.addMarker(new MarkerOptions().position(latLng).title
                                    (getResources()
                                            .getString(R.string.text_destination))
                            .icon(destinationIcon).anchor(0.5F, 0.5F));
                    mapPoints.add(latLng);
                }
            }
        }
        zoomToPoints(mapPoints);
    }

    /**
     * Fills the text portion of the screen from the response and sets up the toolbar invoice
     * action. The local trip shadows the field with the same object from the same response.
     */
    private void showTripDetails(TripHistoryDetailResponse historyDetailResponse) {
        Trip trip = historyDetailResponse.getTrip();
        // Starts a new, empty polyline before showRoute adds points to it, discarding any route
        // from an earlier load.
        createPolyline();
        costView.setText(currencyFormat.format(trip.getTotal()));
        destinationAddressView.setText(trip.getDestinationAddress());
        sourceAddressView.setText(trip.getSourceAddress());
        if (!trip.getTripStopAddresses().isEmpty()) {
            // Old stop rows are removed in both branches, so a reload never duplicates or keeps
            // stale stops.
            tripStopsLayout.removeAllViews();
            for (int i = 0; i < trip.getTripStopAddresses().size(); i++) {
                TripStopAddresses stopAddress = trip.getTripStopAddresses().get(i);
                // Inflated with attachToRoot false so the layout parameters come from the
                // container, then added explicitly below.
                View stopView = LayoutInflater.from(this).inflate(R.layout.layout_trip_stop, tripStopsLayout,
                        false);

                MyFontAutocompleteView stopLocationText = stopView.findViewById(R.id.acStopLocation);
                stopLocationText.setText(stopAddress.getAddress());
                stopLocationText.setBackground(null);
                // The autocomplete row is reused as a plain read-only label: no background,
                // disabled, and its clear icon hidden.
                stopLocationText.setEnabled(false);

                ImageView clearTextIcon = stopView.findViewById(R.id.ivClearStopTextMap);
                clearTextIcon.setVisibility(View.GONE);

                stopLocationText.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.activity_margin_register),
                        getResources().getDimensionPixelOffset(R.dimen.dimen_bill_line),
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_register));

                tripStopsLayout.addView(stopView);
            }
        } else {
            tripStopsLayout.removeAllViews();
        }
        tripTimeView.setText(String.format("%s %s", parseContent.numberFormat.format(trip
                        .getTotalTime()),
                getResources().getString(R.string.text_unit_mins)));
        distanceView.setText(String.format("%s %s", parseContent.numberFormat.format(trip
                        .getTotalDistance()),
                unitText));
        // Falls back to the current time when the server date cannot be parsed, so the time and
        // date labels still show something.
        Date date = new Date();
        try {
            date = parseContent.serverDateFormat.parse(trip.getUserCreateTime());
        } catch (ParseException e) {
            AppLog.warn(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
        createTimeView.setText(parseContent.timeFormat.format(date));
        setDateLabel(parseContent.dateFormat.format(date));
        tripNumberView.setText(String.format("%s%s", getResources().getString(
                        R.string.text_trip_id),
                trip.getUniqueId()));
        // Rating is offered only for trips that are neither rated nor cancelled; both flags must
        // be 0.
        if (trip.getIsProviderRated() == 0 && trip.getIsTripCancelled() == 0) {
            rateLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.GONE);
        }
        // A completed trip gets the invoice button first. A non-completed trip gets it only when a
        // cancellation fee applies, and otherwise no toolbar button is set. Both actions open the
        // same invoice dialog.
        if (trip.getIsTripCompleted() == 1) {
            setToolbarRightSideButton(getResources().getString(R.string.text_invoice),
                    this::onTripInvoiceClick);
        } else if (trip.getIsCancellationFee() == 1) {
            setToolbarRightSideButton(getResources().getString(R.string.text_invoice),
                    this::onCancellationInvoiceClick);
        }
    }

    /**
     * Compares the formatted trip date with the formatted dates for today and yesterday, so only
     * the date format's fields decide a match. Other dates show a day name plus the month-format
     * text. A parse failure leaves the label unchanged.
     */
    private void setDateLabel(String tempDate) {
        Date date = new Date();
        if (tempDate.equals(parseContent.dateFormat.format(date))) {
            dateView.setText(getResources().getString(R.string.text_today));
        } else if (tempDate.equals(getYesterdayDate())) {
            dateView.setText(getResources().getString(R.string.text_yesterday));
        } else {
            try {
                date = parseContent.dateFormat.parse(tempDate);
                // The day-format output is parsed as an integer and mapped to a name by
                // DialogHelper, so that format must produce digits only.
                String dayName = DialogHelper.getDayName(Integer.parseInt(
                        parseContent.dayFormat.format(date)));
                dateView.setText(
                        String.format("%s %s", dayName, parseContent.monthFormat.format(date)));
            } catch (ParseException e) {
                AppLog.warn(TripHistoryDetailActivity.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Appends every recorded location to the polyline created in showTripDetails, then places the
     * markers. The polyline itself is drawn later, at the end of zoomToPoints. When the recorded
     * list is null, only the markers and camera fit happen.
     */
    private void showRoute(TripHistoryDetailResponse tripHistoryDetailResponse) {
        if (tripHistoryDetailResponse.getStartTripToEndTripLocations() != null) {
            List<List<Double>> startTripToEndTripLocations = tripHistoryDetailResponse.getStartTripToEndTripLocations();
            final int len = startTripToEndTripLocations.size();
            for (int i = 0; i < len; i++) { // Expecting array with 2 elem ents for each  loc.
                List<Double> locs = startTripToEndTripLocations.get(i);
                LatLng latLng = new LatLng(locs.get(0), locs.get(1));
                routePolyline.add(latLng);
            }
        }
        Trip trip = tripHistoryDetailResponse.getTrip();
        // Source and destination lists are read as latitude at index 0 and longitude at index 1,
        // as for the recorded points.
        LatLng sourceLatLng = new LatLng(trip.getSourceLocation().get(0),
                trip.getSourceLocation().get(1));
        LatLng destinationLatLng = new LatLng(trip.getDestinationLocation().get(0),
                trip.getDestinationLocation().get(1));
        showRouteMarkers(sourceLatLng, destinationLatLng);

    }

    /**
     * Shows the driver's first and last name separated by a space, and loads the photo scaled to
     * 200 by 200 pixels.
     */
    private void showProvider(Provider provider) {
        driverNameView.setText(String.format("%s %s", provider.getFirstName(), provider
                .getLastName()));
        // The picture value is a path appended to ImageConfig.imageBaseUrl. The ellipse drawable
        // covers both loading and errors.
        ImageLoader.with(this).load(ImageConfig.imageBaseUrl + provider.getPicture())
                .override(200, 200)
                .placeholder(R.drawable.ellipse)
                .error(R.drawable.ellipse)
                .into(driverPhotoView);
    }

    /**
     * Runs once the map exists, which is why the trip request is sent from here. Any marker or
     * camera work in the response callback needs googleMap to be set.
     */
    private void initMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        // Returning true consumes the click, so tapping a marker opens no info window and does not
        // move the camera.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // disable on marker click
            @Override
            public boolean onMarkerClick(final Marker marker) {
                return true;
            }
        });
        googleMap.setOnMapLoadedCallback(TripHistoryDetailActivity::clearMapLoading
        );
        fetchTripDetails(tripId);
    }


    /**
     * Adds the polyline's points as they are at call time; points added to routePolyline
     * afterwards do not change the drawn line.
     */
    private void drawRoutePolyline() {
        googleMap.addPolyline(routePolyline);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-back animation after the base back handling finishes the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The visibility of the from/to block alone decides the direction: if it is visible, all three
     * blocks are hidden, otherwise all three are shown, which lets the map take more of the
     * screen.
     */
    private void toggleDetails() {
        if (fromToLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            fromToLayout.setVisibility(View.GONE);
            timeAndDistanceLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
            fromToLayout.setVisibility(View.VISIBLE);
            timeAndDistanceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the user id, session token and trip id as a JSON body and handles the reply
     * asynchronously. The loader shown here is hidden in both the failure and the response
     * callback.
     */
    private void fetchTripDetails(String tripId) {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("token", session.getToken());
            jsonObject.put("trip_id", tripId);
            Call<TripHistoryDetailResponse> call = ApiClient.getClient().create(ApiService.class)
                    .getTripDetails(ApiClient.toBody(jsonObject));
            call.enqueue(new Callback<TripHistoryDetailResponse>() {
                @Override
                public void onFailure(Call<TripHistoryDetailResponse> call, Throwable t) {
                    AppLog.error(TripHistoryDetailActivity.class.getSimpleName(), t);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(TripHistoryDetailActivity.this,
                            0, t.getMessage());
                }

                @Override
                public void onResponse(Call<TripHistoryDetailResponse> call, Response<TripHistoryDetailResponse> res) {
                    if (parseContent.checkResponse(res)) {
                        TripHistoryDetailResponse tripHistoryDetailResponse = res.body();
                        // Fields are set before the display methods run because the invoice dialog
                        // and cost formatting read them later.
                        if (tripHistoryDetailResponse.isSuccess()) {
                            cityType = tripHistoryDetailResponse.getTripService();
                            trip = tripHistoryDetailResponse.getTrip();
                            currencyFormat = currencyHelper.getCurrencyFormat
                                    (trip.getCurrencycode());
                            showTripDetails(tripHistoryDetailResponse);
                            showProvider(tripHistoryDetailResponse.getProvider());
                            showRoute(tripHistoryDetailResponse);
                        }
                    }

                    // Hidden whether the response passed the check or not, so a server-side
                    // failure still clears the loader.
                    DialogHelper.hideLoader();
                }

            });

        } catch (JSONException e) {
            AppLog.warn(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
    }

    @Override
    public void onMapReady(final GoogleMap gMap) {
        googleMap = gMap;
        initMap();

    }

    /**
     * Formats the date one calendar day before now with the same date format used in setDateLabel,
     * so the two strings can be compared directly.
     */
    private String getYesterdayDate() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        return parseContent.dateFormat.format((yesterday.getTime()));
    }


    @Override
    public void onToolbarBackClick() {
        onBackPressed();
    }

    /**
     * Sends the current rating, the comment text and session credentials for the loaded trip id.
     * The callers ensure the rating is not 0 before this runs.
     */
    private void submitFeedback() {
        DialogHelper.showLoader(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("trip_id", tripId);
            jsonObject.put("review", commentEdit.getText().toString());
            jsonObject.put("rating", ratingBar.getRating());
            jsonObject.put("token", session.getToken());


            Call<IsSuccessResponse> call = ApiClient.getClient().create(ApiService.class)
                    .submitReview(ApiClient.toBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.error(TripHistoryDetailActivity.class.getSimpleName(), t);
                    DialogHelper.hideLoader();
                    DialogHelper.showError(TripHistoryDetailActivity.this,
                            0, t.getMessage());
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> res) {
                    // The loader is cleared before the response is checked, so it disappears on
                    // every reply.
                    DialogHelper.hideLoader();
                    if (ParseContent.getInstance().checkResponse(res)) {
                        // The dialog closes on any checked response; only a success also hides the
                        // rate entry so the trip cannot be rated twice from this screen.
                        feedbackDialog.dismiss();
                        if (res.body().isSuccess()) {
                            DialogHelper.showMessage(getResources()
                                            .getString(R.string.text_succesfully_rated),
                                    TripHistoryDetailActivity.this);
                            rateLayout.setVisibility(View.GONE);
                        } else {
                            DialogHelper.showErrorCode(res.body()
                                    .getErrorCode(), TripHistoryDetailActivity.this);
                        }
                    }

                }

            });
        } catch (JSONException e) {
            AppLog.warn(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Dispatches on view id: the rate row opens the dialog, the submit button sends feedback, and
     * the full-screen icon toggles the detail blocks.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.llHistoryRate) {
            showFeedbackDialog();
        } else if (id == R.id.btnDialogSubmitFeedback) {
            // A rating of 0 is treated as no rating and blocks the request with a prompt instead.
            if (ratingBar.getRating() != 0) {
                submitFeedback();
            } else {
                DialogHelper.showMessage(getResources().getString(
                                R.string.msg_give_ratting),
                        TripHistoryDetailActivity.this);
            }

        } else if (id == R.id.ivFullScreen) {
            toggleDetails();
        }
    }

    /**
     * Reads the trip id and unit from the intent, binds the views and requests the map. The trip
     * data itself is loaded only after onMapReady.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_detail);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_trip_history_detail));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripId = bundle.getString("trip_id");
            unitText = DialogHelper.getUnitName(this, bundle.getInt("unit"));
        }
        mapFrame = findViewById(R.id.mapFrameLayout);
        mapView = findViewById(R.id.mapView);
        // The map is requested here, so onMapReady and the fetch it triggers run only after this
        // screen has its views bound.
        mapView.getMapAsync(this);
        timeAndDistanceLayout = findViewById(R.id.llTimeAndDistance);
        costView = findViewById(R.id.tvHistoryDetailCost);
        destinationAddressView = findViewById(R.id.tvFareDest);
        tripTimeView = findViewById(R.id.tvHistoryDetailTripTime);
        distanceView = findViewById(R.id.tvHistoryDetailDistance);
        createTimeView = findViewById(R.id.tvHistoryTripCreateTime);
        sourceAddressView = findViewById(R.id.tvFareSrc);
        dateView = findViewById(R.id.tvHistoryDetailDate);
        driverNameView = findViewById(R.id.tvHistoryDetailDriverName);
        driverPhotoView = findViewById(R.id.ivHistoryDetailPhotoDialog);
        tripNumberView = findViewById(R.id.tvHistoryTripNumber);
        rateLayout = findViewById(R.id.llHistoryRate);
        detailsLayout = findViewById(R.id.llDetails);
        fromToLayout = findViewById(R.id.llFromAndTo);
        fullScreenButton = findViewById(R.id.ivFullScreen);
        fullScreenButton.setOnClickListener(this);
        mapPoints = new ArrayList();
        rateLayout.setOnClickListener(this);
        tripNumberView.setOnClickListener(this);
        mapView.onCreate(savedInstanceState);

        // Records the frame's current on-screen position into screenLocation.
        mapFrame.getLocationOnScreen(screenLocation);
        tripStopsLayout = findViewById(R.id.llTripStops);
    }

    @Override
    public void onPointerCaptureChanged(final boolean hasCapture) {
    }

    /**
     * Forwards each lifecycle step to the map view after the base class has handled it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen for loading and map-drag events each time it comes to the front.
        setLoadingListener(this);
        setMapDragListener(this);
        mapView.onResume();
    }

    /**
     * The route colour comes from the red path resource, and the width is 15 pixels.
     */
    private void createPolyline() {
        routePolyline = new PolylineOptions();
        routePolyline.color(
                ResourcesCompat.getColor(getResources(), R.color.color_app_red_path, null));
        routePolyline.width(15.0F);
    }


    private void onTripInvoiceClick(View v) {
        showInvoiceDialog();
    }

    private void onCancellationInvoiceClick(View v) {
        showInvoiceDialog();
    }

    /**
     * Static because it is passed as the map-loaded callback by method reference and changes only
     * the static mapLoading flag.
     */
    private static void clearMapLoading() {
        mapLoading = false;
    }

    /**
     * Returns early while a dialog is already showing, so repeated taps do not stack dialogs. Each
     * new dialog rebinds ratingBar and commentEdit, which submitFeedback later reads.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            return;
        }
        feedbackDialog = new Dialog(this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.dialog_feedback_history);

        dialogDriverNameView = feedbackDialog.findViewById(R.id.tvDriverNameDialog);
        ratingBar = feedbackDialog.findViewById(R.id.feedbackDialogRatingBar);
        commentEdit = feedbackDialog.findViewById(R.id.etDialogComment);
        submitButton = feedbackDialog.findViewById(R.id.btnDialogSubmitFeedback);
        submitButton.setOnClickListener(this);
        // Copies the name already shown on the screen, so the dialog shows whatever showProvider
        // last set.
        dialogDriverNameView.setText(driverNameView.getText().toString());
        WindowManager.LayoutParams layoutParams = feedbackDialog.getWindow()
                .getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        feedbackDialog.getWindow().setAttributes(layoutParams);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        feedbackDialog.show();
    }

}
