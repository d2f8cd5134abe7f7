/*
 * Lists the goods' images and videos from its arguments in a vertical list. The two lists ride in
 * the arguments, but the PlayCallback is a plain field, so setCallback must run before the view is
 * built. Once the list is set up, the fragment asks the callback to scroll focus back to the top.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.PlayCallback;
import com.pridatra.catchtoy.widget.ToyMediaAdapter;

import java.util.ArrayList;

/**
 * The "toy details" tab: the goods' video and images.
 */
public class ToyAdditionalImagesFragment extends Fragment {
    private static final String ARG_IMAGES = "images";
    private static final String ARG_VIDEOS = "videos";
    private PlayCallback callback;

    public static ToyAdditionalImagesFragment newInstance(ArrayList<String> images, ArrayList<String> videos) {
        ToyAdditionalImagesFragment fragment = new ToyAdditionalImagesFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_IMAGES, images);
        args.putStringArrayList(ARG_VIDEOS, videos);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_toy_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off nested scrolling, so the list does not drive a nested-scrolling parent's
        // scroll.
        list.setNestedScrollingEnabled(false);
        // The host activity must be a BaseActivity, or the cast throws.
        list.setAdapter(new ToyMediaAdapter((BaseActivity) getActivity(),
                getArguments().getStringArrayList(ARG_IMAGES), getArguments().getStringArrayList(ARG_VIDEOS)));
        // Called on every view creation; a null callback throws here.
        callback.scrollFocusToTop();
        return list;
    }
}
