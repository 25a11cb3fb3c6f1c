/*
 * Binds Place entities to rows of a swipe-menu list, showing name, country and type name, plus
 * either the stored photo or the type's first letter. Each row's action icon toggles the swipe
 * menu for that row through the list view. The adapter remembers which row it last opened, so a
 * second tap on that row closes the menu. Opening and closing are reported as analytics events.
 */
package com.si.tagmyplace.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.si.tagmyplace.R;
import com.si.tagmyplace.fragment.PlaceListFragment;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.Constant;
import com.si.tagmyplace.util.PictureUtils;

import java.util.List;

public class PlaceAdapter extends BaseAdapter {

    private final static String TAG = PlaceAdapter.class.getSimpleName();

    private List<Place> mList;
    private LayoutInflater mInflater;

    private SwipeMenuListView mSwipeList;
    private boolean mIsSwipeOpening = false;
    /**
     * Position of the row last opened from an action icon, or -1 before any tap. It is set but
     * never cleared, so a menu closed by swiping is caught by isMenuOpen.
     */
    private int mCurOpeningItem = -1;

    public PlaceAdapter(Context context, List<Place> list, SwipeMenuListView swipeList) {
        mList = list;
        this.mInflater = LayoutInflater.from(context);
        mSwipeList = swipeList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row may have shown another position, so every view below is rebound,
        // including the click listener.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_place, parent, false);
        }
        ImageView ivAction = convertView.findViewById(R.id.ivAction);
        initActionMenu(ivAction, position);

        ImageView ivPhoto = convertView.findViewById(R.id.ivPhoto);
        TextView tvLetter = convertView.findViewById(R.id.tvLetter);
        TextView tvName = convertView.findViewById(R.id.tvName);
        TextView tvTypePlace = convertView.findViewById(R.id.tvTypePlace);
        TextView tvCountry = convertView.findViewById(R.id.tvCountry);

        Place place = mList.get(position);

        // Null fields become empty text so that a recycled row never keeps the previous place's
        // value.
        String name;
        if (place.getName() != null) {
            name = place.getName();
        } else {
            name = "";
        }

        String country;
        if (place.getCountry() != null) {
            country = place.getCountry();
        } else {
            country = "";
        }

        String typePlace;
        if (place.getTypePlace() != null) {
            typePlace = place.getTypePlace().getName();
        } else {
            typePlace = "";
        }

        tvName.setText(name);
        tvCountry.setText(country);
        tvTypePlace.setText(typePlace);

        Bitmap bPhoto = PictureUtils.loadPicture(place.getPhotoUrl());
        // When no bitmap loads, the row shows a shaped background with the uppercase first letter
        // of the type name instead.
        if (bPhoto != null) {
            tvLetter.setVisibility(View.GONE);
            ivPhoto.setImageBitmap(bPhoto);
        } else {
            ivPhoto.setBackgroundResource(R.drawable.shape_rectangle);
            ivPhoto.setImageResource(0);
            tvLetter.setVisibility(View.VISIBLE);
            // An empty type name falls back to "a" so that charAt(0) cannot fail; for example,
            // type "cafe" shows C and no type shows A.
            if (typePlace.length() == 0) typePlace = "a";
            String sFirstLetter = String.valueOf(typePlace.charAt(0));

            tvLetter.setText(sFirstLetter.toUpperCase());
        }
        return convertView;
    }

    private void initActionMenu(final ImageView ivAction, final int position) {
        ivAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes only when this row is the one last opened and the list still reports an
                // open menu. Otherwise it opens this row, which also covers a menu that was closed
                // by swiping.
                if (mCurOpeningItem == position && mSwipeList.isMenuOpen()) {
                    mSwipeList.smoothCloseMenu();
                    // The icon's context is cast to Activity, so the list must be inflated with an
                    // activity context.
                    AnalyticUtils.sendEvent((Activity)ivAction.getContext(),
                            PlaceListFragment.class.getSimpleName(), Constant.Analytic.Category.CLOSE_SWIPE_ACTION_MENU, "on button press");
                } else {
                    mSwipeList.smoothOpenMenu(position);
                    mCurOpeningItem = position;
                    AnalyticUtils.sendEvent((Activity)ivAction.getContext(),
                            PlaceListFragment.class.getSimpleName(), Constant.Analytic.Category.OPEN_SWIPE_ACTION_MENU, "on button press");
                }
            }
        });
    }

    /**
     * Returns the same list the adapter reads from, not a copy.
     */
    public List<Place> getItemList() {
        return mList;
    }
}
