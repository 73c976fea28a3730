/*
 * Binds a caller-owned list of Card objects to RecyclerView rows and leaves both click actions to
 * a subclass, which receives the row's current adapter position. Listeners are attached once per
 * holder in onCreateViewHolder, so recycled rows keep working without being wired again on each
 * bind.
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
import com.jalnoria.eber.models.datamodels.Card;

import java.util.ArrayList;

/**
 * Saved cards: "**** last four" and the brand, with a check mark on the default card. A row tap
 * calls onItemClick and the delete icon onDeleteClick.
 */
public abstract class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied: a caller that changes this list must notify the adapter
     * before the next layout.
     */
    private final ArrayList<Card> cards;

    public CardListAdapter(Context context, ArrayList<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) { };
        // The position is read when the tap happens, not captured at bind time, so a row that has
        // moved reports its present index; it can be RecyclerView.NO_POSITION (-1) while an update
        // is pending, and the subclass receives it unchanged.
        row.setOnClickListener(v -> onItemClick(holder.getBindingAdapterPosition()));
        row.findViewById(R.id.ivDeleteCard)
                .setOnClickListener(v -> onDeleteClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Card card = cards.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvCardNumber)).setText(String.format("**** %s", card.getLastFour()));
        ((TextView) row.findViewById(R.id.tvCardType)).setText(card.getCardType());
        // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether or not
        // the card is default; any value other than 1 counts as not default.
        row.findViewById(R.id.ivDefaultCard)
                .setVisibility(card.getIsDefault() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public abstract void onItemClick(int position);

    public abstract void onDeleteClick(int position);
}
