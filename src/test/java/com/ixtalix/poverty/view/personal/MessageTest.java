/*
 * Robolectric test of the message list fed by PushService. Two pushes are queued for the logged-in
 * user, the service is run until MessageHelper holds both, and then the Message screen is checked
 * for order, the unread marker, opening, deleting one and clearing all. row() lays the list out
 * again before each read, since deletes change its children.
 */
package com.ixtalix.poverty.view.personal;

import static com.ixtalix.poverty.StandIns.dialog;
import static com.ixtalix.poverty.StandIns.layout;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.sqlite.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Set in the test after the screen is built; row() and title() read from it.
     */
    private ListView list;

    /** The row of list position p (0 is the list's header), laid out as the user sees it. */
    private View row(int p) {
        // Laid out each time, so the children reflect the adapter after a delete or clear.
        layout(list);
        return list.getChildAt(p);
    }

    private String title(int p) {
        return text(row(p), R.id.tv_title);
    }

    @Test
    public void pushedMessagesNewestFirstReadDeleteAndClear() throws Exception {
        Backend backend = StandIns.backend();
        StandIns.logIn("13700000002", "123456");
        backend.queuePush(Consts.userId, "咨询已受理", "平台已受理您的咨询");
        backend.queuePush(Consts.userId, "专家已回复", "请查看专家的回复");
        // Creating the service starts the delivery; once both messages are stored it is destroyed.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        final MessageHelper messages = new MessageHelper(RuntimeEnvironment.getApplication());
        waitFor(() -> messages.queryAll(1, 15).size() == 2);
        push.destroy();

        Message screen = Robolectric.buildActivity(Message.class, new Intent()).setup().get();
        list = (ListView) screen.findViewById(R.id.listView_message);
        // The newest push comes first, just below the header at position 0.
        assertEquals("专家已回复", title(1));
        assertEquals("咨询已受理", title(2));
        // The marker shows for a message that has not been opened.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_readable).getVisibility());

        list.performItemClick(row(1), 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        MessageDetail detail = Robolectric.buildActivity(MessageDetail.class, open).setup().get();
        assertEquals("专家已回复", text(detail, R.id.tv_title));
        assertEquals("请查看专家的回复", text(detail, R.id.tv_content));

        // The long click on row 2 asks to delete the older message; it is confirmed through its
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row(2), 2, 2);
        dialog("您确定要删除这条信息吗？").findViewById(R.id.pv_ok).performClick();
        // The adapter count has two rows besides the messages, so one message is left.
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("专家已回复", title(1));
        // Opening it marked this message as read, which hides the marker.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.iv_readable).getVisibility());

        screen.findViewById(R.id.tv_right).performClick();
        dialog("您确定要清空所有信息吗？").findViewById(R.id.pv_ok).performClick();
        assertEquals(0, list.getAdapter().getCount() - 2);
        assertTrue(messages.queryAll(1, 15).isEmpty());
    }
}
