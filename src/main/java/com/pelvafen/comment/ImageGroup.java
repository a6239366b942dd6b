/*
 * Lets the user check pictures from the device's image store while working on a private copy of
 * the shared selection. onCreate reads every image path into mImages, newest modified first. The
 * grid adapter draws each path with a checkbox that shows whether the path is in mSelected. A tap
 * toggles that membership, refuses to add past allPicNum, and then redraws the grid and the count
 * title. Only the done button copies mSelected back into NativeImageLoader.mSelectList.
 */
package com.pelvafen.comment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvafen.R;
import com.pelvafen.comment.other.NativeImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册多选图片。Pictures already in NativeImageLoader.mSelectList start out checked. "完成"
 * writes the checked paths back to that list, at most allPicNum of them, and returns RESULT_OK;
 * Back leaves the list as it was.
 */
public class ImageGroup extends Activity {

    private ArrayList<String> mImages = new ArrayList<String>();
    private ArrayList<String> mSelected;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pv_image_group);
        mTvTitle = (TextView) findViewById(R.id.pv_title);
        // A copy, so toggling pictures here never touches the shared list before the done button
        // is pressed.
        mSelected = new ArrayList<String>(NativeImageLoader.mSelectList);

        // 最新的图片排在前面
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the only projected column, DATA, which holds the file path.
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }

        final ImageAdapter adapter = new ImageAdapter();
        GridView gridView = (GridView) findViewById(R.id.pv_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= NativeImageLoader.allPicNum) {
                    Toast.makeText(ImageGroup.this, "最多只能选择" + NativeImageLoader.allPicNum + "张图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mSelected.add(path);
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        findViewById(R.id.pv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear and then addAll replace the contents in place, so every holder of the same
                // list object sees the new selection.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.mSelectList.addAll(mSelected);
                setResult(RESULT_OK);
                finish();
            }
        });
        showCount();
    }

    /**
     * Shows the count against the limit, for example 3/9.
     */
    private void showCount() {
        mTvTitle.setText("已选择" + mSelected.size() + "/" + NativeImageLoader.allPicNum);
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.pv_image_group_item, parent, false);
            }
            String path = mImages.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.pv_image);
            Glide.with(ImageGroup.this).load(new File(path)).centerCrop().into(iv);
            ((CheckBox) convertView.findViewById(R.id.pv_check)).setChecked(mSelected.contains(path));
            return convertView;
        }
    }
}
