/*
 * Shows a list of gallery images full screen in a swipeable pager, opened at a chosen page, with a
 * back button that removes the fragment. newInstance packs the list and start index into the
 * arguments. onCreateView unpacks them into a FullscreenPagerAdapter. close removes the fragment
 * through the host activity's support fragment manager.
 */
package com.bramerel.collage.musically.flower.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sweet.selfie.heart.crown.editor.R;

import java.util.ArrayList;

public class FullscreenFragment extends Fragment {

    public FullscreenFragment() {
    }

    /**
     * The data goes into the arguments bundle rather than into fields so the framework can restore
     * it if the fragment is recreated; the "data" and "position" keys must match the ones read in
     * onCreateView.
     */
    public static FullscreenFragment newInstance(ArrayList<GalleryItem> data, int position) {

        Bundle args = new Bundle();
        FullscreenFragment fragment = new FullscreenFragment();
        args.putParcelableArrayList("data", data);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen_image, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vpg_fullscreen_img);
        ImageButton back = (ImageButton) view.findViewById(R.id.imb_fullscreen_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        Bundle bundle = getArguments();
        // Without arguments, the pager is left with no adapter and shows no pages.
        if (bundle != null) {
            int position = bundle.getInt("position");
            ArrayList<GalleryItem> data = bundle.getParcelableArrayList("data");
            FullscreenPagerAdapter adapter = new FullscreenPagerAdapter(getActivity(), data);
            viewPager.setAdapter(adapter);
            // Must follow setAdapter, since the pager has no pages to select before an adapter is
            // attached.
            viewPager.setCurrentItem(position);
        }

        return view;
    }

    public void close() {
        getActivity().getSupportFragmentManager().beginTransaction()
        .remove(this)
        .commit();
    }
}
