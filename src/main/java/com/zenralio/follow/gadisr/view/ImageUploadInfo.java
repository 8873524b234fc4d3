package com.zenralio.follow.gadisr.view;

import java.io.Serializable;

/**
 * One entry of the gallery node: the name the admin gave the image and its Storage download URL.
 */
public class ImageUploadInfo implements Serializable {

    private String imageName;
    private String imageURL;

    public ImageUploadInfo() {
    }

    public ImageUploadInfo(String imageName, String imageURL) {
        this.imageName = imageName;
        this.imageURL = imageURL;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Two entries are equal when name and URL both match, so removing an entry read back from
     * the gallery node finds it in the list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ImageUploadInfo))
            return false;
        ImageUploadInfo other = (ImageUploadInfo) o;
        return (imageName == null ? other.imageName == null : imageName.equals(other.imageName))
                && (imageURL == null ? other.imageURL == null : imageURL.equals(other.imageURL));
    }

    @Override
    public int hashCode() {
        int result = imageName != null ? imageName.hashCode() : 0;
        return 31 * result + (imageURL != null ? imageURL.hashCode() : 0);
    }
}
