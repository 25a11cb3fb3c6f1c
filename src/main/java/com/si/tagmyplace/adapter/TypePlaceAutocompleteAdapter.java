/*
 * Backs the place-type autocomplete. Each filter pass keeps the stored types whose name begins
 * with the trimmed, lower-cased input, swaps them in as the shown rows and tells the listener
 * whether to show the add button. The full list given to the constructor is only read here. The
 * shown list starts empty, so the dropdown has no rows until the first pass publishes.
 */
package com.si.tagmyplace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.si.tagmyplace.model.db.entity.TypePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the stored types whose name starts with the typed text, ignoring case. Row ids are the
 * type ids.
 */
public class TypePlaceAutocompleteAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private OnNotFoundTypePlace mOnNotFound;
    private List<TypePlace> mAllTypes;
    /**
     * Rows currently shown; publishResults replaces this list whole and nothing else changes it.
     */
    private List<TypePlace> mTypes = new ArrayList<>();

    public TypePlaceAutocompleteAdapter(Context context, OnNotFoundTypePlace onNotFound, List<TypePlace> allTypes) {
        mInflater = LayoutInflater.from(context);
        mOnNotFound = onNotFound;
        mAllTypes = allTypes;
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTypes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mTypes.get(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes the empty prefix, which every named type starts with;
                // for input " Mu " the prefix is "mu" and "Museum" matches.
                String prefix = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<TypePlace> found = new ArrayList<>();
                for (TypePlace typePlace : mAllTypes) {
                    // Types with a null name are never suggested.
                    if (typePlace.getName() != null && typePlace.getName().toLowerCase().startsWith(prefix)) {
                        found.add(typePlace);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list built by performFiltering becomes the shown list itself; each pass
                // builds a fresh one, so no earlier result is changed.
                mTypes = (List<TypePlace>) results.values;
                // The add button shows only for typed text that no stored type starts with.
                boolean typed = constraint != null && constraint.toString().trim().length() > 0;
                // For "Zoo" with no matching type this gives VISIBLE; for blank input it gives
                // GONE whatever matched.
                mOnNotFound.setVisibleAddBtn(typed && mTypes.isEmpty() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The name, rather than the object's string form, is what goes into the text field
                // when a suggestion is picked.
                return ((TypePlace) resultValue).getName();
            }
        };
    }

    /**
     * Told whether to show the button that stores the typed text as a new type.
     */
    public interface OnNotFoundTypePlace {
        void setVisibleAddBtn(int val);
    }
}
