/*
 * Binds the production list to swipeable rows, each with a content area, an edit button and a
 * delete button. It keeps its own copy of the rows, filled by setData and trimmed by
 * removeProduction, and recycles row views through ViewHolder. Content taps open the production's
 * detail screen. Edit and delete taps go to the single OnItemActionListener as action 1 or 2, and
 * the activity acts on them.
 */
package com.dalnezo.makefont.main.myproduct;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ProductionBean;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;

import java.util.ArrayList;

public class ProductionAdapter extends BaseAdapter {
    private Context context;
    /**
     * This list object is never replaced; setData and removeProduction change its contents in
     * place.
     */
    private ArrayList<ProductionBean> productions = new ArrayList<>();
    private OnItemActionListener listener;

    /**
     * actionType is 1 for the edit button and 2 for the delete button.
     */
    public interface OnItemActionListener {
        void onItemAction(ProductionBean production, int actionType);
    }

    ProductionAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Drops the first row with a matching id and notifies the list view. When the list is already
     * empty nothing happens, not even a notify.
     */
    public void removeProduction(String product_id) {
        if (productions != null && productions.size() > 0) {
            int removeIndex = -1;
            for (int i = 0; i < productions.size(); i++) {
                if (productions.get(i).getProductionId().equals(product_id)) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0) {
                productions.remove(removeIndex);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Copies the given rows in, so later changes to the caller's list are not seen until the next
     * setData. It does not notify, so callers follow it with notifyDataSetChanged.
     */
    public void setData(ArrayList<ProductionBean> productions) {
        this.productions.clear();
        this.productions.addAll(productions);
    }

    void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (productions != null && productions.size() > 0) {
            return productions.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return productions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder finalHolder;
        // Inflates the row and looks up its child views only for a new row; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_production, null);
            finalHolder = new ViewHolder();
            finalHolder.swipeLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_layout);
            finalHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content);
            finalHolder.imageView = (ImageView) convertView.findViewById(R.id.item_my_production_image);
            finalHolder.nameView = (TextView) convertView.findViewById(R.id.item_my_production_name);
            finalHolder.dateView = (TextView) convertView.findViewById(R.id.item_my_production_date);
            finalHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.item_my_production_edit_layout);
            finalHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.item_my_production_delete_layout);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (ViewHolder) convertView.getTag();
        }
        final ProductionBean bean = productions.get(position);
        // Swipe state is set again on every bind because the view may be recycled from another
        // row. A bean flagged open disables swiping and resets the layout; otherwise swiping is
        // enabled and any menu left expanded is closed without animation.
        finalHolder.swipeLayout.setSwipeMode(false);
        if (bean.isOpen()) {
            finalHolder.swipeLayout.setSwipeEnable(false);
            finalHolder.swipeLayout.resetState();
        } else {
            finalHolder.swipeLayout.setSwipeEnable(true);
            if (finalHolder.swipeLayout.isExpanded()) {
                finalHolder.swipeLayout.quickClose();
            }
        }
        // Passes bean.date as the signature argument, next to the square picture path and the
        // placeholder drawable.
        ImageLoader2.loadImageWithSignature(context, finalHolder.imageView, bean.s_square_pic, R.drawable.production_bg_square, bean.date);
        if (bean.getSName() != null) {
            finalHolder.nameView.setText(bean.getSName());
        }
        if (bean.getDate() != null) {
            finalHolder.dateView.setText(DateUtils.formatDateSmart(bean.getDate()));
        }

        // The listeners are rebuilt on every bind so they capture this position's bean, not the
        // bean a recycled view showed first.
        finalHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SwipeMenuLayout.hasOpenMenu() && !SystemUtil.isFastClick()) {
                    // 判断当前页面有打开的菜单时，点击事件无效
                    context.startActivity(new Intent(context, ProductDetailActivityNew.class)
                            .putExtra("production_id", bean.getProductionId()));
                }
            }
        });
        // Edit closes this row's open menu before reporting action 1, while delete reports action
        // 2 and leaves the menu as it is. The listener must be set before any row is tapped.
        finalHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.swipeLayout.isExpanded()) {
                    finalHolder.swipeLayout.closeMenu();
                }
                listener.onItemAction(bean, 1);
            }
        });
        finalHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(bean, 2);
            }
        });
        return convertView;

    }

    class ViewHolder {
        SwipeMenuLayout swipeLayout;
        RelativeLayout contentLayout;
        ImageView imageView;
        TextView nameView;
        TextView dateView;
        RelativeLayout editLayout;
        RelativeLayout deleteLayout;
    }
}
