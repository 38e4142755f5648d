/*
 * Shows a flat list of Country entries in a RecyclerView, where each entry's item type picks its
 * layout: 1 is a country row and 2 is a letter header. setCountries copies the entries into the
 * adapter's own list, rows report taps through OnCountrySelectListener, and findLetterPosition
 * finds the index of a header so a caller can jump to it.
 */
package com.dalnezo.makefont.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.Country;

import java.util.ArrayList;

public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; setCountries copies elements into it, so later changes to the caller's
     * list are not seen here.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused in onBindViewHolder to
     * format the code label.
     */
    private Context context;

    private OnCountrySelectListener listener;

    public void setCountries(ArrayList<Country> countries) {
        this.countries.clear();
        this.countries.addAll(countries);
    }

    void setOnCountrySelectListener(OnCountrySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return countries.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Country country = countries.get(position);
        // Stores the bound Country on the item view under a resource-id key, so it can be read
        // back from the view.
        holder.itemView.setTag(R.id.adapter_item_object, country);
        // item type 1: country row, 2: letter header
        switch (holder.getItemViewType()) {
            case 1:
                CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
                countryViewHolder.name.setText(country.getName());
                countryViewHolder.number.setText(context.getString(R.string.country_code, country.getCode()));
                // Reset to visible first because holders are recycled. A row directly above a
                // header hides its divider: in [A header, Albania, B header], Albania's next item
                // has type 2. The last row keeps its divider.
                countryViewHolder.divider.setVisibility(View.VISIBLE);
                if (position < countries.size() - 1 && countries.get(position + 1).getItemType() == 2) {
                    countryViewHolder.divider.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCountrySelected(country);
                        }
                    }
                });
                break;
            case 2:
                LetterViewHolder letterViewHolder = (LetterViewHolder) holder;
                // A "★" letter marks the frequent-use section, shown as "常用" in bold. The else
                // branch clears bold because a recycled holder may still carry it.
                if ("★".equals(country.getLetter())) {
                    letterViewHolder.letter.setText("常用");
                    letterViewHolder.letter.getPaint().setFakeBoldText(true);
                } else {
                    letterViewHolder.letter.setText(country.getLetter());
                    letterViewHolder.letter.getPaint().setFakeBoldText(false);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;
        if (null == context) {
            context = parent.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                viewHolder = new CountryViewHolder(inflater.inflate(R.layout.item_country_code, parent, false));
                break;
            case 2:
                viewHolder = new LetterViewHolder(inflater.inflate(R.layout.item_country_code_letter, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Builds a probe header with type 2 and the given letter, then looks it up with indexOf. The
     * result is -1 when no element matches, and whether one matches depends on how Country defines
     * equals.
     */
    int findLetterPosition(String letter) {
        Country country = new Country();
        country.setItemType(2);
        country.setLetter(letter);
        return countries.indexOf(country);
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;
        View divider;

        CountryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_country_code_name);
            number = (TextView) itemView.findViewById(R.id.item_country_code_number);
            divider = itemView.findViewById(R.id.item_country_code_divider);
        }
    }

    public static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView letter;

        LetterViewHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.item_country_code_letter_text);
        }
    }

    public interface OnCountrySelectListener {
        void onCountrySelected(Country country);
    }
}
