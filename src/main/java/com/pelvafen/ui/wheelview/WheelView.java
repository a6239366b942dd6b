/*
 * Turns touch gestures into a scroll position made of a current item index plus a fractional
 * offset, and draws the rows around that item. A GestureDetector feeds drags straight into
 * doScroll and turns a fling into a Scroller run. On release, the mAnimator runnable plays that
 * run frame by frame, scrolls any leftover offset back to zero, then reports the end. mScrolling
 * makes listeners hear one start and one finish per gesture, and every move goes through doScroll,
 * which keeps the offset within half a row.
 */
package com.pelvafen.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pelvafen.ui.wheelview.adapter.WheelViewAdapter;
import com.pelvafen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: five rows with the current item in the middle. Dragging or flinging turns the wheel;
 * on release it settles on the nearest item and tells the scrolling listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final int mItemHeight = DensityUtil.dip2px(40);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Listeners are called in the order added; adding one twice calls it twice.
     */
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private Scroller mScroller;
    private GestureDetector mGestureDetector;
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /**
     * How far the wheel has turned past the current item, at most half a row either way.
     */
    private float mOffset;
    /**
     * Scroller position at the previous frame; the animator moves by the difference, so this is
     * reset to 0 whenever a new Scroller run starts at 0.
     */
    private int mLastScrollY;
    private boolean mScrolling;

    /**
     * Runs the fling, then the settling on the nearest item, one animation frame at a time.
     */
    private final Runnable mAnimator = new Runnable() {
        @Override
        public void run() {
            // While a fling or settle run is going, move by the change since the last frame and
            // come back on the next animation frame.
            if (mScroller.computeScrollOffset()) {
                doScroll(mScroller.getCurrY() - mLastScrollY);
                mLastScrollY = mScroller.getCurrY();
                postOnAnimation(this);
            } else if (Math.round(mOffset) != 0) {
                mLastScrollY = 0;
                mScroller.startScroll(0, 0, 0, -Math.round(mOffset));
                postOnAnimation(this);
            } else {
                // Below half a pixel the rest is dropped; listeners then hear the finish once, and
                // mScrolling resets so the next drag reports a new start.
                mOffset = 0;
                invalidate();
                mScrolling = false;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTextPaint.setTextSize(DensityUtil.dip2px(18));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFCCCCCC);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch catches a running fling or settle; mScrolling stays set, so the release
                // after it posts the animator again and the wheel still settles on a row.
                removeCallbacks(mAnimator);
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollY = 0;
                // Fling bounds in Scroller coordinates that start at 0: before is the distance
                // back to item 0 and after the distance to the last item, e.g. item 2, offset 10,
                // 120 px rows and 10 items give -250 and 830. The velocity is negated so an upward
                // fling moves towards later items.
                int before = -(int) (mCurrentItem * mItemHeight + mOffset);
                int after = (mAdapter.getItemsCount() - 1) * mItemHeight + before;
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, before, after);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void doScroll(float dy) {
        int count = mAdapter.getItemsCount();
        mOffset += dy;
        // Carries whole rows from the offset into the index, e.g. 120 px rows, offset 50 and dy
        // 200: 250 becomes item+1 with 130, then item+2 with 10; the count bounds stop the loops
        // at the first and last item.
        while (mOffset > mItemHeight / 2f && mCurrentItem < count - 1) {
            mCurrentItem++;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset += mItemHeight;
        }
        // 首尾两项之外最多拉出半行
        mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so on a fling release the Scroller has already started when the
        // animator is posted; a plain drag release has no run and goes straight to settling.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrolling) {
            postOnAnimation(mAnimator);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to five rows, e.g. 5 × 120 = 600 px, unless the parent's spec fixes or
        // caps it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(VISIBLE_ITEMS * mItemHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Subtracting the offset moves the rows up as the wheel turns forward, and
        // -(ascent+descent)/2 centres the glyphs on the middle of the row.
        float baseline = center - mOffset - (fm.ascent + fm.descent) / 2;
        // One extra row beyond the visible half on each side, e.g. 600/120/2+1 = 3, so rows
        // sliding in at the edges are drawn; indices outside the adapter are skipped.
        int half = getHeight() / mItemHeight / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= mAdapter.getItemsCount()) {
                continue;
            }
            CharSequence text = mAdapter.getItemText(i);
            mTextPaint.setColor(i == mCurrentItem ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(text == null ? "" : text.toString(), getWidth() / 2f,
                    baseline + (i - mCurrentItem) * mItemHeight, mTextPaint);
        }
    }
}
