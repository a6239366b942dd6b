/*
 * Shows monthly bills in an expandable list: each MBill is a group row with its month, total
 * income and settled sum, and its details list gives one child row per income record. Group and
 * child ids are just their positions, and hasStableIds returns false. Recycled convertViews skip
 * inflation, but every field is written again on each call.
 */
package com.ixtalix.poverty.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MBill;
import com.ixtalix.poverty.bean.MDetail;

import java.util.List;

/**
 * 账单: one group per month with its sums, its incomes (MDetail) as children.
 */
public class ExBillAdapter extends BaseExpandableListAdapter {
    /**
     * The list is kept by reference. Changes made by the caller appear once the caller notifies
     * the list view.
     */
    private List<MBill> mList;

    public ExBillAdapter(List<MBill> list) {
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of its own details list, so details must be
        // non-null for every bill.
        return mList.get(groupPosition).details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).details.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, which fits with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without being attached, because the list view adds it to the
            // parent itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_group, parent, false);
        }
        MBill bill = mList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(bill.month + "月");
        ((TextView) convertView.findViewById(R.id.tv_sum)).setText("收益：" + bill.sum + "元");
        ((TextView) convertView.findViewById(R.id.tv_aready_sum)).setText("已结算：" + bill.already_monthsum + "元");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_child, parent, false);
        }
        MDetail detail = (MDetail) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(detail.income_time);
        ((TextView) convertView.findViewById(R.id.tv_income)).setText(detail.income + "元");
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(detail.status);
        // The address joins the four region names with no separator and skips nulls. For example,
        // city "A", county null, town "B" and village "C" give "ABC".
        String address = "";
        for (String name : new String[]{detail.city_name, detail.county_name, detail.town_name, detail.village_name}) {
            address += name == null ? "" : name;
        }
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(address);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Income rows are only for display, so none of them can be selected.
        return false;
    }
}
