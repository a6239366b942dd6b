/*
 * Polls the push server for the current user's messages. onCreate posts the first poll, and every
 * response, successful or failed, schedules the next one through pollLater. Messages from a
 * successful response are stored through MessageHelper, and when any arrive the static
 * RefreshListener is told. onDestroy removes pending posts and requests, which ends the loop.
 */
package com.ixtalix.poverty.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MMessage;
import com.ixtalix.poverty.sqlite.MessageHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推送服务: asks the push server for the user's new messages every few seconds, stores them for
 * 我的消息 and lets the open consultation screen reload.
 */
public class PushService extends Service implements Runnable, RequestListener {
    //轮询间隔
    private static final int POLL_TIME = 5000;
    /**
     * Static, so a screen can register whether or not the service is running. Only one listener is
     * held at a time.
     */
    private static RefreshListener refreshListener;
    private Handler handler = new Handler();
    private MessageHelper messageHelper;
    private boolean stopped;

    public interface RefreshListener {
        /**
         * @return false once the screen is gone, so it is not called again
         */
        boolean onRefresh();
    }

    public static void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messageHelper = new MessageHelper(this);
        handler.post(this);
    }

    @Override
    public void run() {
        // The answer returns through requestSuccess or requestError, and each of those schedules
        // the next poll.
        RequestManager.get("http://" + Consts.pushIp + "/push?user_id=" + Consts.userId, this, this);
    }

    @Override
    public void requestSuccess(String result) {
        try {
            // 消息格式: [{"id","title","message","time","extend"}]
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                messageHelper.insert(new MMessage(array.getJSONObject(i)));
            }
            // An empty array leaves the listener untouched. A listener that returns false is
            // dropped.
            if (array.length() > 0 && refreshListener != null && !refreshListener.onRefresh()) {
                refreshListener = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSON failure, so one bad response does not stop polling.
        pollLater();
    }

    @Override
    public void requestError(VolleyError volleyError) {
        pollLater();
    }

    private void pollLater() {
        // Without this flag, a response arriving after onDestroy would post the poll again.
        if (!stopped) {
            handler.postDelayed(this, POLL_TIME);
        }
    }

    @Override
    public void onDestroy() {
        stopped = true;
        handler.removeCallbacks(this);
        RequestManager.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
