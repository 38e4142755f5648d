/*
 * Pages through a fans or following list using a cursor made of the last item's user id and date.
 * After a follow change it also patches the loaded items and the total count in place. The cursor
 * and totalCount persist between calls: loadList advances them, and updateFollowState adjusts
 * totalCount locally.
 */
package com.dalnezo.makefont.personal.viewmodel;

import android.text.TextUtils;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.BaseListViewModel;
import com.dalnezo.makefont.commbean.FavouriteOrFansList;
import com.dalnezo.makefont.commbean.FavouriteOrFansListItem;
import com.dalnezo.makefont.data.FontDetailCallback;
import com.dalnezo.makefont.data.FavorFansRepository;
import com.dalnezo.makefont.data.UserSession;

import java.util.List;

public class FavorFansListViewModel extends BaseListViewModel {
    /**
     * This is the server's count string, later changed locally by updateFollowState. A null value
     * counts as 0 when parsed.
     */
    private String totalCount;
    /**
     * lastDate and lastUserId form the paging cursor. Empty values request the first page.
     */
    private String lastDate;
    private String lastUserId;
    private FavorFansListDisplay<FavouriteOrFansListItem> adapter;

    public FavorFansListViewModel(FavorFansListDisplay<FavouriteOrFansListItem> adapter) {
        this.adapter = adapter;
    }

    public void loadList(final boolean isFans, final int userId, int userType, final boolean refresh) {
        if (refresh) {
            lastUserId = "";
            lastDate = "";
        }
        FavorFansRepository.getInstance().fetchList(isFans, userId, userType, lastUserId, lastDate, new FontDetailCallback<FavouriteOrFansList>() {
            @Override
            public void onSuccess(FavouriteOrFansList content) {
                // The count is stored even when the page has no items.
                totalCount = content.count;
                if (content.data != null && content.data.size() > 0) {
                    // The cursor advances to the last item of this page. For example, a page
                    // ending with user "42" makes the next call send "42" and that item's date.
                    lastUserId = content.data.get(content.data.size() - 1).user_id;
                    lastDate = content.data.get(content.data.size() - 1).date;

                    adapter.showAdapterView(content.data, refresh);
                } else {
                    // An empty page leaves the cursor where it was.
                    if (refresh) adapter.showNothing();
                    else adapter.setNoMore();
                }
                // The total is pushed whether or not the page had items.
                if (content.count != null) {
                    adapter.updateTotalNum(content.count);
                }
            }

            @Override
            public void onFailure(String detail) {
                // A failed load-more keeps the cursor, so a retry repeats the same page.
                if (refresh)
                    adapter.refreshFailure();
                else
                    adapter.loadMoreFailure();
            }
        });
    }

    /**
     * @param list            数据集合
     * @param changedId       列表所属用户id
     * @param changedId_local 关注或取关的用户id
     * @param isFens          true:粉丝列表 false:关注列表
     * @param state           操作(-1-取消关注，0-关注，2-相互关注)
     */
    public void updateFollowState(boolean isFens, int changedId, List<FavouriteOrFansListItem> list, String changedId_local, int state) {
        // The method does nothing for an empty id or a null or empty list.
        if (!TextUtils.isEmpty(changedId_local) && list != null && list.size() > 0) {
            for (FavouriteOrFansListItem item : list) {
                // Items are matched by comparing user_id as strings. Every match is updated, and
                // the total and adapter are updated once per match.
                if (changedId_local.equals(String.valueOf(item.user_id))) {
                    LogUtil.log("qHp", "update adapter data");
                    switch (state) {
                        case -1:
                            // An unfollow sets the state to "0" and lowers the fan count by one,
                            // floored at 0, so "0" stays "0".
                            item.state = "0";
                            // 粉丝数-1
                            int localNum = parseCount(item.fensi_count) - 1;
                            if (localNum < 0) localNum = 0;
                            item.fensi_count = String.valueOf(localNum);
                            break;
                        case 0: // 变为已关注
                            item.state = "1";
                            // 粉丝数+1
                            item.fensi_count = String.valueOf(parseCount(item.fensi_count) + 1);
                            break;
                        // State 1 leaves the item unchanged.
                        case 1:
                            break;
                        case 2:
                            // A mutual follow sets the state to "2" and adds one fan, as in case
                            // 0.
                            item.state = "2";
                            item.fensi_count = String.valueOf(parseCount(item.fensi_count) + 1);
                            break;
                        default:
                            break;
                    }
                    // Only the viewer's own following list changes the total. State -1 subtracts
                    // one and every other state, including 1, adds one, with no floor: "5" becomes
                    // "4" or "6".
                    if (!isFens && changedId == UserSession.getInstance().getUserId()) { // 若为自己的关注列表，则更新关注人数
                        int total = parseCount(totalCount);
                        if (state == -1) {
                            total -= 1;
                        } else {
                            total += 1;
                        }
                        totalCount = String.valueOf(total);
                        adapter.updateTotalNum(totalCount);
                    }
                    adapter.notifyAdapter();
                }
            }
        }
    }

    /**
     * Null or empty text counts as 0. Any other non-numeric text throws NumberFormatException.
     */
    private int parseCount(String num) {
        return TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num);
    }
}
