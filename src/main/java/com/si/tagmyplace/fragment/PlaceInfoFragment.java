/*
 * Shows one stored place chosen by id. onCreate reads the id from the arguments and onCreateView
 * binds the views and the three buttons. onResume reloads the place from the database and fills
 * the photo, name, tag and note each time the fragment comes to the front. Button taps go through
 * onClick to external navigation, a share dialog or the edit screen. Photo sharing may first
 * request storage read access, and the permission result handler then calls sharePhoto. mPlace is
 * used by every action and is set only in onResume, so the actions rely on that having run first.
 */
package com.si.tagmyplace.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.si.tagmyplace.R;
import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.adapter.ChooseListAdapter;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.Constant;
import com.si.tagmyplace.util.PictureUtils;
import com.si.tagmyplace.view.MyScrollView;
import com.si.tagmyplace.view.listener.StretchPhoto;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlaceInfoFragment extends Fragment implements View.OnClickListener{
    private final static String TAG = PlaceInfoFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the place id and onCreate reads it back.
     */
    private static final String ARG_PLACE_ID = "place_id";
    private static final int DURATION_MAP_ANIM = 500;
    /**
     * Request code given to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the storage read request.
     */
    private static final int PERMISSION_READ = 1;
    /**
     * Host activity when it implements IChangeFragment; set in onAttach and cleared in onDetach so
     * no reference to a detached host is kept.
     */
    private IChangeFragment mListener;
    private ImageView mIvPhoto;
    private LinearLayout mLlPhoto,mLlTextContainer;
    private TextView mTvName,mTvNote,mTvTag;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int mPlaceId;
    /**
     * Loaded in onResume and read by fillInfo and by every button action.
     */
    private Place mPlace;
    private MyScrollView mSvTextContent;

    public PlaceInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The id travels in the arguments bundle rather than a constructor, so the system can recreate
     * the fragment through the empty constructor and still find it.
     */
    public static PlaceInfoFragment newInstance(int placeId) {
        PlaceInfoFragment fragment = new PlaceInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PLACE_ID, placeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the up arrow enabled in onResume.
        setHasOptionsMenu(true);
        // Null when the fragment was built with the empty constructor instead of newInstance;
        // mPlaceId then remains 0.
        if (getArguments() != null) {
            mPlaceId = getArguments().getInt(ARG_PLACE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_place_info, container, false);
        //========== init listener ==========
        rootView.findViewById(R.id.ibNavigation).setOnClickListener(this);
        rootView.findViewById(R.id.ibShare).setOnClickListener(this);
        rootView.findViewById(R.id.ibEdit).setOnClickListener(this);
        //init photo
        mLlPhoto = rootView.findViewById(R.id.llPhoto);
        mIvPhoto = rootView.findViewById(R.id.ivPhoto);
        //init text layout
        mLlTextContainer = rootView.findViewById(R.id.llTextContainer) ;
        mTvNote = rootView.findViewById(R.id.tvNote);
        mTvName = rootView.findViewById(R.id.tvName);
        mTvTag = rootView.findViewById(R.id.tvTag);
        //init linear scroll view for scrolling text but not photo
        mSvTextContent = rootView.findViewById(R.id.svTextContent);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticUtils.sendScreen(getActivity(),getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        //########## init action bar ##########
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.fragment_place_info_title);
        }
        // Querying on every resume rather than once at creation means changes saved in the edit
        // screen show when the user comes back.
        try {
            //get place from DB
            mPlace = HelperFactory.getHelper().getPlaceDao().queryForId(mPlaceId);
            Log.i(TAG,"photo url -> "+mPlace.getPhotoUrl());
            fillInfo();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()){
            // Up arrow is treated as back; every other item returns false so it stays unhandled
            // here.
            case android.R.id.home: {
                result = true;
                getActivity().onBackPressed();
                break;
            }
        }
        return result;
    }

    private void fillInfo(){
        //set photo
        Bitmap bPhoto = PictureUtils.loadPicture(mPlace.getPhotoUrl());
        if(bPhoto != null) {
            mIvPhoto.setImageBitmap(bPhoto);
        } else {
            mIvPhoto.setImageResource(R.drawable.dummy);
        }
        //set texts
        mTvName.setText(mPlace.getName());
        mTvTag.setText(mPlace.getTypePlace().getName());
        // A null note hides the view entirely so it leaves no gap; an empty string still keeps it
        // visible.
        if(mPlace.getNote() != null) {
            mTvNote.setVisibility(View.VISIBLE);
            mTvNote.setText(mPlace.getNote());
        } else {
            mTvNote.setVisibility(View.GONE);
        }
        //set scroll view by strech anim
        int defHeight = (int) getResources().getDimension(R.dimen.fragment_place_info_photo_height);
        // The touch listener on the photo and the scroll view both get the same photo container
        // and resting height, so stretching can start from either.
        mLlPhoto.setOnTouchListener(new StretchPhoto(mLlPhoto,defHeight));
        mSvTextContent.initChangedView(mLlPhoto,defHeight);
    }

    private void editPlace(){
        // The event label separates this edit entry point from the swipe menu one in
        // PlaceListFragment.
        AnalyticUtils.sendEvent(getActivity(),getClass().getSimpleName(),Constant.Analytic.Category.OPEN_EDIT,"on fragment info");
        Intent intent = new Intent(getActivity(), InputActivity.class);
        // Passing the id makes InputActivity open this place; the add button in PlaceListFragment
        // starts it with no id.
        intent.putExtra(Constant.IntentTag.PLACE_ID,mPlace.getId());
        getActivity().startActivity(intent);
    }

    private void sharePlace(){
        // names and images are parallel lists whose positions become the dialog index i. Location
        // is always at 0, and photo is added at 1 only when a bitmap loads, so case 1 can only be
        // picked when a photo exists.
        List<String> names = new ArrayList<>();
        names.add(getActivity().getString(R.string.choose_dialog_location));
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.ic_map_marker_radius);
        // The bitmap is loaded here only to test whether a photo can be read.
        Bitmap bitmap = PictureUtils.loadPicture(mPlace.getPhotoUrl());
        if(bitmap!=null) {
            names.add(getActivity().getString(R.string.choose_dialog_photo));
            images.add(R.drawable.ic_camera_grey);
        }
        ChooseListAdapter adapter = new ChooseListAdapter(getActivity(),names,images);
        new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0: {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // Builds three lines, e.g. share_name + "Home", then
                                // share_lat_long + "55.7, 37.6", then the app link text.
                                String mess = getActivity().getString(R.string.share_name) + mPlace.getName()
                                        + "\n" + getActivity().getString(R.string.share_lat_long) + mPlace.getLatitude()
                                        + ", " + mPlace.getLongitude() + "\n" + getActivity().getString(R.string.share_app_url);
                                intent.putExtra(Intent.EXTRA_TEXT, mess);
                                getActivity().startActivity(Intent.createChooser(intent,getActivity().getString(R.string.intent_dialog_mess)));
                                //Copy text
                                int stringId = getActivity().getApplicationInfo().labelRes;
                                String appName = getActivity().getString(stringId);
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData cp = ClipData.newPlainText(appName, mess);
                                cm.setPrimaryClip(cp);
                                break;
                            }
                            case 1: {
                                // Requesting through the fragment rather than the activity routes
                                // the answer to this class's onRequestPermissionsResult, which
                                // then calls sharePhoto.
                                int read = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (read != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ);
                                } else {
                                    sharePhoto();
                                }
                                break;
                            }
                        }
                    }
                }).show();
    }

    private void sharePhoto(){
        Intent intentPhoto = new Intent(Intent.ACTION_SEND);
        intentPhoto.setType("image/jpg");
        ContextCompat.getExternalFilesDirs(getActivity(), null);
        File f = new File(mPlace.getPhotoUrl());
        // A file URI is built straight from the stored photo path.
        Uri uri = Uri.fromFile(f);
        intentPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentPhoto.putExtra(Intent.EXTRA_STREAM, uri);
        getActivity().startActivity(Intent.createChooser(intentPhoto, getActivity().getString(R.string.intent_dialog_mess)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ:{
                // Only one permission is requested, so only the first result is read; a denial or
                // a cancelled request with empty arrays does nothing.
                if(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePhoto();
                }
                break;
            }
            default:
                // Request codes not issued by this fragment go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void navigationPlace(){
        // Uses the google.navigation scheme with the coordinates as the query, e.g. q=55.7, 37.6.
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+mPlace.getLatitude()+", "+mPlace.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e){
            Snackbar.make(mTvName, R.string.toast_navigator_not_found, Snackbar.LENGTH_SHORT).show();
        }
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
    public void onClick(View v) {
        // Ids other than the three buttons fall through and do nothing.
        switch (v.getId()){
            case R.id.ibNavigation :{
                navigationPlace();
                break;
            }
            case R.id.ibShare :{
                sharePlace();
                break;
            }
            case R.id.ibEdit :{
                editPlace();
                break;
            }
        }
    }

}
