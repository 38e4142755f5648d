/*
 * Plays an occasional encouraging overlay while characters are being written. showTipIfNeeded maps
 * the written count to a milestone range and its tip text, and when that range has not yet played
 * for this charBy it picks one of three animation types at random and records the range in
 * ConfigPrefs. showAnim adds an overlay to the activity's content view, loads a GIF through
 * ImageLoader2, and once the GIF duration is reported runs a 100 ms tick stream that pops a text
 * bubble in and out at fixed ticks. The showing flag blocks overlapping animations and is reset
 * only when that stream completes.
 */
package com.dalnezo.makefont.createrttf.write;

import android.annotation.SuppressLint;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.ImageLoader2;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WritingAnimHelper {

    private Activity activity;
    /**
     * Overlay root while an animation is on screen; null once removed.
     */
    View rootView;
    /**
     * Set when showAnim starts and cleared only by the tick stream's completion action, so
     * hideAnim alone does not allow a new animation.
     */
    boolean showing;
    /**
     * Supplied by the caller; the helper adds each tick subscription to it so the caller can
     * dispose it along with its other work.
     */
    CompositeDisposable callback;

    WritingAnimHelper(Activity activity, CompositeDisposable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Each listed count is the upper end of one of showTipIfNeeded's ranges, so a tip still
     * unplayed is forced on the last count of its range; otherwise nextInt(3) + 1 gives 1 to 3 and
     * only 3 passes, a one-in-three chance.
     */
    private boolean shouldShowAnim(int size) {
        return size == 30 || size == 60 || size == 90 || size == 450 || size == 1000 || size == 3100 ||
                size == 5100 || size == 6886 || new Random().nextInt(3) + 1 > 2;
    }

    /**
     * 显示写字页面的动画
     */
    @SuppressLint("InflateParams")
    private void showAnim(final int animType, final String text) {
        // Guards against a second overlay while one is playing.
        if (showing) {
            return;
        }
        showing = true;
        // Inflated without a parent, so layout params are supplied when it is added to the content
        // view below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.write_anim_root, null);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(rootView, params);

        // Ids are resolved by name from animType, so write_anim_root must define
        // write_anim_view_N, write_anim_bubble_N and write_anim_bubble_text_N for each type N that
        // is used.
        final ImageView rootGif = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("write_anim_view_" + animType, "id", activity.getPackageName()));
        final View rootBubble = rootView.findViewById(activity.getResources().getIdentifier("write_anim_bubble_" + animType, "id", activity.getPackageName()));
        final TextView tvBubble = (TextView) rootView.findViewById(activity.getResources().getIdentifier("write_anim_bubble_text_" + animType, "id", activity.getPackageName()));
        // Type 2 is pinned to the writing container: its global top offset minus the top of the
        // window's visible frame gives a position in the overlay's space, and the GIF and bubble
        // are raised by the width_56 dimension above that line.
        if (animType == 2) {
            View rootLayout = activity.findViewById(R.id.vg_writing_parent_container);

            Rect rect = new Rect();
            Point point = new Point();
            rootLayout.getGlobalVisibleRect(rect, point);

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            rootGif.setY(point.y - frame.top - activity.getResources().getDimensionPixelOffset(R.dimen.width_56));
            rootBubble.setY(point.y - frame.top - activity.getResources().getDimensionPixelOffset(R.dimen.width_56));
        }

        rootGif.setVisibility(View.VISIBLE);
        // Only types 1 to 3 map to a GIF, and showTipIfNeeded only passes 1 to 3.
        int resId = 0;
        if (animType == 1) {
            resId = R.drawable.write_anim_1;
        } else if (animType == 2) {
            resId = R.drawable.write_anim_2;
        } else if (animType == 3) {
            resId = R.drawable.write_anim_3;
        }

        ImageLoader2.loadGifWithDuration(activity, resId, rootGif, new ImageLoader2.DurationListener() {
            @Override
            public void onDurationCalculated(int duration) {
                // Converts the reported duration, taken as milliseconds, into 100 ms ticks plus
                // ten more, so the overlay stays about one second past the GIF; an 8000 ms GIF
                // gives 90 ticks, values 0 to 89, the first emitted with no delay.
                int actualDuration = duration / 100 + 10;
                // 每100毫秒计数一次，按计数显示和隐藏气泡
                Disposable disposable = Flowable.intervalRange(0, actualDuration, 0, 100, TimeUnit.MILLISECONDS).onBackpressureDrop()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<Long>() {
                            // Runs on the main thread via observeOn, since intervalRange ticks on
                            // a background scheduler and every branch here touches views.
                            @Override
                            public void accept(Long aLong) {
                                // Each type follows the same script at its own ticks: the bubble
                                // scales in over 400 ms, the text fades in a few ticks later,
                                // fades out, and one tick after that the bubble scales back out;
                                // type 1 starts at tick 50, five seconds in, and keeps the text up
                                // from tick 54 to 69.
                                if (animType == 1) {
                                    if (aLong == 50) {
                                        rootBubble.setVisibility(View.VISIBLE);
                                        // Pivot on the right edge so the type 1 bubble grows out
                                        // leftward from that side; the other types pivot on the
                                        // left edge.
                                        rootBubble.setPivotX(rootBubble.getWidth());
                                        rootBubble.setPivotY(rootBubble.getHeight() / 2);

                                        ObjectAnimator animX = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleX", 0.0f, 1f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleY", 0.0f, 1f);

                                        AnimatorSet animSet = new AnimatorSet();
                                        animSet.play(animX).with(animY);
                                        animSet.setDuration(400);
                                        animSet.start();
                                    } else if (aLong == 54) {
                                        tvBubble.setVisibility(View.VISIBLE);
                                        tvBubble.setText(text);
                                        ObjectAnimator.ofFloat(tvBubble, "alpha", 0.1f, 1f).setDuration(100).start();
                                    } else if (aLong == 69) {
                                        // The fade-out lasts one tick, so it ends as the bubble
                                        // starts shrinking on the next tick.
                                        ObjectAnimator.ofFloat(tvBubble, "alpha", 1f, 0.1f).setDuration(100).start();
                                    } else if (aLong == 70) {
                                        ObjectAnimator animX = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleX", 1f, 0.0f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleY", 1f, 0.0f);

                                        AnimatorSet animSet = new AnimatorSet();
                                        animSet.play(animX).with(animY);
                                        animSet.setDuration(400);
                                        animSet.start();
                                    }
                                } else if (animType == 2) {
                                    // Type 2 runs early: bubble at tick 8, text from 14 to 29,
                                    // shrink at 30.
                                    if (aLong == 8) {
                                        rootBubble.setVisibility(View.VISIBLE);
                                        rootBubble.setPivotX(0);
                                        rootBubble.setPivotY(rootBubble.getHeight() / 2);

                                        ObjectAnimator animX = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleX", 0.0f, 1f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleY", 0.0f, 1f);

                                        AnimatorSet animSet = new AnimatorSet();
                                        animSet.play(animX).with(animY);
                                        animSet.setDuration(400);
                                        animSet.start();
                                    } else if (aLong == 14) {
                                        tvBubble.setVisibility(View.VISIBLE);
                                        tvBubble.setText(text);
                                        ObjectAnimator.ofFloat(tvBubble, "alpha", 0.1f, 1f).setDuration(100).start();
                                    } else if (aLong == 29) {
                                        ObjectAnimator.ofFloat(tvBubble, "alpha", 1f, 0.1f).setDuration(100).start();
                                    } else if (aLong == 30) {
                                        ObjectAnimator animX = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleX", 1f, 0.0f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleY", 1f, 0.0f);

                                        AnimatorSet animSet = new AnimatorSet();
                                        animSet.play(animX).with(animY);
                                        animSet.setDuration(400);
                                        animSet.start();
                                    }
                                } else if (animType == 3) {
                                    // Type 3 shows the bubble at tick 10 and keeps the text up
                                    // longest, from 14 to 39, shrinking at 40.
                                    if (aLong == 10) {
                                        rootBubble.setVisibility(View.VISIBLE);
                                        rootBubble.setPivotX(0);
                                        rootBubble.setPivotY(rootBubble.getHeight() / 2);

                                        ObjectAnimator animX = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleX", 0.0f, 1f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleY", 0.0f, 1f);

                                        AnimatorSet animSet = new AnimatorSet();
                                        animSet.play(animX).with(animY);
                                        animSet.setDuration(400);
                                        animSet.start();
                                    } else if (aLong == 14) {
                                        tvBubble.setVisibility(View.VISIBLE);
                                        tvBubble.setText(text);
                                        ObjectAnimator.ofFloat(tvBubble, "alpha", 0.1f, 1f).setDuration(100).start();
                                    } else if (aLong == 39) {
                                        ObjectAnimator.ofFloat(tvBubble, "alpha", 1f, 0.1f).setDuration(100).start();
                                    } else if (aLong == 40) {
                                        ObjectAnimator animX = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleX", 1f, 0.0f);
                                        ObjectAnimator animY = ObjectAnimator.ofFloat(rootBubble,
                                                "scaleY", 1f, 0.0f);

                                        AnimatorSet animSet = new AnimatorSet();
                                        animSet.play(animX).with(animY);
                                        animSet.setDuration(400);
                                        animSet.start();
                                    }
                                }
                            }
                        })
                        .doOnComplete(new io.reactivex.functions.Action() {
                            @Override
                            public void run() {
                                // Runs after the last tick; hides the views, removes the overlay
                                // and clears showing so the next milestone can animate. Disposing
                                // the subscription first skips this.
                                rootGif.setVisibility(View.GONE);
                                rootBubble.setVisibility(View.GONE);
                                tvBubble.setVisibility(View.GONE);
                                content.removeView(rootView);
                                rootView = null;
                                showing = false;
                            }
                        })
                        .subscribe();
                callback.add(disposable);
            }
        });
    }

    /**
     * Removes the overlay at once but leaves showing set and the tick stream running; showing is
     * reset only when that stream completes.
     */
    void hideAnim() {
        if (showing) {
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.removeView(rootView);
            rootView = null;
        }
    }

    /**
     * countNum is the written count matched against the ranges, charBy keys the played flags, and
     * charByCount is the target used in the 80 to 90 tip.
     */
    public void showTipIfNeeded(int charBy, int countNum, int charByCount) {
        String tipCount = "";
        String tipText = "";

        // Ranges do not overlap, so at most one matches; a count outside all of them leaves
        // tipCount empty and nothing happens.
        if (countNum >= 20 && countNum <= 30) {
            tipCount = "20_30";
            tipText = "别着急，慢慢写~";
        } else if (countNum >= 50 && countNum <= 60) {
            tipCount = "50_60";
            tipText = "是不是很期待生成的字体效果？";
        } else if (countNum >= 80 && countNum <= 90) {
            tipCount = "80_90";
            // Shows how many remain: with charByCount 100 and countNum 85 the text asks for 15
            // more.
            tipText = "再写" + (charByCount - countNum) + "字就能生成字体了！";
        } else if (countNum >= 350 && countNum <= 450) {
            tipCount = "350_450";
            tipText = "书写的字数越多，生成字体的效果越好";
        } else if (countNum >= 900 && countNum <= 1000) {
            tipCount = "900_1000";
            tipText = "你写的越来越好了！";
        } else if (countNum >= 3000 && countNum <= 3100) {
            tipCount = "3000_3100";
            tipText = "不骄不躁才能写得更好~";
        } else if (countNum >= 5000 && countNum <= 5100) {
            tipCount = "5000_5100";
            tipText = "你写的字充满了力量！";
        } else if (countNum >= 6786 && countNum <= 6886) {
            tipCount = "6786_6886";
            tipText = "生成成功之后记得秀给朋友们看~";
        }
        if (!TextUtils.isEmpty(tipCount)) {
            // The key joins the prefix, charBy and range, e.g. charBy 2 in range 20_30 gives
            // tag_write_anim_index220_30, so each range plays at most once per charBy.
            boolean tipShowed = ConfigPrefs.getBoolean(activity, "tag_write_anim_index" + charBy + tipCount, false);
            if (!tipShowed && !showing && shouldShowAnim(countNum)) {

                // Marked before the animation starts; if shouldShowAnim declines, nothing is
                // stored and later counts in the same range try again.
                ConfigPrefs.putBoolean(activity, "tag_write_anim_index" + charBy + tipCount, true);
                Random random = new Random();
                // nextInt(3) + 1 picks animation type 1, 2 or 3.
                showAnim(random.nextInt(3) + 1, tipText);
            }
        }
    }
}
