package com.ixtalix.poverty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.personal.Login;
import com.pelvafen.volley.RequestManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Test helpers: the backend stand-in behind the JVM's proxy setting, waiting for its answers, and what the tests share. */
public final class StandIns {
    private StandIns() {
    }

    private static Set<Request<?>> sent;

    /** The stand-in on the proxy port of surefire's argLine, with its seed data reloaded. */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("http.proxyPort"));
        backend.reset();
        if (sent != null) {
            // What earlier tests sent is never delivered: each test has its own main looper.
            sent.clear();
        } else {
            sent = Collections.synchronizedSet(new HashSet<Request<?>>());
            RequestManager.mRequestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        sent.add(request);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        sent.remove(request);
                    }
                }
            });
        }
        return backend;
    }

    /** Waits until every request the app has sent since backend() is answered and delivered. */
    public static void waitForAnswers() throws Exception {
        waitFor(() -> sent.isEmpty());
    }

    /** Lets Volley's threads answer and the main looper deliver until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The title of the page at url, fetched as a WebView would, through the proxy setting. */
    public static String pageTitle(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        String html = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
    }

    /** Logs in through the Login screen as the app opens it, and waits for its answer. */
    public static Login logIn(String account, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** A logged-in user's session as the app keeps it, without the Login screen. */
    public static void session(String userId, String userName, int roleType, int userType, int isPerfect, String countyId) {
        MUser user = new MUser();
        user.userId = userId;
        user.userName = userName;
        user.role_type = roleType;
        user.userType = userType;
        user.is_perfect = isPerfect;
        user.county_id = countyId;
        PersonalPresenter.insert(user);
        PersonalPresenter.isLogin();
    }

    /** The text of TextView id in a screen or under a view. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The shown confirmation dialog, after checking its question. */
    public static Dialog dialog(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.pv_message)).getText().toString());
        return dialog;
    }

    /** Lays v out on a 480 px wide screen, tall enough for all rows of the tests' lists. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 8000);
    }

    /** The laid-out row of list whose view id shows text; null if there is none. */
    public static View row(RecyclerView list, int id, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
