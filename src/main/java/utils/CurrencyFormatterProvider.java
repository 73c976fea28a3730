/*
 * Hands out a fresh NumberFormat on every call from one shared instance. Callers may change the
 * format they get without affecting others.
 */
package utils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/** Formats amounts in a given ISO currency. */
public class CurrencyFormatterProvider {
    private static final CurrencyFormatterProvider INSTANCE = new CurrencyFormatterProvider();

    public static CurrencyFormatterProvider getInstance() {
        return INSTANCE;
    }

    /** An unknown or missing code formats as a plain number with two decimals. */
    public NumberFormat getCurrencyFormat(String currencyCode) {
        // The US locale decides the symbols and their placement, and the code only picks the
        // currency, so USD formats 5 as $5.00.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        try {
            format.setCurrency(Currency.getInstance(currencyCode));
        } catch (IllegalArgumentException | NullPointerException e) {
            format = NumberFormat.getNumberInstance(Locale.US);
            format.setMinimumFractionDigits(2);
        }
        // Caps both branches at two decimals, so 1.239 prints as 1.24.
        format.setMaximumFractionDigits(2);
        return format;
    }
}
