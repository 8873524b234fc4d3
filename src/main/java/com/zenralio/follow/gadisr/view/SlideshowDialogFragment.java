/*
 * Pages through a list of images full screen, starting at a given index, and labels each page with
 * its position and title. onCreateView reads the list and start index from the arguments, installs
 * a pager adapter that loads one image per page with Glide, and refreshes the labels on every page
 * change. Elements are read only through getImageUrl and getImageTitle, which
 * SlideshowDialogGalleryFCMFragment overrides to cast to ImageUploadInfo instead of NewsModel.
 */
package com.zenralio.follow.gadisr.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.NewsModel;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Full-screen slideshow of the news images of DisplayImagesActivity's first tab. The arguments
 * carry the list as "images" and the tapped index as "position"; swiping moves through the list.
 */
public class SlideshowDialogFragment extends DialogFragment {

    /**
     * Held as List<?> so each subclass can cast elements to its own type.
     */
    List<?> images;
    ViewPager viewPager;
    TextView lblCount, lblTitle;
    int selectedPosition = 0;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the full-screen theme applies.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.slideshow_dialog_fragment, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.slideshow_viewpager);
        lblCount = (TextView) v.findViewById(R.id.slideshow_lbl_count);
        lblTitle = (TextView) v.findViewById(R.id.slideshow_lbl_title);

        // getArguments must not be null; a missing "position" reads as 0.
        images = (List<?>) getArguments().getSerializable("images");
        selectedPosition = getArguments().getInt("position");

        viewPager.setAdapter(new SlideshowPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // No animation, so the slideshow opens on the tapped image; the labels are then filled
        // directly in case the pager reports no page change.
        viewPager.setCurrentItem(selectedPosition, false);
        displayMetaInfo(selectedPosition);
        return v;
    }

    void displayMetaInfo(int position) {
        // Position is zero-based: position 2 in a list of 5 shows "3 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
        lblTitle.setText(getImageTitle(position));
    }

    String getImageUrl(int position) {
        return ((NewsModel) images.get(position)).getImageUrl();
    }

    String getImageTitle(int position) {
        return ((NewsModel) images.get(position)).getTitle();
    }

    class SlideshowPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated when the pager asks for it, and the view itself is returned as
            // the key that isViewFromObject compares by identity.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.slideshow_image_item, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.slideshow_image_preview);
            // Glide is tied to this fragment, so its loads follow the fragment's lifecycle.
            Glide.with(SlideshowDialogFragment.this)
                    .load(getImageUrl(position)).fitCenter()
                    .crossFade()
                    .into(imageViewPreview);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
