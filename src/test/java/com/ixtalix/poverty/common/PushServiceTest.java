/*
 * Robolectric tests of PushService: each test queues pushed messages on the Backend, logs in on
 * the Login screen, starts the service from the intent Login asked for, then waits until titles()
 * shows what the service stored. Both tests read the shared MessageHelper database, emptied before
 * and after each test by noMessages(). Calls of the refresh listener set on PushService are
 * counted in the refreshed field. The second test also checks that another user's messages are
 * never stored and that destroying the service ends polling.
 */
package com.ixtalix.poverty.common;

import static com.ixtalix.poverty.StandIns.logIn;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.bean.MMessage;
import com.ixtalix.poverty.sqlite.MessageHelper;
import com.ixtalix.poverty.view.personal.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private final MessageHelper messages = new MessageHelper(RuntimeEnvironment.getApplication());
    /**
     * JUnit makes a new instance for each test, so this count starts at 0 every time.
     */
    private int refreshed;

    /** The app's database helper is a singleton that outlives a test: no messages before or after. */
    @Before
    @After
    public void noMessages() {
        messages.clear();
    }

    /** Logs in on the Login screen and starts the push service it asks for. */
    private static ServiceController<PushService> logInAndStartPush(String account) throws Exception {
        Login login = logIn(account, "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Builds the service from the intent Login started, then runs onCreate and onStartCommand
        // as the system would.
        return Robolectric.buildService(PushService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
    }

    private String titles() {
        StringBuilder s = new StringBuilder();
        // queryAll(1, 15) is the first page the tests compare; the second test shows its order,
        // newest title first.
        for (MMessage m : messages.queryAll(1, 15)) {
            s.append(m.title).append(';');
        }
        return s.toString();
    }

    @Test
    public void aQueuedMessageIsStoredAndTheOpenScreenReloads() throws Exception {
        Backend backend = StandIns.backend();
        backend.queuePush(backend.userId("13900000001"), "新的咨询", "玉米叶片发黄怎么办");
        PushService.setRefreshListener(() -> {
            refreshed++;
            return true;
        });
        ServiceController<PushService> push = logInAndStartPush("13900000001");
        // The trailing ';' makes the match exact, so a second stored copy of the message would
        // fail it.
        waitFor(() -> titles().equals("新的咨询;"));
        MMessage stored = messages.queryAll(1, 15).get(0);
        assertEquals("玉米叶片发黄怎么办", stored.content);
        assertEquals(0, stored.isRead);
        assertEquals(1, refreshed);
        push.destroy();
    }

    @Test
    public void onlyTheUsersOwnMessagesEachOnceUntilStopped() throws Exception {
        Backend backend = StandIns.backend();
        backend.queuePush(backend.userId("13900000002"), "给其他专家", "不是您的消息");
        backend.queuePush(backend.userId("13900000001"), "第一条", "1");
        // a screen that is gone answers false and is not called again
        PushService.setRefreshListener(() -> {
            refreshed++;
            return false;
        });
        ServiceController<PushService> push = logInAndStartPush("13900000001");
        waitFor(() -> titles().equals("第一条;"));

        // Queued while the service runs, for the id the app holds in Consts.userId after the
        // login.
        backend.queuePush(Consts.userId, "第二条", "2");
        // Advances main-looper time so the service's next scheduled poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> titles().equals("第二条;第一条;"));
        assertEquals(1, refreshed);

        push.destroy();
        backend.queuePush(Consts.userId, "第三条", "3");
        // Twice that time, after destroy, gives any poll still scheduled its chance to run before
        // the titles are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StandIns.waitForAnswers(); // a poll sent after all would be answered by now
        assertEquals("第二条;第一条;", titles());
    }
}
