/*
 * Shows entries as rows and narrows them by name through its filter. The adapter displays a copy
 * of the given list, while semua keeps the full list as the filter's source. A filter pass
 * computes the matches in performFiltering, and publishResults then swaps the displayed rows for
 * them. Each row's three text views are filled from the entry at that position.
 */
package com.syridex.catatanhutangpiutangsimple.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.syridex.catatanhutangpiutangsimple.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of entries, a row each with name, date and amount. Its filter narrows the rows to the
 * entries whose name holds the typed text, ignoring case; the empty text brings all back.
 */
public class AdapterCatatan<T extends Catatan> extends ArrayAdapter<T> {
    /**
     * This is the caller's list itself, not a copy, so each filter pass starts again from every
     * entry, not from the rows shown now.
     */
    private final List<T> semua;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            // Lowercasing with Locale.ROOT keeps matching independent of the device language. For
            // example, "aNd" becomes "and", which is contained in "andi". The empty text is
            // contained in every name, so all entries come back.
            String cari = text.toString().toLowerCase(Locale.ROOT);
            ArrayList<T> found = new ArrayList<>();
            for (T item : semua) {
                if (item.getNama().toLowerCase(Locale.ROOT).contains(cari)) found.add(item);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence text, FilterResults results) {
            // The shown rows are replaced outright: clear empties the adapter's own copy and
            // addAll fills it with the matches in their original order.
            clear();
            addAll((List<T>) results.values);
        }
    };

    AdapterCatatan(Context context, List<T> list) {
        // The adapter works on its own copy; without it, clear() in publishResults would empty
        // semua and later searches would find nothing.
        super(context, R.layout.list_catatan, new ArrayList<>(list));
        semua = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, which is safe only because all three texts are set again
        // below on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_catatan, parent, false);
        T item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_nama)).setText(item.getNama());
        ((TextView) view.findViewById(R.id.txt_date)).setText(item.getTanggal());
        ((TextView) view.findViewById(R.id.txt_value)).setText(item.getValue());
        return view;
    }

    @Override
    public Filter getFilter() {
        // The same filter instance is returned each time, so successive searches run through one
        // filter.
        return filter;
    }
}
