/*
 * Holds one lazily created shared set of formatters plus two helpers. The number formats use US
 * symbols and exactly two decimals, so 3.5 prints as 3.50 whatever the device locale, and the
 * server format reads timestamps as UTC. checkResponse guards reading a Retrofit body, and
 * getInvoiceItems turns a Trip and its CityType into display rows using a currency format the
 * caller supplies.
 */
package com.jalnoria.eber.parse;

import android.content.Context;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.InvoiceItem;
import com.jalnoria.eber.models.datamodels.Trip;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;
import utils.DialogHelper;

/** Shared number and date formats, the response check and the trip invoice rows. */
public class ParseContent {
    private static ParseContent instance;
    /**
     * Pattern 0.00 always prints two decimals with no grouping, so 1234.5 becomes 1234.50.
     * Rounding is half-even, so 0.125 becomes 0.12.
     */
    public final NumberFormat priceFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    public final NumberFormat numberFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    public final NumberFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Matches millisecond timestamps ending in a literal Z. Because Z is quoted rather than a zone
     * pattern, the UTC zone set in the constructor is what makes parsed times right.
     */
    public final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Gives 12-hour times such as 9:05 PM. These display formats use the device's default time
     * zone.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    /** ISO day number, 1 (Monday) to 7 (Sunday). */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("u", Locale.US);
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("dd MMM", Locale.US);

    private ParseContent() {
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Synchronized so two threads cannot both create the instance. Every caller then shares the
     * same format objects.
     */
    public static synchronized ParseContent getInstance() {
        if (instance == null) {
            instance = new ParseContent();
        }
        return instance;
    }

    /** True for an HTTP success that carries a body. */
    public boolean checkResponse(Response<?> response) {
        // An HTTP error status or a missing body both give false, so after true a caller can use
        // body() directly.
        return response.isSuccessful() && response.body() != null;
    }

    /**
     * The trip's charges as invoice rows: the base price always, every other charge when it is
     * not zero. Promo and wallet payments are deducted, so they show as negative amounts.
     */
    public ArrayList<InvoiceItem> getInvoiceItems(Context context, Trip trip, CityType cityType,
            NumberFormat currencyFormat) {
        // The unit name feeds both the base-row subtitle and the distance rate; unit 1 gives
        // kilometres.
        String unit = DialogHelper.getUnitName(context, trip.getUnit());
        ArrayList<InvoiceItem> items = new ArrayList<>();
        // The base row is added with no zero check, and its values come from the service settings
        // rather than the trip. A base distance of 2 fills format_min_distance with 2.00 and the
        // unit name.
        items.add(new InvoiceItem(context.getString(R.string.text_base_price),
                context.getString(R.string.format_min_distance, decimalFormat.format(cityType.getBasePriceDistance()), unit),
                currencyFormat.format(cityType.getBasePrice())));
        // The subtitle shows the CityType rate, while the row amount is the trip's actual charge.
        addItem(items, context.getString(R.string.text_distance_cost),
                currencyFormat.format(cityType.getPricePerUnitDistance()) + "/" + unit, trip.getDistanceCost(), currencyFormat);
        addItem(items, context.getString(R.string.text_time_cost), currencyFormat.format(cityType.getPriceForTotalTime())
                + "/" + context.getString(R.string.text_unit_mins), trip.getTimeCost(), currencyFormat);
        addItem(items, context.getString(R.string.text_tax), decimalFormat.format(cityType.getTax()) + "%",
                trip.getTaxFee(), currencyFormat);
        // Surge, tip and toll rows have an empty subtitle.
        addItem(items, context.getString(R.string.text_surge), "", trip.getSurgeFee(), currencyFormat);
        addItem(items, context.getString(R.string.text_tip), "", trip.getTipAmount(), currencyFormat);
        addItem(items, context.getString(R.string.text_toll), "", trip.getTollAmount(), currencyFormat);
        // Negated before the zero check, so a nonzero payment always shows as a negative amount.
        addItem(items, context.getString(R.string.text_promo), "", -trip.getPromoPayment(), currencyFormat);
        addItem(items, context.getString(R.string.text_wallet), "", -trip.getWalletPayment(), currencyFormat);
        return items;
    }

    private void addItem(ArrayList<InvoiceItem> items, String title, String subTitle, double amount,
            NumberFormat currencyFormat) {
        // Exact comparison with zero: any nonzero value, however tiny, makes a row, while -0.0
        // equals zero and adds none.
        if (amount != 0) {
            items.add(new InvoiceItem(title, subTitle, currencyFormat.format(amount)));
        }
    }
}
