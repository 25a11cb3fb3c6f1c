/*
 * Screen for creating or editing one saved place. It collects a name, a note, a place type, an
 * optional photo and a location, and writes them as a Place through the DAO. In create mode it
 * first requests location permission, then connects a GoogleApiClient. onConnected runs a settings
 * check, which may ask the user to turn on GPS or network location, and then fused location
 * updates begin; each fix lands in onLocationChanged, which sets mCurrLocation and geocodes
 * mCountry on a worker thread. In edit mode the stored coordinates seed mCurrLocation and no
 * client is built. Saving always passes through checkAndSave, which validates before savePlace
 * writes the row and tags any photo with EXIF GPS data.
 */
package com.si.tagmyplace.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.si.tagmyplace.R;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.model.db.entity.TypePlace;
import com.si.tagmyplace.util.AnalyticUtils;
import com.si.tagmyplace.util.Constant;
import com.si.tagmyplace.util.PictureUtils;
import com.si.tagmyplace.view.TypePlaceAutocomplete;
import com.si.tagmyplace.view.listener.StretchPhoto;
import com.si.tagmyplace.view.listener.TrimOnFocusChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

public class InputActivity extends AppCompatActivity
        implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.location.LocationListener {
    //==============================================================================
    //CONST
    private static final String TAG = InputActivity.class.getSimpleName();
    /**
     * Int intent extra with the id of the place to edit; when it is absent the default of -1 keeps
     * the screen in create mode.
     */
    public static final String TAG_PLACE_ID = "place_id";
    public static final String TAG_MODE = "mode";
    /**
     * mMode starts at 0 and is only ever set to MODE_EDIT, so every check tests against MODE_EDIT
     * and any other value behaves as create mode.
     */
    private static final int MODE_CREATE = 1;
    private static final int MODE_EDIT = 2;


    //value for Toast
    private static final int TOAST_VALID_DATA = 0;
    private static final int TOAST_INVALID_LOCATION = 1;
    private static final int TOAST_INVALID_TYPE_PLACE = 2;
    private static final int TOAST_INVALID_NAME = 3;
    private static final int TOAST_BLOCK_LOCATION = 4;
    private static final int TOAST_RECEIVING_LOCATION = 5;


    /**
     * Request codes for startActivityForResult, handled in onActivityResult; checkLocationSetting
     * picks one of the three TURN_ON codes according to which provider is unusable.
     */
    private static final int RC_CREATE_PHOTO = 1;
    private static final int RC_PICK_PHOTO = 2;
    private static final int RC_TURN_ON_GPS_AND_NET = 3;
    private static final int RC_TURN_ON_GPS = 4;
    private static final int RC_TURN_ON_NET = 5;

    /**
     * Milliseconds between location updates: about every 10 s, and never faster than every 5 s.
     */
    private static final int LOCATION_INTERVAL = 10000;
    private static final int LOCATION_FASTER_INTERVAL = 5000;

    /**
     * Permission request codes; they share the values 4 and 5 with RC_TURN_ON_GPS and
     * RC_TURN_ON_NET, which is harmless because permission results and activity results arrive
     * through different callbacks.
     */
    private static final int PERMISSION_FINE_LOCATION = 4;
    private static final int PERMISSION_READ_WRITE = 5;
    //==============================================================================
    //View
    private EditText mName;
    private ImageView mPhoto;
    private CircularProgressButton mProgressBtn;
    private TypePlaceAutocomplete mTypePlace;
    private EditText mNote;
    private LinearLayout mLlPhoto;
    private LinearLayout mInputContainer;
    private int mMode;
    //==============================================================================
    private Uri mUriPhoto;
    /**
     * Null until the first fix arrives in create mode; in edit mode it holds the stored
     * coordinates. checkValue refuses to save while it is null.
     */
    private Location mCurrLocation;
    /**
     * Country code from the geocoder. It stays null if geocoding fails or has not finished yet; an
     * edit save then keeps the stored country.
     */
    private String mCountry;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Loaded in onCreate. It stays null in create mode, and also when the query throws, because
     * mode then remains create.
     */
    private Place mOldPlace;
    /**
     * Becomes non-null only after savePlace runs; ifCreatePlace treats a non-null value as content
     * worth confirming.
     */
    private Place mCurrPlace = null;
    //==============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A missing extra yields -1, which means a new place.
        final int id = getIntent().getIntExtra(TAG_PLACE_ID, -1);
        if (id != -1) {
            try {
                // mMode is assigned only after the query returns, so a SQLException leaves the
                // screen in create mode.
                mOldPlace = HelperFactory.getHelper().getPlaceDao().queryForId(id);
                mMode = MODE_EDIT;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title depends on mMode, so the mode must be settled before this line runs.
            actionBar.setTitle(mMode == MODE_EDIT ? R.string.activity_input_title_edit
                    : R.string.activity_input_title_create);
        }

        //set activity
        initAndFillView();

        //control create mode
        if (mMode != MODE_EDIT) {
            initLocation();
        }
        AdView adView = findViewById(R.id.avAd);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * With permission already held, builds and connects the client, which later triggers
     * onConnected and then checkLocationSetting. Without it, requests the permission; the answer
     * arrives in onRequestPermissionsResult, which builds the client on grant. The
     * permission-denied dialog can call this again to ask a second time.
     */
    private void initLocation() {
        if (ContextCompat.checkSelfPermission(InputActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(InputActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_FINE_LOCATION);
        } else {
            initGoogleApiClient();
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticUtils.sendScreen(this, getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is null in edit mode and until permission is granted; otherwise it is
        // reconnected here after onStop disconnected it, which re-runs onConnected.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting also ends the location updates started by requestLocationUpdate, since
        // nothing else removes them.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // Create mode confirms only if something was entered. Positive goes to checkAndSave, which
        // closes the screen only when the data is valid; any other button closes without saving.
        if (mMode != MODE_EDIT && ifCreatePlace()) {
            showConfirmDialog(R.string.confirm_mess_place_not_save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                checkAndSave();
                            } else {
                                InputActivity.super.onBackPressed();
                            }
                        }
                    });
        } else if (mMode == MODE_EDIT && ifEditPlace()) {
            // Edit mode confirms only when the form differs from the stored place. Here only an
            // explicit negative closes the screen.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        checkAndSave();
                    } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                        InputActivity.super.onBackPressed();
                    }
                }
            };
            showConfirmDialog(R.string.confirm_mess_place_changed, listener);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the name, note or type differs from mOldPlace, or when mCurrLocation is
     * null. The type counts as changed when no type is selected, when the stored place has none,
     * or when the names differ. Example: stored "Cafe" with "Cafe" selected gives false for the
     * type; a cleared type field gives true, even if the stored place also had no type. Expects
     * mOldPlace to be non-null.
     */
    private boolean ifEditPlace() {
        String name = mName.getText().toString();
        String note = mNote.getText().toString();
        TypePlace typePlace = mTypePlace.getTypePlace();
        boolean flagTypePlace;

        if (typePlace != null) {
            flagTypePlace = mOldPlace.getTypePlace() == null
                    || !typePlace.getName().equals(mOldPlace.getTypePlace().getName());
        } else {
            flagTypePlace = true;
        }

        return !name.equals(mOldPlace.getName()) || !note.equals(mOldPlace.getNote())
                || mCurrLocation == null || flagTypePlace;
    }

    /**
     * True as soon as any field holds input, or a place has already been saved from this screen.
     */
    private boolean ifCreatePlace() {
        String name = mName.getText().toString();
        TypePlace typePlace = mTypePlace.getTypePlace();
        String note = mNote.getText().toString();

        return mCurrPlace != null || !name.isEmpty()
                || typePlace != null || !note.isEmpty();
    }

    /**
     * The client must exist before checkLocationSetting or requestLocationUpdate use it. Only
     * connection callbacks are registered here, so onConnected drives the next step. The request
     * asks for high accuracy at the intervals above.
     */
    private void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API).build();

        mLocationRequest = new LocationRequest()
                .setInterval(LOCATION_INTERVAL)
                .setFastestInterval(LOCATION_FASTER_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Asks Play Services whether current device settings satisfy mLocationRequest, with the
     * settings dialog always offered. The result arrives asynchronously in the callback below.
     */
    private void checkLocationSetting() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
                .setAlwaysShow(true);
        final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locSettingRes) {
                Status status = locSettingRes.getStatus();
                LocationSettingsStates state = locSettingRes.getLocationSettingsStates();
                // On SUCCESS, updates are requested right away when online. When offline, the user
                // is warned first, and the updates start once that alert is dismissed.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (!isOnline()) {
                            InputActivity.this.showAlertDialog(
                                    R.string.alert_message_need_internet_for_quick_coordinates,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            requestLocationUpdate();
                                        }
                                    });
                        } else {
                            requestLocationUpdate();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Picks the request code from the usable providers, so
                            // onActivityResult knows what was asked for. If both report usable
                            // while resolution is still required, no branch runs and no updates
                            // are requested.
                            boolean gpsState = state.isGpsUsable();
                            boolean netState = state.isNetworkLocationUsable();
                            if (gpsState && !netState) {
                                status.startResolutionForResult(
                                        InputActivity.this,
                                        RC_TURN_ON_NET);
                            } else if (!gpsState && netState) {
                                status.startResolutionForResult(
                                        InputActivity.this,
                                        RC_TURN_ON_GPS);
                            } else if (!gpsState && !netState) {
                                status.startResolutionForResult(
                                        InputActivity.this,
                                        RC_TURN_ON_GPS_AND_NET);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Settings cannot be changed from here, so only a toast is shown and no
                    // updates are requested.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(InputActivity.this,
                                "SETTINGS_CHANGE_UNAVAILABLE",
                                Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }

    /**
     * In edit mode, clears the stored coordinates so the next fix replaces them; until then
     * checkValue blocks saving. Updates keep arriving until onStop disconnects the client.
     * Progress 1 puts the button into its indeterminate spinner, and onLocationChanged sets it to
     * 100 when a fix arrives.
     */
    private void requestLocationUpdate() {
        if (mMode == MODE_EDIT) {
            mCurrLocation = null;
        }
        LocationServices.FusedLocationApi
                .requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        // The progress button also serves as the save button; see onClick.
        mProgressBtn.setProgress(1);
    }

    /**
     * Wires the views and, in edit mode, fills them from mOldPlace. It relies on mMode and
     * mOldPlace already being set by onCreate.
     */
    private void initAndFillView() {
        mProgressBtn = findViewById(R.id.cpbGps);
        mProgressBtn.setIndeterminateProgressMode(true);
        mProgressBtn.setOnClickListener(this);

        mPhoto = findViewById(R.id.ivPhoto);

        mName = findViewById(R.id.etName);
        mName.setOnFocusChangeListener(new TrimOnFocusChangeListener());

        mNote = findViewById(R.id.etNote);
        mNote.setOnFocusChangeListener(new TrimOnFocusChangeListener());

        View autocomplete = findViewById(R.id.llAutocomplete);
        mTypePlace = new TypePlaceAutocomplete(autocomplete);

        mLlPhoto = findViewById(R.id.llPhoto);
        mInputContainer = findViewById(R.id.llInputContainer);

        // Both the container and the photo strip get a StretchPhoto listener with the same default
        // height from resources.
        int defHeight = (int) getResources().getDimension(R.dimen.input_llPhoto_height);
        mInputContainer.setOnTouchListener(new StretchPhoto(mLlPhoto, defHeight));

        mLlPhoto.setOnTouchListener(new StretchPhoto(mLlPhoto,defHeight));

        // The photo strip stays hidden until an image exists, either from the stored place or from
        // showImage.
        mLlPhoto.setVisibility(View.GONE);
        if (mMode == MODE_EDIT && mOldPlace != null) {
            // Shows the stored photo, but leaves mUriPhoto null, so savePlace keeps the stored
            // path unless a new photo is taken.
            Bitmap image = PictureUtils.loadPicture(mOldPlace.getPhotoUrl());
            if (image != null) {
                mLlPhoto.setVisibility(View.VISIBLE);
                mPhoto.setVisibility(View.VISIBLE);
                mPhoto.setImageBitmap(image);
            }
            mName.setText(mOldPlace.getName());
            mNote.setText(mOldPlace.getNote());
            TypePlace typePlace = mOldPlace.getTypePlace();
            if (typePlace != null) {
                mTypePlace.setTypePlace(typePlace.getName());
            }
            // A Location with an empty provider name serves only as a holder for the stored
            // coordinates, so checkValue passes. Progress 100 shows the button as finished.
            mCurrLocation = new Location("");
            mCurrLocation.setLatitude(mOldPlace.getLatitude());
            mCurrLocation.setLongitude(mOldPlace.getLongitude());
            mProgressBtn.setProgress(100);
        }
        if (mMode != MODE_EDIT) {
            // The keyboard is requested 100 ms later rather than during onCreate, where the window
            // does not have focus yet.
            mName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mName, 0);
                }
            }, 100);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_input, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so the unsaved-changes dialog applies here too.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                result = true;
                break;
            case R.id.action_photo:
                addPhoto();
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * When the data is valid, saves and then closes through super.onBackPressed, which skips this
     * class's override so no second confirmation appears. Otherwise it reports the first problem
     * found and stays on the screen.
     */
    private void checkAndSave() {
        int detail = checkValue();
        if (detail == TOAST_VALID_DATA) {
            savePlace();
            super.onBackPressed();
        } else {
            showSnackBar(detail);
        }
    }

    private void showSnackBar(int detail) {
        switch (detail) {
            case TOAST_INVALID_LOCATION:
                showAlertDialog(R.string.toast_coordinates_not);
                break;
            case TOAST_INVALID_TYPE_PLACE:
                showAlertDialog(R.string.toast_filed_type_place);
                break;
            case TOAST_INVALID_NAME:
                showAlertDialog(R.string.toast_filed_name);
                break;
            case TOAST_BLOCK_LOCATION:
                Snackbar.make(mName, R.string.toast_can_not_add_place,
                        Snackbar.LENGTH_LONG).show();
                break;
            case TOAST_RECEIVING_LOCATION:
                Snackbar.make(mName,
                        R.string.toast_coordinate_are_obtained,
                        Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. Example: with no location and an
     * empty name, only TOAST_INVALID_LOCATION is returned. The name is only tested for being
     * empty.
     */
    private int checkValue() {
        int result = TOAST_VALID_DATA;
        if (mCurrLocation == null) {
            result = TOAST_INVALID_LOCATION;
        } else if (mName.getText().toString().isEmpty()) {
            result = TOAST_INVALID_NAME;
        } else if (mTypePlace.getTypePlace() == null) {
            result = TOAST_INVALID_TYPE_PLACE;
        }
        return result;
    }

    /**
     * The photo is stored as a file path taken from the file Uri. In edit mode it updates
     * mOldPlace in place: the photo changes only when a new one was chosen, and the country only
     * when geocoding produced one. The stored coordinates are left as they are, because lat and
     * lng are used only to build a new Place.
     */
    private void savePlace() {
        String name = mName.getText().toString();
        String note = mNote.getText().toString();
        String photo = null;
        if (mUriPhoto != null) {
            photo = mUriPhoto.getPath();
        }
        TypePlace typePlace = mTypePlace.getTypePlace();
        double lat = mCurrLocation.getLatitude();
        double lng = mCurrLocation.getLongitude();
        try {
            if (mMode == MODE_EDIT) {
                mCurrPlace = mOldPlace;
                mCurrPlace.setName(name);
                mCurrPlace.setNote(note);
                if (photo != null) {
                    // Writes the coordinates into the image file before its path is recorded.
                    loc2Exif(photo, mCurrLocation);
                    mCurrPlace.setPhotoUrl(photo);
                }
                mCurrPlace.setTypePlace(typePlace);
                if (mCountry != null) {
                    mCurrPlace.setCountry(mCountry);
                }
                HelperFactory.getHelper().getPlaceDao().update(mCurrPlace);
                AnalyticUtils.sendEvent(this, getClass().getSimpleName(),
                        Constant.Analytic.Category.SAVE_PLACE, "update place");

            } else {
                if (photo != null) {
                    loc2Exif(photo, mCurrLocation);
                }
                Place place = new Place(name, note, mCountry, photo, lat, lng, typePlace);
                HelperFactory.getHelper().getPlaceDao().create(place);
                AnalyticUtils.sendEvent(this, getClass().getSimpleName(),
                        Constant.Analytic.Category.SAVE_PLACE, "Create place");
                mCurrPlace = place;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the coordinates as EXIF GPS tags and saves them into the image file. The reference
     * tags carry the hemisphere because dec2DMS drops the sign; a value of exactly 0 fails the > 0
     * test and gets "S" or "W". An IOException is only logged, and the save goes on without tags.
     */
    private void loc2Exif(String flNm, Location loc) {
        ExifInterface ef;
        try {
            ef = new ExifInterface(flNm);

            ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dec2DMS(loc.getLatitude()));
            ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dec2DMS(loc.getLongitude()));

            if (loc.getLatitude() > 0) {
                ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            } else {
                ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
            }

            if (loc.getLongitude() > 0) {
                ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            } else {
                ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
            }

            ef.saveAttributes();
        } catch (IOException e) {
            Log.e(TAG, "Exception -> " + e.getMessage());
        }
    }

    /**
     * Formats an absolute coordinate as EXIF rationals: whole degrees/1, whole minutes/1,
     * seconds×1000/1000, truncating at each step. Example: 48.8584 gives 48 degrees; 0.8584×60 =
     * 51.504 gives 51 minutes; 0.504×60000 = 30240 gives "48/1,51/1,30240/1000", that is about
     * 30.24 s.
     */
    private String dec2DMS(double coord) {
        coord = coord > 0 ? coord : -coord;
        String sOut = Integer.toString((int) coord) + "/1,";
        coord = (coord % 1) * 60;
        sOut = sOut + Integer.toString((int) coord) + "/1,";
        coord = (coord % 1) * 60000;
        sOut = sOut + Integer.toString((int) coord) + "/1000";
        return sOut;
    }

    /**
     * Checks the write permission again, since this is also reached from
     * onRequestPermissionsResult. Item index 0 opens the camera and index 1 the gallery.
     */
    private void getPhoto() {
        if (ContextCompat.checkSelfPermission(InputActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            String[] items = new String[]{getString(R.string.choose_dialog_create),
                    getString(R.string.choose_dialog_pick)};
            new AlertDialog.Builder(this).setItems(items,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    createPhoto();
                                    break;
                                case 1:
                                    pickPhoto();
                                    break;
                            }
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(InputActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_READ_WRITE);
        }
    }

    /**
     * The chosen image comes back under RC_PICK_PHOTO and is copied into an app file there.
     */
    private void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/**");
        this.startActivityForResult(
                Intent.createChooser(i, getString(R.string.intent_dialog_mess)),
                RC_PICK_PHOTO);
    }

    /**
     * Creates an empty file first and passes its Uri as EXTRA_OUTPUT, so the camera writes the
     * full image into it. mUriPhoto must be set before launching, because onActivityResult reads
     * the path from it.
     */
    private void createPhoto() {
        mUriPhoto = initFile();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, mUriPhoto);
        this.startActivityForResult(camera, RC_CREATE_PHOTO);
    }

    /**
     * Counts a connecting network as online. Callers use this only to decide whether to warn that
     * a fix may be slow.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Names the file after the current time in milliseconds plus PictureUtils.PICTURE_TYPE, inside
     * PictureUtils.getRootDir. A createNewFile failure is only printed, and the Uri is returned
     * anyway.
     */
    private Uri initFile() {
        String sDir = PictureUtils.getRootDir();
        String fileName = Long.toString(System.currentTimeMillis()) + PictureUtils.PICTURE_TYPE;
        File file = new File(sDir, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return   Uri.fromFile(file);
    }


    @Override
    public void onClick(View view) {
        // The location progress button is also the save action.
        switch (view.getId()) {
            case R.id.cpbGps:
                checkAndSave();
                break;
        }
    }

    /**
     * When write permission is missing, the request's result goes to onRequestPermissionsResult,
     * which calls getPhoto on grant.
     */
    private void addPhoto() {
        if (ContextCompat.checkSelfPermission(InputActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            getPhoto();
        } else {
            ActivityCompat.requestPermissions(InputActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_READ_WRITE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Loads the camera image, resizes it back onto the same path, and reloads the smaller
            // version for display. On cancel, mUriPhoto is cleared so savePlace attaches nothing.
            case RC_CREATE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap image = PictureUtils.loadPicture(mUriPhoto.getPath());
                    PictureUtils.resizeAndSaveBitmap(image, mUriPhoto.getPath());
                    image = PictureUtils.loadPicture(mUriPhoto.getPath());
                    AnalyticUtils.sendEvent(this, getClass().getSimpleName(),
                            Constant.Analytic.Category.PHOTO, "create photo");
                    showImage(image);
                } else {
                    mUriPhoto = null;
                }
                break;
            case RC_PICK_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // Decodes the picked image through the content resolver and copies it into a
                    // new app file, so the stored path is a plain file path. If decoding yields
                    // null, nothing changes.
                    Uri uriImage = data.getData();
                    InputStream is;
                    try {
                        is = getContentResolver().openInputStream(uriImage);
                        Bitmap photo = BitmapFactory.decodeStream(is);
                        is.close();
                        if (photo != null) {
                            mUriPhoto = initFile();
                            PictureUtils.resizeAndSaveBitmap(photo, mUriPhoto.getPath());
                            photo = PictureUtils.loadPicture(mUriPhoto.getPath());
                            showImage(photo);
                            AnalyticUtils.sendEvent(this, getClass().getSimpleName(),
                                    Constant.Analytic.Category.PHOTO, "pick photo");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    mUriPhoto = null;
                }
                break;
            // Both providers were off. After the user accepts, updates start, with the offline
            // warning first when needed. A refusal leaves no way to get a location, so the screen
            // closes without the confirm dialog.
            case RC_TURN_ON_GPS_AND_NET:
                if (resultCode == Activity.RESULT_OK) {
                    if (!isOnline()) {
                        showAlertDialog(R.string.alert_message_need_internet_for_quick_coordinates,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        requestLocationUpdate();
                                    }
                                });
                    } else {
                        requestLocationUpdate();
                    }
                } else {
                    showSnackBar(TOAST_BLOCK_LOCATION);
                    super.onBackPressed();
                }
                break;
            // If GPS stays off, updates still start when online, since network location can supply
            // a fix. When offline, the alert closes the screen once it is dismissed.
            case RC_TURN_ON_GPS:
                if (resultCode == Activity.RESULT_OK) {
                    requestLocationUpdate();
                } else {
                    if (isOnline()) {
                        requestLocationUpdate();
                    } else {
                        showAlertDialog(R.string.alert_message_need_internet,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        InputActivity.super.onBackPressed();
                                    }
                                });
                    }
                }
                break;
            // GPS was already usable, so updates start whether or not network location was turned
            // on.
            case RC_TURN_ON_NET:
                if (resultCode == Activity.RESULT_OK) {
                    if (!isOnline()) {
                        showAlertDialog(R.string.alert_message_need_internet_for_quick_coordinates,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        requestLocationUpdate();
                                    }
                                });
                    } else {
                        requestLocationUpdate();
                    }
                } else {
                    requestLocationUpdate();
                }
                break;
        }
    }

    private void showImage(Bitmap image) {
        mLlPhoto.setVisibility(View.VISIBLE);
        mPhoto.setVisibility(View.VISIBLE);
        mPhoto.setImageBitmap(image);
    }

    /**
     * A denied storage permission is ignored. A denied location permission opens a confirm dialog:
     * positive asks again through initLocation, and negative closes the screen only in create
     * mode. The message depends on the mode.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_READ_WRITE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhoto();
                }
                break;
            case PERMISSION_FINE_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initGoogleApiClient();
                    mGoogleApiClient.connect();
                } else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                initLocation();
                            } else {
                                if (mMode != MODE_EDIT) {
                                    InputActivity.super.onBackPressed();
                                }
                            }
                        }
                    };
                    int mess;
                    if (mMode == MODE_EDIT) {
                        mess = R.string.confirm_mess_update_place_perm;
                    } else {
                        mess = R.string.confirm_mess_create_place_perm;

                    }
                    showConfirmDialog(mess, listener);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on every connection, including reconnects from onResume, so each return to the screen
     * repeats the settings check and requests updates again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocationSetting();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads back to onConnected, and so to a fresh settings check.
        mGoogleApiClient.connect();
    }

    /**
     * One listener serves both buttons, so it must tell them apart by its which argument.
     */
    private void showConfirmDialog(int mess, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(InputActivity.this)
                .setCustomTitle(null)
                .setMessage(mess)
                .setPositiveButton(R.string.confirm_positive_btn, listener)
                .setNegativeButton(R.string.confirm_negative_btn, listener)
                .show();
    }

    private void showAlertDialog(int mess) {
        showAlertDialog(mess, null);
    }

    /**
     * The listener runs on dismiss rather than from the button, so back or a tap outside also
     * continues the flow. It always receives 0 as which, and the positive button has no listener
     * of its own beyond dismissing the dialog.
     */
    private void showAlertDialog(int mess, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(InputActivity.this)
                .setCustomTitle(null)
                .setMessage(mess)
                .setPositiveButton(R.string.alert_positive_btn, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (listener != null) {
                            listener.onClick(dialogInterface, 0);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(final Location lastLocation) {
        // Every fix marks the button complete and overwrites mCurrLocation. The snackbar appears
        // only for the first fix, while the location is still null.
        mProgressBtn.setProgress(100);
        if (mCurrLocation == null) {
            showSnackBar(TOAST_RECEIVING_LOCATION);
        }
        mCurrLocation = lastLocation;
        // Geocoding may go to the network, so it runs off the main thread and hands the country
        // back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(InputActivity.this);
                List<Address> result;
                try {
                    result = geocoder.getFromLocation(lastLocation.getLatitude(),
                            lastLocation.getLongitude(), 1);
                    if (!result.isEmpty()) {
                        final Address address = result.get(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Written on the UI thread, where savePlace reads it. A save made
                                // before this runs stores the place without a country.
                                mCountry = address.getCountryCode();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
