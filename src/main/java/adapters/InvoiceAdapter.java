/*
 * Binds a list of invoice items to rows of three text fields, one row per item in list order.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.models.datamodels.InvoiceItem;

import java.util.ArrayList;

/** Invoice rows: title, sub-title and price. */
public class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; the row count follows its size, so the caller must notify the adapter
     * after changing it.
     */
    private final ArrayList<InvoiceItem> items;

    public InvoiceAdapter(ArrayList<InvoiceItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows hold no click listeners or cached views; each bind looks the three text views up
        // again by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invoice, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView supplies a position within 0 to size-1 of items at bind time.
        InvoiceItem item = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvInvoiceItemTitle)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.tvInvoiceItemSubTitle)).setText(item.getSubTitle());
        ((TextView) row.findViewById(R.id.tvInvoiceItemPrice)).setText(item.getPrice());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
