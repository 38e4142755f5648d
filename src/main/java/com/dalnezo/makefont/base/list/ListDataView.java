/*
 * Callbacks a paged list screen implements to show data, an empty result, the end of data and
 * failures.
 */
package com.dalnezo.makefont.base.list;

import java.util.List;

public interface ListDataView<T> {

    void notifyAdapter();

    void setNoMore();

    void showAdapterView(List<T> dataList, boolean hasMore);

    void showNothing();

    void refreshFailure();

    void loadMoreFailure();
}
