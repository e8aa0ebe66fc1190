package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans;

import java.io.Serializable;

/**
 * One picture of a duplicate group. It travels to PreviewImageActivity as a Serializable extra.
 */
public class ImageItem implements Serializable {

    private String image;
    private long sizeOfTheFile;
    private long dateAndTime;
    private String imageResolution;
    private boolean imageCheckBox;

    public ImageItem(String image, long sizeOfTheFile, long dateAndTime, String imageResolution) {
        this.image = image;
        this.sizeOfTheFile = sizeOfTheFile;
        this.dateAndTime = dateAndTime;
        this.imageResolution = imageResolution;
    }

    public String getImage() {
        return image;
    }

    public long getSizeOfTheFile() {
        return sizeOfTheFile;
    }

    /** Milliseconds since the epoch. */
    public long getDateAndTime() {
        return dateAndTime;
    }

    /** "width x height" in pixels. */
    public String getImageResolution() {
        return imageResolution;
    }

    public boolean isImageCheckBox() {
        return imageCheckBox;
    }

    public void setImageCheckBox(boolean imageCheckBox) {
        this.imageCheckBox = imageCheckBox;
    }
}
