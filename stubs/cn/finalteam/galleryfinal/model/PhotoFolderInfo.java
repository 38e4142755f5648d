/* Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: one folder of photos. */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFolderInfo implements Serializable {
    private final int folderId;
    private final String folderName;
    private final List<PhotoInfo> photoList = new ArrayList<>();

    public PhotoFolderInfo(int folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }
}
