/*
 * Shows one page whose content comes only from the fragment_talk layout, with no state or
 * arguments.
 */
package com.solnolia.exhibit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solnolia.exhibit.R;

/**
 * 洽谈 tab page.
 */
public class TalkFragment extends Fragment {

    public static TalkFragment newInstance() {
        return new TalkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attach so the fragment manager, not the inflater, adds the view to the
        // container.
        return inflater.inflate(R.layout.fragment_talk, container, false);
    }
}
