/*
 * Binds the place-type input field and its add button to the TypePlace table. Suggestions come
 * from all stored types, and picking one loads it by id. The add button stores the typed text as a
 * new type. Otherwise getTypePlace resolves the typed text by name and creates a row when none
 * matches. The adapter calls setVisibleAddBtn to show or hide the add button. HelperFactory must
 * already hold a helper before construction, because every database access goes through getHelper.
 */
package com.si.tagmyplace.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.si.tagmyplace.R;
import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.adapter.TypePlaceAutocompleteAdapter;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.TypePlace;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.Constant;

import java.sql.SQLException;
import java.util.List;

public class TypePlaceAutocomplete implements TypePlaceAutocompleteAdapter.OnNotFoundTypePlace {
    private static final String TAG = TypePlaceAutocomplete.class.getSimpleName();

    private AutoCompleteTextView mAutocomplete;
    private View mAddNewType;
    /**
     * The selected or created type; once set, getTypePlace returns it without reading the field
     * again.
     */
    private TypePlace mTypePlace;
    private Context mContext;

    public TypePlaceAutocomplete(View rootView) {
        mAutocomplete = rootView.findViewById(R.id.actvPlaceType);
        mAddNewType = rootView.findViewById(R.id.ivAddTypePlace);
        mContext = rootView.getContext();
        initAutocomplete();
        initAddNewType();
    }

    private void initAddNewType() {
        mAddNewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newTypePlace = mAutocomplete.getText().toString();
                // The text is stored as typed, with no trimming or empty check, unlike in
                // getTypePlace.
                TypePlace typePlace = new TypePlace(newTypePlace);
                try {
                    HelperFactory.getHelper().getTypePlaceDao().create(typePlace);
                    mTypePlace = typePlace;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Rebuilds the adapter so the new type appears in the suggestions.
                initAutocomplete();
                v.setVisibility(View.GONE);
            }
        });
    }

    private void initAutocomplete() {
        try {
            List<TypePlace> all = HelperFactory.getHelper().getTypePlaceDao().queryForAll();
            TypePlaceAutocompleteAdapter adapter = new TypePlaceAutocompleteAdapter(mAutocomplete.getContext(), this, all);
            mAutocomplete.setAdapter(adapter);
            // Suggestions appear after a single typed character.
            mAutocomplete.setThreshold(1);
            mAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The adapter's row id is used as the TypePlace primary key. mContext must
                        // be an Activity, or the cast in the analytics call throws
                        // ClassCastException.
                        mTypePlace = HelperFactory.getHelper().getTypePlaceDao().queryForId((int) id);
                        AnalyticUtils.sendEvent((Activity) mContext, InputActivity.class.getSimpleName(), Constant.Analytic.Category.AUTOCOMPLETE_SELECT, null);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public TypePlace getTypePlace() {
        if (mTypePlace == null) {
            String inputStr = mAutocomplete.getText().toString().trim();
            // Blank or whitespace-only input leaves the result null.
            if(inputStr.equals("")) mTypePlace = null;
            else {
                try {
                    // Exact match on the trimmed text; when names are duplicated, the first
                    // returned row is used.
                    List<TypePlace> typePlaceList = HelperFactory.getHelper().getTypePlaceDao().queryForEq("name", inputStr);
                    if (typePlaceList.isEmpty()) {
                        TypePlace typePlace = new TypePlace(inputStr);
                        HelperFactory.getHelper().getTypePlaceDao().create(typePlace);
                        mTypePlace = typePlace;
                    } else {
                        mTypePlace = typePlaceList.get(0);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return mTypePlace;
    }

    public void setTypePlace(String type) {
        mAutocomplete.setText(type);
    }

    /**
     * Receives a View visibility constant such as View.VISIBLE or View.GONE.
     */
    @Override
    public void setVisibleAddBtn(int val) {
        mAddNewType.setVisibility(val);
    }
}
