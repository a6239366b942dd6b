/*
 * Opens bottom-anchored wheel-picker popups over an Activity and reports the chosen item through
 * onResultBackListener. Each init method inflates the same wheel_single layout, shows a
 * BasePopupWindow at the bottom centre relative to the given view, fills the wheel through
 * ListWheelAdapter, and on the done button dismisses the popup and returns the element at the
 * wheel's current index. The two list pickers report to the listener stored by setListener, while
 * initSimpleString uses the listener passed to it.
 */
package com.ixtalix.poverty.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.wheelview.OnWheelScrollListener;
import com.pelvafen.ui.wheelview.WheelView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MPoorPeople;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

public class Filter {
    private Activity mContext;

    /**
     * Read when a pick happens, not when the popup opens, so a listener set after opening is still
     * called; while it is null, picks are dropped.
     */
    private onResultBackListener listener;

    public void setListener(onResultBackListener _listener) {
        listener = _listener;
    }

    public Filter(Activity context) {
        mContext = context;
    }

    public interface onResultBackListener {
        void onSimpleBack(Object object);
    }

    /**
     * 初始化查询的框
     *
     * @param laySearch
     */

    public void initComboPicker(View laySearch, final List<MPoorPeople> list) {
        // A null list returns without showing a popup. Wheel rows for MPoorPeople show
        // householder_name through ListWheelAdapter.
        if (list == null)
            return;
        View mPickerView = (LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null));
        final WheelView wlvValue = (WheelView) mPickerView.findViewById(R.id.value);
        final BasePopupWindow popPickerEvent = new BasePopupWindow(mContext, mPickerView, R.style.AnimBottom, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.id.pop_view);
        popPickerEvent.showAtLocation(laySearch, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The adapter holds list.toArray() in list order, so the wheel's index maps straight onto
        // list: a wheel resting on the third row gives 2 and list.get(2).
        wlvValue.setViewAdapter(new ListWheelAdapter(mContext, list.toArray()));
        ImageView btnDetermine = (ImageView) mPickerView.findViewById(R.id.btn_over);
        btnDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPickerEvent.dismiss();
                int currentItem = wlvValue.getCurrentItem();
                Object object = list.get(currentItem);
                if (listener != null) {
                    listener.onSimpleBack(object);
                }
            }
        });
        // Unlike the other pickers, this one also reports each time the wheel stops scrolling, so
        // the listener can receive several items before the done button sends the final one.
        wlvValue.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                Object object = list.get(currentItem);
                if (listener != null) {
                    listener.onSimpleBack(object);
                }
            }
        });
    }

    /**
     * Same popup as initComboPicker for MSimple rows, shown by name, but reports only when the
     * done button is pressed.
     */
    public void initSimple(View laySearch, final List<MSimple> list) {
        if (list == null)
            return;
        View mPickerView = (LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null));
        final WheelView wlvValue = (WheelView) mPickerView.findViewById(R.id.value);
        final BasePopupWindow popPickerEvent = new BasePopupWindow(mContext, mPickerView, R.style.AnimBottom, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.id.pop_view);
        popPickerEvent.showAtLocation(laySearch, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        wlvValue.setViewAdapter(new ListWheelAdapter(mContext, list.toArray()));
        ImageView btnDetermine = (ImageView) mPickerView.findViewById(R.id.btn_over);
        btnDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPickerEvent.dismiss();
                int currentItem = wlvValue.getCurrentItem();
                Object object = list.get(currentItem);
                if (listener != null) {
                    listener.onSimpleBack(object);
                }
            }
        });
    }


    /**
     * The listener parameter shadows the field, so the result goes only to the listener passed
     * here; passing null means the pick is ignored.
     */
    public void initSimpleString(View laySearch, final String strs[], final onResultBackListener listener) {

        if (strs == null)
            return;
        View mPickerView = (LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null));
        final WheelView wlvValue = (WheelView) mPickerView.findViewById(R.id.value);
        final BasePopupWindow popPickerEvent = new BasePopupWindow(mContext, mPickerView, R.style.AnimBottom, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.id.pop_view);
        popPickerEvent.showAtLocation(laySearch, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        wlvValue.setViewAdapter(new ListWheelAdapter(mContext, strs));
        ImageView btnDetermine = (ImageView) mPickerView.findViewById(R.id.btn_over);
        btnDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPickerEvent.dismiss();
                int currentItem = wlvValue.getCurrentItem();
                // The chosen string itself is passed back, not its index.
                String object = strs[currentItem];
                if (listener != null) {
                    listener.onSimpleBack(object);
                }
            }
        });
    }
}
