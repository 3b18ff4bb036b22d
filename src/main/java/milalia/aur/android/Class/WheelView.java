/*
 * A vertical LinearLayout whose children are the visibleItems views around currentItem.
 * rebuildItems rebuilds them from the adapter whenever the adapter, the visible count, the cyclic
 * mode or the current item changes. setCurrentItem wraps or clamps the index and tells the
 * changing listeners before the rebuild. scroll drives setCurrentItem from a ValueAnimator, so
 * each item the wheel passes fires its own change and rebuild, and scrolling listeners hear when a
 * scroll starts and finishes. An adapter must be set before setCurrentItem or scroll is called,
 * since both read its item count.
 */
package milalia.aur.android.Class;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

import milalia.aur.android.Adapter.WheelViewAdapter;

/**
 * A vertical wheel that shows visibleItems items of its adapter, centred on the current item.
 * scroll() turns it by a number of items over a time, item by item, and reports to its listeners.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * With 5, children 0 to 4 show items currentItem-2 to currentItem+2, so the current item is
     * child 2. An even count puts the current item just below the middle.
     */
    private int visibleItems = 5;
    /**
     * When true, indexes wrap modulo the item count both in setCurrentItem and in rebuildItems, so
     * the wheel has no ends and no empty places.
     */
    private boolean isCyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps the index round; any other wheel keeps it within its items.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter.getItemsCount();
        // Example with 10 items: -3 becomes ((-3 % 10) + 10) % 10 = 7 when cyclic, and 0
        // otherwise. 12 becomes 2 when cyclic, and 9 otherwise.
        index = isCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // An unchanged index triggers no listener call and no rebuild, so an animation frame that
        // lands on the same item does no work.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            rebuildItems();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Turns the wheel by itemsToScroll items (negative turns it back) over time milliseconds.
     */
    public void scroll(final int itemsToScroll, int time) {
        // The start is captured once. Each animated offset is added to where the wheel stood when
        // the scroll began, not to where the last frame left it.
        final int start = currentItem;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        // Animating whole items makes the wheel jump item by item rather than slide. With the
        // decelerating interpolator, the jumps come quickly at first and slow down near the end.
        ValueAnimator animator = ValueAnimator.ofInt(0, itemsToScroll);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentItem(start + (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the final item here makes the wheel rest on start plus itemsToScroll
                // even if the last frame did not reach it. A scroll of 0 items over 0 ms therefore
                // just fires the started and finished events.
                setCurrentItem(start + itemsToScroll);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        animator.start();
    }

    /**
     * Passes each existing child to the adapter as the view it may reuse, and swaps a child only
     * when the adapter returns a different view.
     */
    private void rebuildItems() {
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = 0; i < visibleItems; i++) {
            // Example with visibleItems 5 and currentItem 0: i from 0 to 4 gives indexes -2 to 2,
            // so a non-cyclic wheel shows two empty places above item 0.
            int index = currentItem - visibleItems / 2 + i;
            View old = getChildAt(i);
            // An empty place is never handed back to the adapter as a view to reuse.
            View cached = old instanceof Space ? null : old;
            View item;
            if (isCyclic) {
                item = viewAdapter.getItem(((index % count) + count) % count, cached, this);
            } else if (index >= 0 && index < count) {
                item = viewAdapter.getItem(index, cached, this);
            } else {
                item = viewAdapter.getEmptyItem(cached, this);
            }
            // A null from the adapter becomes a Space, so child i always stays at visible position
            // i.
            if (item == null) {
                item = new Space(getContext());
            }
            // When the adapter returns the cached view itself, the child stays in place and is not
            // removed and added again.
            if (item != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(item, i);
            }
        }
        // Removes children left over after visibleItems was lowered.
        while (getChildCount() > visibleItems) {
            removeViewAt(visibleItems);
        }
    }
}
