package com.dalnezo.makefont;

/**
 * App-wide paths, keys and run-time flags.
 */
public class AppConstants {
    /**
     * Keys of the XOR coding of requests (keyA) and of cached responses (cacheKey + keyB). The
     * replacement server in stubs/server reads the same constants.
     */
    public static final String keyA = "KEY_A_PLACEHOLDER";
    public static final String keyB = "KEY_B_PLACEHOLDER";
    /**
     * Token of the current response cache, set by the request that fills it.
     */
    public static String cacheKey = "";

    public static final String templatePath = AppConfig.getAppRootPath() + "/templates/";
    public static final String TEMPLATE_PATH = templatePath;
    public static final String beautyTempPath = AppConfig.getAppRootPath() + "/beautyTemp/";
    public static final String imageCachePath = AppConfig.getAppRootPath() + "/imageCache";
    public static final String imgTempPaths = AppConfig.getAppRootPath() + "/imgTemp";
    public static final String noMediaPath = AppConfig.getAppRootPath();

    /**
     * Corner scale of rounded list pictures.
     */
    public static final float densityScale = 1.0f;

    /**
     * Layout of a font's cover (360 x 360) by name length n (row n - 1): the character size, then
     * the x, y of each character. Up to four characters stand in one row, more in two rows.
     */
    public static final int[][] fontNameCoverLayouts = buildCoverLayouts(360, 12);
    public static final int[][] imageGridSizes = fontNameCoverLayouts;

    public static boolean isInitialized;
    public static boolean isProcessing;
    public static boolean needRefreshFontList;
    public static boolean needRefreshMainList;

    private static int[][] buildCoverLayouts(int side, int maxLength) {
        int[][] layouts = new int[maxLength][];
        for (int n = 1; n <= maxLength; n++) {
            int rows = n <= 4 ? 1 : 2;
            int perRow = (n + rows - 1) / rows;
            int size = Math.min(side * 4 / 5 / perRow, side * 2 / 5);
            int[] layout = new int[1 + 2 * n];
            layout[0] = size;
            int top = (side - rows * size) / 2;
            for (int i = 0; i < n; i++) {
                int row = i / perRow;
                int inRow = row == rows - 1 ? n - perRow * (rows - 1) : perRow;
                int left = (side - inRow * size) / 2;
                layout[1 + 2 * i] = left + (i % perRow) * size;
                layout[2 + 2 * i] = top + row * size;
            }
            layouts[n - 1] = layout;
        }
        return layouts;
    }
}
