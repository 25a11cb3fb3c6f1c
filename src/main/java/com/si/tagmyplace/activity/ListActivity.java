package com.si.tagmyplace.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.si.tagmyplace.R;
import com.si.tagmyplace.fragment.IChangeFragment;
import com.si.tagmyplace.fragment.PlaceInfoFragment;
import com.si.tagmyplace.fragment.PlaceListFragment;
import com.si.tagmyplace.util.Constant;

/**
 * Shows the place list, or the place info screen when the intent names it with a place id. A
 * fragment shown over another goes on the back stack, so Back returns to the list.
 */
public class ListActivity extends AppCompatActivity implements IChangeFragment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            String fragmentId = getIntent().getStringExtra(Constant.IntentTag.FRAGMENT_ID);
            if (Constant.Fragments.FRAGMENT_PLACE_INFO.equals(fragmentId)) {
                changeFragment(fragmentId, getIntent().getIntExtra(Constant.IntentTag.PLACE_ID, -1));
            } else {
                changeFragment(Constant.Fragments.FRAGMENT_LIST);
            }
        }
    }

    /**
     * Back and the fragments' up arrow first return to the fragment below, if any.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void changeFragment(String fragmentId) {
        changeFragment(fragmentId, null);
    }

    @Override
    public void changeFragment(String fragmentId, Object data) {
        Fragment fragment;
        if (Constant.Fragments.FRAGMENT_PLACE_INFO.equals(fragmentId)) {
            fragment = PlaceInfoFragment.newInstance((Integer) data);
        } else {
            fragment = new PlaceListFragment();
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction()
                .replace(R.id.flMain, fragment, fragmentId);
        if (fm.findFragmentById(R.id.flMain) != null) {
            transaction.addToBackStack(fragmentId);
        }
        transaction.commit();
    }
}
