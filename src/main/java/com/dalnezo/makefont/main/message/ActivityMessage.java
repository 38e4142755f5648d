/*
 * Shows four unread counters and opens the message list for whichever row is tapped. Counts live
 * in ConfigPrefs under per-user keys. onResume first paints the stored values, then sends each
 * type's last-seen mark to MessageService. It writes the four returned counts back, repaints on
 * the UI thread and posts a refresh event for the main screen. The four arrays are parallel, so
 * index i means the same message type in each.
 */
package com.dalnezo.makefont.main.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.MessageNewCount;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.garletix.qsbase.plugin.event.EventHelper;

/**
 * Message centre: the assistant, font-make, like and follow lists with their unread counts; each
 * row opens ActivityMsgCollection with its msg_list_type (1 to 4).
 */
public class ActivityMessage extends BaseActivitySupport {
    /**
     * Keys get the user id appended at each use, so every account keeps its own counts; for
     * example, user 42 reads msg_like_new_count42.
     */
    private static final String[] COUNT_KEYS = {"msg_assistant_new_count", "msg_font_make_new_count", "msg_like_new_count", "msg_follow_new_count"};
    /**
     * Marks are read as strings and default to "0" when nothing is stored for the user.
     */
    private static final String[] MARK_KEYS = {"msg_assistant_first_item_date", "msg_font_make_first_item_id", "msg_like_first_item_id", "msg_follow_first_item_date"};
    private static final int[] ROW_IDS = {R.id.msg_row_assistant, R.id.msg_row_font_make, R.id.msg_row_like, R.id.msg_row_follow};
    private static final int[] COUNT_IDS = {R.id.msg_count_assistant, R.id.msg_count_font_make, R.id.msg_count_like, R.id.msg_count_follow};

    @Override public int contentViewLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        view.findViewById(R.id.msg_center_back).setOnClickListener(v -> finish());
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Copied into a final local each iteration so the lambda captures it. The type is the
            // index plus one, so the like row (index 2) opens type 3.
            final int type = i + 1;
            view.findViewById(ROW_IDS[i]).setOnClickListener(v -> startActivity(new Intent(this, ActivityMsgCollection.class).putExtra("msg_list_type", type)));
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Paints the cached counts at once, so the badges do not wait for the network reply.
        showCounts();
        final int id = UserSession.getInstance().getUserId();
        MessageService.getInstance().fetchNewCount(id, ConfigPrefs.getString(this, MARK_KEYS[0] + id, "0"), ConfigPrefs.getString(this, MARK_KEYS[1] + id, "0"),
                ConfigPrefs.getString(this, MARK_KEYS[2] + id, "0"), ConfigPrefs.getString(this, MARK_KEYS[3] + id, "0"), new ResultCallback<MessageNewCount>() {
                    @Override public void onSuccess(MessageNewCount data) {
                        // Order must match COUNT_KEYS and COUNT_IDS: assistant, font make, like,
                        // follow.
                        int[] counts = {data.assist_new, data.zikumake_new, data.zan_new, data.gz_new};
                        for (int i = 0; i < counts.length; i++) {
                            ConfigPrefs.putInt(ActivityMessage.this, COUNT_KEYS[i] + id, counts[i]);
                        }
                        // Views are touched and the event is posted on the UI thread, since the
                        // thread this callback arrives on is not known here.
                        runOnUiThread(() -> {
                            showCounts();
                            EventHelper.eventPost(new MessageEventRefresh(MessageEventRefresh.TYPE_UPDATE_MAIN_MESSAGE));
                        });
                    }

                    // A failed fetch keeps the counts already stored and shown.
                    @Override public void onFailure(String errorMessage) {
                    }
                });
    }

    private void showCounts() {
        int id = UserSession.getInstance().getUserId();
        for (int i = 0; i < COUNT_IDS.length; i++) {
            int count = ConfigPrefs.getInt(this, COUNT_KEYS[i] + id, 0);
            TextView tv = findViewById(COUNT_IDS[i]);
            tv.setText(String.valueOf(count));
            // A count of zero, or a missing key, hides the badge rather than showing 0.
            tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
