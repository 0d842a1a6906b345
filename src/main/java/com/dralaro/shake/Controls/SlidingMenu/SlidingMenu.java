package com.dralaro.shake.Controls.SlidingMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that lies behind the activity's content; opening it slides the content aside until only
 * the behind offset of it still shows. Both stay in the activity's view tree.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private int mMode = LEFT;
    private int mTouchModeAbove;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private int mBehindOffset;
    private float mFadeDegree;
    private View mContent;
    private View mMenu;
    private boolean mMenuShowing = false;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private float mDownX, mDownY, mDownOffset;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * With TOUCHMODE_FULLSCREEN a horizontal swipe anywhere on the content drags it; any other
     * mode leaves swipes to the content.
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    /**
     * How dark the menu is while the content covers it, from 0 (never) to 1 (black when closed).
     */
    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    /**
     * Takes the activity's content view (SLIDING_CONTENT) into this layout and puts this layout in
     * its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        mContent = contentParent.getChildAt(0);
        contentParent.removeView(mContent);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the menu behind the content, as wide as this layout less the behind offset.
     */
    public void setMenu(int layoutResId) {
        mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mMode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
        if (mMode == LEFT) {
            params.rightMargin = mBehindOffset;
        } else {
            params.leftMargin = mBehindOffset;
        }
        addView(mMenu, 0, params);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void toggle() {
        setMenuShowing(!mMenuShowing);
    }

    private void setMenuShowing(boolean showing) {
        mMenuShowing = showing;
        setContentOffset(showing ? openOffset() : 0);
    }

    // Where the content sits while the menu shows: moved toward the side away from the menu.
    private float openOffset() {
        return (getWidth() - mBehindOffset) * (mMode == LEFT ? 1 : -1);
    }

    private void setContentOffset(float offset) {
        mContent.setTranslationX(offset);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownOffset = mContent.getTranslationX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    /**
     * Drags the content between closed and open; on release it settles on the nearer of the two.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchModeAbove != TOUCHMODE_FULLSCREEN) {
            return false;
        }
        float open = openOffset();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float offset = mDownOffset + ev.getX() - mDownX;
            setContentOffset(Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset)));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setMenuShowing(Math.abs(mContent.getTranslationX()) > Math.abs(open) / 2);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        float offset = mContent.getTranslationX();
        if (child == mMenu && mFadeDegree > 0) {
            float covered = 1 - Math.abs(offset / openOffset());
            mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * covered), 0, 0, 0));
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mFadePaint);
        } else if (child == mContent && mShadowDrawable != null && offset != 0) {
            int edge = (int) (mMode == LEFT ? child.getLeft() + offset : child.getRight() + offset);
            int width = mMode == LEFT ? mShadowWidth : -mShadowWidth;
            mShadowDrawable.setBounds(Math.min(edge - width, edge), 0, Math.max(edge - width, edge), getHeight());
            mShadowDrawable.draw(canvas);
        }
        return result;
    }
}
