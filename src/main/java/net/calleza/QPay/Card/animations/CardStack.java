/*
 * Lays out a stack of up to visibleCardNum inflated card views from an ArrayAdapter and lets the
 * user cycle through it by swiping. buildCards recreates every child whenever the adapter, content
 * layout, margin or card count changes. A completed swipe only moves the top view to the back,
 * animates the rest one step up and binds the cards again. topIndex is the state these paths
 * share: the adapter position bound to the top child, with the deeper children taking the
 * following positions, wrapping past the end of the adapter. A swipe is intercepted only when the
 * horizontal movement is greater than both the touch slop and the vertical movement.
 */
package net.calleza.QPay.Card.animations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

/**
 * A stack of cards built from an adapter. Each card is the content layout bound by the adapter;
 * the cards behind the top one are shifted down by the stack margin so their lower edges show.
 * Swiping the top card sideways past a third of the width sends it to the back, and the next
 * card comes to the top. The adapter is asked for the top card first and the deepest card last.
 */
public class CardStack extends RelativeLayout {

    private int contentResource;
    private int stackMargin;
    /**
     * Upper limit on children; fewer are created when the adapter has fewer items.
     */
    private int visibleCardNum = 4;
    private boolean canSwipe = true;
    private ArrayAdapter<?> adapter;
    /**
     * Adapter position of the card on top.
     */
    private int topIndex = 0;
    /**
     * The system's touch slop, so small finger jitter during a tap does not start a drag.
     */
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    /**
     * Both notifications rebuild every card; topIndex is kept unless it is now past the end.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildCards();
        }

        @Override
        public void onInvalidated() {
            buildCards();
        }
    };

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor exists; the slop is taken from the context's display
        // configuration.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Setters that change the layout rebuild at once; the stack stays empty until both an adapter
     * and a non-zero content resource are set.
     */
    public void setContentResource(int contentResource) {
        this.contentResource = contentResource;
        buildCards();
    }

    public void setStackMargin(int stackMargin) {
        this.stackMargin = stackMargin;
        buildCards();
    }

    public void setVisibleCardNum(int visibleCardNum) {
        this.visibleCardNum = visibleCardNum;
        buildCards();
    }

    public void setCanSwipe(boolean canSwipe) {
        // Only gates touch handling, so it needs no rebuild and applies from the next event.
        this.canSwipe = canSwipe;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A new adapter always starts with its first item on top.
        topIndex = 0;
        // The observer is moved to the new adapter before building so that its later changes
        // rebuild this stack; adapter must not be null.
        adapter.registerDataSetObserver(observer);
        buildCards();
    }

    private void buildCards() {
        // Children are removed first, so an empty adapter or a missing layout leaves no old cards
        // on screen.
        removeAllViews();
        if (adapter == null || contentResource == 0) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        // After items are removed the top position may be past the end; it restarts at 0 instead
        // of wrapping.
        if (topIndex >= count) {
            topIndex = 0;
        }
        // For example, visibleCardNum 4 with 2 items gives 2 children.
        int shown = Math.min(visibleCardNum, count);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < shown; i++) {
            View card = inflater.inflate(contentResource, this, false);
            // Children are added deepest first: with 3 shown, child 0 gets depth 2 and child 2
            // gets depth 0, so the last child draws on top.
            addView(card, paramsForDepth(shown - 1 - i));
        }
        bindCards();
    }

    /**
     * Child 0 is the deepest card and the last child the top one. The top card is bound first and
     * the deepest last; with every card visible the deepest is the one before the top card.
     */
    private void bindCards() {
        int count = adapter.getCount();
        int shown = getChildCount();
        // Example: with 5 items, topIndex 3 and 4 children, the top child gets position 3, then 4,
        // 0 and 1 going deeper.
        for (int i = shown - 1; i >= 0; i--) {
            int depth = shown - 1 - i;
            // The existing child is passed as the view to reuse and the returned view is ignored,
            // so the adapter has to fill the view it is given.
            adapter.getView((topIndex + depth) % count, getChildAt(i), this);
        }
    }

    private RelativeLayout.LayoutParams paramsForDepth(int depth) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With stackMargin 40, a card at depth 2 sits 80 down and 20 in from each side.
        params.topMargin = depth * stackMargin;
        params.leftMargin = depth * stackMargin / 4;
        params.rightMargin = depth * stackMargin / 4;
        return params;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A disabled or empty stack lets every touch pass to the children and parents.
        if (!canSwipe || getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // Down is never intercepted so that children still get taps; only the start point
                // is recorded for the move test.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    // Once the drag is horizontal, the parent is told not to intercept, so a
                    // scrolling parent cannot take over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe || getChildCount() == 0) {
            return false;
        }
        View top = getChildAt(getChildCount() - 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // Claiming the down makes the following moves of this gesture come here when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    // Rotation grows with the drag: dragging half the width turns the card by 5
                    // degrees.
                    top.setRotation(getWidth() > 0 ? dx / getWidth() * 10f : 0f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = top.getTranslationX();
                // Example: on a stack 900 pixels wide a release more than 300 either way discards
                // the card; shorter drags spring back over 200 ms.
                if (dragging && Math.abs(moved) > getWidth() / 3f) {
                    // The sign of the translation picks the side the card flies out to.
                    discardTop(moved > 0 ? 1 : -1);
                } else {
                    top.animate().translationX(0f).rotation(0f).setDuration(200).start();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Flies the top card out, puts it at the back and moves the others one step up.
     */
    private void discardTop(int direction) {
        final View top = getChildAt(getChildCount() - 1);
        top.animate().translationX(direction * getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The adapter may have been emptied or the stack rebuilt during the 200 ms
                // animation; the view is then no longer a child and is left alone.
                if (adapter == null || adapter.getCount() == 0 || top.getParent() != CardStack.this) {
                    return;
                }
                removeView(top);
                top.setTranslationX(0f);
                top.setRotation(0f);
                // Put back at index 0, the deepest slot; the count here no longer includes it, so
                // its depth is the number of other cards, 3 when four are shown.
                addView(top, 0, paramsForDepth(getChildCount()));
                // Moves the next position to the top, wrapping to 0 after the last item.
                topIndex = (topIndex + 1) % adapter.getCount();
                int shown = getChildCount();
                // Starts at 1 to skip the card just moved to the back, which takes its new depth
                // at once; the others animate one step up.
                for (int i = 1; i < shown; i++) {
                    animateParams(getChildAt(i), paramsForDepth(shown - 1 - i));
                }
                // Binding again is needed because every child now stands for a different adapter
                // position.
                bindCards();
            }
        }).start();
    }

    private void animateParams(final View card, RelativeLayout.LayoutParams target) {
        RelativeLayout.LayoutParams start = CardUtils.cloneParams((RelativeLayout.LayoutParams) card.getLayoutParams());
        ValueAnimator animator = ValueAnimator.ofObject(new RelativeLayoutParamsEvaluator(), start, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the card's params to the evaluated value, which lays that card
                // out again.
                card.setLayoutParams((RelativeLayout.LayoutParams) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Events of a swipeable card stack, with the index of the card concerned.
     */
    public interface CardEventListener {
        void discarded(int mIndex, int direction);

        boolean swipeContinue(int mIndex, float scrollProgressX, float scrollProgressY);

        boolean swipeEnd(int mIndex, float scrollProgressPercent);

        boolean swipeStart(int mIndex, float scrollProgressPercent);

        void topCardTapped();
    }
}
