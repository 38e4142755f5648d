/*
 * Shows one row of up to three picture slots from a three-element String array and turns taps on
 * them into adapter events. The left, center and right slots are handled the same way, each with
 * its own views. An empty entry hides its slot. An entry equal to the app cache directory path
 * shows that slot's placeholder icon instead of a picture. Any other entry is loaded into the
 * slot's image view, either as a remote URL or as a local file. The array from the last bindData
 * call is kept in pictures so that onViewClick can tell which entry each slot holds.
 */
package com.dalnezo.makefont.authorize.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.databinding.AbstractImageGridBinding;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import java.io.File;

public class AuthorizeAskAdapter extends ListAdapterItem<String[]> {

    /**
     * Created in createView and reused by every bindData call for this item view, so bindData must
     * not run before createView.
     */
    AbstractImageGridBinding binding;
    /**
     * The array from the last bindData call; onViewClick reads it so a tap refers to the data
     * currently shown, not the data the view was first created with.
     */
    private String[] pictures;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = DataBindingUtil.inflate(inflater, R.layout.item_authorization_ask, parent, false);
        binding.setViewModel(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(String[] data, int position, int size) {
        pictures = data;

        String pic;

        pic = data[0];
        // INVISIBLE rather than GONE keeps the empty slot's space, so the center and right slots
        // stay in place when the left one has no entry.
        binding.leftContainer.setVisibility(CharSequenceUtil.isEmpty(pic) ? View.INVISIBLE : View.VISIBLE);
        if (!CharSequenceUtil.isEmpty(pic)) {
            // A string equal to the cache directory's absolute path is a marker for an empty
            // placeholder slot, not a real picture; in that case the image and divider are hidden
            // and only the logo shows.
            if (pic.equals(MainApplication.getInstance().getCacheDir().getAbsolutePath())) {
                binding.avatarView.setVisibility(View.GONE);
                binding.dividerView.setVisibility(View.GONE);
                binding.logoView.setVisibility(View.VISIBLE);
                binding.badgeView.setVisibility(View.GONE);
            } else {
                // The "http" prefix matches both http and https URLs; any other non-empty string
                // is treated as a local file path and wrapped in a File.
                if (pic.startsWith("http")) {
                    ImageLoader2.Builder builder = ImageLoader2.builder();
                    // Only remote loads get the square default picture as a placeholder; local
                    // files load with no placeholder.
                    builder.placeholder(R.drawable.default_pic_square);
                    builder.load(pic);
                    builder.into(binding.avatarView);
                } else {
                    ImageLoader2.Builder builder = ImageLoader2.builder();
                    builder.load(new File(pic));
                    builder.into(binding.avatarView);
                }
                // A real picture shows the badge, image and divider and hides the logo, which is
                // the reverse of the marker case above.
                binding.badgeView.setVisibility(View.VISIBLE);
                binding.avatarView.setVisibility(View.VISIBLE);
                binding.dividerView.setVisibility(View.VISIBLE);
                binding.logoView.setVisibility(View.GONE);
            }
        }

        // The center slot follows the same three cases as the left slot, using the cover, line,
        // arrow and close views.
        pic = data[1];
        binding.centerContainer.setVisibility(CharSequenceUtil.isEmpty(pic) ? View.INVISIBLE : View.VISIBLE);
        if (!CharSequenceUtil.isEmpty(pic)) {
            if (pic.equals(MainApplication.getInstance().getCacheDir().getAbsolutePath())) {
                binding.coverView.setVisibility(View.GONE);
                binding.lineView.setVisibility(View.GONE);
                binding.arrowView.setVisibility(View.VISIBLE);
                binding.closeView.setVisibility(View.GONE);
            } else {
                if (pic.startsWith("http")) {
                    ImageLoader2.Builder builder = ImageLoader2.builder();
                    builder.placeholder(R.drawable.default_pic_square);
                    builder.load(pic);
                    builder.into(binding.coverView);
                } else {
                    ImageLoader2.Builder builder = ImageLoader2.builder();
                    builder.load(new File(pic));
                    builder.into(binding.coverView);
                }
                binding.closeView.setVisibility(View.VISIBLE);
                binding.coverView.setVisibility(View.VISIBLE);
                binding.lineView.setVisibility(View.VISIBLE);
                binding.arrowView.setVisibility(View.GONE);
            }
        }

        // The right slot follows the same three cases, using the icon, border, check and shadow
        // views.
        pic = data[2];
        binding.rightContainer.setVisibility(CharSequenceUtil.isEmpty(pic) ? View.INVISIBLE : View.VISIBLE);
        if (!CharSequenceUtil.isEmpty(pic)) {
            if (pic.equals(MainApplication.getInstance().getCacheDir().getAbsolutePath())) {
                binding.iconView.setVisibility(View.GONE);
                binding.borderView.setVisibility(View.GONE);
                binding.checkView.setVisibility(View.VISIBLE);
                binding.shadowView.setVisibility(View.GONE);
            } else {
                if (pic.startsWith("http")) {
                    ImageLoader2.Builder builder = ImageLoader2.builder();
                    builder.placeholder(R.drawable.default_pic_square);
                    builder.load(pic);
                    builder.into(binding.iconView);
                } else {
                    ImageLoader2.Builder builder = ImageLoader2.builder();
                    builder.load(new File(pic));
                    builder.into(binding.iconView);
                }
                binding.shadowView.setVisibility(View.VISIBLE);
                binding.iconView.setVisibility(View.VISIBLE);
                binding.borderView.setVisibility(View.VISIBLE);
                binding.checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        // Taps that SystemUtil.isFastClick reports as too quick are dropped before any event is
        // sent.
        if (SystemUtil.isFastClick()) {
            return;
        }
        // Taps on a slot container go through onEmptySlotClick, which acts only when that slot
        // holds the placeholder marker.
        if (view.getId() == R.id.vg_0) {
            onEmptySlotClick(pictures[0]);
        } else if (view.getId() == R.id.vg_1) {
            onEmptySlotClick(pictures[1]);
        } else if (view.getId() == R.id.vg_2) {
            onEmptySlotClick(pictures[2]);
        } else if (view.getId() == R.id.iv_delete_0) {
            // Event 1 carries the whole array plus the index of the slot to delete, 0 to 2, so the
            // receiver knows which entry was removed.
            sendEvent(1, pictures, 0);
        } else if (view.getId() == R.id.iv_delete_1) {
            sendEvent(1, pictures, 1);
        } else if (view.getId() == R.id.iv_delete_2) {
            sendEvent(1, pictures, 2);
        }
    }

    /**
     * Acts only when path equals the cache directory marker; null, empty strings and real picture
     * paths do nothing, so tapping a slot that already has an image sends no event.
     */
    private void onEmptySlotClick(String path) {
        if (path != null && path.equals(MainApplication.getInstance().getCacheDir().getAbsolutePath())) {
            // Event 0 is sent with the array and a fixed index of 0, whichever slot was tapped.
            sendEvent(0, pictures, 0);
        }
    }

}
