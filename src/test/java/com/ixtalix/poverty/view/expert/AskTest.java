/*
 * Robolectric tests of asking an expert and following a consultation: BeginAsk, AskAgain and
 * SimilarList submit questions, AskList lists them and AskDetail shows the thread. login() resets
 * state that outlives a test, writes a small video file and registers the Media provider serving
 * it, then returns the Backend whose consultations stored() and last() read back as '|'-joined
 * strings. Pickers are played by taking the intent a screen started, building the picker or
 * writing a file, and handing the result back through result(), which pauses and resumes the
 * screen around it.
 */
package com.ixtalix.poverty.view.expert;

import static com.ixtalix.poverty.StandIns.layout;
import static com.ixtalix.poverty.StandIns.text;
import static com.ixtalix.poverty.StandIns.waitFor;
import static com.ixtalix.poverty.StandIns.waitForAnswers;
import static com.ixtalix.poverty.view.expert.ExpertsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.google.gson.*;
import com.ixtalix.poverty.*;
import com.ixtalix.poverty.common.*;
import com.ixtalix.poverty.model.*;
import com.ixtalix.poverty.view.VideoPlayerActivity;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.pelvafen.comment.other.NativeImageLoader;
import com.pelvafen.ui.autoRecyclerView.*;
import com.pelvafen.utils.DirectoryUtil;
import com.pelvafen.volley.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import projects.jgy.com.videolist.SelectVideoActivity;
import standin.Backend;

