/*
 * Binds each message to an item_message row, filling title, time, content and the message id into
 * text views. An unread marker is shown when isRead is 0. Rows are recycled through convertView
 * and every field is rewritten on each bind, so a recycled row never keeps the previous message's
 * marker.
 */
package com.ixtalix.poverty.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MMessage;

import java.util.List;

/**
 * 消息列表: title, time and content of each message, its id in tv_id and a dot while unread.
 */
public class MessageAdapter extends BaseAdapter {

    private List<MMessage> mList;

    public MessageAdapter(List<MMessage> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        }
        MMessage message = mList.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(message.title);
        ((TextView) view.findViewById(R.id.tv_time)).setText(message.time);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message.content);
        ((TextView) view.findViewById(R.id.tv_id)).setText(message.messageId);
        // INVISIBLE rather than GONE keeps the row layout the same whether the message is read or
        // not. Any isRead value other than 0 counts as read.
        view.findViewById(R.id.iv_readable).setVisibility(message.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
