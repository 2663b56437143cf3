/*
 * Draws only the four edges of its bounds as lines in a chosen colour, optionally blurred, with
 * nothing filled inside. The shorter constructors funnel into the five-argument one. That
 * constructor resolves the colour, blur radius and stroke width into a single stroke paint and
 * installs BlurShape. BlurShape's draw packs the four edges into one drawLines call.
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
 * 自定义矩形模糊
 */
public class InnerRectBlurDrawable extends ShapeDrawable {
    private Paint mPaint;
    private int blurRadius;
    private int color;
    
    /**
     * 带模糊黑色长方形
     * @param context
     * @param blurDimenRes 模糊dimenRes
     */
    public InnerRectBlurDrawable(Context context, int blurDimenRes) {
        // The shorter constructors pass stroke width 0, which Android paints as a one-pixel
        // hairline.
        this(context, -1, blurDimenRes, 0, BlurMaskFilter.Blur.OUTER);
    }
    
    /**
     * 带模糊长方形
     * @param context
     * @param colorRes 颜色
     * @param blurDimenRes 模糊dimenRes
     */
    public InnerRectBlurDrawable(Context context, int colorRes, int blurDimenRes) {
    	this(context, colorRes, blurDimenRes, 0, BlurMaskFilter.Blur.OUTER);
    }
    
    /**
     * 自带模糊长方形
     * @param context
     * @param blurDimenRes 模糊dimenRes
     * @param style 模糊的内外形式
     */
    public InnerRectBlurDrawable(Context context, int blurDimenRes, BlurMaskFilter.Blur style) {
        this(context, -1, blurDimenRes, 0, style);
    }
    
    /**
     * 自带模糊长方形
     * @param context
     * @param colorRes 颜色
     * @param blurDimenRes 模糊dimenRes
     * @param strokeWidth 线条的宽度
     * @param style 模糊的内外形式
     */
    public InnerRectBlurDrawable(Context context, int colorRes, int blurDimenRes,int strokeWidth, BlurMaskFilter.Blur style) {
        Resources res = context.getResources();
        
        // -1 means no colour resource and selects the fixed default colour.
        if(colorRes == -1) {
        	this.color = Color.parseColor("#444444");
        }
        else {
        	this.color = res.getColor(colorRes);
        }
        
        // A negative resource id skips the lookup, leaving blurRadius at 0, so no mask filter is
        // set below.
        if(blurDimenRes >= 0) {
        	this.blurRadius =  res.getDimensionPixelSize(blurDimenRes);
		}
       
        // setup shape stroke Paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        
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
            // Each array is one segment as x1,y1,x2,y2, going round top, right, bottom, left; e.g.
            // bounds 0,0,100,50 give top (0,0)-(100,0) and right (100,0)-(100,50).
            float top[] = new float[]{rect.left, rect.top,rect.right,rect.top};
            float right[] = new float[]{rect.right, rect.top,rect.right,rect.bottom};
            float bottom[] = new float[]{rect.right, rect.bottom,rect.left,rect.bottom};
            float left[] = new float[]{rect.left, rect.top,rect.left, rect.bottom};
            // Four segments of four floats fill the 16 slots; the copies land at offsets 0, 4, 8
            // and 12.
            float border[] = new float[16];
            System.arraycopy(top, 0, border, 0, top.length);
            System.arraycopy(right, 0, border, top.length, right.length);
            System.arraycopy(bottom, 0, border, top.length+right.length, bottom.length);
            System.arraycopy(left, 0, border, bottom.length+top.length+right.length, left.length);
            // Uses mPaint rather than the paint argument, so the colour, width and blur come from
            // the constructor.
            canvas.drawLines(border,mPaint);
        }
    }
}
