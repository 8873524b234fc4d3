package com.zenralio.follow.gadisr.view;

/**
 * The same full-screen slideshow for DisplayImagesActivity's second tab, whose "images" argument
 * is a list of ImageUploadInfo read from the gallery node.
 */
public class SlideshowDialogGalleryFCMFragment extends SlideshowDialogFragment {

    public static SlideshowDialogGalleryFCMFragment newInstance() {
        return new SlideshowDialogGalleryFCMFragment();
    }

    @Override
    String getImageUrl(int position) {
        return ((ImageUploadInfo) images.get(position)).getImageURL();
    }

    @Override
    String getImageTitle(int position) {
        return ((ImageUploadInfo) images.get(position)).getImageName();
    }
}
