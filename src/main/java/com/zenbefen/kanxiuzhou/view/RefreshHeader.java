/*
 * Draws a pull-to-refresh header for the SmartRefreshLayout library as four colored dots placed
 * above, left of, below and right of the view's center. While the user drags, onMoving stores the
 * pull percent and onDraw splits it into eight equal steps, each growing or shrinking a line that
 * travels from dot to dot in the order up, left, down, right and back to up. When the layout
 * reports the Refreshing state, mIsRefreshing switches drawing to drawAllPoint, and
 * onStartAnimator starts an endless one-second animation that feeds mRotatePercent so the dots
 * spin and pulse. onFinish ends the spin after a delay.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.blankj.utilcode.util.ConvertUtils;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RefreshHeader extends View implements com.scwang.smartrefresh.layout.api.RefreshHeader {

    /**
     * One paint shared by every draw step; each step sets its color before drawing, so the line
     * always takes the color set last.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Last pull percent reported while dragging, read by onDraw to pick the drawing step.
     */
    private float mPercent;
    private int mUpPointColor = Color.parseColor("#5AC8C8");
    private int mLeftPointColor = Color.parseColor("#FA554E");
    private int mDownPointColor = Color.parseColor("#5CC969");
    private int mRightPointColor = Color.parseColor("#FDAF4B");
    /**
     * Stroke width of the travelling line; mRadius is half of it, so the dots are exactly as wide
     * as the line and round off its ends. Field initializers run in the order written, so mRadius
     * and the point arrays must stay below the values they read or they would see 0.
     */
    private float mLineWidth = ConvertUtils.dp2px(8);
    private float mRadius = mLineWidth / 2;
    private float mDistance = ConvertUtils.dp2px(12);
    /**
     * Dot centers relative to the view center, where onDraw moves the origin; y grows downward, so
     * the up dot has negative y.
     */
    private float[] mUpPoint = {0, -mDistance};
    private float[] mDownPoint = {0, mDistance};
    private float[] mLeftPoint = {-mDistance, 0};
    private float[] mRightPoint = {mDistance, 0};

    /**
     * Progress from 0 to 1 through the current spin cycle, written by the animation and read by
     * onDraw while refreshing.
     */
    private float mRotatePercent = 0;
    private RotateAnimation mRotateAnimation;

    /**
     * Height used when the parent gives an AT_MOST height.
     */
    private int mDefaultHeight = ConvertUtils.dp2px(70);
    private boolean mIsRefreshing;

    public RefreshHeader(Context context) {
        super(context);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAnim() {
        // The rotation runs from 0 to 0 degrees, so it turns nothing itself; it acts as a clock
        // whose applyTransformation copies the time into mRotatePercent and redraws, while
        // drawAllPoint does the real rotation.
        mRotateAnimation = new RotateAnimation(0, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                mRotatePercent = interpolatedTime;
                invalidate();
            }
        };
        // Linear timing gives an even spin: one turn per second, repeated until clearAnimation
        // runs in onFinish's delayed task.
        LinearInterpolator animationInterpolator = new LinearInterpolator();
        mRotateAnimation.setInterpolator(animationInterpolator);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so a size is recorded even when no branch below matches, as when neither
        // mode is AT_MOST.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A wrap_content height gets the 70 dp default while the width keeps the size the parent
        // offers.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, mDefaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, mDefaultHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view center so the point arrays can be used as they are.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        mPaint.setStrokeWidth(mLineWidth);
        // While not refreshing, the picture follows the drag percent; each branch maps its eighth
        // of the range to a scale from 0 to 1.
        if (!mIsRefreshing) {
            // Each eighth of the pull progress draws one step of the path around the four points
            float percent = mPercent;
            if (0f <= percent && percent < 0.125) {
                float scale = percent / 0.125f;
                drawState1(canvas, scale);
            } else if (0.125 <= percent && percent < 0.25) {
                float scale = (percent - 0.125f) / 0.125f;
                drawState2(canvas, scale);
            } else if (0.25 <= percent && percent < 0.375) {
                // For example percent 0.3 falls here and gives scale (0.3 - 0.25) / 0.125 = 0.4.
                float scale = (percent - 0.25f) / 0.125f;
                drawState3(canvas, scale);
            } else if (0.375 <= percent && percent < 0.5) {
                float scale = (percent - 0.375f) / 0.125f;
                drawState4(canvas, scale);
            } else if (0.5 <= percent && percent < 0.625) {
                float scale = (percent - 0.5f) / 0.125f;
                drawState5(canvas, scale);
            } else if (0.625 <= percent && percent < 0.75) {
                float scale = (percent - 0.625f) / 0.125f;
                drawState6(canvas, scale);
            } else if (0.75 <= percent && percent <= 0.875) {
                float scale = (percent - 0.75f) / 0.125f;
                drawState7(canvas, scale);
            } else if (0.875 <= percent && percent < 1) {
                float scale = (percent - 0.875f) / 0.125f;
                drawState8(canvas, scale);
            } else {
                // A percent of 1 or more, or below 0, shows all four dots at rest: drawAllPoint
                // with 0 applies no rotation and factor 1.
                drawAllPoint(canvas, 0);
            }
        } else {
            // While refreshing, the drag percent is ignored and the dots follow the animation
            // progress.
            drawAllPoint(canvas, mRotatePercent);
        }
    }

    /**
     * Grows a line from the up dot toward the left dot along the diagonal x + y = -d: the tip is
     * (-d*scale, d*scale - d), so scale 0 gives (0, -d) and scale 1 gives (-d, 0).
     */
    private void drawState1(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        float startX = mUpPoint[0];
        float startY = mUpPoint[1];
        float stopX = -mDistance * scale;
        float stopY = -stopX - mDistance;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        // Circles at both ends round off the line, since the paint keeps its default flat line
        // caps.
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * The tail slides from the up dot to the left dot along the same diagonal while the head stays
     * at the left dot, so the line shrinks into it.
     */
    private void drawState2(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        float startX = -mDistance * scale;
        float startY = -startX - mDistance;
        float stopX = mLeftPoint[0];
        float stopY = mLeftPoint[1];
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * The left dot now shows in its own color, and a line in that color grows toward the down dot:
     * tip (d*scale - d, d*scale), ending at (0, d).
     */
    private void drawState3(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0], mLeftPoint[1], mRadius, mPaint);
        float startX = mLeftPoint[0];
        float startY = mLeftPoint[1];
        float stopX = mDistance * scale - mDistance;
        float stopY = stopX + mDistance;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * The tail slides from the left dot to the down dot, shrinking the line into the down dot.
     */
    private void drawState4(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0], mLeftPoint[1], mRadius, mPaint);
        float startX = mDistance * scale - mDistance;
        float startY = startX + mDistance;
        float stopX = mDownPoint[0];
        float stopY = mDownPoint[1];
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * A line in the down color grows from (0, d) to the right dot: tip (d*scale, d - d*scale).
     */
    private void drawState5(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0], mLeftPoint[1], mRadius, mPaint);

        mPaint.setColor(mDownPointColor);
        canvas.drawCircle(mDownPoint[0], mDownPoint[1], mRadius, mPaint);
        float startX = mDownPoint[0];
        float startY = mDownPoint[1];
        float stopX = mDistance * scale;
        float stopY = -stopX + mDistance;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * The tail slides from the down dot to the right dot, shrinking the line into the right dot.
     */
    private void drawState6(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0], mLeftPoint[1], mRadius, mPaint);

        mPaint.setColor(mDownPointColor);
        canvas.drawCircle(mDownPoint[0], mDownPoint[1], mRadius, mPaint);
        float startX = mDistance * scale;
        float startY = -startX + mDistance;
        float stopX = mRightPoint[0];
        float stopY = mRightPoint[1];
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * A line in the right color grows back toward the up dot: tip (d - d*scale, -d*scale), ending
     * at (0, -d).
     */
    private void drawState7(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0], mLeftPoint[1], mRadius, mPaint);

        mPaint.setColor(mDownPointColor);
        canvas.drawCircle(mDownPoint[0], mDownPoint[1], mRadius, mPaint);

        mPaint.setColor(mRightPointColor);
        canvas.drawCircle(mRightPoint[0], mRightPoint[1], mRadius, mPaint);
        float startX = mRightPoint[0];
        float startY = mRightPoint[1];
        float stopX = -mDistance * scale + mDistance;
        float stopY = stopX - mDistance;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    /**
     * The tail slides from the right dot to the up dot; at scale 1 only the four dots remain,
     * matching drawAllPoint at rest.
     */
    private void drawState8(Canvas canvas, float scale) {
        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0], mUpPoint[1], mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0], mLeftPoint[1], mRadius, mPaint);

        mPaint.setColor(mDownPointColor);
        canvas.drawCircle(mDownPoint[0], mDownPoint[1], mRadius, mPaint);

        mPaint.setColor(mRightPointColor);
        canvas.drawCircle(mRightPoint[0], mRightPoint[1], mRadius, mPaint);

        float startX = -mDistance * scale + mDistance;
        float startY = startX - mDistance;
        float stopX = mUpPoint[0];
        float stopY = mUpPoint[1];
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        canvas.drawCircle(startX, startY, mRadius, mPaint);
        canvas.drawCircle(stopX, stopY, mRadius, mPaint);
    }

    private void drawAllPoint(Canvas canvas, float percent) {
        // One full turn of the canvas per animation cycle, around the center set by onDraw.
        canvas.rotate(360 * percent);
        float factor;
        // The factor falls linearly from 1 to 0.4 over the first half of the cycle, since 0.2 /
        // (1/6) = 1.2 and 1 - 1.2 * 0.5 = 0.4, then rises back to 1; for example 0.75 gives 1 +
        // 1.2 * (-0.25) = 0.7. Both halves meet at 0.4, so the dots pull in and out without a
        // jump.
        if (0 <= percent && percent <= 0.5) {
            factor = 1 - 0.2f / (1 / 6f) * percent;
        } else {
            factor = 1 + 0.2f / (1 / 6f) * (percent - 1);
        }

        mPaint.setColor(mUpPointColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mUpPoint[0] * factor, mUpPoint[1] * factor, mRadius, mPaint);

        mPaint.setColor(mLeftPointColor);
        canvas.drawCircle(mLeftPoint[0] * factor, mLeftPoint[1] * factor, mRadius, mPaint);

        mPaint.setColor(mDownPointColor);
        canvas.drawCircle(mDownPoint[0] * factor, mDownPoint[1] * factor, mRadius, mPaint);

        mPaint.setColor(mRightPointColor);
        canvas.drawCircle(mRightPoint[0] * factor, mRightPoint[1] * factor, mRadius, mPaint);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public View getView() {
        // The layout places this view itself as the header.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Asks the layout to move the header along with the content instead of drawing it behind.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only finger drags update the percent, so during a rebound after release the last dragged
        // frame stays on screen.
        if (isDragging) {
            mPercent = percent;
            invalidate();
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // A fresh animation is built for every refresh and attached to this view, which starts its
        // clock.
        initAnim();
        startAnimation(mRotateAnimation);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The spin and the refreshing flag stop 800 ms later; until then onDraw stays in the
        // refreshing branch. The 500 returned is handed to the refresh layout as the finish delay
        // in milliseconds.
        postDelayed(() -> {
            clearAnimation();
            mIsRefreshing = false;
        },800);
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only the Refreshing state sets the flag; the reset happens in onFinish's delayed task.
        if (newState == RefreshState.Refreshing) {
            mIsRefreshing = true;
        }
    }

}
