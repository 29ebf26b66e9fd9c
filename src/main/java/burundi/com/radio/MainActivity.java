/*
 * Hosts Recording_fragment in the activity's content view, adding it only on a first creation
 * because a recreated activity gets its fragments back from the saved state.
 */
package burundi.com.radio;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import burundi.com.radio.fragments.Recording_fragment;

/**
 * The launcher: shows the recordings screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Recording_fragment()).commit();
        }
    }
}
