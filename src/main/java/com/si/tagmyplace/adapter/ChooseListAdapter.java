/*
 * List adapter for a choice dialog. Each row uses the platform select-dialog item layout for its
 * title, with the drawable at the same position in a parallel list of image resource ids placed
 * left of the text.
 */
package com.si.tagmyplace.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ChooseListAdapter extends ArrayAdapter<String> {

    private List<Integer> mListImage;

    public ChooseListAdapter(Context context, List<String> listTitle, List<Integer> listImage) {
        super(context, android.R.layout.select_dialog_item, listTitle);
        mListImage = listImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tvName = view.findViewById(android.R.id.text1);
        // Both lists are indexed by the same position, so the image list needs at least as many
        // entries as there are titles. An id of 0 leaves the left side empty.
        tvName.setCompoundDrawablesWithIntrinsicBounds(mListImage.get(position), 0, 0, 0);
        // Converts 16 dp to pixels for the current screen density; for example, it gives 32 px at
        // density 2.0.
        tvName.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()));
        return view;
    }
}
