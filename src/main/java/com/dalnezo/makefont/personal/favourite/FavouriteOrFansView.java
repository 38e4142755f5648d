/*
 * List view contract that also shows a total-count text.
 */
package com.dalnezo.makefont.personal.favourite;

import com.dalnezo.makefont.base.list.ListDataView;

public interface FavouriteOrFansView<T> extends ListDataView<T> {
    void updateTotalNum(String count);
}
