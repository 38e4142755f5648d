/* Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: one photo on the device. */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * Only the path is readable in this stub, unlike GalleryFinal's PhotoInfo, which also has
 * getPhotoId.
 */
public class PhotoInfo implements Serializable {
    private int photoId;
    private String photoPath;
    private String usedPhotoPath;
    private boolean addImageIcon;

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setUsedPhotoPath(String usedPhotoPath) {
        this.usedPhotoPath = usedPhotoPath;
    }

    public void setAddImageIcon(boolean addImageIcon) {
        this.addImageIcon = addImageIcon;
    }
}
