/*
 * Supplies payment gateways to a spinner or list as single text rows. It uses the platform's
 * simple drop-down item layout for both the closed and the open state, because BaseAdapter's
 * getDropDownView falls back to getView.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnoria.eber.models.datamodels.PaymentGateway;

import java.util.ArrayList;

/** Spinner rows showing each payment gateway's name. */
public class PaymentGatewayAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PaymentGateway> gateways;

    public PaymentGatewayAdapter(Context context, ArrayList<PaymentGateway> gateways) {
        this.context = context;
        this.gateways = gateways;
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public PaymentGateway getItem(int position) {
        return gateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The gateway's own id becomes the row id, so a selection listener's id argument is that
        // id rather than the position.
        return gateways.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its text is reset; the cast holds because
        // the platform layout's root is a TextView subclass.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        row.setText(gateways.get(position).getName());
        return row;
    }
}
