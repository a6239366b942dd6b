package com.ixtalix.poverty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pelvafen.volley.RequestManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.Backend;

/** Test helpers: the backend stand-in behind the JVM's proxy setting, and waiting for its answers. */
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
}
