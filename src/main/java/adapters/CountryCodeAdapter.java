/*
 * Shows countries and their phone codes, narrowed by a case-insensitive text filter run through
 * Android's Filter. performFiltering scans the full list off the main thread and builds a new
 * list. publishResults then swaps that list into filteredList and redraws, so binding and counting
 * always read the latest published result. Filtering never changes the full list.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.taxi.user.R;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Countries with their phone codes. The filter keeps rows whose name contains the query (any case)
 * or whose code contains it; row positions index getFilteredList().
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final ArrayList<Country> countries;
    /**
     * Starts as the same list as countries, so before any filter the rows are the full list;
     * afterwards it points to the list that the latest filter run built.
     */
    private ArrayList<Country> filteredList;

    /**
     * The raw list's elements are treated as Country; a non-Country element fails with a
     * ClassCastException only when a row is bound or the filter runs.
     */
    @SuppressWarnings("unchecked")
    public CountryCodeAdapter(ArrayList countries) {
        this.countries = countries;
        filteredList = countries;
    }

    public ArrayList<Country> getFilteredList() {
        return filteredList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country_code, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Country country = filteredList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvCountryName)).setText(country.getCountryName());
        ((TextView) holder.itemView.findViewById(R.id.tvCountryCode)).setText(country.getCountryPhoneCode());
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /** One filter for the adapter, so a newer query supersedes a pending one. */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null query becomes the empty string, and every string contains the empty string,
            // so a null or blank query keeps every country. Example: " IN " becomes "in", which
            // matches both "India" and "Spain" by name.
            String query = constraint == null ? ""
                    : constraint.toString().trim().toLowerCase(Locale.ROOT);
            ArrayList<Country> matches = new ArrayList<>();
            for (Country country : countries) {
                // The phone code is compared without any case change, so a query such as "91"
                // matches a code such as "+91".
                if (country.getCountryName().toLowerCase(Locale.ROOT).contains(query)
                        || country.getCountryPhoneCode().contains(query)) {
                    matches.add(country);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the reference leaves countries untouched for the next run;
            // notifyDataSetChanged redraws every row because no per-row differences are computed.
            filteredList = (ArrayList<Country>) results.values;
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
