/*
 * Displays a fare estimate for one vehicle type in a full-screen dialog and passes three taps to
 * abstract callbacks. The constructor binds every view once. updateFareDetails then fills those
 * views from one set of fare values and can be called again on the same instance. continueEnabled
 * carries the isContinue flag from the latest update to the estimate button's callback. Money goes
 * through CurrencyFormatterProvider, while distance, tax and surge factor use ParseContent's
 * shared decimal format.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.CurrencyFormatterProvider;
import utils.DialogHelper;
import utils.ImageConfig;
import utils.ImageLoader;

import com.jalnoria.eber.parse.ParseContent;
import com.elluminatiinc.taxi.user.R;

import java.text.NumberFormat;

/**
 * Shows the fare breakdown for one vehicle type. Refill it through updateFareDetails; a trip type
 * other than 0, 11, 12 and 13 keeps the fare rows an earlier call set.
 */
public abstract class FareEstimateDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextViewMedium minFareText;
    private final MyFontTextViewMedium perMileText;
    private final MyFontTextViewMedium fareTimeCostText;
    private final MyFontTextViewMedium maxSizeText;
    private final MyFontTextViewMedium etaText;
    private final MyFontTextViewMedium mainFareEtaText;
    private final MyFontTextView fareDestText;
    private final MyFontTextView fareSrcText;
    private final MyFontButton cancelButton;
    private final MyFontTextViewMedium taxText;
    private final MyFontTextView etaMessageText;
    private final MyFontTextView vehicleTypeNameText;
    private final MyFontTextViewMedium fareDistanceText;
    private final MyFontTextView fareUnitText;
    private final MyFontButton estimateButton;
    private final ImageView vehicleImage;
    private final MyFontTextViewMedium cancelFeeText;
    private final LinearLayout cancelFeeLayout;
    private final LinearLayout surgePricingLayout;
    private final MyFontTextViewMedium surgePricingText;
    private final LinearLayout baseFareLayout;
    private final LinearLayout fixedFareLayout;
    private final MyFontTextViewMedium tripTypeText;
    private final MyFontTextViewMedium fixedRateAmountText;
    private final MyFontTextViewMedium fixedRateMaxSizeText;
    /**
     * This is a shared provider. Each updateFareDetails call asks it for the NumberFormat that
     * matches the currency code it was given.
     */
    private final CurrencyFormatterProvider fareFormatter;
    private final TextView minFareLabel;

    private final Context context;
    /**
     * Holds isContinue from the latest updateFareDetails call so onClick can pass it to
     * onEstimateClicked. Before any update it is false.
     */
    private boolean continueEnabled;

    public FareEstimateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fare_est_detail);
        this.context = context;
        estimateButton = findViewById(R.id.btnGetFareEstimate);
        estimateButton.setOnClickListener(this);
        minFareText = findViewById(R.id.tvMinFare);
        perMileText = findViewById(R.id.tvPerMile);
        fareTimeCostText = findViewById(R.id.tvFareTimeCost);
        maxSizeText = findViewById(R.id.tvMaxSize);
        etaText = findViewById(R.id.tvEta);
        mainFareEtaText = findViewById(R.id.tvMainFareEta);
        fareDestText = findViewById(R.id.tvFareDest);
        fareDestText.setOnClickListener(this);
        fareSrcText = findViewById(R.id.tvFareSrc);
        cancelButton = findViewById(R.id.btnCancel);
        taxText = findViewById(R.id.tvTax);
        etaMessageText = findViewById(R.id.tvEtaMessage);
        cancelButton.setOnClickListener(this);
        vehicleTypeNameText = findViewById(R.id.tvVehicleTypeName);
        fareDistanceText = findViewById(R.id.tvFareDistance);
        fareUnitText = findViewById(R.id.tvFareUnit);
        cancelFeeText = findViewById(R.id.tvCancelFee);
        vehicleImage = findViewById(R.id.ivVehicleImage);
        cancelFeeLayout = findViewById(R.id.llCancelFee);
        surgePricingLayout = findViewById(R.id.llSurgePricing);
        surgePricingText = findViewById(R.id.tvSurgePricing);
        baseFareLayout = findViewById(R.id.llBaseFareLayout);
        fixedFareLayout = findViewById(R.id.llFixedFareLayout);
        tripTypeText = findViewById(R.id.tvTripType);
        fixedRateAmountText = findViewById(R.id.tvFixedRateAmount);
        fixedRateMaxSizeText = findViewById(R.id.tvFixedRateMaxSize);
        minFareLabel = findViewById(R.id.tvLabelMinFare);

        // Unlike the other dialogs in this package, both width and height are MATCH_PARENT, so
        // this one covers the whole window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);
        fareFormatter = CurrencyFormatterProvider.getInstance();
    }

    /**
     * Used for trip type 0. It shows the distance and time rows and switches the message and
     * minimum-fare label to their base-fare texts. The surge row visibility set here is overridden
     * later in updateFareDetails by isSurgeApplied.
     */
    private void showBaseFareLayout() {
        baseFareLayout.setVisibility(View.VISIBLE);
        fixedFareLayout.setVisibility(View.GONE);
        surgePricingLayout.setVisibility(View.VISIBLE);
        etaMessageText.setText(context.getResources().getString(R.string.msg_estimate_fare));
        minFareLabel.setText(context.getResources().getString(R.string.text_min_fare_caps));
    }

    /**
     * Used for the fixed-rate trip types. It hides the base rows and shows the trip name, the
     * capacity and the fixed amount. For maxPerson 4 the capacity text is "4 " followed by the
     * text_person string. The surge row is hidden here, but updateFareDetails resets its
     * visibility afterwards.
     */
    private void showFixedFareLayout(NumberFormat currencyFormat, double fixedRate, int maxPerson,
            String tripTypeName) {
        baseFareLayout.setVisibility(View.GONE);
        fixedFareLayout.setVisibility(View.VISIBLE);
        tripTypeText.setText(tripTypeName);
        fixedRateMaxSizeText
                .setText(
                        String.format("%s %s",
                                maxPerson,
                                context.getResources().getString(R.string.text_person)));
        fixedRateAmountText.setText(currencyFormat.format(fixedRate));
        surgePricingLayout.setVisibility(View.GONE);
        etaMessageText.setText(context.getResources().getString(R.string.msg_fixed_fare));
        minFareLabel.setText(context.getResources().getString(R.string.text_fixed_rate));
    }

    /**
     * Every text is rewritten on each call, apart from the layout choice for unlisted trip types.
     * totalFee feeds both the main fare and, for fixed trips, the fixed amount. fareDistance is
     * read only when finalLocation is non-empty. The vehicleImage parameter is an image path and
     * shadows the ImageView field of the same name.
     */
    public void updateFareDetails(String vehicleTypeName, double minFare, double minDistance,
            double perMile, double fixMinute, int maxSize, double totalFee, double eta,
            String initialLocation, String finalLocation, String currency,
            Double fareDistance, Double taxPercentage, String unit, double cancellationFees,
            String vehicleImage, boolean isContinue, double surgePricingFactor,
            boolean isSurgeApplied, int tripTypeNo) {
        NumberFormat currencyFormat = fareFormatter.getCurrencyFormat(currency);
        continueEnabled = isContinue;
        vehicleTypeNameText.setText(vehicleTypeName);
        // Trip type 0 uses the base fare; airport, zone and city trips use a fixed rate.
        switch (tripTypeNo) {
            case 0:
                showBaseFareLayout();
                break;
            case 11:
                showFixedFareLayout(currencyFormat, totalFee, maxSize,
                        context.getResources().getString(R.string.text_airport_trip));
                break;
            case 13:
                showFixedFareLayout(currencyFormat, totalFee, maxSize,
                        context.getResources().getString(R.string.text_city_trip));
                break;
            case 12:
                showFixedFareLayout(currencyFormat, totalFee, maxSize,
                        context.getResources().getString(R.string.text_zone_trip));
                break;
        }
        // The minimum-fare text is the formatted minFare followed directly by DialogHelper's
        // rendering of minDistance in the given unit.
        minFareText.setText(
                currencyFormat.format(minFare) + DialogHelper.formatDistance(getContext(), minDistance, unit));
        // The per-distance text is the formatted amount, then the text_unit_per_kms string, then
        // the unit. Its label therefore follows the unit argument.
        perMileText.setText(currencyFormat.format(perMile)
                + context.getResources().getString(R.string.text_unit_per_kms)
                + unit);
        fareTimeCostText
                .setText(currencyFormat.format(fixMinute) + context.getResources().getString(
                        R.string.text_unit_per_min));
        // The capacity is built the same way as in showFixedFareLayout, but with plain
        // concatenation.
        maxSizeText.setText(maxSize + " " + context.getResources().getString(R.string.text_person));
        // This total is replaced with "0.00" just below when there is no destination.
        mainFareEtaText.setText(currencyFormat.format(totalFee));
        fareSrcText.setText(DialogHelper.formatAddress(initialLocation));
        fareDestText.setText(DialogHelper.formatAddress(finalLocation));
        // With a null or empty destination, distance, time and total show fixed zero texts instead
        // of computed ones. These zeros bypass the currency format, so no currency symbol appears.
        if (TextUtils.isEmpty(finalLocation)) {
            fareDistanceText.setText("0.00");
            etaText.setText("0");
            mainFareEtaText.setText("0.00");
        } else {
            fareDistanceText
                    .setText(ParseContent.getInstance().decimalFormat.format(fareDistance));
            // The time is rounded to the nearest whole number with halves going up, so 7.5 shows
            // as 8 and 7.4 as 7.
            etaText.setText(String.valueOf(Math.round(eta)));
        }

        // The tax is shown as a bare percentage number followed by " %", not as an amount of
        // money.
        taxText.setText(ParseContent.getInstance().decimalFormat.format(taxPercentage) + " %");

        // Only a fee strictly above zero shows the cancellation row, so zero or a negative value
        // hides it.
        if (cancellationFees > 0) {
            cancelFeeLayout.setVisibility(View.VISIBLE);
            cancelFeeText.setText(currencyFormat.format(
                    cancellationFees));
        } else {
            cancelFeeLayout.setVisibility(View.GONE);
        }
        // Destination taps call back only while clickable.
        if (isContinue) {
            // The button text tells the user which mode onEstimateClicked will receive through
            // continueEnabled.
            estimateButton.setText(context.getResources().getString(R.string.text_continue));
            fareDestText.setClickable(true);
        } else {
            estimateButton.setText(context.getResources().getString(R.string.label_get_fare_estimate));
            fareDestText.setClickable(false);
        }
        // This runs after the trip-type switch for every type, so the final surge row visibility
        // always comes from this flag. A factor of 1.5 renders as the decimal-formatted number
        // plus "x". When surge is off the text is reset to "1.0x", even though the row is hidden.
        if (isSurgeApplied) {
            surgePricingLayout.setVisibility(View.VISIBLE);
            surgePricingText
                    .setText(ParseContent.getInstance().decimalFormat.format(surgePricingFactor) + "x");
        } else {
            surgePricingLayout.setVisibility(View.GONE);
            surgePricingText.setText("1.0x");
        }


        fareUnitText.setText(unit);
        // The image URL is ImageConfig.imageBaseUrl with the vehicle's path appended. The image is
        // resized to 200 by 200, and the ellipse drawable shows until it loads. this.vehicleImage
        // is the ImageView, not the path parameter.
        ImageLoader.with(context)
                .load(ImageConfig.imageBaseUrl + vehicleImage)
                .override(200, 200)
                .placeholder(R.drawable.ellipse)
                .into(this.vehicleImage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnGetFareEstimate) {
            // The callback receives the isContinue value from the latest update, so the subclass
            // can tell a Continue press from a Get Fare Estimate press.
            onEstimateClicked(continueEnabled);
        } else if (id == R.id.btnCancel) {
            onCancelClicked();
        } else if (id == R.id.tvFareDest) {
            onDestinationClicked();
        }
    }

    public abstract void onCancelClicked();

    public abstract void onEstimateClicked(boolean isContinueClicked);

    public abstract void onDestinationClicked();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lets a long estimate message scroll inside its own TextView instead of being cut
        // off.
        etaMessageText.setMovementMethod(new ScrollingMovementMethod());

    }
}
