/*
 * Lists debug log messages, each expanded into LogItems, using four row types. initData loads a
 * snapshot of DebugPanel's logs off the main thread. It then registers a listener that prepends
 * new messages and clears the list on request; onDestroyView removes that listener.
 */
package com.dalnezo.makefont.common.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.fragment.SuperRecyclerFragment;

import java.util.ArrayList;
import java.util.List;

public class LogcatListFragment extends SuperRecyclerFragment<LogItem> {

    @Override
    public void initData(Bundle savedInstanceState) {
        runOnWorkThread(() -> loadLogs());
    }

    private void loadLogs() {
        List<LogMessage> sources = DebugPanel.getLogs();
        if (sources != null && sources.size() > 0) {
            ArrayList<LogItem> data = new ArrayList<>();
            // Locks the shared list, as addLog does, so iteration cannot see a concurrent insert
            // or eviction.
            synchronized (sources) {
                for (LogMessage msg : sources) {
                    data.addAll(msg.getItems());
                }
            }
            setData(data);
        } else {
            setData(null);
        }

        // Registering after the view is gone would leave a listener that onDestroyView never
        // removes.
        if (isViewDestroyed()) {
            return;
        }

        DebugPanel.setLogListener(new LogListener() {
            @Override
            public void onLogAdded(LogMessage msg) {
                // New items go in at position 0, keeping the newest-first order of the shared
                // list.
                addData(msg.getItems(), 0);
            }

            @Override
            public void onLogsCleared() {
                setData(null);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first, then warning, then error, so an item matching several checks
        // takes the earliest type. getRecycleAdapterItem maps these numbers to row classes.
        LogItem item = getData().get(position);
        if (item.isHeader()) {
            return 0;
        } else if (item.isWarning()) {
            return 1;
        } else if (item.isError()) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public AdapterItem2<LogItem> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new LogHeaderItem(inflater, parent);
        } else if (viewType == 1) {
            return new LogWarningItem(inflater, parent);
        } else if (viewType == 2) {
            return new LogErrorItem(inflater, parent);
        } else {
            return new LogNormalItem(inflater, parent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the panel's only listener so no updates reach a destroyed view.
        DebugPanel.setLogListener(null);
    }
}
