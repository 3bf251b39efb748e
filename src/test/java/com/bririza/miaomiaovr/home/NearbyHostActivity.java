package com.bririza.miaomiaovr.home;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.home.fragment.AddressFragment;

/**
 * Hosts AddressFragment as MainActivity does, until MainActivity is in the build: added to the container
 * hidden and not visible to the user, then shown as the nearby tab (showFragment(1)).
 */
public class NearbyHostActivity extends AppCompatActivity {
    AddressFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        fragment = new AddressFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, AddressFragment.class.getName()).hide(fragment).commitNow();
        fragment.setUserVisibleHint(false);
        getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        fragment.setUserVisibleHint(true);
    }
}
