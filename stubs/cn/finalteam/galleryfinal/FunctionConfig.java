/* Stand-in for GalleryFinal (cn.finalteam.galleryfinal.FunctionConfig), which no registry serves: what one gallery opening allows. */
package cn.finalteam.galleryfinal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the builder's settings, but in this stub only the maximum count can be read, and only
 * within its package; GalleryFinal's FunctionConfig has public getters for them.
 */
public class FunctionConfig implements Serializable {
    private final ArrayList<String> selected;
    private final boolean enableEdit;
    private final boolean enableCrop;
    private final boolean enableCamera;
    private final boolean enablePreview;
    private final int maxSize;

    private FunctionConfig(Builder b) {
        selected = b.selected;
        enableEdit = b.enableEdit;
        enableCrop = b.enableCrop;
        enableCamera = b.enableCamera;
        enablePreview = b.enablePreview;
        maxSize = b.maxSize;
    }

    int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final ArrayList<String> selected = new ArrayList<>();
        private boolean enableEdit;
        private boolean enableCrop;
        private boolean enableCamera;
        private boolean enablePreview;
        private int maxSize = 1;

        public Builder setSelected(List<String> paths) {
            selected.clear();
            if (paths != null) {
                selected.addAll(paths);
            }
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
