/*
 * Binds a list of message items into RecyclerView rows showing avatar, name, text and time.
 * Depending on the numeric message type, a row also shows a square product thumbnail or a cover
 * image. A tap on the row opens a screen chosen by that same type. The list arrives through
 * setMessages, which redraws everything. The cover size is computed once in the constructor from
 * the screen width and reused on every bind. Tall covers start folded under a shade, and tapping
 * the shade sets isOpen on the item, so the expanded state survives rebinding.
 */
package com.dalnezo.makefont.main.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.AccountInfoEditActivity;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.authorize.AuthorizationShowActivity;
import com.dalnezo.makefont.commbean.MessageListItem;
import com.dalnezo.makefont.commview.CircleImageView;
import com.dalnezo.makefont.commview.MTextView;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.htmlshow.EventShowActivty;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.main.event.ActivityAwardEvent;
import com.dalnezo.makefont.main.event.ActivityBannerActive;
import com.dalnezo.makefont.main.event.ActivityBannerEvent;
import com.dalnezo.makefont.main.event.ActivityProductEvent;
import com.dalnezo.makefont.personal.orders.ActivityOrdersList;
import com.dalnezo.makefont.product.ProductDetailActivityNew;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Used for inflation, resources, image loading and starting activities from the click
     * handlers.
     */
    private Context context;
    /**
     * Held by reference as passed to setMessages; null until then, which getItemCount treats as an
     * empty list.
     */
    private List<MessageListItem> messages;
    /**
     * Both the maximum cover height and the fixed height a folded cover is cut to.
     */
    private int coverHeight;
    private int coverWidth;

    public MessageAdapter(Context context) {
        this.context = context;
        // Horizontal space left for the cover: screen width minus the width_120 dimension.
        coverWidth = MainApplication.getInstance2().getScreenWidth() - (int) this.context.getResources().getDimension(R.dimen.width_120);
        // Cover aspect is 255 wide to 420 tall, with truncating integer division; for example,
        // coverWidth 510 gives 510 * 420 / 255 = 840.
        coverHeight = coverWidth * 420 / 255;
        LogUtil.logWarning("qHp", "coverWidth = " + coverWidth);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Falls back to the parent's context when none was kept, so inflation still has one.
        if (this.context == null) {
            this.context = viewGroup.getContext();
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_message, viewGroup, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int i) {
        // Holders are recycled, so every branch below sets visibility, heights and listeners again
        // instead of relying on what a previous item left behind.
        final MessageListItem item = messages.get(i);
        ImageLoader2.loadImageWithPlaceholder(this.context, holder.avatar, item.user_img_url, R.drawable.font_owner_avatar_default);
        holder.content.setMText(item.s_text);
        holder.name.setText(item.user_name);
        // item.date is a numeric string; if it is null or not a number, the time is cleared rather
        // than keeping text from a recycled row.
        try {
            holder.timeText.setText(DateUtils.formatDateSmart(Long.parseLong(item.date)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeText.setText("");
        }

        // Unread items (is_new) are drawn black with fake-bold text, and read items use the
        // lighter colors; both states are set explicitly because rows are reused.
        holder.name.setTextColor(this.context.getResources().getColor(item.is_new ? R.color.black : R.color.input_normal_color));
        holder.content.setTextColor(this.context.getResources().getColor(item.is_new ? R.color.black : R.color.btn_unable));
        holder.content.getPaint().setFakeBoldText(item.is_new);
        holder.timeText.getPaint().setFakeBoldText(item.is_new);
        int type = item.type;
        // Type 18 uses the square product image and never the cover, passing item.date along as
        // the load signature.
        if (type == 18) {
            holder.productImage.setVisibility(View.VISIBLE);
            holder.coverFrame.setVisibility(View.GONE);
            ImageLoader2.loadImageWithDateSignature(this.context, holder.productImage, item.pic, R.drawable.production_bg_square, item.date);
        } else {
            // Only types 1 to 5 can show a cover; every other type except 18 hides both image
            // areas in default.
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    holder.productImage.setVisibility(View.GONE);
                    holder.coverFrame.setVisibility(View.VISIBLE);
                    // A null or empty pic hides the whole cover area, and break leaves the switch
                    // without reaching default.
                    if (item.pic == null || item.pic.equalsIgnoreCase("")) {
                        holder.coverFrame.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                        break;
                    } else {
                        LogUtil.logWarning("qHp", "here here here position = " + i);
                        holder.coverImage.setVisibility(View.VISIBLE);
                        // Heights go back to WRAP_CONTENT first, because a recycled holder may
                        // still carry the fixed folded height or a computed height from another
                        // item.
                        holder.coverImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.coverImage.requestLayout();
                        holder.coverLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.coverLayout.requestLayout();
                        holder.coverImage.setAdjustViewBounds(true);
                        // With adjustViewBounds, this caps the image at coverHeight when no size
                        // is known and the plain load path is taken.
                        holder.coverImage.setMaxHeight(coverHeight);
                        if (!TextUtils.isEmpty(item.pic_size)) {
                            String[] tempPicSize;
                            try {
                                // pic_size is "width_height"; images taller than the cover ratio are folded
                                tempPicSize = item.pic_size.split("_");
                                // The image folds when it is taller than the cover ratio allows.
                                // For "300_600", 300 * 420 / 255 = 494 < 600, so it folds; for
                                // "300_400", 494 < 400 is false, so it shows in full.
                                boolean needOpen = (Integer.parseInt(tempPicSize[0]) * 420 / 255 < Integer.parseInt(tempPicSize[1]));
                                if (needOpen) {
                                    // Folded state: the container is fixed at coverHeight and the
                                    // shade stays over the image until tapped.
                                    if (!item.isOpen) {
                                        holder.coverLayout.getLayoutParams().height = coverHeight;
                                        holder.coverLayout.requestLayout();
                                        holder.coverImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.font_bg_discovery_default));
                                        final String[] finalTempPicSize = tempPicSize;
                                        // Loads at the cover size with the shade view passed in
                                        // and false as the expand flag, while the default drawable
                                        // fills the space meanwhile.
                                        ImageLoader2.loadImageAndHide(this.context, holder.coverImage, holder.coverShade, item.pic, this.context.getResources().getDrawable(R.drawable.font_bg_discovery_default), false, coverWidth, coverHeight);
                                        // Expanding marks the item open, so a later rebind takes
                                        // the else branch. It then frees the container height and
                                        // reloads at full proportional height, with the current
                                        // drawable as placeholder so the image does not blank out.
                                        holder.coverShade.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                item.isOpen = true;
                                                holder.coverLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                holder.coverLayout.requestLayout();
                                                Drawable holderImage = holder.coverImage.getDrawable() != null ? holder.coverImage.getDrawable() : MessageAdapter.this.context.getResources().getDrawable(R.drawable.font_bg_discovery_default);
                                                ImageLoader2.loadImageAndHide(MessageAdapter.this.context, holder.coverImage, holder.coverShade, item.pic, holderImage, true, coverWidth, coverWidth * Integer.parseInt(finalTempPicSize[1]) / Integer.parseInt(finalTempPicSize[0]));
                                            }
                                        });
                                    } else {
                                        // Already expanded: no shade, and the height follows the
                                        // image ratio; coverWidth 510 with "300_600" gives 510 *
                                        // 600 / 300 = 1020.
                                        holder.coverShade.setVisibility(View.GONE);
                                        holder.coverImage.getLayoutParams().height = coverWidth * Integer.parseInt(tempPicSize[1]) / Integer.parseInt(tempPicSize[0]);
                                        holder.coverImage.requestLayout();
                                        ImageLoader2.loadImageWithPlaceholder(this.context, holder.coverImage, item.pic, R.drawable.font_bg_discovery_default);
                                    }
                                } else {
                                    // Short enough to show whole, so it is sized by its ratio;
                                    // coverWidth 510 with "300_400" gives 510 * 400 / 300 = 680.
                                    holder.coverImage.getLayoutParams().height = coverWidth * Integer.parseInt(tempPicSize[1]) / Integer.parseInt(tempPicSize[0]);
                                    holder.coverImage.requestLayout();
                                    holder.coverShade.setVisibility(View.GONE);
                                    ImageLoader2.loadImageWithSignature(this.context, holder.coverImage, item.pic, R.drawable.font_bg_discovery_default, Long.parseLong(item.date));
                                }
                            } catch (Exception e) {
                                // A malformed pic_size (missing part, non-numeric value or zero
                                // width) lands here and falls back to a plain load with no shade.
                                e.printStackTrace();
                                holder.coverShade.setVisibility(View.GONE);
                                ImageLoader2.loadImageWithDateSignature(this.context, holder.coverImage, item.pic, R.drawable.font_bg_discovery_default, item.date);
                            }
                        } else {//后台若没有传宽高，只能走最常规的路子了
                            holder.coverShade.setVisibility(View.GONE);
                            ImageLoader2.loadImageWithDateSignature(this.context, holder.coverImage, item.pic, R.drawable.font_bg_discovery_default, item.date);
                        }
                        break;
                    }
                default:
                    holder.productImage.setVisibility(View.GONE);
                    holder.coverFrame.setVisibility(View.GONE);
                    break;
            }
        }
        // These types are exactly the ones the click handler below acts on, so the icon marks rows
        // that open another screen.
        switch (item.type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
                holder.fontIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.fontIcon.setVisibility(View.GONE);
                break;
        }
        // A new listener is set on each bind, so it always captures the item currently bound to
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps that come too quickly are dropped, so one tap does not open the
                // same screen twice.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                switch (item.type) {
                    case 2:
                        // Type 2 opens a web page screen with the detail URL, the message text and
                        // a fixed title.
                        Intent intent = new Intent(MessageAdapter.this.context, EventShowActivty.class);
                        intent.putExtra("url", item.detail);
                        intent.putExtra("content", item.s_text);
                        intent.putExtra("title", "手迹造字等你来");
                        MessageAdapter.this.context.startActivity(intent);
                        return;
                    case 5:
                    case 18:
                        // Types 5 and 18 open the product detail, with detail_id passed as a
                        // string.
                        MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ProductDetailActivityNew.class).putExtra("production_id", String.valueOf(item.detail_id)));
                        return;
                    case 3:
                        // Type 3 chooses its screen by act_type from "0" to "3", logging an
                        // analytics event with the activity name first. A null or any other
                        // act_type does nothing.
                        if (item.act_type != null) {
                            if (item.act_type.equalsIgnoreCase("0")) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                eventMap.put("on_click_font_event", "消息-" + item.act_name);
                                MobclickAgent.onEvent(MessageAdapter.this.context, AnalyticsEvents.eventNames[203], eventMap);
                                MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ActivityBannerEvent.class).putExtra("actID", String.valueOf(item.detail_id)).putExtra("actName", item.act_name));
                                return;
                            } else if (item.act_type.equalsIgnoreCase("1")) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                eventMap.put("on_click_product_event", "消息-" + item.act_name);
                                MobclickAgent.onEvent(MessageAdapter.this.context, AnalyticsEvents.eventNames[203], eventMap);
                                MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ActivityProductEvent.class).putExtra("actID", String.valueOf(item.detail_id)).putExtra("actName", item.act_name));
                                return;
                            } else if (item.act_type.equalsIgnoreCase("2")) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                eventMap.put("on_click_font_event", "消息-" + item.act_name);
                                MobclickAgent.onEvent(MessageAdapter.this.context, AnalyticsEvents.eventNames[203], eventMap);
                                MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ActivityBannerActive.class).putExtra("actID", String.valueOf(item.detail_id)).putExtra("actName", item.act_name));
                                return;
                            } else if (item.act_type.equalsIgnoreCase("3")) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                eventMap.put("on_click_award_event", "消息-" + item.act_name);
                                MobclickAgent.onEvent(MessageAdapter.this.context, AnalyticsEvents.eventNames[203], eventMap);
                                MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ActivityAwardEvent.class).putExtra("actID", String.valueOf(item.detail_id)).putExtra("actName", item.act_name));
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    case 4:
                    case 6:
                    case 20:
                        // Types 4, 6 and 20 open the public font detail for detail_id.
                        FontDetailPublicActivity.start(MessageAdapter.this.context, String.valueOf(item.detail_id));
                        return;
                    case 29:
                        // Type 29 opens the same agreement screen as type 23, but also passes
                        // bk_font_type 3.
                        Intent typedAgreementIntent = new Intent(MessageAdapter.this.context, FontSaleAgreementActivity.class);
                        typedAgreementIntent.putExtra("bk_font_id", String.valueOf(item.detail_id));
                        typedAgreementIntent.putExtra("bk_font_type", 3);
                        MessageAdapter.this.context.startActivity(typedAgreementIntent);
                        return;
                    case 21:
                        // Type 21 opens account editing for the font given by detail_id.
                        Intent accountEditIntent = new Intent(MessageAdapter.this.context, AccountInfoEditActivity.class);
                        accountEditIntent.putExtra("font_id", String.valueOf(item.detail_id));
                        MessageAdapter.this.context.startActivity(accountEditIntent);
                        return;
                    case 23:
                        Intent agreementIntent = new Intent(MessageAdapter.this.context, FontSaleAgreementActivity.class);
                        agreementIntent.putExtra("bk_font_id", String.valueOf(item.detail_id));
                        MessageAdapter.this.context.startActivity(agreementIntent);
                        return;
                    case 24:
                    case 25:
                        // Types 24 and 25 open the order list with no extras.
                        MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ActivityOrdersList.class));
                        return;
                    case 22:
                        // Type 22 opens the authorization view, passing detail_id as auth_id.
                        Intent authorizationIntent = new Intent(MessageAdapter.this.context, AuthorizationShowActivity.class);
                        authorizationIntent.putExtra("auth_id", String.valueOf(item.detail_id));
                        MessageAdapter.this.context.startActivity(authorizationIntent);
                        return;
                    case 11:
                        // Type 11 logs the same event and opens the same award screen as act_type
                        // "3".
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("on_click_award_event", "消息-" + item.act_name);
                        MobclickAgent.onEvent(MessageAdapter.this.context, AnalyticsEvents.eventNames[203], eventMap);
                        MessageAdapter.this.context.startActivity(new Intent(MessageAdapter.this.context, ActivityAwardEvent.class).putExtra("actID", String.valueOf(item.detail_id)).putExtra("actName", item.act_name));
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Replaces the list reference and redraws every row; there is no per-item change notification.
     */
    public void setMessages(List<MessageListItem> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setMessages is called the list is null, so the count is zero and nothing is
        // bound.
        return this.messages == null ? 0 : messages.size();
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    /**
     * Caches each row's views once at creation so onBindViewHolder does no lookups.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView fontIcon;
        CircleImageView avatar;
        MTextView content;
        TextView name;
        ImageView productImage;
        FrameLayout coverFrame;
        RelativeLayout coverLayout;
        ImageView coverImage;
        FrameLayout coverShade;
        MessageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_item_message);
            content = itemView.findViewById(R.id.text_item_message_msg);
            name = itemView.findViewById(R.id.text_item_message_name);
            coverFrame = itemView.findViewById(R.id.fl_msg_cover);
            coverLayout = itemView.findViewById(R.id.rl_msg_cover);
            coverImage = itemView.findViewById(R.id.iv_msg_cover);
            coverShade = itemView.findViewById(R.id.fl_cover_shade);
            productImage = itemView.findViewById(R.id.iv_msg_product);
            fontIcon = itemView.findViewById(R.id.mine_font_iv);
            timeText = itemView.findViewById(R.id.text_item_message_time);
        }


    }
}
