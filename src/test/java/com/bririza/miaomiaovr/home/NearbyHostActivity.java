package com.bririza.miaomiaovr.home;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.home.fragment.AddressFragment;

/**
 * Hosts AddressFragment as MainActivity does: added to the container hidden and not visible to the user,
 * resumed so, then shown as the nearby tab (showFragment(1)) by showTab.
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
    }

    void showTab() {
        getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        fragment.setUserVisibleHint(true);
    }
}
