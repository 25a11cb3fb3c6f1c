/*
 * Shows every saved place as a marker on a Google map and opens a details panel when a marker is
 * tapped. onCreateView binds the panel views and calls initMap, which commits a child map fragment
 * and requests the map asynchronously. onMapReady then installs click listeners and calls
 * showAllPins, which reloads places from the database, rebuilds the marker-to-place table and
 * frames the camera. fillViewDetails stores the tapped place in mCurrPlace and rewires the edit,
 * share, navigation and info buttons to it. Sharing a photo reads mCurrPlace later, possibly after
 * a storage permission request. The action-button row animates between a collapsed width of one
 * button and the width of all its children.
 */
package com.si.tagmyplace.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.si.tagmyplace.R;
import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.activity.ListActivity;
import com.si.tagmyplace.activity.MainActivity;
import com.si.tagmyplace.adapter.ChooseListAdapter;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.AnimatorUtils;
import com.si.tagmyplace.util.Constant;
import com.si.tagmyplace.util.PictureUtils;
import com.si.tagmyplace.util.Utils;
import com.si.tagmyplace.view.listener.SwipeView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMapFragment extends Fragment implements OnMapReadyCallback {
    private static final String TAG = MyMapFragment.class.getSimpleName();

    /**
     * Request code passed to requestPermissions when sharing a photo; onRequestPermissionsResult
     * matches on it to resume sharePhoto.
     */
    private static final int PERMISSION_READ = 1;
    /**
     * Padding in dp around the bounds of all places when the camera is framed; it is converted to
     * pixels with Utils.dp2pixel just before use.
     */
    private static final int DEF_PADDING = 50;

    /**
     * Camera animation time in milliseconds, used for both the single-place animation and the
     * bounds animation.
     */
    private static final int DURATION_MAP_ANIM = 500;

    /**
     * Null until onMapReady runs; onResume checks it before redrawing pins.
     */
    private GoogleMap mMap;
    private MapFragment mMapFragment;

    private View mDetails;
    private TextView mName;
    private ImageView mPhoto;
    private TextView mType;

    private LinearLayout mLlNote;
    private TextView mNote;
    private ActionBar mActionBar;
    private MainActivity mActivity;

    /**
     * Maps each marker drawn by showAllPins to its place, so a marker click can find the place; a
     * fresh table is built on every redraw.
     */
    private HashMap<Marker, Place> mMarkerMap;
    /**
     * The place most recently shown in the panel; sharePhoto reads its photo path, including when
     * it runs from the permission callback.
     */
    private Place mCurrPlace;

    private FrameLayout mFrameDetails;

    private ImageButton mIbMore;
    /**
     * Expanded width of the action row: every child at mMinWidth each, e.g. four buttons of 40 +
     * 2*8 = 56 px give 224 px.
     */
    private int mMaxWidth;
    /**
     * Collapsed width of the action row: one icon plus its margin on both sides.
     */
    private int mMinWidth;
    private LinearLayout mLlActionBtn;

    public static MyMapFragment newInstance() {
        return new MyMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticUtils.sendScreen(getActivity(), getClass().getName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True only for handled items, so any other item falls through to the activity.
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow is enabled only while the details panel is shown, so here it closes the
            // panel instead of navigating.
            case android.R.id.home:
                result = true;
                hideDetails();
                AnalyticUtils.sendEvent(getActivity(), getClass().getSimpleName(), Constant.Analytic.Category.HIDE_DETAILS, "on back arrow");
                break;
            case R.id.action_place_list:
                result = true;
                Intent intent = new Intent(getActivity(), ListActivity.class);
                getActivity().startActivity(intent);
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        mDetails = rootView.findViewById(R.id.llDetails);
        mPhoto = mDetails.findViewById(R.id.ivPhoto);
        mName = mDetails.findViewById(R.id.tvName);
        mType = mDetails.findViewById(R.id.tvType);

        mLlNote = mDetails.findViewById(R.id.llNote);
        mNote = mDetails.findViewById(R.id.tvNote);
        mFrameDetails = rootView.findViewById(R.id.flDetails);

        // Starts map setup before the view is returned; the map arrives later in onMapReady.
        initMap();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIbMore = mDetails.findViewById(R.id.ibMore);
        mLlActionBtn = mDetails.findViewById(R.id.llActionBtn);

        // Both dimensions come back in pixels from getDimension.
        int width = (int) getActivity().getResources().getDimension(R.dimen.view_description_action_icon_size);
        // The cast applies before doubling, so the margin is truncated to whole pixels and then
        // counted for both sides.
        int margin = (int) getActivity().getResources().getDimension(R.dimen.view_description_actionBtn_margin) * 2;
        mMinWidth = width + margin;
        // Width sizing needs the resources and the row's child count, so it is computed here, once
        // the activity exists.
        mMaxWidth = mLlActionBtn.getChildCount() * mMinWidth;
        mIbMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int startVal;
                int endVal;
                ViewGroup.LayoutParams params = mLlActionBtn.getLayoutParams();
                // Any width above the collapsed width counts as expanded, so a tap during an
                // expanding animation collapses from full width.
                if (params.width > mMinWidth) {
                    startVal = mMaxWidth;
                    endVal = mMinWidth;
                } else {
                    startVal = mMinWidth;
                    endVal = mMaxWidth;
                }
                changeWidth(mLlActionBtn, startVal, endVal);
            }
        });
    }

    /**
     * Animates the width from start to end with the default ValueAnimator duration, writing the
     * layout params back each frame; setLayoutParams is what triggers the relayout.
     */
    public void changeWidth(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = val;
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Animates only when the row is wider than collapsed, so an already collapsed row is left
     * alone.
     */
    private void hideLlActionBtn() {
        ViewGroup.LayoutParams params = mLlActionBtn.getLayoutParams();
        if (params.width > mMinWidth) {
            changeWidth(mLlActionBtn, mMaxWidth, mMinWidth);
        }
    }

    /**
     * Animates only when the row is narrower than full width.
     */
    private void showLlActionBtn() {
        ViewGroup.LayoutParams params = mLlActionBtn.getLayoutParams();
        if (params.width < mMaxWidth) {
            changeWidth(mLlActionBtn, mMinWidth, mMaxWidth);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the map may not be ready yet, and onMapReady then draws the pins
        // itself; later resumes redraw so that changes made in other activities appear.
        if (mMap != null) {
            showAllPins();
        }
        // The panel is closed in onStop, so the up arrow is turned off and the title reset
        // whenever the fragment becomes visible again.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.map_fragment_title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Newer platforms call this overload and older ones call the Activity overload below;
        // mActivity stays null when the host is not MainActivity.
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the panel on stop matches the action bar reset done in onResume.
        hideDetails();
    }

    private void initMap() {
        // The map fragment replaces whatever is in flContainer, through the activity's fragment
        // manager; getMapAsync hands the map to onMapReady on this fragment.
        mMapFragment = MapFragment.newInstance();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.flContainer, mMapFragment);
        transaction.commit();
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click so the map skips its default marker handling;
                // a marker missing from the table returns false and keeps it.
                boolean result = false;
                final Place place = mMarkerMap.get(marker);
                if (place != null) {
                    result = true;
                    fillViewDetails(place);
                }
                return result;
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the panel.
                hideDetails();
                AnalyticUtils.sendEvent(getActivity(), MyMapFragment.this.getClass().getSimpleName(), Constant.Analytic.Category.HIDE_DETAILS, "on map click");
            }
        });
        showAllPins();
    }

    private void fillViewDetails(final Place place) {
        // Stored because sharePhoto may run from the permission callback, which does not receive
        // the place.
        mCurrPlace = place;

        // Raises the details frame above the map container in the drawing order.
        mFrameDetails.bringToFront();
        // fill view description
        View ibEdit = mDetails.findViewById(R.id.ibEdit);
        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEdit(place);
            }
        });

        View ibShare = mDetails.findViewById(R.id.ibShare);
        ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePlace(place);
            }
        });

        View ibNavigator = mDetails.findViewById(R.id.ibNavigator);
        ibNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigator(place);
            }
        });

        View ibInfo = mDetails.findViewById(R.id.ibInfo);
        ibInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfo(place);
            }
        });

        mName.setText(place.getName());
        mType.setText(place.getTypePlace().getName());
        String sNote = place.getNote();

        // A missing or empty note hides the whole note row.
        if (sNote == null || sNote.equals("")) {
            mLlNote.setVisibility(View.GONE);
        } else {
            mLlNote.setVisibility(View.VISIBLE);
            mNote.setText(sNote);
        }

        // Falls back to a placeholder drawable when no bitmap loads from the photo path.
        Bitmap bPhoto = PictureUtils.loadPicture(place.getPhotoUrl());
        if (bPhoto != null) {
            mPhoto.setImageBitmap(bPhoto);
        } else {
            mPhoto.setImageResource(R.drawable.dummy);
        }

        // This height, the photo frame and the action bar are handed to a new SwipeView installed
        // on every tap.
        int newHeight = (int) getActivity().getResources().getDimension(R.dimen.view_details_height_def);
        View flPhoto = mDetails.findViewById(R.id.flPhoto);

        // Shows the panel only when it is hidden, so tapping a second marker refreshes the content
        // without replaying the show animation.
        if (mDetails.getVisibility() != View.VISIBLE) {
            showDetails();
        }
        // The action row starts collapsed for each place shown.
        hideLlActionBtn();

        ActionBar actionBar = getActionBar();

        mDetails.setOnTouchListener(new SwipeView(newHeight, flPhoto, actionBar));

        AnalyticUtils.sendEvent(getActivity(), getClass().getSimpleName(), "See detail place on map", null);
    }

    private void openInfo(Place place) {
        Intent intent = new Intent(getActivity(), ListActivity.class);
        intent.putExtra(Constant.IntentTag.PLACE_ID, place.getId());
        intent.putExtra(Constant.IntentTag.FRAGMENT_ID, Constant.Fragments.FRAGMENT_PLACE_INFO);
        startActivity(intent);
    }

    private void openNavigator(Place place) {
        // The navigation URI carries latitude and longitude separated by a comma and a space; if
        // no app handles it, a snackbar is shown instead of the exception propagating.
        Uri uri = Uri.parse("google.navigation:q=" + place.getLatitude() + ", " + place.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(mDetails, R.string.toast_navigator_not_found, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void openEdit(Place place) {
        AnalyticUtils.sendEvent(getActivity(), getClass().getSimpleName(), Constant.Analytic.Category.OPEN_EDIT, "on fragment map");
        Intent intent = new Intent(getActivity(), InputActivity.class);
        intent.putExtra(Constant.IntentTag.PLACE_ID, place.getId());
        startActivity(intent);
    }

    private void sharePlace(final Place place) {
        // names and images are parallel lists whose indices match the dialog positions: 0 is the
        // location, and 1 is the photo, present only when the photo loads.
        List<String> names = new ArrayList<>();
        List<Integer> images = new ArrayList<>();


        names.add(getActivity().getString(R.string.choose_dialog_location));
        images.add(R.drawable.ic_map_marker_radius);

        Bitmap bPhoto = PictureUtils.loadPicture(place.getPhotoUrl());
        if (bPhoto != null) {
            names.add(getActivity().getString(R.string.choose_dialog_photo));
            images.add(R.drawable.ic_camera_grey);
        }

        ChooseListAdapter chooseListAdapter = new ChooseListAdapter(getActivity(), names, images);
        new AlertDialog.Builder(getActivity())
                .setAdapter(chooseListAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Position 1 can only be chosen when the photo entry was added above.
                        switch (i) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");

                                // Add data to the intent, the receiving app will decide what to do with it.

                                String mess = getActivity().getString(R.string.share_name) + place.getName() + "\n" +
                                        getActivity().getString(R.string.share_lat_long) + place.getLatitude() + ", " + place.getLongitude() + "\n" +
                                        getActivity().getString(R.string.share_app_url);
                                intent.putExtra(Intent.EXTRA_TEXT, mess);
                                getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(R.string.intent_dialog_mess)));

                                // The same text also goes to the clipboard, labelled with the
                                // app's own name.
                                int stringId = getActivity().getApplicationInfo().labelRes;
                                String appName = getActivity().getString(stringId);
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData cp = ClipData.newPlainText(appName, mess);
                                cm.setPrimaryClip(cp);
                                break;

                            case 1:
                                // Sharing the photo file needs read storage permission; if it is
                                // missing, the request is made and onRequestPermissionsResult
                                // continues the share.
                                int read = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

                                if (read != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ);
                                } else {
                                    sharePhoto();
                                }
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_READ:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: continues the interrupted share, using mCurrPlace.
                    sharePhoto();
                } else {
                    // Denied or cancelled: explains why the photo cannot be shared, and the dialog
                    // closes on its button with no further action.
                    new AlertDialog.Builder(getActivity()).setCustomTitle(null)
                            .setMessage(R.string.alert_message_permission_for_share)
                            .setPositiveButton(R.string.alert_positive_btn, null).show();
                }
                break;
        }
    }

    private void sharePhoto() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        ContextCompat.getExternalFilesDirs(getActivity(), null);
        // Shares a file URI built from the stored photo path of mCurrPlace, with a read grant flag
        // for the receiving app.
        Uri uri = Uri.fromFile(new File(mCurrPlace.getPhotoUrl()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(R.string.intent_dialog_mess)));
    }

    /**
     * Animates the panel in and enables the up arrow, which onOptionsItemSelected treats as close.
     */
    public void showDetails() {
        AnimatorUtils.showFromInvisible(mDetails);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reverses showDetails and also collapses the action row.
     */
    public void hideDetails() {
        AnimatorUtils.hide(mDetails);
        hideLlActionBtn();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Caches the support action bar the first time it is non-null; a null result is not cached, so
     * later calls try again.
     */
    private ActionBar getActionBar() {
        if (mActionBar == null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                mActionBar = actionBar;
            }
        }
        return mActionBar;
    }

    /**
     * Clears all markers and reloads every place, deferring the camera move to an
     * OnMapLoadedCallback, which replaces any earlier one. With no places, only the markers are
     * cleared and the camera is untouched. On a database error the stack trace is printed and the
     * map stays empty, because clear already ran.
     */
    private void showAllPins() {
        try {
            mMap.clear();
            mMarkerMap = new HashMap<>();
            List<Place> placeList = HelperFactory.getHelper().getPlaceDao().queryForAll();
            if (placeList.size() == 1) {
                final Place place = placeList.get(0);
                LatLng pos = new LatLng(place.getLatitude(), place.getLongitude());
                // A single place gives no bounds to fit, so the camera centres on it at
                // Constant.Map.MIN_ZOOM.
                final CameraPosition position = new CameraPosition.Builder().zoom(Constant.Map.MIN_ZOOM).target(pos).build();
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), DURATION_MAP_ANIM, null);
                    }
                });
                Marker marker = addPinOnMap(place);
                mMarkerMap.put(marker, place);
            } else if (placeList.size() >= 2) {
                // Both corners start at the first place and widen per place; e.g. places (10,20)
                // and (5,30) give min (5,20) and max (10,30).
                LatLng minLatLong = new LatLng(placeList.get(0).getLatitude(), placeList.get(0).getLongitude());
                LatLng maxLatLong = new LatLng(placeList.get(0).getLatitude(), placeList.get(0).getLongitude());
                for (Place place : placeList) {
                    if (minLatLong.latitude > place.getLatitude()) {
                        minLatLong = new LatLng(place.getLatitude(), minLatLong.longitude);
                    }
                    if (minLatLong.longitude > place.getLongitude()) {
                        minLatLong = new LatLng(minLatLong.latitude, place.getLongitude());
                    }
                    if (maxLatLong.latitude < place.getLatitude()) {
                        maxLatLong = new LatLng(place.getLatitude(), maxLatLong.longitude);
                    }
                    if (maxLatLong.longitude < place.getLongitude()) {
                        maxLatLong = new LatLng(maxLatLong.latitude, place.getLongitude());
                    }
                    Marker marker = addPinOnMap(place);
                    mMarkerMap.put(marker, place);
                }
                final LatLng finalMinLatLong = minLatLong;
                final LatLng finalMaxLatLong = maxLatLong;
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Converted here because the padding is given in dp.
                        int padding = Utils.dp2pixel(getActivity(), DEF_PADDING);
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(finalMinLatLong,
                                        finalMaxLatLong), padding), DURATION_MAP_ANIM,
                                new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        // After fitting the bounds, any zoom closer than MIN_ZOOM
                                        // is pulled back to it, so tightly clustered places are
                                        // not zoomed in further than that.
                                        if (mMap.getCameraPosition().zoom > Constant.Map.MIN_ZOOM) {
                                            mMap.animateCamera(CameraUpdateFactory.zoomTo(Constant.Map.MIN_ZOOM));
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new marker so the caller can use it as the key in mMarkerMap.
     */
    private Marker addPinOnMap(Place place) {
        LatLng pos = new LatLng(place.getLatitude(), place.getLongitude());
        return mMap.addMarker(new MarkerOptions().position(pos));
    }
}
