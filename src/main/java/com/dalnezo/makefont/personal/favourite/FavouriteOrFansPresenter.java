/*
 * Drives a paged list of followed users or followers and keeps it in step with follow changes.
 * loadFavouriteOrFans asks UserApiClient for one page, sending the user_id and date of the last
 * item it received as the cursor, and hands each result to a FavouriteOrFansView. The cursor
 * fields and the running total are state shared across calls, and refresh=true clears the cursor
 * so the request starts from the first page. updateFollowState edits already-loaded items in place
 * after a follow or unfollow, then adjusts the shown total and asks the view to redraw.
 */
package com.dalnezo.makefont.personal.favourite;

import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserApiClient;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BasePresenter2;
import com.dalnezo.makefont.commbean.FavouriteOrFansList;
import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;

import java.util.List;

public class FavouriteOrFansPresenter extends BasePresenter2 {
    /**
     * Paging cursor taken from the last item of the previous page. It is empty text after a
     * refresh and null before the first request.
     */
    private String lastUserId;
    private String lastDate;
    /**
     * Server total kept as text. updateFollowState bumps it locally so the header changes without
     * a reload.
     */
    private String totalCount;
    private FavouriteOrFansView<FavouriteOrFansListItem> view;

    public FavouriteOrFansPresenter(FavouriteOrFansView<FavouriteOrFansListItem> view) {
        this.view = view;
    }

    /**
     * Null or empty text counts as 0. Any other non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int parseIntOrZero(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        else return Integer.valueOf(value);
    }


    public void loadFavouriteOrFans(final boolean isLoadFavourite, final int user_id, int count,
                                    final boolean refresh) {
        // Clearing both cursor fields asks for the first page. Without refresh, the previous
        // page's last item is sent so that the next page follows it.
        if (refresh) {
            lastDate = "";
            lastUserId = "";
        }
        UserApiClient.getInstance().loadFavouriteOrFans(isLoadFavourite, user_id, count, lastUserId, lastDate, new ResultCallback<FavouriteOrFansList>() {
            @Override
            public void onSuccess(FavouriteOrFansList list) {
                totalCount = list.count;
                if (list.data != null && list.data.size() > 0) {
                    // The last item becomes the cursor for the next call, so the cursor always
                    // reflects the most recent non-empty page.
                    lastUserId = list.data.get(list.data.size() - 1).user_id;
                    lastDate = list.data.get(list.data.size() - 1).date;
                    view.showAdapterView(list.data, refresh);
                } else {
                    // An empty page means "no data at all" on a refresh, but only "end of list"
                    // when loading more.
                    if (refresh)
                        view.showNothing();
                    else view.setNoMore();
                }
                // This runs for empty and non-empty pages alike, so the header total updates even
                // when no items came back.
                if (list.count != null)
                    view.updateTotalNum(list.count);
            }

            @Override
            public void onFailure(String msg) {
                // The failure is reported to the view through the callback that matches the kind
                // of load.
                if (refresh)
                    view.refreshFailure();
                else view.loadMoreFailure();
            }
        });
    }

    /**
     * operate picks the new relation. 0 sets state "1", 2 sets state "2", and each adds one
     * follower; -1 sets state "0" and removes one, never going below 0. Any other value leaves the
     * item unchanged, but the total below still counts it as a follow. Example: fensi_count "5"
     * with operate -1 becomes "4".
     */
    public void updateFollowState(boolean isFavourite, int ownerId, List<FavouriteOrFansListItem> data, String user_id, int operate) {
        FavouriteOrFansListItem mUpdateData = null;
        if (!TextUtils.isEmpty(user_id) && data != null && data.size() > 0) {
            for (FavouriteOrFansListItem favouriteOrFansListItem : data) {
                // Appending to "" turns the item id into text for the comparison. The loop does
                // not stop at a match, so each duplicate entry is updated and adds to the total.
                if (user_id.equals("" + favouriteOrFansListItem.user_id)) {
                    LogUtil.logWarning("qHp", "update adapter data");
                    mUpdateData = favouriteOrFansListItem;
                    // state: "0" no relation, "1" followed, "2" mutual follow
                    switch (operate) {
                        case 0:
                            mUpdateData.state = "1";
                            mUpdateData.fensi_count = parseIntOrZero(mUpdateData.fensi_count) + 1 + "";
                            break;
                        case 2:
                            mUpdateData.state = "2";
                            mUpdateData.fensi_count = parseIntOrZero(mUpdateData.fensi_count) + 1 + "";
                            break;
                        case -1:
                            mUpdateData.state = "0";
                            int newCount = parseIntOrZero(mUpdateData.fensi_count) - 1;
                            if (newCount < 0)
                                newCount = 0;
                            mUpdateData.fensi_count = newCount + "";
                            break;
                    }
                    // Example: a total of "10" becomes "11" for operate 0 or 2, and "9" for -1.
                    if (!isFavourite && ownerId == UserSession.getInstance().getUserId()) {//粉丝列表，并且是用户自己的粉丝列表 两个人同时才更新
                        int newCount = parseIntOrZero(totalCount);
                        if (operate == -1) newCount--;
                        else newCount++;
                        totalCount = newCount + "";
                        view.updateTotalNum(totalCount);
                    }
                    // Items were changed in place, so the adapter must be told to redraw them.
                    view.notifyAdapter();
                }
            }
        }
    }


}
