/*
 * Shows a searchable country list in a full-width dialog and reports the tapped entry to a
 * subclass. The constructor binds a CountryCodeAdapter over the given list to a vertical
 * RecyclerView. onCreate runs when the dialog is first shown and connects the search field to the
 * adapter's filter and a touch listener to the rows. A tap hands over the position together with
 * the adapter's current filtered list, so the subclass should index that filtered list.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.taxi.user.R;

import java.util.ArrayList;

import adapters.CountryCodeAdapter;
import interfaces.OnRecyclerItemClickListener;
import interfaces.RecyclerItemTouchListener;

public abstract class CountryCodeDialog extends Dialog {

    private final RecyclerView countryRecycler;
    private final MyFontEdittextView searchField;
    private final CountryCodeAdapter countryAdapter;
    /**
     * The touch listener built in onCreate needs this Context, so it is kept here.
     */
    private final Context context;

    /**
     * The list is a raw ArrayList, and only CountryCodeAdapter decides what its elements must be.
     */
    public CountryCodeDialog(Context context, ArrayList list) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        countryRecycler = findViewById(R.id.rcvCountryCode);
        searchField = findViewById(R.id.etCountrySearch);
        countryRecycler.setLayoutManager(new LinearLayoutManager(context));
        countryAdapter = new CountryCodeAdapter(list);
        countryRecycler.setAdapter(countryAdapter);
        this.context = context;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every change to the search text re-runs the adapter's Filter with the full current text.
        // Android's Filter publishes its results later on the UI thread, so the list updates
        // shortly after typing.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countryAdapter != null) {
                    countryAdapter.getFilter().filter(s);
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Taps are detected with an item touch listener on the RecyclerView rather than with
        // per-row click listeners. Long presses are deliberately left without an action.
        countryRecycler.addOnItemTouchListener(
                new RecyclerItemTouchListener(context,
                        countryRecycler, new OnRecyclerItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The filtered list is passed because the tapped position counts rows as
                        // they are currently displayed. For example, after filtering leaves three
                        // entries, position 2 is the third filtered entry.
                        onCountrySelected(position, countryAdapter.getFilteredList());
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
    }

    public abstract void onCountrySelected(int itemPosition, ArrayList countryList);
}
