/*
 * Robolectric tests drive the expert screens against the Backend returned by StandIns.backend().
 * Each test builds activities, clicks views, then checks the next started Intent, the latest toast
 * or the consultation the Backend stored. The static helpers chain: experts() builds ExpertList,
 * names() waits for its AutoLoadAdapter to hold n items before reading rows, field() and search()
 * change what is listed through a popup or the Search screen, and started() consumes the next
 * started Intent, so calls must follow the order the screens launch. Tests set Consts.userId and
 * sometimes the location.district system property, which home() clears after every test.
 */
package com.ixtalix.poverty.view.expert;

import static com.ixtalix.poverty.StandIns.layout;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.common.Search;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

/** 找专家, 换专家 (ExpertList, Search, ExpertDetail) and 电话报需求 (BeginPhoneAsk, then AskList). */
@RunWith(RobolectricTestRunner.class)
public class ExpertsTest {

    /**
     * Clears the district override after each test so a later test that does not set it gets the
     * default location again.
     */
    @After
    public void home() {
        System.clearProperty("location.district");
    }

    static Intent started(Class<?> c) {
        // Pops the next started Intent, so a second call for the same launch finds none and fails
        // on getComponent().
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The names in the expert list once it holds n experts. */
    static List<String> names(final RecyclerView list, final int n) throws Exception {
        // Polls the adapter's count rather than the child views because rows arrive later;
        // layout(list) then creates children so getChildAt(i) exists for every i below n.
        waitFor(() -> ((AutoLoadAdapter) list.getAdapter()).GetItemCount() == n);
        layout(list);
        List<String> names = new ArrayList<>();
        // Reads tv_name of the first n laid-out children, in display order.
        for (int i = 0; i < n; i++) names.add(text(list.getChildAt(i), R.id.tv_name));
        return names;
    }

    /** ExpertList as the app opens it; located in 宜宾市 屏山县 unless set. */
    static RecyclerView experts(Intent intent) {
        // setup() takes the activity through create, start and resume before the RecyclerView is
        // looked up.
        return (RecyclerView) Robolectric.buildActivity(ExpertList.class, intent).setup().get().findViewById(R.id.recycler_view);
    }

    /** Taps a search button and searches keyword in the Search it opens, until n rows; taps row 0. */
    static Search search(View button, String keyword, int n) throws Exception {
        button.performClick();
        // The Search screen is built from the Intent the click actually started, so the extras the
        // caller passed reach it.
        Search screen = Robolectric.buildActivity(Search.class, started(Search.class)).setup().get();
        ((TextView) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        final ListView rows = (ListView) screen.findViewById(R.id.list_view);
        // Waits until the result ListView holds exactly n rows; performItemClick with a null view
        // then selects the first result.
        waitFor(() -> rows.getAdapter().getCount() == n);
        rows.performItemClick(null, 0, 0);
        return screen;
    }

    static void field(RecyclerView list, int i) throws Exception {
        // Opens the field popup from the list screen, waits until Robolectric records the popup
        // window, lays out its grid and taps entry i; the caller re-reads the filtered list with
        // names().
        list.getRootView().findViewById(R.id.tv_depart).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView grid = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_view);
        layout(grid);
        grid.getChildAt(i).performClick();
    }

    @Test
    public void findsTheLocatedExpertsByFieldAndNameAndOpensOne() throws Exception {
        StandIns.backend();
        Consts.userId = "3001";
        // The industry extra opens the list as it appears for a technology, where the find-similar
        // button is hidden.
        RecyclerView list = experts(new Intent().putExtra("industry", "种植业")); // 相关专家 of a technology
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.btn_find_similar).getVisibility());
        assertEquals(Arrays.asList("张建国", "王强"), names(list, 2));
        // Field entry 4 narrows the list to one expert and entry 0 brings both back.
        field(list, 4);
        assertEquals(Arrays.asList("王强"), names(list, 1));
        field(list, 0);
        assertEquals(Arrays.asList("张建国", "王强"), names(list, 2));
        // Searching "张" yields one row; tapping it starts ExpertDetail with expertId 2001.
        search(list.getRootView().findViewById(R.id.tv_search), "张", 1);
        assertEquals("2001", started(ExpertDetail.class).getStringExtra("expertId"));

