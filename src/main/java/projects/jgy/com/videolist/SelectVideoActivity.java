/*
 * Queries the media store for video paths and durations, newest modified first, and fills a
 * two-line list with each file name and its mm:ss length. A tap hands that row's path back to the
 * caller. mVideos is both the adapter's data and the lookup for taps, so list positions map
 * directly to its entries.
 */
package projects.jgy.com.videolist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择视频: lists the device's videos, newest first; a tap returns RESULT_OK with the video's path
 * as "video_uri". The app's resources are used (com.ixtalix.poverty.R), not this package's R.
 */
public class SelectVideoActivity extends Activity {
    private List<Map<String, String>> mVideos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixtalix.poverty.R.layout.activity_select_video);
        ((TextView) findViewById(com.ixtalix.poverty.R.id.title_text)).setText("选择视频");
        Toolbar toolbar = (Toolbar) findViewById(com.ixtalix.poverty.R.id.toolbar);
        toolbar.setNavigationIcon(com.ixtalix.poverty.R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        // A null cursor, when the query cannot run, just leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, String> video = new HashMap<>();
                // Columns are read by index in projection order: 0 is the file path and 1 the
                // duration in milliseconds.
                video.put("path", cursor.getString(0));
                video.put("name", new File(cursor.getString(0)).getName());
                long seconds = cursor.getLong(1) / 1000;
                // Whole seconds shown as minutes:seconds, e.g. 125400 ms gives "02:05"; minutes
                // are not capped at 59, so 3725 s shows "62:05".
                video.put("duration", String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
                mVideos.add(video);
            }
            cursor.close();
        }
        ListView listView = (ListView) findViewById(com.ixtalix.poverty.R.id.listview);
        listView.setAdapter(new SimpleAdapter(this, mVideos, android.R.layout.simple_list_item_2,
                new String[]{"name", "duration"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mVideos directly because the SimpleAdapter shows that same list
                // with no headers.
                setResult(RESULT_OK, new Intent().putExtra("video_uri", mVideos.get(position).get("path")));
                finish();
            }
        });
    }
}
