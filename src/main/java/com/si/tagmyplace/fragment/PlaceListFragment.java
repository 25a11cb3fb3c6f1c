/*
 * Lists all stored places in a swipe-menu list that is rebuilt from the database on every onStart,
 * so places added or edited in InputActivity show on return. Swiping a row reveals edit and delete
 * items built by PlaceSwipeMenuCreator. Edit opens InputActivity with the place id; delete asks
 * for confirmation, then removes the place from the adapter list and the database. Tapping a row
 * asks the host, through IChangeFragment, to show the place info fragment, and the floating button
 * opens InputActivity without an id to add a place.
 */
package com.si.tagmyplace.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.si.tagmyplace.R;
import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.adapter.PlaceAdapter;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.Constant;

import java.sql.SQLException;
import java.util.List;

public class PlaceListFragment extends Fragment
                               implements AdapterView.OnItemClickListener,
                                          View.OnClickListener {
    private final static String TAG = PlaceListFragment.class.getSimpleName();
    /**
     * Bound in onCreateView and filled in initSwipeListView, which runs from onStart after the
     * view exists.
     */
    private SwipeMenuListView mSwipeList;
    /**
     * Set only when the host implements IChangeFragment; onItemClick checks for null, so without
     * such a host a row tap navigates nowhere.
     */
    private IChangeFragment mListener;

    public PlaceListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items from this menu are not handled in onOptionsItemSelected, which reacts only to the
        // up arrow.
        inflater.inflate(R.menu.menu_place_list_fragment,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()){
            case android.R.id.home: {
                result = true;
                getActivity().onBackPressed();
                break;
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_place_list, container, false);
        mSwipeList = rootView.findViewById(R.id.smlvPlaces);
        rootView.findViewById(R.id.fabAddPlace).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IChangeFragment) {
            mListener = (IChangeFragment) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IChangeFragment) {
            mListener = (IChangeFragment) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //########## init action bar ##########
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.place_list_fragment_title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding on each start replaces the adapter and listeners every time the fragment
        // becomes visible.
        initSwipeListView();
        AnalyticUtils.sendScreen(getActivity(),getClass().getName());
    }

    /*
    Create Swipe List View with swipe menu delete and edit
    * */
    private void initSwipeListView() {
        try {
            // Loads every place at once; a SQLException skips the whole setup and leaves the list
            // as it was.
            List<Place> list = HelperFactory.getHelper().getPlaceDao().queryForAll();
            //init adapter
            final PlaceAdapter adapter = new PlaceAdapter(getActivity(),list,mSwipeList);
            //init list view
            mSwipeList.setAdapter(adapter);
            mSwipeList.setOnItemClickListener(this);
            //get screen size
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            // The menu gets half the screen width, e.g. a 1080 px wide display gives a 540 px
            // menu.
            int width = outSize.x/2;
            //set create menu choice for swipe listView
            SwipeMenuCreator menuCreator = new PlaceSwipeMenuCreator(width);
            mSwipeList.setMenuCreator(menuCreator);
            //====== init hook to choice menu item ======
            mSwipeList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    boolean result = false;
                    // index follows the order items were added in PlaceSwipeMenuCreator.create: 0
                    // is edit, 1 is delete.
                    final Place place = (Place) adapter.getItem(position);
                    switch (index){
                        case 0: {
                            Intent intent = new Intent(menu.getContext(), InputActivity.class);
                            intent.putExtra(Constant.IntentTag.PLACE_ID,place.getId());
                            menu.getContext().startActivity(intent);
                            result = true;
                            AnalyticUtils.sendEvent(getActivity(),PlaceListFragment.this.getClass().getSimpleName(),
                                    Constant.Analytic.Category.OPEN_EDIT,"on swipe action menu");
                            break;
                        }
                        case 1:{
                            // One listener serves both dialog buttons; only the positive one acts,
                            // and the negative one just closes the dialog.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(which == DialogInterface.BUTTON_POSITIVE){
                                        // The place leaves the adapter list before the database
                                        // delete and the list refreshes either way; a failed
                                        // delete is only logged, and the next onStart reload shows
                                        // the row again.
                                        adapter.getItemList().remove(place);
                                        try {
                                            HelperFactory.getHelper().getPlaceDao().delete(place);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            };
                            new AlertDialog.Builder(menu.getContext())
                                    .setCustomTitle(null)
                                    .setMessage(R.string.confirm_delete_item)
                                    .setPositiveButton(R.string.confirm_positive_btn,listener)
                                    .setNegativeButton(R.string.confirm_negative_btn,listener)
                                    .show();
                            result = true;
                            break;
                        }
                    }
                    return result;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(mListener!=null){
            // The row id reported by PlaceAdapter is narrowed to int and handed to the host along
            // with the target fragment constant.
            mListener.changeFragment(Constant.Fragments.FRAGMENT_PLACE_INFO,(int) id);
        }
        // The event is sent even when no host listener is attached.
        AnalyticUtils.sendEvent(getActivity(),getClass().getSimpleName(),"See place info from list",null);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.fabAddPlace :{
                // The fragment currently in the main container supplies the event label, e.g.
                // "from PlaceListFragment".
                Fragment fragment = getFragmentManager().findFragmentById(R.id.flMain);
                if(fragment!=null){
                    String fragmentName = fragment.getClass().getSimpleName();
                    AnalyticUtils.sendEvent(getActivity(),fragmentName,
                            Constant.Analytic.Category.PRESS_ADD_PLACE,"from "+fragmentName);
                }
                // No place id extra is added, unlike both edit paths, so InputActivity starts
                // without a place to load.
                Intent intent = new Intent(getActivity(), InputActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Inner class, so each instance keeps a reference to the enclosing fragment.
     */
    public class PlaceSwipeMenuCreator implements SwipeMenuCreator{
        /**
         * Total pixel width shared by all items of one swipe menu.
         */
        private int mWidthMenu;

        public PlaceSwipeMenuCreator(int width){
            mWidthMenu = width;
        }

        @Override
        public void create(SwipeMenu menu) {
            // The order of addMenuItem calls fixes the index seen in onMenuItemClick: edit 0,
            // delete 1.
            SwipeMenuItem edit = new SwipeMenuItem(menu.getContext());
            edit.setBackground(R.drawable.selector_swipe_menu);
            edit.setIcon(R.drawable.ic_pencil);
            menu.addMenuItem(edit);
            SwipeMenuItem delete = new SwipeMenuItem(menu.getContext());
            delete.setBackground(R.drawable.selector_swipe_menu);
            delete.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(delete);
            // The width is split evenly with integer division, e.g. 540 / 2 = 270 px per item; any
            // remainder is dropped.
            int width = mWidthMenu/menu.getMenuItems().size();
            for(SwipeMenuItem item : menu.getMenuItems()){
                item.setWidth(width);
            }
        }

    }
}
