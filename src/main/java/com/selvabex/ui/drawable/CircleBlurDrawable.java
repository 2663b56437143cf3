/*
 * Paints a white disc with a stroked outline in a chosen colour, blurred by a BlurMaskFilter,
 * centred in the drawable's bounds. Every constructor funnels into the four-argument one. That
 * constructor resolves the colour and blur radius from resources, builds both paints and installs
 * BlurShape. BlurShape then draws with those two paints, not with the paint ShapeDrawable hands
 * it.
 */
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
 * 自定义圆形模糊
 */
public class CircleBlurDrawable extends ShapeDrawable {
    /**
     * Stroke paint for the outline; only this paint carries the blur mask, so only the ring is
     * blurred.
     */
    private Paint mPaint;
    /**
     * White fill drawn under the outline so the inside of the disc is covered.
     */
    private Paint bgPaint;
    /**
     * Blur radius in whole pixels, also subtracted from the circle's radius at draw time.
     */
    private int blurRadius;
    private int color;
    
    /**
     * 带模糊黑色圆
     * @param context
     * @param blurDimenRes 模糊dimenRes
     */
    public CircleBlurDrawable(Context context, int blurDimenRes) {
        this(context, -1, blurDimenRes, BlurMaskFilter.Blur.OUTER);
    }
    
    /**
     * 带模糊圆
     * @param context
     * @param colorRes 颜色
     * @param blurDimenRes  模糊dimenRes
     */
    public CircleBlurDrawable(Context context, int colorRes, int blurDimenRes) {
    	this(context, colorRes, blurDimenRes, BlurMaskFilter.Blur.OUTER);
    }
    
    /**
     * 
     * @param context
     * @param blurDimenRes
     * @param style 模糊的内外形式
     */
    public CircleBlurDrawable(Context context, int blurDimenRes, BlurMaskFilter.Blur style) {
        this(context, -1, blurDimenRes, style);
    }
    
    /**
     * 
     * @param context
     * @param colorRes
     * @param blurDimenRes
     * @param style 模糊的内外形式
     */
    public CircleBlurDrawable(Context context, int colorRes, int blurDimenRes, BlurMaskFilter.Blur style) {
        Resources res = context.getResources();
        
        // -1 is the sentinel for no colour resource and selects the fixed default colour; any
        // other value is looked up as a colour resource.
        if(colorRes == -1) {
        	this.color = Color.parseColor("#444444");
        }
        else {
        	this.color = res.getColor(colorRes);
        }
        
        this.blurRadius =  res.getDimensionPixelSize(blurDimenRes);
        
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
            float cx = rect.width() / 2;
            float cy = rect.height() / 2;
            // The radius fits the smaller side, then shrinks by the blur so an OUTER halo stays
            // inside the bounds; e.g. 100x80 bounds with blur 6 give centre (50,40) and radius
            // 40-6=34.
            float radius = Math.min(cx, cy);
            radius -= blurRadius;
            // Fill first, outline second, so the blurred stroke sits on top of the white disc.
            canvas.drawCircle(cx, cy, radius, bgPaint);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
