/*
 * Sets up the launcher screen. The toolbar becomes the action bar, and the map fragment fills
 * flMain on a first start. The banner ad is requested every time the activity is created.
 */
package com.si.tagmyplace.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.si.tagmyplace.R;
import com.si.tagmyplace.fragment.MyMapFragment;
import com.si.tagmyplace.util.Constant;

/**
 * The launcher: the map of saved places under the toolbar, with the ad banner below.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a recreation the fragment manager restores the map fragment itself, so replacing
        // it here again would throw that restored copy away for a new one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.flMain, MyMapFragment.newInstance(), Constant.Fragments.FRAGMENT_MAP)
                    .commit();
        }
        AdView adView = findViewById(R.id.avAd);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
