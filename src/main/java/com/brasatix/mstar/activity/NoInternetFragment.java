/*
 * Shows a fixed no-connection screen: it inflates the no_internet layout without attaching it,
 * since the framework adds the returned view itself, and holds no state.
 */
package com.brasatix.mstar.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brasatix.mstar.R;

public class NoInternetFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.no_internet, container,
                    false);

        return rootView;

    }
}
