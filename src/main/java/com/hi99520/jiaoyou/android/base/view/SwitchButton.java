package com.hi99520.jiaoyou.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a rounded track with a round thumb, blue with the thumb on the right when checked, grey
 * with the thumb on the left when not. A click toggles it and reports the new state to the
 * listener; setChecked from code changes it without reporting.
 */
public class SwitchButton extends View {

    public static final int COLOR_ON = Color.parseColor("#1E90FF");
    public static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    public static final int COLOR_THUMB = Color.WHITE;

    public boolean mChecked;

    public OnCheckedChangeListener mOnCheckedChangeListener;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // the user's change: toggle, then report
        mChecked = !mChecked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 50dp x 30dp unless the layout gives a size
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (30 * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;

        track.set(left, top, left + w, top + h);
        paint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = h / 10f;
        float thumbRadius = radius - inset;
        float cx = mChecked ? left + w - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
