/*
 * Binds a RecyclerView list of FontItem rows, each inside a SwipeMenuLayout. In normal mode a row
 * swipes to reveal a delete control; when an item's isEdit flag is set, the row shows a select
 * toggle instead and swiping is turned off. User actions go to one ItemActionListener with codes 1
 * (select), 2 (delete) and 3 (click). Delete first asks for confirmation in a CommonDialog; once
 * confirmed, it removes the item from the list and notifies the view before reporting it.
 */
package com.dalnezo.makefont.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.util.ArrayList;

public class LocalFontAdapter extends RecyclerView.Adapter<LocalFontAdapter.FontViewHolder> {

    ArrayList<FontItem> items;
    /**
     * Taken from the first parent in onCreateViewHolder. It loads images and is cast to
     * FragmentActivity to show the delete dialog, so the list must live in a FragmentActivity.
     */
    Context context;
    ItemActionListener itemListener;
    /**
     * Half the display density, recomputed at each view creation and passed to every rounded image
     * load; for example, a density of 3.0 gives 1.5.
     */
    private float density;

    public LocalFontAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_font, parent, false);
        density = context.getResources().getDisplayMetrics().density / 2;
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        final FontItem item = items.get(position);
        holder.nameView.setText(item.fontName);
        if (CharSequenceUtil.isEmpty(item.getShowNamePic()) || !item.getShowNamePic().startsWith("http")) {
            ImageLoader2.loadRoundedImage(context, holder.imageView, "file://" + item.getShowNamePic(), 0, density, 0L);
        } else {
            ImageLoader2.loadRoundedImage(context, holder.imageView, item.getShowNamePic(), 0, density, 0L);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while any swipe menu in the list is open or this row is
                // expanded, so revealing the menu does not also open the font.
                if (!SwipeMenuLayout.hasOpenedMenu() && !holder.swipeMenu.isExpanded() && itemListener != null) {
                    itemListener.onItemAction(item, 3);
                }
            }
        });
        holder.selectView.setSelected(item.isSelected);
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag on the shared FontItem itself, so the choice survives rebinding
                // and the listener sees the new value.
                item.isSelected = !item.isSelected;
                holder.selectView.setSelected(item.isSelected);
                if (itemListener != null) {
                    itemListener.onItemAction(item, 1);
                }
            }
        });
        holder.deleteView.setOnClickListener(new DeleteClickListener(this, item, holder));
        holder.swipeMenu.setElasticEnabled(false);
        // Edit mode hides delete and locks swiping, collapsing at once so no row stays open;
        // normal mode closes a recycled row that is still expanded.
        if (item.isEdit) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.swipeMenu.setMenuEnabled(false);
            holder.swipeMenu.setSwipeEnable(false);
            holder.swipeMenu.collapseImmediately();
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.swipeMenu.setMenuEnabled(true);
            holder.swipeMenu.setSwipeEnable(true);
            if (holder.swipeMenu.isExpanded()) {
                holder.swipeMenu.smoothCollapse();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents in place without any notify call, so the caller must refresh the view
     * after it.
     */
    public void replaceItems(ArrayList<FontItem> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemActionListener {
        // action：1 选择，2 删除，3 点击
        void onItemAction(FontItem item, int action);
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenu;
        View contentView;
        TextView nameView;
        ImageView imageView;
        View selectView;
        View deleteView;

        FontViewHolder(View itemView) {
            super(itemView);
            swipeMenu = (SwipeMenuLayout) itemView;
            contentView = itemView.findViewById(R.id.content);
            nameView = itemView.findViewById(R.id.item_local_font_name);
            imageView = itemView.findViewById(R.id.item_local_font_image);
            selectView = itemView.findViewById(R.id.item_local_font_select_layout);
            deleteView = itemView.findViewById(R.id.item_local_font_delete_layout);
        }
    }

    static class DeleteClickListener implements View.OnClickListener {
        final LocalFontAdapter adapter;
        final FontItem item;
        final FontViewHolder holder;

        DeleteClickListener(LocalFontAdapter adapter, FontItem item, FontViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            CommonDialog dialog = new CommonDialog();
            dialog.setTitle(R.string.tip_dlg_title)
                    .setMessage("确认删除这个字体么？")
                    .setPositiveButton(1, "确认")
                    .setNegativeButton(2, "取消")
                    .setOnClickListener(new DeleteConfirmListener(this))
                    .setCancelAble(false);
            dialog.show((FragmentActivity) adapter.context);
        }

        static class DeleteConfirmListener implements BaseDialog.ClickListener {
            final DeleteClickListener owner;

            DeleteConfirmListener(DeleteClickListener owner) {
                this.owner = owner;
            }

            @Override
            public void onClick(int which) {
                // 1 is the id given to the confirm button; cancel (2) does nothing.
                if (which == 1) {
                    // Removal happens only when a listener is set. The position is read from the
                    // holder at confirmation time, and the listener then gets action 2 with the
                    // already removed item.
                    if (owner.adapter.itemListener != null) {
                        owner.adapter.items.remove(owner.item);
                        owner.adapter.notifyItemRemoved(owner.holder.getAdapterPosition());
                        owner.adapter.itemListener.onItemAction(owner.item, 2);
                    }
                }
            }
        }
    }
}
