/*
 * Lists the users who share a payment, with name, phone and share of the total, and hands row taps
 * and removals to a subclass by adapter position. Click listeners are set once when each holder is
 * created, so the position is read at tap time rather than at bind time.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.models.datamodels.SplitPaymentUser;
import com.jalnoria.eber.parse.ParseContent;

import java.util.List;

/**
 * Users sharing a trip's payment: name, phone and share after the trip's currency symbol. A row
 * tap calls onItemClick and its remove icon onItemRemoved. A null list shows no rows.
 */
public abstract class SplitPaymentUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<SplitPaymentUser> users;
    /**
     * Put directly before each formatted share, with no separator between the symbol and the
     * number.
     */
    private final String currency;

    public SplitPaymentUsersAdapter(Context context, List<SplitPaymentUser> users, String currency) {
        this.context = context;
        this.users = users;
        this.currency = currency;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_split_payment_user, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) { };
        row.setOnClickListener(v -> onItemClick(holder.getBindingAdapterPosition()));
        row.findViewById(R.id.ivRemoveSplitUser)
                .setOnClickListener(v -> onItemRemoved(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SplitPaymentUser user = users.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvSplitUserName))
                .setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        ((TextView) row.findViewById(R.id.tvSplitUserPhone)).setText(user.getPhone());
        ((TextView) row.findViewById(R.id.tvSplitUserTotal))
                .setText(currency + ParseContent.getInstance().priceFormat.format(user.getTotal()));
    }

    @Override
    public int getItemCount() {
        // The null check only guards the count: with zero rows onBindViewHolder is never called,
        // so a null list is never indexed.
        return users == null ? 0 : users.size();
    }

    public abstract void onItemClick(int position);

    public abstract void onItemRemoved(int position);
}