/** Asking with pictures and video (BeginAsk, SimilarList, AskAgain), my consultations and a thread (AskList, AskDetail). */
@RunWith(RobolectricTestRunner.class)
public class AskTest {
    /**
     * Twelve bytes written as a video file; their count, or that of a longer copy, is the size
     * last() reads back for an uploaded video.
     */
    static final byte[] CLIP = {0, 0, 0, 12, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
    /**
     * Path that Media's cursor returns; login() sets it and the first test points it at a second
     * file.
     */
    static String video;

    /** The device's media store, holding one video. */
    public static class Media extends ContentProvider {
        /**
         * Every query returns this one row whatever the URI, selection or order; MatrixCursor
         * needs as many columns as values, so the query must ask for two.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{video, 12000});
            return c;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * With null bytes a real 64x48 JPEG is written; otherwise the given bytes. Returns the path
     * either way.
     */
    static String write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bytes == null) Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            else out.write(bytes);
        }
        return file.getPath();
    }

    /** Logged in with a video on the device; the main screen used the network before (queue on the main thread). */
    static Backend login(String userId) throws Exception {
        // Cancels requests still queued under the AskTest.class tag.
        RequestManager.cancelAll(AskTest.class);
        // Setting the static id is the whole login; no Login screen is used.
        Consts.userId = userId;
        // The static picture selection would otherwise carry pictures from one test into the next.
        NativeImageLoader.mSelectList.clear();
        video = write(new File(app().getExternalFilesDir(null), "a.mp4"), CLIP);
        // Registers Media under the authority 'media', the one MediaStore URIs use, so the video
        // picker's query reaches it.
        Robolectric.setupContentProvider(Media.class, "media");
        return StandIns.backend();
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static <T extends Activity> ActivityController<T> ctl(Class<T> c, Intent intent) { return Robolectric.buildActivity(c, intent).setup(); }

    static <T extends Activity> T start(Class<T> c, Intent intent) { return ctl(c, intent).get(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static View popup() { return shadowOf(app()).getLatestPopupWindow().getContentView(); }

    static View dialog() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    static void tap(View parent, int id) { parent.findViewById(id).performClick(); }

    static void tap(Activity screen, int id) { tap(screen.getWindow().getDecorView(), id); }

    /**
     * Position and id are both i.
     */
    static void item(Activity screen, int list, int i) { ((AdapterView<?>) screen.findViewById(list)).performItemClick(null, i, i); }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        // Also gives the field focus, as typing into it would.
        shadowOf(screen).setCurrentFocus(screen.findViewById(id));
    }

    static View row(Activity screen, int i) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // RecyclerView creates rows only on layout; getChildAt returns null past the attached
        // rows, which rowText relies on.
        layout(list);
        return list.getChildAt(i);
    }

    /** Text id in row i of the screen's list; null while there is no such row. */
    static String rowText(Activity screen, int i, int id) {
        View row = row(screen, i);
        TextView text = row == null ? null : (TextView) row.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** The screen, covered by a picker, gets its result back. */
    static void result(ActivityController<?> c, Intent request, int code, Intent data) {
        // The result is delivered between pause and resume, as when a picker on top of the screen
        // returns.
        c.pause();
        shadowOf(c.get()).receiveResult(request, code, data);
        c.resume();
    }

    /** 上传视频 on mobile data: confirm, then 拍摄视频 (tv_take_photo) or 选择视频 (tv_take_picture). */
    static void video(Activity screen, int choice) {
        tap(screen, R.id.tv_upload);
        // pv_ok accepts the mobile-data warning before the popup opens.
        tap(dialog(), R.id.pv_ok);
        tap(popup(), choice);
    }

    /** 选择视频: the device's video from SelectVideoActivity, compressed; waits until the preview plays it. */
    static void chooseVideo(ActivityController<? extends Activity> c) throws Exception {
        final Activity screen = c.get();
        // String.valueOf turns a null path into 'null', so the first video chosen still counts as
        // a change.
        final String before = preview(screen);
        video(screen, R.id.tv_take_picture);
        Intent request = started(SelectVideoActivity.class);
        SelectVideoActivity videos = start(SelectVideoActivity.class, request);
        // The single row the Media cursor gives.
        item(videos, R.id.listview, 0);
        result(c, request, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        // Compression finishes later; the preview path changing shows it is done.
        waitFor(() -> !String.valueOf(before).equals(String.valueOf(preview(screen))));
    }

    /** The video that tapping the screen's preview plays. */
    static String preview(Activity screen) {
        tap(screen, R.id.iv_video_screenshot);
        return started(VideoPlayerActivity.class).getStringExtra("path");
    }

    static String stored(Backend backend, long id, String... keys) {
        JsonObject c = backend.consultation(id);
        String s = "";
        // Values of the keys joined with '|', e.g. keys status and score_of_user give '8|4'.
        for (String k : keys) s += (s.isEmpty() ? "" : "|") + c.get(k).getAsString();
        return s;
    }

    /** The last message of a consultation: content, attachment count, size of its uploaded video. */
    static String last(Backend backend, long id) {
        JsonArray thread = backend.consultation(id).getAsJsonArray("messages");
        // The last element of the thread is the newest message.
        JsonObject m = thread.get(thread.size() - 1).getAsJsonObject();
        // The stored video address without the server prefix is the path the backend keeps the
        // file under; null there counts as size 0.
        byte[] clip = backend.file(m.get("video").getAsString().replace(Consts.HTTP, ""));
        // e.g. '叶片发黄|2|30': content, two attachments and a 30-byte video.
        return m.get("content").getAsString() + "|" + m.getAsJsonArray("file_path").size() + "|" + (clip == null ? 0 : clip.length);
    }

    /** A photo with the camera app, through the picture grid's add cell. */
    static void takePhoto(ActivityController<? extends Activity> c) throws Exception {
        // Granted first so taking the photo is not held up by a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        // A resolvable activity for ACTION_IMAGE_CAPTURE, so the app finds a camera to start.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        item(c.get(), R.id.grid_view, 0);
        tap(popup(), R.id.tv_take_photo);
        Intent shot = shadowOf(app()).getNextStartedActivity();
        // Fills the first JPEG_ file in the picture folder, the one prepared for the capture, with
        // a real JPEG.
        write(new File(DirectoryUtil.getPicDirectory()).listFiles((dir, name) -> name.startsWith("JPEG_"))[0], null);
        // RESULT_OK with no data: the photo is in the file, not in the result.
        result(c, shot, Activity.RESULT_OK, null);
    }

    @Test
    public void asksOnlineWithChosenVideoAndCameraPhoto() throws Exception {
        Backend backend = login("3001");
        ActivityController<BeginAsk> c = ctl(BeginAsk.class, new Intent().putExtra("type", 3)); // 报需求 → 在线
        final BeginAsk ask = c.get();
        // Waits for the four categories in the radio group so later taps do not race their load.
        waitFor(() -> ((ViewGroup) ask.findViewById(R.id.radio_group)).getChildCount() == 4);
        tap(ask, R.id.rl_choose_poverty);
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        // btn_over takes the household chosen in the popup; 501 is the poor_id stored later.
        tap(popup(), R.id.btn_over);
        type(ask, R.id.et_title, "玉米叶子发黄");
        type(ask, R.id.et_size, "12亩");
        type(ask, R.id.et_content, "叶片发黄");
        chooseVideo(c);
        takePhoto(c); // a photo after the video: coming back keeps the video (G11)
        tap(ask, R.id.iv_video_screenshot);
        Intent preview = started(VideoPlayerActivity.class);
        VideoView player = (VideoView) start(VideoPlayerActivity.class, preview).findViewById(R.id.video_view);
        // The player plays exactly the path the preview passed; appending "" makes a null path
        // compare as 'null'.
        assertEquals(preview.getStringExtra("path") + "", shadowOf(player).getVideoURIString());

        tap(ask, R.id.btn_consult);
        // Submitting uploads first, then starts SimilarList.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        started(SimilarList.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 加载中 closed
        c.pause().resume(); // back from the similar questions: another video instead of the uploaded one
        // A 30-byte file, so the final upload size shows which video was sent.
        video = write(new File(app().getExternalFilesDir(null), "b.mp4"), Arrays.copyOf(CLIP, 30));
        chooseVideo(c);
        tap(ask, R.id.btn_consult);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        final SimilarList similar = start(SimilarList.class, started(SimilarList.class));
        // Similar questions load later; the first row is the known one.
        waitFor(() -> "玉米叶片发黄怎么办".equals(rowText(similar, 0, R.id.tv_title)));
        tap(similar, R.id.ll_submit);
        // Submitting from SimilarList finishes it and starts AskList.
        waitFor(similar::isFinishing);
        assertEquals("提交成功", toast());
        started(AskList.class);
        // Consultation 5 is the new one: title, household 501, category, scale and status 2.
        assertEquals("玉米叶子发黄|501|种植业|12亩|2", stored(backend, 5, "title", "poor_id", "industry_field", "industry_size", "status"));
        assertEquals("叶片发黄|2|30", last(backend, 5)); // video thumbnail and photo; the video chosen last
    }

    @Test
    public void refusesQuestionsWithoutHouseholdTitleContentOrScale() throws Exception {
        login("2003");
        ActivityController<BeginAsk> c = ctl(BeginAsk.class, new Intent().putExtra("type", 3));
        final BeginAsk ask = c.get();
        // its categories are answered within this test, not on the next test's main looper
        waitFor(() -> ((ViewGroup) ask.findViewById(R.id.radio_group)).getChildCount() == 4);
        tap(ask, R.id.rl_choose_poverty);
        // With no household in the area the picker only toasts.
        waitFor(() -> "该区域无用户".equals(toast())); // the household picker has none
        tap(ask, R.id.btn_consult);
        assertEquals("请选择或搜索农户", toast());
        tap(ask, R.id.tv_right); // 新增农户
        Intent request = started(CreatePoor.class);
        final CreatePoor create = start(CreatePoor.class, request);
        type(create, R.id.et_name, "杨三");
        type(create, R.id.et_phone, "136");
        tap(create, R.id.btn_submit);
        waitFor(create::isFinishing);
        // The new household comes back to BeginAsk with result code 11 and fills tv_poverty.
        result(c, request, 11, shadowOf(create).getResultIntent());
        assertEquals("杨三", text(ask, R.id.tv_poverty));
        // Each row is the expected toast, then the title and content to type; et_size stays empty,
        // so the third row reaches the scale check.
        String[][] steps = {{"请填写咨询标题", "", ""}, {"请填写咨询内容", "猪", ""}, {"请填写产业规模", "猪", "病"}};
        for (String[] step : steps) {
            type(ask, R.id.et_title, step[1]);
            type(ask, R.id.et_content, step[2]);
            tap(ask, R.id.btn_consult);
            assertEquals(step[0], toast());
        }
    }

    @Test
    public void continuesWithRecordedVideo() throws Exception {
        Backend backend = login("3001");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<AskAgain> c = ctl(AskAgain.class, new Intent().putExtra("consultId", "3")); // 继续咨询
        AskAgain again = c.get();
        // Empty content is refused before anything is uploaded.
        tap(again, R.id.btn_consult);
        assertEquals("请输入咨询内容", toast());
        type(again, R.id.et_content, "叶尖发黄");
        video(again, R.id.tv_take_photo); // the recorder comes back through onNewIntent
        // Only create() runs; what it starts next is taken below as the new intent for AskAgain.
        Robolectric.buildActivity(MediaRecorderActivity.class, started(MediaRecorderActivity.class)).create();
        // The new intent arrives between pause and resume, as when the recorder brings AskAgain
        // back.
        c.pause().newIntent(started(AskAgain.class)).resume();
        tap(again, R.id.btn_consult);
        waitFor(again::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals("叶尖发黄|1|20", last(backend, 3)); // the video's thumbnail; the video
    }

    /** The device's camera service: a camera the device does not have can't be opened. */
    @Implements(Camera.class)
    public static class Cameras extends ShadowCamera {
        /**
         * Replaces Camera.open for tests that list this shadow.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            // An id at or above the count of registered CameraInfo throws, so opening a camera the
            // device lacks fails the test.
            if (cameraId >= Camera.getNumberOfCameras()) throw new RuntimeException("Unknown camera ID");
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = Cameras.class)
    public void recordsWithTheOnlyCameraOfTheDevice() throws Exception {
        login("3001");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Only id 0 is registered, so recording works only if the app opens camera 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a back camera alone
        try {
            for (Class<? extends Activity> screen : Arrays.asList(BeginAsk.class, AskAgain.class)) {
                Activity ask = start(screen, new Intent().putExtra("consultId", "3"));
                type(ask, R.id.et_content, "叶尖发黄");
                video(ask, R.id.tv_take_photo);
                // Reaching MediaRecorderActivity from both screens is the check.
                started(MediaRecorderActivity.class);
            }
        } finally {
            // Camera info is static shadow state; cleared even after a failure so later tests
            // start with no camera.
            ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void listsMyConsultationsInBothTabs() throws Exception {
        login("3001");
        final AskList asks = start(AskList.class, new Intent());
        // Waits for two rows; 咨询中 shows them in this order.
        waitFor(() -> rowText(asks, 1, R.id.tv_title) != null);
        assertEquals("茶园冬季管理 柑橘幼苗怎么施肥", rowText(asks, 0, R.id.tv_title) + " " + rowText(asks, 1, R.id.tv_title));
        // ll_over switches to the finished consultations.
        tap(asks, R.id.ll_over);
        waitFor(() -> "生猪腹泻如何处理".equals(rowText(asks, 0, R.id.tv_title)));
        assertEquals("已解决", rowText(asks, 1, R.id.ask_item_status));
        row(asks, 0).performClick();
        Intent detail = started(AskDetail.class);
        // Row 0 of that tab opens consultation 2 with isOver 0.
        assertEquals("2 0", detail.getStringExtra("consultId") + " " + detail.getIntExtra("isOver", -1));
    }

    @Test
    public void refreshingWhileTheNextPageLoadsKeepsTheFirstPage() throws Exception {
        final Backend backend = login("3001");
        OnResultListener none = new OnResultListener() {
            public void onSuccess(Object res) { }
            public void onError(String err) { }
        };
        for (int i = 0; i < 14; i++) { // 16 in 咨询中: a page of 15 and one more
            new AskModel().submit("种植业", "2003", "问题" + i, "叶片发黄", "501", "3001", new ArrayList<String>(), "1亩", null, null, none);
        }
        // Submits finish later; the fourteen get ids 5 to 18, so id 18 means all arrived.
        waitFor(() -> backend.lastConsultationId() == 18);
        final AskList asks = start(AskList.class, new Intent());
        AutoLoadRecyclerView list = (AutoLoadRecyclerView) asks.findViewById(R.id.recycler_view);
        // Row 14 present means the whole first page of 15 is shown.
        waitFor(() -> rowText(asks, 14, R.id.tv_title) != null);
        // No request is pending before page 2 and the refresh are started together.
        waitForAnswers();
        ((AutoLoadRecyclerView.OnRefreshAndLoadListener) ReflectionHelpers.getField(list, "listener")).onUpLoad(); // scrolled to the end
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(asks.findViewById(R.id.swipe_refresh), "mListener")).onRefresh(); // pulled down before page 2 came
        // Both answers have arrived; if page 2 were appended after the refresh, there would be 16
        // data rows.
        waitForAnswers();
        AutoLoadAdapter rows = (AutoLoadAdapter) list.getAdapter();
        // GetItemCount counts data rows and getItemCount adds the load-more footer: 15 and 16.
        assertEquals("15 16", rows.GetItemCount() + " " + rows.getItemCount()); // page 1, and the footer that loads more
    }

    /** AskDetail of consultation 3 as a row of 咨询中 opens it, its thread loaded. */
    static ActivityController<AskDetail> open() throws Exception {
        return open("3");
    }

    static ActivityController<AskDetail> open(String consultId) throws Exception {
        // Extras as a row of 咨询中 passes them; consultId picks the thread.
        final ActivityController<AskDetail> c = ctl(AskDetail.class, new Intent().putExtra("title", "柑橘").putExtra("content", "")
                .putExtra("consultId", consultId).putExtra("userScore", "").putExtra("createTime", "").putExtra("isOver", 1));
        // Row 0 is the question; its presence means the thread has loaded.
        waitFor(() -> rowText(c.get(), 0, R.id.tv_question) != null);
        return c;
    }

    @Test
    public void followsTheThreadWithPicturesVideoCopyAndPush() throws Exception {
        Backend backend = login("3001");
        // An answer with two CLIP attachments, which becomes row 2 of the thread.
        backend.answerConsultation(3, "盖草防冻", CLIP, CLIP);
        final AskDetail detail = open().get();
        // The title names the consultation's expert.
        assertEquals("正在咨询王强", text(detail, R.id.title_text));
        assertEquals("盖草防冻", rowText(detail, 2, R.id.tv_answer));
        AdapterView<?> grid = (AdapterView<?>) row(detail, 2).findViewById(R.id.answer_gride_view); // the video, then the picture
        grid.performItemClick(null, 1, 1);
        // Cell 1 opens the picture viewer with one picture.
        assertEquals(1, ((List<?>) started(ActImageShow.class).getSerializableExtra("pictureList")).size());
        grid.performItemClick(null, 0, 0);
        // Cell 0, the video, asks for confirmation first.
        tap(dialog(), R.id.pv_ok);
        VideoView player = (VideoView) start(VideoPlayer.class, started(VideoPlayer.class)).findViewById(R.id.video_view);
        // The player's address without the prefix names a stored file of CLIP's length.
        assertEquals(CLIP.length, backend.file(shadowOf(player).getVideoURIString().replace(Consts.HTTP, "")).length);
        row(detail, 1).findViewById(R.id.tv_answer).performLongClick();
        // A long press shows a popup whose copy button puts the answer text on the clipboard.
        tap(popup(), R.id.btn_copy);
        ClipData copied = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("复制成功 " + rowText(detail, 1, R.id.tv_answer), toast() + " " + copied.getItemAt(0).getText());
        backend.answerConsultation(3, "再追肥"); // while the thread is open: the push reloads it
        // Creating the service without a start command already delivers the new answer to the open
        // thread.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        waitFor(() -> "再追肥".equals(rowText(detail, 3, R.id.tv_answer)));
        // Destroyed so its polling ends with the test.
        push.destroy();
    }

    @Test
    public void phonesTheExpert() throws Exception {
        Backend backend = login("3001");
        // With CALL_PHONE granted the app can start ACTION_CALL at once.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(open().get(), R.id.btn_phone);
        tap(dialog(), R.id.pv_ok); // 是否确定拨打专家电话
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent call = shadowOf(app()).getNextStartedActivity();
        // The expert's number, called with ACTION_CALL.
        assertEquals(Intent.ACTION_CALL + " tel:13900000003", call.getAction() + " " + call.getDataString());
        // The backend records one call on consultation 3.
        assertEquals(1, backend.consultation(3).getAsJsonArray("calls").size());
    }

    @Test
    public void finishesUnsolvedThenGradesTheExpert() throws Exception {
        Backend backend = login("3001");
        ActivityController<AskDetail> c = open();
        final AskDetail detail = c.get();
        tap(detail, R.id.tv_right);
        tap(dialog(), R.id.button_cancel); // 未解决问题
        waitFor(() -> "咨询已结束".equals(toast()));
        // The finish button hides once the consultation has ended.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_right).getVisibility());
        // Stored as not solved (0), with status 7.
        assertEquals("0|7", stored(backend, 3, "is_solve", "status"));
        c.pause().resume(); // back on the screen: the thread ends with the request to grade
        waitFor(() -> "请为专家的服务评分".equals(rowText(detail, 2, R.id.tv_answer)));
        ((ViewGroup) row(detail, 2).findViewById(R.id.ll_score)).getChildAt(1).performClick(); // 4分
        waitFor(() -> "评分成功".equals(toast()));
        // Grading moves the status from 7 to 8 and stores the score 4.
        assertEquals("8|4", stored(backend, 3, "status", "score_of_user"));
    }

    @Test
    public void finishingAQuestionNoExpertTookClosesItWithoutGrade() throws Exception {
        Backend backend = login("3001");
        AskDetail detail = open("4").get(); // still with the platform
        tap(detail, R.id.tv_right);
        tap(dialog(), R.id.button_ok); // 已解决问题
        // This case finishes the screen instead of asking for a grade.
        waitFor(detail::isFinishing);
        assertEquals("咨询已结束", toast());
        // Solved, status 0, and still one message: no grade request was added.
        assertEquals("1|0|1", stored(backend, 4, "is_solve", "status") + "|" + backend.consultation(4).getAsJsonArray("messages").size());
    }

    @Test
    public void solvesTheQuestionFromASimilarAnswer() throws Exception {
        final Backend backend = login("3001");
        final SimilarList similar = start(SimilarList.class, new Intent().putExtra("title", "玉米发黄").putExtra("content", "")
                .putExtra("size", "8亩").putExtra("mIndustry", "种植业").putExtra("mCurrentPovertyId", "501")); // as BeginAsk opens it
        waitFor(() -> rowText(similar, 0, R.id.tv_title) != null);
        row(similar, 0).performClick();
        AskDetail detail = start(AskDetail.class, started(AskDetail.class));
        // The similar answer is shown as row 1 of the thread.
        assertEquals("多为缺氮", rowText(detail, 1, R.id.tv_answer).substring(0, 4));
        // This detail hides the consult button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_consult).getVisibility());
        // Resolving starts AskList and creates consultation 5 on the backend.
        tap(detail, R.id.btn_ask_resolved);
        started(AskList.class);
        waitFor(() -> backend.lastConsultationId() == 5);
        // know_id 1 ties the new consultation to the similar answer; it is stored solved with
        // status 0.
        assertEquals("玉米叶片发黄怎么办|501|1|1|0", stored(backend, 5, "title", "poor_id", "know_id", "is_solve", "status"));
    }
}
