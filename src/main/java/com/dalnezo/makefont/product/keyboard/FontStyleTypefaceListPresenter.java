/*
 * Loads three kinds of font list for the keyboard's typeface pages and hands each one to the
 * fragment as selectable items. The three kinds are imported fonts from the repository, the user's
 * own fonts from the server, and downloaded fonts from the server merged with a local database.
 * Each public entry point stores the font id to highlight and then runs its loader through
 * ThreadUtils.runOnWorkThread; that runnable also calls setData on the view. selectedFontId is
 * shared by all three loaders, so a later call changes which item a pending load marks as
 * selected. A failed or non-OK request reaches the sync methods as null: the online path then
 * shows only a built-in default entry, and the my-fonts path shows null data.
 */
package com.dalnezo.makefont.product.keyboard;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.FontItemList;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FontStyleTypefaceListPresenter extends BasePresenter<FontStyleTypefaceListFragment> {
    /**
     * Compared with each item's getFontId in buildItemList; while it is null, no item is marked,
     * because equals(null) is false.
     */
    private String selectedFontId;

    /**
     * For null or empty input this returns null rather than an empty list, so the view can receive
     * null data. With selectedFontId "-1", only the built-in default entry of syncOnlineFonts
     * comes back selected.
     */
    private List<SelectableItem<FontItem>> buildItemList(List<FontItem> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList<SelectableItem<FontItem>> result = new ArrayList<>();
        for (FontItem item : list) {
            SelectableItem baseModel = new SelectableItem<>(item);
            baseModel.selected = item.getFontId().equals(this.selectedFontId);
            result.add(baseModel);
        }
        return result;
    }

    private void loadImportFonts() {
        // The list may be null; it still goes through buildItemList, which turns null or empty
        // into null data.
        ArrayList<FontItem> list = FontRepository.getInstance().loadImportedFonts(getContext());
        if (LogUtil.isDebuggable()) {
            String tag = getTag();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("loadImportFont.......complete, size:");
            stringBuilder.append(list == null ? null : Integer.valueOf(list.size()));
            LogUtil.logError(tag, stringBuilder.toString());
        }
        ((FontStyleTypefaceListFragment) getView()).setData(buildItemList(list));
    }

    private void loadOnlineFonts() {
        try {
            // The request runs in the calling thread. A null response, a non-OK response or any
            // exception all end in syncOnlineFonts(null).
            CommonResponse response = HttpClient.executeRequest(HttpClient.createService(FontApi.class).getUserExcellentFonts(UserConfig.getInstance().userId));
            if (response == null || !response.isResponseOK()) {
                syncOnlineFonts(null);
            } else {
                syncOnlineFonts((FontItemList) response.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncOnlineFonts(null);
        }
    }

    private void loadMyFonts() {
        try {
            CommonResponse response = HttpClient.executeRequest(HttpClient.createService(FontApi.class).getUserTtfFonts(UserConfig.getInstance().userId));
            if (response == null || !response.isResponseOK()) {
                syncMyFonts(null);
            } else {
                syncMyFonts((FontItemList) response.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            syncMyFonts(null);
        }
    }

    /**
     * The list always starts with a default entry. With no response, only that entry is shown.
     * Otherwise local fonts whose file is gone are pruned, the server list is appended, and each
     * remaining local font either marks a server entry with the same id as downloaded or is added
     * itself. Finally the list is sorted.
     */
    private void syncOnlineFonts(FontItemList response) {
        if (!isViewDestroyed()) {
            List<FontItem> list = new ArrayList<>();
            FontItem fontItem = new FontItem();
            fontItem.statusDownload = 2;
            fontItem.fontId = "-1";
            fontItem.fontName = "不仅仅是喜欢";
            // Long.MAX_VALUE keeps the default entry first after sortByOrderTime.
            fontItem.orderTime = Long.MAX_VALUE;
            fontItem.isSelected = true;
            fontItem.ttfPath = "defaultFont";
            list.add(fontItem);
            if (response == null && !isViewDestroyed()) {
                ((FontStyleTypefaceListFragment) getView()).setData(buildItemList(list));
                return;
            }
            ArrayList<FontItem> localList = LocalFontDb.getInstance().getLocalFontsByOtherCreator(UserConfig.getInstance().userId);
            // Drop local entries whose typeface file no longer exists
            for (ModelBaseFont modelBaseFont : localList.toArray(new FontItem[localList.size()])) {
                if (!new File(modelBaseFont.getDownloadTypefacePath()).exists()) {
                    localList.remove(modelBaseFont);
                    // The database row goes too, so a later load does not list the font again.
                    LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, modelBaseFont.fontId);
                }
            }
            ArrayList<FontItem> arrayList = response.fontList;
            if (arrayList != null) {
                list.addAll(arrayList);
            }
            Iterator it = localList.iterator();
            while (true) {
                // exist stays true only when no entry already in list has this local font's id.
                // The list includes local fonts added earlier in this loop, so a local id that
                // appears twice is added only once.
                boolean exist = true;
                if (!it.hasNext()) {
                    break;
                }
                FontItem localFont = (FontItem) it.next();
                for (FontItem listedFont : list) {
                    if (listedFont.fontId.equals(localFont.fontId)) {
                        listedFont.statusDownload = 2;
                        exist = false;
                        break;
                    }
                }
                if (exist) {
                    localFont.statusDownload = 2;
                    list.add(localFont);
                }
            }
            sortByOrderTime(list);
            if (LogUtil.isDebuggable()) {
                LogUtil.logError(getTag(), "loadLocalFont.......complete");
            }
            ((FontStyleTypefaceListFragment) getView()).setData(buildItemList(list));
        }
    }

    /**
     * A null response clears the view. Otherwise local fonts made by this user are indexed by
     * fontId; if two share an id, the later one wins. Each server font gets the user id and is
     * marked downloaded only when its local copy has the same TTF update date and its file still
     * exists. A stale copy loses its database record, and a font with no local copy keeps the
     * status it came with.
     */
    private void syncMyFonts(FontItemList response) {
        if (!isViewDestroyed()) {
            if (response == null) {
                ((FontStyleTypefaceListFragment) getView()).setData(null);
                return;
            }
            // A null or empty server list skips the merge, and buildItemList then passes null to
            // the view.
            if (response.fontList != null && response.fontList.size() > 0) {
                ArrayList<FontItem> localFontList = LocalFontDb.getInstance().getLocalFontsByCreator(UserConfig.getInstance().userId);
                HashMap<String, FontItem> map = new HashMap<>();
                Iterator it = localFontList.iterator();
                while (it.hasNext()) {
                    FontItem item = (FontItem) it.next();
                    map.put(item.fontId, item);
                }
                for (FontItem fontItem : response.fontList) {
                    fontItem.userId = UserConfig.getInstance().userId;
                    ModelBaseFont localFont = (ModelBaseFont) map.get(fontItem.fontId);
                    if (localFont != null) {
                        if (localFont.getTTFUpdateDate() == fontItem.getTTFUpdateDate() && new File(localFont.getDownloadTypefacePath()).exists()) {
                            fontItem.statusDownload = 2;
                        } else {
                            LocalFontDb.getInstance().deleteLocalFont(UserConfig.getInstance().userId, fontItem.fontId);
                            LogUtil.logWarning(getTag(), "服务器字体已更新或本地字体文件被删除:" + fontItem.toString());
                        }
                    }
                }
            }
            if (LogUtil.isDebuggable()) {
                LogUtil.logError(getTag(), "loadMyFont.......complete");
            }
            ((FontStyleTypefaceListFragment) getView()).setData(buildItemList(response.fontList));
        }
    }

    // Newest orderTime first
    private void sortByOrderTime(List<FontItem> list) {
        Collections.sort(list, (a, b) -> {
            // Only the sign of the long difference is returned, so it is never narrowed to int.
            // For a.orderTime 5 and b.orderTime 9 the difference is 4, 1 is returned, and a sorts
            // after b.
            long time = b.orderTime - a.orderTime;
            if (time > 0) {
                return 1;
            }
            if (time < 0) {
                return -1;
            }
            return 0;
        });
    }

    public void loadImportFontsFor(String selectedFontId) {
        // The id is set before scheduling so that the background load marks it. loadOnlineFontsFor
        // and loadMyFontsFor follow the same order.
        this.selectedFontId = selectedFontId;
        ThreadUtils.runOnWorkThread(new Runnable() {
            public final void run() {
                loadImportFonts();
            }
        });
    }

    public void loadOnlineFontsFor(String selectedFontId) {
        this.selectedFontId = selectedFontId;
        ThreadUtils.runOnWorkThread(new Runnable() {
            public final void run() {
                loadOnlineFonts();
            }
        });
    }

    public void loadMyFontsFor(String selectedFontId) {
        this.selectedFontId = selectedFontId;
        ThreadUtils.runOnWorkThread(new Runnable() {
            public final void run() {
                loadMyFonts();
            }
        });
    }
}
