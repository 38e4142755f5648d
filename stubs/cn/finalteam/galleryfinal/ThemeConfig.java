/* Stand-in for GalleryFinal (cn.finalteam.galleryfinal.ThemeConfig), which no registry serves: the gallery's look; only the default exists. */
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class ThemeConfig implements Serializable {
    public static final ThemeConfig DEFAULT = new ThemeConfig();

    private ThemeConfig() {
    }
}