        // Tapping the second row opens the other expert; its ExpertDetail is polled until the name
        // has loaded.
        list.getChildAt(1).performClick();
        final Activity detail = Robolectric.buildActivity(ExpertDetail.class, started(ExpertDetail.class)).setup().get();
        waitFor(() -> "王强".equals(text(detail, R.id.tv_name)));
        assertEquals("茶叶、柑橘种植", text(detail, R.id.tv_area));
        detail.findViewById(R.id.btn_ask).performClick();
        Intent ask = started(BeginAsk.class);
        // Both extras are joined with a space so one assertion checks the expert id and the
        // comma-joined industries that BeginAsk receives.
        assertEquals("2003 种植业,乡村旅游", ask.getStringExtra("expertId") + " " + ask.getStringExtra("industry"));
    }

    @Test
    public void leavingTheListReleasesItsReceiver() throws Exception {
        StandIns.backend();
        ActivityController<ExpertList> c = Robolectric.buildActivity(ExpertList.class, new Intent()).setup();
        c.get().finish(); // its back arrow
        c.pause().stop().destroy();
        // Passes only if no receiver for the "_finish" action is still registered once the
        // activity is destroyed.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("_finish")).size());
    }

    /** AskDetail of consultation 3 shows notice, whose 重新选择专家 opens ExpertList; the one expert offered there is chosen. */
    static void chooseAgain(String notice, String expert) throws Exception {
        AskDetail detail = AskTest.open().get();
        // Row 2 of the consultation detail holds the notice and the choice buttons; the first
        // child of ll_choice is the one tapped.
        assertEquals(notice, AskTest.rowText(detail, 2, R.id.tv_answer));
        ((ViewGroup) AskTest.row(detail, 2).findViewById(R.id.ll_choice)).getChildAt(0).performClick();
        RecyclerView list = experts(started(ExpertList.class));
        assertEquals(Arrays.asList(expert), names(list, 1)); // the consultation's expert is left out
        list.getChildAt(0).performClick();
        // Waits for ExpertList to finish after the pick before checking the toast.
        waitFor(((Activity) list.getContext())::isFinishing);
        assertEquals("换专家成功,请等待专家回复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosesAnotherExpertWhenSentBackOrNotAnswered() throws Exception {
        Backend backend = StandIns.backend();
        Consts.userId = "3001";
        backend.expertSendBack(3); // 王强 sends it back
        chooseAgain("您选择的专家已退回您的咨询，请点击下面重新选择专家！", "张建国");
        // After sending consultation 3 back, the other expert is the only one offered; the stored
        // expert id and status are joined for a single assertion.
        assertEquals("2001 5", backend.consultation(3).get("expert_id").getAsString() + " " + backend.consultation(3).get("status").getAsString());
        backend.answerTimeOut(3); // 张建国 does not answer in time
        // After the time-out the re-choice is offered the first expert again, so each round leaves
        // out whoever currently holds the consultation.
        chooseAgain("您选择的专家未响应，请您重新选择专家，若您没有重新选择，则默认继续等待！", "王强");
        assertEquals("2003", backend.consultation(3).get("expert_id").getAsString());
    }

    /** BeginPhoneAsk as 专家服务's PayDialog opens it, its categories loaded. */
    static ActivityController<BeginPhoneAsk> phoneAsk() throws Exception {
        ActivityController<BeginPhoneAsk> c = Robolectric.buildActivity(BeginPhoneAsk.class, new Intent().putExtra("type", 3)).setup();
        // Waits until the radio group holds four buttons so callers can submit at once.
        waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.radio_group)).getChildCount() == 4);
        return c;
    }

    static void submit(Activity screen, String title, String size) {
        ((TextView) screen.findViewById(R.id.et_title)).setText(title);
        ((TextView) screen.findViewById(R.id.et_size)).setText(size);
        // Callers check either a validation toast or the consultation that the submit created.
        screen.findViewById(R.id.btn_consult).performClick();
    }

    @Test
    public void reportsANeedByPhoneAndDialsTheNumberGiven() throws Exception {
        Backend backend = StandIns.backend();
        Consts.userId = "3001";
        ActivityController<BeginPhoneAsk> c = phoneAsk();
        BeginPhoneAsk screen = c.get();
        Search search = search(screen.findViewById(R.id.btn_search), "刘", 1);
        // The Search result is delivered by hand between pause and resume; the request Intent is
        // rebuilt for Search with the original extras so Robolectric can match it to the request
        // BeginPhoneAsk made.
        c.pause();
        shadowOf(screen).receiveResult(new Intent(screen, Search.class).putExtras(search.getIntent()), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        c.resume();
        assertEquals("刘小红", text(screen, R.id.tv_poverty));
        submit(screen, "生猪咳嗽", "30头");

        // Submission goes through the Backend, so the test waits until some activity has started
        // before popping it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent list = started(AskList.class);
        assertEquals(5, list.getFlags());
        assertEquals("13800000001", list.getStringExtra("mobile")); // no expert: 屏山县's platform takes the call
        JsonObject stored = backend.consultation(backend.lastConsultationId());
        // The four stored fields are joined so one assertion checks poor id, industry field, size
        // and type.
        assertEquals("502 种植业 30头 2", stored.get("poor_id").getAsString() + " " + stored.get("industry_field").getAsString()
                + " " + stored.get("industry_size").getAsString() + " " + stored.get("type").getAsString());
        AskList asks = Robolectric.buildActivity(AskList.class, list).setup().get();
        // Grants the permissions AskList asked for (0 is PackageManager.PERMISSION_GRANTED);
        // AskList then starts the dial Intent with a tel: URI.
        asks.onRequestPermissionsResult(111, shadowOf(asks).getLastRequestedPermission().requestedPermissions, new int[]{0});
        assertEquals("tel:13800000001", shadowOf(asks).getNextStartedActivity().getData().toString());
        int sdk = Build.VERSION.SDK_INT;
        // With SDK_INT below 23 there are no runtime permissions, so AskList dials on setup
        // without asking; the finally restores the real value so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22); // Android 5.1: granted at install
        try {
            asks = Robolectric.buildActivity(AskList.class, list).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("tel:13800000001", shadowOf(asks).getNextStartedActivity().getDataString());
    }

    @Test
    public void rulesOfTheListAndThePhoneForm() throws Exception {
        StandIns.backend();
        System.setProperty("location.district", "合江县");
        experts(new Intent().putExtra("type", 2).putExtra("consultId", "4")); // choosing for a triaged ask
        // For that district the list only toasts that no expert is available.
        waitFor(() -> "本区域无专家请转发上级".equals(ShadowToast.getTextOfLatestToast()));

        BeginPhoneAsk screen = phoneAsk().get();
        submit(screen, "生猪咳嗽", "30头");
        // Submitting before a farmer is picked is refused first.
        assertEquals("请选择或搜索农户", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_search).performClick();
        // Feeding result code 1 with idStr and name extras as the Search answer passes the farmer
        // check, so an empty title and then an empty size are each refused on their own.
        shadowOf(screen).receiveResult(started(Search.class), 1, new Intent().putExtra("idStr", "503").putExtra("name", "赵四"));
        submit(screen, "", "30头");
        assertEquals("请填写咨询标题", ShadowToast.getTextOfLatestToast());
        submit(screen, "生猪咳嗽", "");
        assertEquals("请填写产业规模", ShadowToast.getTextOfLatestToast());
    }
}
