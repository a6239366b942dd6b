/*
 * A two-segment toggle control: two equal-width text views side by side, with exactly one shown in
 * its "press" background and text colour. Text, drawables and colours come from XML attributes,
 * and tapping either segment restyles both before notifying the optional listener. The left
 * segment is selected during construction, before any listener can be set, so that first selection
 * is never reported. Height falls back to 40dp and width to 200dp unless the parent gives an exact
 * size.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.R;
import com.pelvafen.utils.DensityUtil;

public class TwiceChoiceItem extends LinearLayout {

    private String mLeftTextString;
    private String mRightTextString;

    /**
     * Each drawable is null when its attribute is absent from the XML, which leaves that segment
     * with no background in that state.
     */
    private Drawable mLeftBackgroudNormal;
    private Drawable mLeftBackgroudPress;
    private Drawable mRightBackgroudNormal;
    private Drawable mRightBackgroudPress;

    /**
     * Unset colours default to white for the normal state and titleblue for the pressed state.
     */
    private int mLeftTextColorNormal;
    private int mLeftTextColorPress;
    private int mRightTextColorNormal;
    private int mRightTextColorPress;

    TextView tvLeft;
    TextView tvRight;
    /**
     * Optional; while it is null, taps only restyle the segments.
     */
    private OnItemButtonClickListener buttonClickListener;

    public void setButtonClickListener(OnItemButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * super measures the children against the original specs, and only this view's own size is
     * then replaced.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), heightSize);
    }

    /**
     * Only EXACTLY is honoured, so wrap_content or UNSPECIFIED both give dip2px(40), even when an
     * AT_MOST limit is smaller.
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSize = DensityUtil.dip2px(40);
        if (specMode == MeasureSpec.EXACTLY) {
            defaultSize = specSize;
        }
        return defaultSize;
    }

    /**
     * Same rule as the height, with dip2px(200) for every mode except EXACTLY.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = DensityUtil.dip2px(200);
        if (specMode == MeasureSpec.EXACTLY) {
            defaultSize = specSize;
        }
        return defaultSize;
    }

    public TwiceChoiceItem(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the attributes and creates the two segments. The suppression
     * covers the single-argument Resources.getColor calls.
     */
    @SuppressWarnings("deprecation")
    public TwiceChoiceItem(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取属性集
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TwiceChoiceItem);
        mLeftTextString = typedArray
                .getString(R.styleable.TwiceChoiceItem_tci_leftTextString);
        mRightTextString = typedArray
                .getString(R.styleable.TwiceChoiceItem_tci_rightTextString);

        mLeftBackgroudNormal = typedArray
                .getDrawable(R.styleable.TwiceChoiceItem_tci_leftBackgroudNormal);
        mLeftBackgroudPress = typedArray
                .getDrawable(R.styleable.TwiceChoiceItem_tci_leftBackgroudPress);
        mRightBackgroudNormal = typedArray
                .getDrawable(R.styleable.TwiceChoiceItem_tci_rightBackgroudNormal);
        mRightBackgroudPress = typedArray
                .getDrawable(R.styleable.TwiceChoiceItem_tci_rightBackgroudPress);

        mLeftTextColorNormal = typedArray
                .getColor(R.styleable.TwiceChoiceItem_tci_leftTextColorNormal,
                        getResources().getColor(R.color.white));
        mLeftTextColorPress = typedArray
                .getColor(R.styleable.TwiceChoiceItem_tci_leftTextColorPress,
                        getResources().getColor(R.color.titleblue));
        mRightTextColorNormal = typedArray
                .getColor(R.styleable.TwiceChoiceItem_tci_rightTextColorNormal,
                        getResources().getColor(R.color.white));
        mRightTextColorPress = typedArray
                .getColor(R.styleable.TwiceChoiceItem_tci_rightTextColorPress,
                        getResources().getColor(R.color.titleblue));
        // Every attribute has already been read into fields, because the TypedArray must not be
        // used after it is recycled.
        typedArray.recycle();
        // 初始化控件,并设置相应属性
        tvLeft = new TextView(context);
        tvLeft.setText(mLeftTextString);
        tvLeft.setGravity(Gravity.CENTER);
        tvRight = new TextView(context);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setText(mRightTextString);

        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTextViewClick();
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightTextViewClick();
            }
        });
        // The views are not yet added and buttonClickListener is still null here, so this call
        // only applies the initial left-selected style.
        leftTextViewClick();

        // 为控件设置布局参数
        LayoutParams lp_tv_left = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        // Equal weights give each segment half the width. The 3-pixel margins (raw pixels, not dp)
        // leave the corner background showing around the outside, with no gap between the
        // segments.
        lp_tv_left.setMargins(3, 3, 0, 3);
        LayoutParams lp_tv_right = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        lp_tv_right.setMargins(0, 3, 3, 3);
        this.addView(tvLeft, lp_tv_left);
        this.addView(tvRight, lp_tv_right);

        // 设置控件背景
        setBackgroundResource(R.drawable.corner);
    }

    public TwiceChoiceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 左边按钮点击事件
     */
    private void leftTextViewClick() {
        // The left segment gets its press style and the right its normal style. The callback fires
        // on every tap, even when left is already selected.
        tvLeft.setBackgroundDrawable(mLeftBackgroudPress);
        tvLeft.setTextColor(mLeftTextColorPress);
        tvRight.setBackgroundDrawable(mRightBackgroudNormal);
        tvRight.setTextColor(mRightTextColorNormal);
        if (buttonClickListener != null)
            buttonClickListener.leftButtonClick();
    }

    /**
     * 右边按钮点击事件
     */
    private void rightTextViewClick() {
        tvLeft.setBackgroundDrawable(mLeftBackgroudNormal);
        tvLeft.setTextColor(mLeftTextColorNormal);
        tvRight.setBackgroundDrawable(mRightBackgroudPress);
        tvRight.setTextColor(mRightTextColorPress);
        if (buttonClickListener != null)
            buttonClickListener.rightButtonClick();
    }

    /**
     * Both callbacks run after the segments have been restyled.
     */
    public interface OnItemButtonClickListener {
        void leftButtonClick();

        void rightButtonClick();
    }
}
