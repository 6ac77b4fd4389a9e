// Stand-in for FontResizeView: a slider of six font grades (12 to 22 sp), picked by tapping or dragging.
package com.ljx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FontResizeView extends View {

    private static final int GRADE_COUNT = 6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mGrade = 2;
    private OnFontChangeListener mListener;

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        mListener = listener;
    }

    /**
     * 档位 1~6，只移动滑块，不回调
     */
    public void setSliderGrade(int grade) {
        mGrade = Math.max(1, Math.min(GRADE_COUNT, grade));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (80 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(mDensity);
        canvas.drawLine(gradeX(1), y, gradeX(GRADE_COUNT), y, mPaint);
        for (int grade = 1; grade <= GRADE_COUNT; grade++) {
            canvas.drawLine(gradeX(grade), y - 5 * mDensity, gradeX(grade), y + 5 * mDensity, mPaint);
        }
        // 两端的“A”按档位字号示意大小
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(fontSize(1) * mDensity);
        canvas.drawText("A", gradeX(1), y - 14 * mDensity, mPaint);
        mPaint.setTextSize(fontSize(GRADE_COUNT) * mDensity);
        canvas.drawText("A", gradeX(GRADE_COUNT), y - 14 * mDensity, mPaint);
        mPaint.setColor(Color.parseColor("#3A8EE6"));
        canvas.drawCircle(gradeX(mGrade), y, 12 * mDensity, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float step = (gradeX(GRADE_COUNT) - gradeX(1)) / (GRADE_COUNT - 1);
            int grade = Math.round((event.getX() - gradeX(1)) / step) + 1;
            grade = Math.max(1, Math.min(GRADE_COUNT, grade));
            if (grade != mGrade) {
                mGrade = grade;
                invalidate();
                if (mListener != null) {
                    mListener.onFontChange(fontSize(grade));
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float gradeX(int grade) {
        float margin = 30 * mDensity;
        return margin + (getWidth() - 2 * margin) * (grade - 1) / (GRADE_COUNT - 1);
    }

    /**
     * 档位 1~6 对应 12、14 … 22 sp
     */
    private static float fontSize(int grade) {
        return 10 + 2 * grade;
    }

    public interface OnFontChangeListener {
        void onFontChange(float fontSize);
    }
}
