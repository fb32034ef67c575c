package com.vallavio.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with its own radius at each corner and an optional border; radii larger than
 * half a side are scaled down, so they give a circle on a square view.
 */
public class SelectableRoundedImageView extends ImageView {

    private final float density = getResources().getDisplayMetrics().density;
    // Top-left, top-right, bottom-right, bottom-left, each as an x and y radius in px.
    private final float[] radii = new float[8];
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float[] dp = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = dp[i] * density;
        }
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        // The stroke is centred on the outline and its outer half is clipped away.
        borderPaint.setStrokeWidth(width * density * 2);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(path, borderPaint);
        }
        canvas.restore();
    }
}
