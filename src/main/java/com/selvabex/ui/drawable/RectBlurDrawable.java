package com.selvabex.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * 自定义矩形模糊
 */
public class RectBlurDrawable extends ShapeDrawable {
    private Paint mPaint;
    private Paint bgPaint;
    private int blurRadius;
    private int color;
    
    /**
     * 带模糊黑色长方形
     * @param context
     * @param blurDimenRes 模糊dimenRes
     */
    public RectBlurDrawable(Context context, int blurDimenRes) {
        this(context, -1, blurDimenRes, BlurMaskFilter.Blur.OUTER);
    }
    
    /**
     * 带模糊长方形
     * @param context
     * @param colorRes 颜色
     * @param blurDimenRes 模糊dimenRes
     */
    public RectBlurDrawable(Context context, int colorRes, int blurDimenRes) {
    	this(context, colorRes, blurDimenRes, BlurMaskFilter.Blur.OUTER);
    }
    
    /**
     * 自带模糊长方形
     * @param context
     * @param blurDimenRes 模糊dimenRes
     * @param style 模糊的内外形式
     */
    public RectBlurDrawable(Context context, int blurDimenRes, BlurMaskFilter.Blur style) {
        this(context, -1, blurDimenRes, style);
    }
    
    /**
     * 自带模糊长方形
     * @param context
     * @param colorRes 颜色
     * @param blurDimenRes 模糊dimenRes
     * @param style 模糊的内外形式
     */
    public RectBlurDrawable(Context context, int colorRes, int blurDimenRes, BlurMaskFilter.Blur style) {
        Resources res = context.getResources();
        
        // -1 means no color resource was given; it falls back to #444444.
        if(colorRes == -1) {
        	this.color = Color.parseColor("#444444");
        }
        else {
        	this.color = res.getColor(colorRes);
        }
        
        // A negative id skips the lookup and leaves blurRadius at 0.
        if(blurDimenRes >= 0) {
        	this.blurRadius =  res.getDimensionPixelSize(blurDimenRes);
		}
        
        // setup background fill Paint 
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        
        // setup shape stroke Paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        
        // BlurMaskFilter refuses a radius of 0, so a shape with no blur gets none.
        if (blurRadius > 0) {
            MaskFilter maskFilter = new BlurMaskFilter(blurRadius, style);
            mPaint.setMaskFilter(maskFilter);
        }
        
        this.setShape(new BlurShape());
    }

    public class BlurShape extends RectShape {
        @Override
        public void draw(Canvas canvas, Paint paint) {
            RectF rect = rect();
            // rect() returns the shape's own rectangle, so it is copied; insetting it in place
            // would shrink it again on every draw.
            rect = new RectF(rect);
            // Leaves room for the outer blur inside the bounds. Example: 100x60 bounds and an 8 px
            // blur give (8,8)-(92,52).
            rect.inset(blurRadius, blurRadius);
            
            // The fill goes first so it does not cover the blurred stroke.
            canvas.drawRect(rect, bgPaint);
            canvas.drawRect(rect, mPaint);
        }
    }
}
