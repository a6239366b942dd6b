package com.ixtalix.poverty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.Backend;

/** Test helpers: the backend stand-in behind the JVM's proxy setting, and waiting for its answers. */
public final class StandIns {
    private StandIns() {
    }

    /** The stand-in on the proxy port of surefire's argLine, with its seed data reloaded. */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("http.proxyPort"));
        backend.reset();
        return backend;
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
