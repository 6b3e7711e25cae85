/*
 * Draws a tab label as centred text whose colour follows the view's selected, pressed and enabled
 * state, plus optional extra images placed around that text: a badge, an arrow bitmap and a status
 * drawable. Colours, text size and the label come from styled attributes in the constructor. Each
 * setter stores its value and calls invalidate. onDraw then works out all positions again from the
 * current size and text width.
 */
package com.rennora.tool.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.rennora.jplayer.R;
import com.rennora.tool.SysConfig;

public class TextMainTab extends View {

    /**
     * Shared by onDraw and getStringHeight, so the text size set here drives both the measured
     * height and the drawn text.
     */
    private TextPaint txtPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public int mNormalColor = Color.BLACK;
    /**
     * Runs at field initialisation, before the constructor, so this is black until the constructor
     * overrides it.
     */
    private int mPressedColor = mNormalColor;
    private int mSelectColor = mNormalColor;
    private int mUnEnableColor = Color.GRAY;
    private String mTxt;
    private Drawable mNumDrawable;
    private Drawable arrowDrawable;
    private Bitmap mArrowBitmap;
    private Drawable mStatus = null;

    
    public TextMainTab(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public TextMainTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextMainTab);
        // Attribute indices: 0 is the text, 1 normal colour, 2 pressed, 3 selected, 4 disabled, 5
        // text size. Selected falls back to the normal colour read just above, pressed falls back
        // to white, and size falls back to 24 px.
        mNormalColor = typedArray.getColor(1, Color.BLACK);
        mSelectColor = typedArray.getColor(3, mNormalColor);
        mPressedColor = typedArray.getColor(2, Color.WHITE);
        mUnEnableColor = typedArray.getColor(4, Color.GRAY);
        float textSize = typedArray.getDimension(5, 24);
        txtPaint.setTextSize(textSize);
        txtPaint.setTextAlign(Align.CENTER);
        mTxt = typedArray.getString(0);
        typedArray.recycle();
    }

    public String getText() {
        return mTxt;
    }

    public void setText(int resId) {
        setText(getResources().getString(resId));
        invalidate();
    }

    public void setText(String txt) {
        mTxt = txt;
        invalidate();
    }

    public void setTextSize(int px) {
        txtPaint.setTextSize(px);
        invalidate();
    }

    public void setTextColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setNumDrawableRes(int rid) {
        // Ids of zero or below are ignored and leave the current badge in place.
        if (rid > 0) {
            setNumDrawable(getResources().getDrawable(rid));
        }
    }

    public void setNumDrawable(Drawable numDrawable) {
        mNumDrawable = numDrawable;
        invalidate();
    }
    
    /**
     * Returns true only when a badge was actually removed, so callers can tell whether a redraw
     * happened.
     */
    public boolean clearNumDrawable()
    {
        if (mNumDrawable != null) {
            mNumDrawable = null;
            invalidate();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Keeps both forms: the Drawable supplies intrinsic sizes for layout, while the decoded Bitmap
     * is what gets painted.
     */
    public void setArrowDrawable(int pic) {
                arrowDrawable = getResources().getDrawable(pic);
                mArrowBitmap = BitmapFactory.decodeResource(getResources(), pic);
                invalidate();
    }
    
    public boolean clearArrowDrawable()
    {
        if (arrowDrawable != null)
        {
            arrowDrawable = null;
            mArrowBitmap.recycle();
            invalidate();
            return true;
        }
        else {
            return false;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int centXInView = getWidth() / 2;
        int centYInView = 0;
        int txtHei = 0;
        int w = 0;
        if (!TextUtils.isEmpty(mTxt)) {
            int extPadding = getPaddingTop() - getPaddingBottom();
            // Half of the ceil(descent - ascent) text height; for example ascent -18 and descent 5
            // give 23, so 11. The badge and status placement below reuse it.
            txtHei = getStringHeight(mTxt) / 2;
            centYInView = height / 2 + txtHei;
            w = (int) txtPaint.measureText(mTxt);

            // Selected beats pressed, and pressed beats disabled, so a selected disabled tab still
            // uses the selected colour.
            if (isSelected()) {
                txtPaint.setColor(mSelectColor);
            } else if (isPressed()) {
                txtPaint.setColor(mPressedColor);
            } else if (!isEnabled()) {
                txtPaint.setColor(this.mUnEnableColor);
            } else {
                txtPaint.setColor(mNormalColor);
            }
            txtPaint.setTextAlign(Align.CENTER);
            FontMetrics fm = txtPaint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // Centres the top-to-bottom line box vertically; height 48, top -20 and bottom 6 give
            // textHeight 26 and baseline 48 - 11 - 6 = 31.
            float textBaseY = height - (height - textHeight) / 2 - fm.bottom;
            int drawWidth = 0;
            if (arrowDrawable != null) {
                drawWidth = arrowDrawable.getIntrinsicWidth();
            }
            // Shifted left by half the arrow width so that the text and arrow are centred
            // together.
            canvas.drawText(mTxt, centXInView - drawWidth / 2, textBaseY, txtPaint);
        }
        if (mNumDrawable != null) {
            int drawWidth = mNumDrawable.getIntrinsicWidth();
            int drawHeight = mNumDrawable.getIntrinsicHeight();
            // The badge's left edge sits at the text's right edge; its bottom lines up with the
            // text top, then it is nudged down by 4 density-scaled pixels.
            int left = centXInView + w / 2;
            int top = height / 2 - txtHei - drawHeight + (int) (4*SysConfig.DENSITY);
            mNumDrawable.setBounds(left, top, left + drawWidth, top + drawHeight);
            mNumDrawable.draw(canvas);
        }
        if (arrowDrawable != null) {
            int drawWidth = arrowDrawable.getIntrinsicWidth();
            int drawHeight = arrowDrawable.getIntrinsicHeight();
            // Side margin when text and arrow are centred as one block; width 200, w 60 and arrow
            // 20 give diff 60, so left = 120 + 4×density.
            int diff = (getWidth() - w - drawWidth) / 2;
            int left = diff + w + (int) (4*SysConfig.DENSITY);
            int top = height / 2 - txtHei + drawHeight;
            arrowDrawable.setBounds(left, top, left + drawWidth, top + drawHeight);
            Paint paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            // Metrics come from a fresh default Paint, not txtPaint. The bitmap is drawn with its
            // top at textBaseY, so the bounds set above do not affect where it appears.
            FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            float textBaseY = height - (height + textHeight) / 2 - fm.bottom;
            canvas.drawBitmap(mArrowBitmap, left, textBaseY, paint);
        }
        if (mStatus != null) {
            int drawWidth = mStatus.getIntrinsicWidth();
            int drawHeight = mStatus.getIntrinsicHeight();
            // Places the status image to the right of the text's right edge.
            int right = w/2+centXInView+drawWidth;
            // With no text, txtHei is 0, so the status would sit flush with the top; 5 px is used
            // instead.
            if(txtHei == 0){
                txtHei = 5;
            }
            mStatus.setBounds(right-drawWidth , txtHei, right, txtHei + drawHeight);
            mStatus.draw(canvas);
        }
    }

    /**
     * Uses only the paint's metrics, so every string gives the same height at the current text
     * size.
     */
    private int getStringHeight(String str) {
        FontMetrics fm = txtPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        return textHeight;
    }
    /**
     * state is a drawable resource id; zero or negative removes the status image.
     */
    public void setStatus(int state) {
        if (state <= 0) {
            mStatus = null;
        } else {
            mStatus = getResources().getDrawable(state);
        }
        invalidate();
    }
}
