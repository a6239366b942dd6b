/*
 * Robolectric tests that go from the launcher through ActWelcome to MainActivity, then exercise
 * each of its five bottom-bar tabs against the Backend from StandIns.backend(). A test seeds that
 * backend or a saved session, calls open() to build MainActivity and drain what it started, then
 * tab() to click a tab and keep the shown fragment's root view in the tab field. opens(), gone()
 * and texts() read that field and main's started-activity queue, so each click that starts a
 * screen is followed by taking its intent. Later loads are awaited with waitFor.
 */
package com.ixtalix.poverty.view;

import static com.ixtalix.poverty.StandIns.layout;
import static com.ixtalix.poverty.StandIns.row;
import static com.ixtalix.poverty.StandIns.session;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.StandIns;
import com.ixtalix.poverty.common.Applications;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.common.UpdateServiceComponent;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.expert.AskList;
import com.ixtalix.poverty.view.expert.BeginAsk;
import com.ixtalix.poverty.view.expert.BeginPhoneAsk;
import com.ixtalix.poverty.view.expert.ExpertList;
import com.ixtalix.poverty.view.fragment.FragmentExpertService;
import com.ixtalix.poverty.view.fragment.FragmentIndustryInfo;
import com.ixtalix.poverty.view.fragment.FragmentManagement;
import com.ixtalix.poverty.view.fragment.FragmentOfferSupply;
import com.ixtalix.poverty.view.fragment.FragmentTechnologySupply;
import com.ixtalix.poverty.view.industry.IndustryDetail;
import com.ixtalix.poverty.view.loan.MainLoanActivity;
import com.ixtalix.poverty.view.news.NewsActivity;
import com.ixtalix.poverty.view.personal.AppSearchPeople;
import com.ixtalix.poverty.view.personal.BillList;
import com.ixtalix.poverty.view.personal.Login;
import com.ixtalix.poverty.view.personal.Message;
import com.ixtalix.poverty.view.personal.PersonalDetail;
import com.ixtalix.poverty.view.personal.Setup;
import com.ixtalix.poverty.view.personal.TriageList;
import com.ixtalix.poverty.view.technology.TechnologySupplyDetail;
import com.pelvafen.ui.MyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (launcher, welcome screen, main screen) and the five tabs, each from its tab. The first
 * test, which prints what each screen shows, is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by open() or by the first test; tab() and opens() read it, so one of these must run
     * before them.
     */
    private MainActivity main;
    /**
     * Root view of the fragment last picked by tab(); null until then, and every helper looks
     * views up in it.
     */
    private View tab;

    @After
    public void clearField() {
        // A static field outlives a test in the same JVM; clearing it keeps the field chosen in
        // one test from filtering the expert list of the next.
        FragmentExpertService.mCurrentIndustryName = null;
    }

    @Test
    public void startFromTheLauncherToTheNewsAndTheTabs() throws Exception {
        // One news item with a known title, so the main screen's news list has something to wait
        // for.
        StandIns.backend().publishNews("春耕补贴发放", "1", "屏山县", "<p>每亩补贴100元</p>");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be ActWelcome.
        assertEquals(ActWelcome.class.getName(), launch.getComponent().getClassName());
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class, launch).setup().get();
        ViewGroup banner = (ViewGroup) welcome.findViewById(R.id.banner_viewpager);
        // The banner's first child is its ViewPager, expected to hold three pages.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The pledge dialog appears by itself once the welcome screen is set up.
        Dialog pledge = ShadowDialog.getLatestDialog();
        print("ActWelcome", welcome.getWindow().getDecorView());
        // print() logs the dialog's texts and returns them, so the same list serves the check.
        assertTrue(print("承诺书", pledge.getWindow().getDecorView()).contains("《承诺书》"));
        pledge.findViewById(R.id.button_ok).performClick();
        // Accepting closes only the dialog; the welcome screen stays.
        assertFalse(pledge.isShowing());

        welcome.findViewById(R.id.btn_in).performClick();
        assertTrue(welcome.isFinishing());
        // Built from the very intent btn_in started, as the launcher path would.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        final RecyclerView news = (RecyclerView) main.findViewById(R.id.news).findViewById(R.id.recycler_view);
        // The news list loads asynchronously; waits until the published title is among its visible
        // rows.
        waitFor(() -> texts(news, R.id.tv_title).contains("春耕补贴发放"));
        print("MainActivity", main.getWindow().getDecorView());
        // MainActivity requests permissions on start, with request code 222.
        assertEquals(222, shadowOf(main).getLastRequestedPermission().requestCode);

        tab(R.id.third, FragmentIndustryInfo.class);
        // Choosing the 产业信息 tab hides the news area.
        assertEquals(View.GONE, main.findViewById(R.id.news).getVisibility());
        final RecyclerView industries = (RecyclerView) tab.findViewById(R.id.recycler_view);
        waitFor(() -> texts(industries, R.id.tv_enterprise_name).size() == 3);
        // The tab's first visible text is its heading.
        assertEquals("产业信息", print("MainActivity, tab 产业信息", tab).get(0));
        // the stand-in's newest version is the app's own: no upgrade dialog
        assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);

        // The first back press only shows a toast and keeps the activity; the second one finishes
        // it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusingThePledgeClosesTheApp() {
        ActWelcome welcome = Robolectric.buildActivity(ActWelcome.class).setup().get();
        Dialog pledge = ShadowDialog.getLatestDialog();
        // Back is swallowed while the pledge is open, so the user must choose.
        pledge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pledge.isShowing());
        pledge.findViewById(R.id.button_cancel).performClick();
        // Refusing finishes the welcome screen itself, not only the dialog.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        File apk = File.createTempFile("poverty", ".apk");
        // Two bytes are enough to give the backend a file to publish as the package.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        // A version above the one the first test shows getting no dialog, so open() must offer
        // this update.
        StandIns.backend().publishVersion(2, "2.0", "修复已知问题", apk.getPath());
        open();
        // The version check answers after open(), so the dialog comes later.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // contains() on the list matches one whole element, so a single TextView must show the
        // heading and the notes on two lines.
        assertTrue(shown(dialog.getWindow().getDecorView()).contains("升级提示\n修复已知问题"));
        dialog.findViewById(R.id.pv_ok).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateServiceComponent.class.getName(), service.getComponent().getClassName());
        // The download address joins the server, the apk folder and the version code 2.
        assertEquals("http://service.example:8181/Uploads/apk/poverty_2.apk", service.getStringExtra("apkUrl"));
    }

    @Test
    public void expertTabListsLocalExpertsByFieldAndAsksForLogin() throws Exception {
        StandIns.backend();
        open();
        tab(R.id.first, FragmentExpertService.class);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        // located in 宜宾市屏山县
        waitFor(() -> texts(list, R.id.tv_name).size() == 2);
        // Both local experts, in any order.
        assertTrue(texts(list, R.id.tv_name).containsAll(Arrays.asList("张建国", "王强")));
        tab.findViewById(R.id.tv_depart).performClick();
        // tv_depart opens a popup whose pop_view rows are buttons labelled by field.
        row((RecyclerView) popup().getContentView().findViewById(R.id.pop_view), R.id.button, "乡村旅游").performClick();
        assertEquals("当前领域:乡村旅游", text(tab, R.id.tv_depart));
        // After the reload only 王强 works in 乡村旅游.
        waitFor(() -> texts(list, R.id.tv_name).equals(Arrays.asList("王强")));

        // Logged out, each action of the tab opens Login instead.
        opens(R.id.tv_right, Login.class);
        opens(R.id.btn_no_expert, Login.class);
        // From the expert tab Search gets type 4.
        assertEquals(4, opens(R.id.tv_search, Search.class).getIntExtra("type", 0));
    }

    @Test
    public void expertTabAsksForACompleteProfileThenTheWayToReport() throws Exception {
        StandIns.backend();
        // A session whose fifth argument is 0; the app answers that the profile must be completed
        // first.
        session("3002", "13700000002", 4, 0, 0, "510521000000");
        open();
        tab(R.id.first, FragmentExpertService.class);
        opens(R.id.btn_no_expert, PersonalDetail.class);
        assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());

        // The same user with the fifth argument 1 now reaches the consultation screens.
        session("3002", "13700000002", 4, 0, 1, "510521000000");
        opens(R.id.tv_right, AskList.class);
        tab.findViewById(R.id.btn_no_expert).performClick();
        // btn_no_expert shows a dialog: btn_pay_alone leads to BeginAsk, and btn_cancel, below, to
        // BeginPhoneAsk.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_alone).performClick();
        // opens(0, ...) clicks nothing and only takes the intent the dialog started, here with
        // type 3.
        assertEquals(3, opens(0, BeginAsk.class).getIntExtra("type", 0));
        tab.findViewById(R.id.btn_no_expert).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, opens(0, BeginPhoneAsk.class).getIntExtra("type", 0));
        assertEquals(3, opens(R.id.btn_find_similar, BeginAsk.class).getIntExtra("type", 0));

        // a platform asks no expert
        session("1001", "屏山县平台", 3, 0, 1, "511529000000");
        open();
        tab(R.id.first, FragmentExpertService.class);
        assertTrue(gone(R.id.tv_right));
        assertTrue(gone(R.id.btn_no_expert));
        assertTrue(gone(R.id.btn_find_similar));
        // and sees which experts have logged in
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list, R.id.tv_name).size() == 2);
        // 张建国's row shows 激活 in tv_isLogin.
        assertEquals("激活", text(row(list, R.id.tv_name, "张建国"), R.id.tv_isLogin));
    }

    @Test
    public void technologyTabBrowsesAchievementsAndSupplyByCategory() throws Exception {
        StandIns.backend();
        open();
        tab(R.id.second, FragmentTechnologySupply.class);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        // The tab starts on the achievements list, two items in this order.
        waitFor(() -> texts(list, R.id.tv_name).equals(Arrays.asList("生猪健康养殖技术", "茶树无性系快繁技术")));
        // the category filter is the supply's only
        assertTrue(gone(R.id.ll_filter));
        ((ViewGroup) tab.findViewById(R.id.twice_choice)).getChildAt(1).performClick();
        // The second choice of twice_choice shows the supply list, which also shows the category
        // filter.
        waitFor(() -> texts(list, R.id.tv_name).equals(Arrays.asList("腊肉加工工艺", "玉米测土配方施肥")));
        tab.findViewById(R.id.ll_filter).performClick();
        // The popup's content view is itself the category list, its first row 全部.
        RecyclerView categories = (RecyclerView) popup().getContentView();
        assertEquals(Arrays.asList("全部", "种植业", "养殖业", "农产品加工", "乡村旅游"), texts(categories, R.id.tv_name));
        row(categories, R.id.tv_name, "农产品加工").performClick();
        assertEquals("农产品加工", text(tab, R.id.tv_category_name));
        // Choosing 农产品加工 narrows the list to its one item.
        waitFor(() -> texts(list, R.id.tv_name).equals(Arrays.asList("腊肉加工工艺")));

        row(list, R.id.tv_name, "腊肉加工工艺").performClick();
        // The detail is built from the intent the row click started, and loads its data later.
        final TechnologySupplyDetail detail = Robolectric.buildActivity(TechnologySupplyDetail.class,
                opens(0, TechnologySupplyDetail.class)).setup().get();
        waitFor(() -> "腊肉加工工艺".equals(((TextView) detail.findViewById(R.id.tv_tech_name)).getText().toString()));
        detail.findViewById(R.id.tv_right).performClick();
        Intent experts = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExpertList.class.getName(), experts.getComponent().getClassName());
        // Its experts link passes the detail's category as the industry extra.
        assertEquals("农产品加工", experts.getStringExtra("industry"));
        // From this tab Search gets type 2.
        assertEquals(2, opens(R.id.tv_right, Search.class).getIntExtra("type", 0));
    }

    @Test
    public void industryTabFiltersByCategoryAndEnterprise() throws Exception {
        StandIns.backend();
        open();
        tab(R.id.third, FragmentIndustryInfo.class);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list, R.id.tv_enterprise_name).size() == 3);
        tab.findViewById(R.id.ll_filter).performClick();
        PopupWindow popup = popup();
        // The popup holds two lists: categories on the left, the chosen category's enterprises on
        // the right.
        RecyclerView left = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view_left);
        final RecyclerView right = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view_right);
        row(left, R.id.tv_name, "种植业").performClick();
        // The right list gets its adapter only once the enterprises of 种植业 have arrived.
        waitFor(() -> right.getAdapter() != null);
        assertEquals(Arrays.asList("全部", "屏山县龙桥种植专业合作社", "屏山县绿源果业公司"), texts(right, R.id.tv_name));
        row(right, R.id.tv_name, "屏山县绿源果业公司").performClick();
        // Picking an enterprise closes the popup and labels the filter with its name.
        assertFalse(popup.isShowing());
        assertEquals("屏山县绿源果业公司", text(tab, R.id.tv_enterprise_name));
        waitFor(() -> texts(list, R.id.tv_enterprise_name).equals(Arrays.asList("屏山县绿源果业公司")));

        row(list, R.id.tv_enterprise_name, "屏山县绿源果业公司").performClick();
        final IndustryDetail detail = Robolectric.buildActivity(IndustryDetail.class, opens(0, IndustryDetail.class)).setup().get();
        // The trends text shows the detail loaded the chosen enterprise.
        waitFor(() -> "柑橘基地扩种200亩。".equals(((TextView) detail.findViewById(R.id.tv_trends)).getText().toString()));
        // From this tab Search gets type 1.
        assertEquals(1, opens(R.id.tv_right, Search.class).getIntExtra("type", 0));
    }

    @Test
    public void offerTabOpensSitesAndSwitchesToTheMall() throws Exception {
        StandIns.backend();
        open();
        tab(R.id.four, FragmentOfferSupply.class);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list, R.id.tv_enterprise).size() == 3);
        row(list, R.id.tv_enterprise, "屏山县绿源果业公司").performClick();
        // A row with a site opens ActWebview titled 供销详情 on that site's page.
        Intent site = opens(0, ActWebview.class);
        assertEquals("供销详情", site.getStringExtra("title"));
        assertEquals("晚熟柑橘", StandIns.pageTitle(site.getStringExtra("url")));
        row(list, R.id.tv_enterprise, "泸县丰华生猪养殖公司").performClick();
        // A row without a site only toasts; nothing is started.
        assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ViewGroup twice = (ViewGroup) tab.findViewById(R.id.twice_choice);
        // The first choice replaces the list by the mall WebView and hides swipe_refresh.
        twice.getChildAt(0).performClick();
        WebView mall = (WebView) tab.findViewById(R.id.wv_content);
        assertTrue(gone(R.id.swipe_refresh));
        assertEquals("扶贫商城", StandIns.pageTitle(shadowOf(mall).getLastLoadedUrl()));
        // the page's link to the mall app, which is not installed: its download page
        assertTrue(shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, "protocol://ypsc?id=1"));
        // The override returns true and starts a view intent for the download page.
        assertEquals("http://mall.example/index/appdown", shadowOf(main).getNextStartedActivity().getDataString());
        // Holds each JsResult handed back, so one entry shows the client answered the alert
        // exactly once.
        final List<JsResult> answered = new ArrayList<>(); // the page's alert() returns once answered
        JsResult alert = new JsResult(answered::add);
        shadowOf(mall).getWebChromeClient().onJsAlert(mall, shadowOf(mall).getLastLoadedUrl(), "已加入购物车", alert);
        assertEquals(Arrays.asList(alert), answered);
        twice.getChildAt(1).performClick();
        // Back on the supply list the WebView is hidden and the list loads again.
        assertEquals(View.GONE, mall.getVisibility());
        waitFor(() -> texts(list, R.id.tv_enterprise).size() == 3);
    }

    @Test
    public void managementTabLoggedOutAsksForLoginAndLinksOut() throws Exception {
        StandIns.backend();
        open();
        tab(R.id.five, FragmentManagement.class);
        // Logged out, the name slot offers login, and logout and hospital entries are hidden.
        assertEquals("登录/注册", text(tab, R.id.tv_name));
        assertTrue(gone(R.id.ll_logout));
        assertTrue(gone(R.id.ll_pingshan_hospital));
        opens(R.id.rl_personal, Login.class);
        opens(R.id.ll_change_password, Login.class);
        opens(R.id.ll_share, NewsActivity.class);
        opens(R.id.ll_message, Message.class);
        opens(R.id.ll_setup, Setup.class);
        opens(R.id.ll_loan, AppSearchPeople.class);
        opens(R.id.ll_loan_show, MainLoanActivity.class);
        // These entries open an address, which opens() compares to the intent's data.
        opens(R.id.ll_record_number, "https://beian.miit.gov.cn/");
        opens(R.id.iv_youpsc, "http://shop.example/index/appdown");
        Intent about = opens(R.id.ll_aboutus, ActWebview.class);
        // The title extra and the loaded page's title are both 关于我们.
        assertEquals("关于我们 关于我们", about.getStringExtra("title") + " " + StandIns.pageTitle(about.getStringExtra("url")));
    }

    @Test
    public void managementTabHelperSeesBillsAndLogsOut() throws Exception {
        StandIns.backend();
        session("2001", "张建国", 2, 0, 1, "510521000000");
        Application app = RuntimeEnvironment.getApplication();
        // an app start with a saved session starts the push service
        ((Applications) app).onCreate();
        // Robolectric created the application before session() ran, so onCreate is called again to
        // take the start path with the saved session.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        open();
        tab(R.id.five, FragmentManagement.class);
        assertEquals("张建国", text(tab, R.id.tv_name));
        // Role 2 sees neither the triage entry nor the hospital link.
        assertTrue(gone(R.id.ll_triage));
        assertTrue(gone(R.id.ll_pingshan_hospital));
        opens(R.id.ll_bill, BillList.class);
        opens(R.id.ll_personal, PersonalDetail.class);

        tab.findViewById(R.id.ll_logout).performClick();
        // Confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.pv_ok).performClick();
        assertEquals("登录/注册", text(tab, R.id.tv_name));
        assertTrue(gone(R.id.ll_logout));
        assertTrue(gone(R.id.ll_bill));
        assertFalse(PersonalPresenter.isLogin());
        // Logging out also stops the push service.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void managementTabCountyPlatformSeesTriageAndOpensTheHospital() throws Exception {
        StandIns.backend().expertFinish(3);
        session("1001", "屏山县平台", 3, 0, 1, "511529000000");
        open();
        tab(R.id.five, FragmentManagement.class);
        assertTrue(gone(R.id.ll_bill));
        // one request waits for the county, one expert's answer for its confirmation
        waitFor(() -> "2".equals(text(tab, R.id.tv_sum)) && tab.findViewById(R.id.ll_sum).getVisibility() == View.VISIBLE);
        // The same count is passed to TriageList as its number extra.
        assertEquals(2, opens(R.id.ll_triage, TriageList.class).getIntExtra("number", 0));

        // without WeChat the hospital link falls back to its web site
        tab.findViewById(R.id.ll_pingshan_hospital).performClick();
        // The link is started after a later step, so it is awaited before being taken.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("https://weixin.qq.com/", shadowOf(main).getNextStartedActivity().getDataString());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With a package named com.tencent.mm installed, the same click builds a weixin deep link.
        shadowOf(main.getPackageManager()).installPackage(wechat);
        tab.findViewById(R.id.ll_pingshan_hospital).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the scheme and path prefix of the deep link are checked.
        assertTrue(link.getDataString().startsWith("weixin://dl/business/?t="));
    }

    /** MainActivity as ActWelcome's btn_in starts it; its permission request is taken. */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Drains every activity MainActivity started during setup, so opens() sees only what a
        // later click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Taps a tab of the bar and keeps the view of the fragment it shows. */
    private void tab(int tabId, Class<? extends Fragment> type) {
        main.findViewById(tabId).performClick();
        // Lays the window out so the newly shown fragment's views exist before they are looked up.
        layout(main.getWindow().getDecorView());
        // Fragments of earlier tabs may stay in the manager; the last one of the asked type that
        // has a view wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                tab = f.getView();
            }
        }
    }

    /** Taps the tab's view id (0: none) and checks the screen (a class) or the address opened. */
    private Intent opens(int id, Object screen) {
        // id 0 means the intent was already started, for example by a dialog or a row click.
        if (id != 0) {
            tab.findViewById(id).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        // A Class is compared by name with the explicit component; anything else, an address
        // string, with the data of an implicit intent.
        assertEquals(screen instanceof Class ? ((Class<?>) screen).getName() : screen,
                next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
        return next;
    }

    private boolean gone(int id) {
        return tab.findViewById(id).getVisibility() == View.GONE;
    }

    private static PopupWindow popup() throws Exception {
        // Popups open after loads that end later, so waits until one has been recorded.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of view id in the list's rows, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        // RecyclerView binds rows only on layout, and only attached rows are read, not every item
        // of the adapter.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Hidden or non-text views are skipped, so a row whose field is GONE adds nothing.
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> print(String screen, View root) {
        layout(root);
        List<String> texts = shown(root);
        // Writes the screen's name, then each text on its own indented line.
        System.out.println("== " + screen + "\n  " + String.join("\n  ", texts));
        return texts;
    }

    /** Every visible text under root, in order. */
    private static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        // An invisible view hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are left out.
        if (root instanceof TextView && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        // Depth-first: a view's own text comes before its children's, in child order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(shown(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }
}
