/*
 * Switches RecyclerView items between a folded and an unfolded state, either animated through
 * FoldAnimationHelper or by setting the fold view's top margin directly. SignFoldController
 * remembers the open item's adapter position. bindFoldState is meant for each bind, so a reused
 * holder shows its position's state, and toggleFold is meant for a tap. When a different item is
 * open and on screen, toggleFold folds that item first and only starts the tapped item's unfold
 * from the fold's end callback.
 */
package com.dalnezo.makefont.applysign.fold;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.SignListAdapter;

public class SignFoldHelper {

    public static void animateFold(RecyclerView.ViewHolder holder, View foldView, AnimatorListenerAdapter listenerAdapter, boolean withAnim) {
        if (withAnim) {
            Animator animator = FoldAnimationHelper.createFoldAnimator(holder, foldView, false);
            if (listenerAdapter != null) {
                animator.addListener(listenerAdapter);
            }
            animator.start();
        } else {
            // Without animation only the margin changes; the item height is left to the layout.
            setTopMargin(foldView, FoldAnimationHelper.smallMargin);
        }
    }

    public static void animateUnfold(RecyclerView.ViewHolder holder, View foldView, boolean withAnim) {
        if (withAnim) {
            Animator animator = FoldAnimationHelper.createFoldAnimator(holder, foldView, true);
            animator.start();
        } else {
            setTopMargin(foldView, FoldAnimationHelper.foldMargin);
        }
    }

    /**
     * Edits the existing MarginLayoutParams in place and then calls requestLayout, because no
     * setLayoutParams call follows. The parent must give the view margin layout params, or the
     * cast fails.
     */
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        view.requestLayout();
    }

    /**
     * Keeps at most one item unfolded, tracked by adapter position. Holders are cast to
     * SignListAdapter.SignViewHolder, so VH must be that type in practice.
     */
    public static class SignFoldController<VH extends RecyclerView.ViewHolder & SignFoldHelper.FoldItemView> {
        public int expandedPosition = RecyclerView.NO_POSITION;

        public void bindFoldState(VH holder, int position) {
            // Animation is off here so that a rebound holder jumps straight to the stored state of
            // its position.
            if (position == expandedPosition) {
                animateUnfold(holder, holder.getFoldView(), false);
            } else {
                animateFold(holder, holder.getFoldView(), null, false);
            }
        }

        public void toggleFold(final VH holder) {
            // Tapping the item that is already open folds it and leaves no item open.
            if (expandedPosition == holder.getAdapterPosition()) {
                expandedPosition = RecyclerView.NO_POSITION;
                ((SignListAdapter.SignViewHolder) holder).signOption.setImageDrawable(MainApplication.getInstance2().getResources().getDrawable(R.drawable.apply_sign_check_schedule_pic));
                animateFold(holder, holder.getFoldView(), null, true);
            } else {
                int previousPosition = expandedPosition;
                expandedPosition = holder.getAdapterPosition();
                // Looks up the previously open item among the views the RecyclerView currently
                // holds; the result is null when that item has no view, for example when it is
                // scrolled off screen.
                final RecyclerView.ViewHolder previous = ((RecyclerView) holder.itemView.getParent())
                        .findViewHolderForAdapterPosition(previousPosition);
                if (previous != null) {
                    ((SignListAdapter.SignViewHolder) previous).signOption.setImageDrawable(MainApplication.getInstance2().getResources().getDrawable(R.drawable.apply_sign_check_schedule_pic));
                    final int targetPosition = expandedPosition;
                    animateFold(previous, ((FoldItemView) previous).getFoldView(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The old holder may have been rebound to another position during the
                            // fold, so its margin is reset only if it still shows the old item.
                            if (previous.getAdapterPosition() == previousPosition) {
                                setTopMargin(((FoldItemView) previous).getFoldView(), FoldAnimationHelper.smallMargin);
                            }
                            // The unfold is dropped if another tap changed the open item, or if
                            // the tapped holder was moved to another position while the fold ran.
                            if (expandedPosition != targetPosition || holder.getAdapterPosition() != targetPosition) {
                                return;
                            }
                            ((SignListAdapter.SignViewHolder) holder).signOption.setImageDrawable(MainApplication.getInstance2().getResources().getDrawable(R.drawable.apply_sign_fold_pic));
                            // Animates only while the item is still attached, because
                            // createFoldAnimator rejects a view with no parent; otherwise only the
                            // margin is set.
                            SignFoldHelper.animateUnfold(holder, holder.getFoldView(), holder.itemView.getParent() != null);
                        }
                    }, true);
                } else {
                    if (previousPosition != RecyclerView.NO_POSITION) {
                        // The old item has no view, so it is marked as changed; the adapter then
                        // rebinds it, and bindFoldState can show it folded.
                        try {
                            ((RecyclerView) holder.itemView.getParent()).getAdapter().notifyItemChanged(previousPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ((SignListAdapter.SignViewHolder) holder).signOption.setImageDrawable(MainApplication.getInstance2().getResources().getDrawable(R.drawable.apply_sign_fold_pic));
                    animateUnfold(holder, holder.getFoldView(), true);
                }
            }
        }
    }


    /**
     * The View holder must implement this interface.
     */
    public interface FoldItemView {
        public View getFoldView();
    }
}
