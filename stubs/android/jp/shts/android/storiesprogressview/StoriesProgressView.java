/*
 * Stand-in for StoriesProgressView (jp.shts.android.storiesprogressview), which no registry here
 * serves: a row of N segment bars; the current one fills over the story duration (driven by
 * main-looper Handler ticks and the uptime clock, so it keeps time even where the system
 * animator scale is 0), then the next starts. Finishing a segment (or skip()) calls the listener's
 * onNext, or onComplete after the last one; reverse() empties the current segment, goes back
 * one (restarting the first when already there) and calls onPrev. Usable from XML.
 */
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private final List<View> fills = new ArrayList<>();
    private long storyDuration = 2000L;
    private StoriesListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };
    private int current = -1;
    /** Uptime when the current segment last started or resumed filling. */
    private long startedAt;
    /** Time the current segment filled before its last pause. */
    private long filledBefore;
    private boolean paused;
    private boolean destroyed;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoriesProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.listener = storiesListener;
    }

    /** Makes count empty segments (and stops any running one). */
    public void setStoriesCount(int count) {
        stopFilling();
        removeAllViews();
        fills.clear();
        current = -1;
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            FrameLayout segment = new FrameLayout(getContext());
            segment.setBackgroundColor(Color.argb(0x80, 0xff, 0xff, 0xff));
            View fill = new View(getContext());
            fill.setBackgroundColor(Color.WHITE);
            fill.setPivotX(0f);
            fill.setScaleX(0f);
            segment.addView(fill, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(segment, lp);
            fills.add(fill);
        }
    }

    /** How long each segment takes to fill, in milliseconds. */
    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
    }

    public void startStories() {
        startStories(0);
    }

    /** Fills the segments before from and starts filling segment from. */
    public void startStories(int from) {
        if (fills.isEmpty() || from < 0 || from >= fills.size()) {
            return;
        }
        destroyed = false;
        for (int i = 0; i < fills.size(); i++) {
            fills.get(i).setScaleX(i < from ? 1f : 0f);
        }
        play(from);
    }

    /** Finishes the current segment now and moves on, as if its time were up. */
    public void skip() {
        if (current < 0 || destroyed) {
            return;
        }
        stopFilling();
        finishCurrent();
    }

    /** Goes back one segment (or restarts the first) and calls onPrev. */
    public void reverse() {
        if (current < 0 || destroyed) {
            return;
        }
        stopFilling();
        fills.get(current).setScaleX(0f);
        int previous = Math.max(0, current - 1);
        fills.get(previous).setScaleX(0f);
        play(previous);
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        if (current < 0 || paused || destroyed) {
            return;
        }
        filledBefore += SystemClock.uptimeMillis() - startedAt;
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (current < 0 || !paused || destroyed) {
            return;
        }
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    /** Stops all filling; no listener is called afterwards. */
    public void destroy() {
        destroyed = true;
        stopFilling();
    }

    private void play(int index) {
        handler.removeCallbacks(tick);
        current = index;
        fills.get(index).setScaleX(0f);
        filledBefore = 0;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    private void onTick() {
        if (current < 0 || paused || destroyed) {
            return;
        }
        long filled = filledBefore + SystemClock.uptimeMillis() - startedAt;
        if (storyDuration <= 0 || filled >= storyDuration) {
            finishCurrent();
        } else {
            fills.get(current).setScaleX((float) filled / storyDuration);
            handler.postDelayed(tick, 16);
        }
    }

    private void finishCurrent() {
        fills.get(current).setScaleX(1f);
        if (current + 1 < fills.size()) {
            play(current + 1);
            if (listener != null) {
                listener.onNext();
            }
        } else {
            current = -1;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    private void stopFilling() {
        handler.removeCallbacks(tick);
    }
}
