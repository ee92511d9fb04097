/*
 * Drives the forum tab, the forum web page and the QR scan screen in Robolectric, starting from
 * the app's launch intent. home() passes the splash and opens the home screen. From there, forum()
 * switches to the forum tab and waits for its first page, while forumPage() and scan() open the
 * next screens through start(), which idles briefly after setup. Touch dragging is simulated with
 * MotionEvents, preview frames are generated as NV21 bytes holding a QR code, and a camera shadow
 * that fails to open covers the error path. The server fixture and the waiting helpers come from
 * AppTest.
 */
package net.norvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvanor.word.activity.R;

import net.norvanor.activity.BbsWebActivity;
import net.norvanor.activity.ScanActivity;
import net.norvanor.adapter.SearchBbsAdapter;
import net.norvanor.bean.BbsBean;
import net.norvanor.utils.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The forum tab, the forum page and the QR scan, from the launcher on. */
public class ForumTest extends AppTest {
    /**
     * The post page URL prefix; the post's id is appended, as 1 for the first row and 23 for the
     * 23rd post.
     */
    private static final String DETAILS = "http://www.forum-host.example/api/bbsdetails?source=Android&bbs_id=";

    /** The home screen the launcher's splash hands over to, in touch mode as on a phone. */
    private static Activity home() throws Exception {
        // Touch mode is set before any activity is built, so the screens start in it.
        new Instrumentation().setInTouchMode(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The 3000 ms idle lets the splash start the home screen before its intent is read.
        idleFor(3000);
        return start(nextStarted(splash));
    }

    private static Activity start(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // A 200 ms idle after setup gives posted work and first requests time to run.
        idleFor(200);
        return a;
    }

    /** The 论坛 tab with its first page shown. */
    private static ListView forum(Activity home) {
        home.findViewById(R.id.btnBbs).performClick();
        idleFor(10);
        ListView lv = home.findViewById(R.id.lvbbs);
        // More than one row means posts have arrived besides the list's footer.
        waitFor(() -> lv.getCount() > 1);
        return lv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).isShown();
    }

    /** A finger drags the view's content up by dy, then rests and lifts. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // The finger starts in the middle, 10 pixels above the bottom edge, so it stays inside the
        // view.
        int x = v.getWidth() / 2, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart each add a tenth of dy: for dy = 300 the finger is 30, 60, up to
        // 300 pixels higher.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        // The lift comes at t + 1000, 500 ms after the last move, at the same spot.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    private static boolean defaultAvatar(View row) {
        ImageView iv = row.findViewById(R.id.iv_avatar);
        // Compares the resource the avatar drawable was created from with the default avatar.
        return shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.ico_default_avatar;
    }

    @Test
    public void forumTabPagesAndOpensPost() throws Exception {
        Activity home = home();
        ListView lv = forum(home);
        // The title bar sits two parents above the list.
        assertEquals("技能论坛", text((View) lv.getParent().getParent(), R.id.tvTitle));
        assertEquals(21, lv.getCount()); // 20 posts and the footer
        // Row 0 uses the multi-picture part of the row layout and row 1 the single-picture part;
        // each hides the other's text block.
        View three = lv.getChildAt(0), one = lv.getChildAt(1);
        assertEquals("蓝鲸设计|2025-06-27 10:20:00|PPT配色有哪些实用技巧？|356|8|12", text(three, R.id.tv_username) + "|"
                + text(three, R.id.tv_releasetime) + "|" + text(three, R.id.tv_title) + "|" + text(three, R.id.tv_browse)
                + "|" + text(three, R.id.tv_assess) + "|" + text(three, R.id.tv_collect));
        assertTrue(shown(three, R.id.iv_image_url_backup) && !shown(three, R.id.ll_onedesc));
        assertEquals("Word长文档自动目录怎么做", text(one, R.id.tv_onetitle));
        assertTrue(shown(one, R.id.iv_images_url_one) && !shown(one, R.id.ll_desc));
        waitFor(() -> !defaultAvatar(three)); // the poster's avatar arrives

        // Drags until the footer at position 20 is visible, at most 20 times. After each drag,
        // every visible child except the last is checked for stale pictures.
        for (int k = 0; k < 20 && lv.getLastVisiblePosition() < 20; k++) {
            drag(lv, 300);
            for (int i = 0; i < lv.getChildCount() - 1; i++) { // a reused row of a post without pictures shows none
                View row = lv.getChildAt(i);
                // Posts whose title starts with 办公 carry no pictures, so ll_image showing on one
                // means a reused row kept an earlier post's pictures.
                assertFalse(text(row, R.id.tv_onetitle).startsWith("办公") && shown(row, R.id.ll_image));
            }
        }
        // The footer's spinner id comes from the list library's own resources.
        View spinner = lv.findViewById(net.norvanor.lib.R.id.xlistview_footer_progressbar);
        assertTrue(spinner.isShown());
        // Reaching the footer loads the next page; after idling, the count grows to 23 posts plus
        // the footer.
        idleFor(1000);
        waitFor(() -> lv.getCount() == 24); // the second page: 3 more
        assertEquals(View.GONE, spinner.getVisibility());
        // A further drag brings the new rows into view.
        drag(lv, 600);
        idleFor(1000);
        // The row just before the footer: its position minus the first visible position is its
        // child index. For example, last visible 23 and first 18 give child 4, position 22.
        View last = lv.getChildAt(lv.getLastVisiblePosition() - 1 - lv.getFirstVisiblePosition());
        assertEquals("办公技巧交流23", text(last, R.id.tv_onetitle));
        // The 23rd post has no avatar and no pictures.
        assertTrue(defaultAvatar(last) && !shown(last, R.id.ll_image) && !shown(last, R.id.ll_desc));

        // Position 22 is the 23rd post, so the URL ends in bbs_id 23.
        lv.performItemClick(last, 22, 22);
        Intent web = nextStarted(home);
        assertEquals(BbsWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("论坛详情", web.getStringExtra("name"));
        assertEquals(DETAILS + "23", web.getStringExtra("url"));
        lv.performItemClick(lv.getChildAt(lv.getChildCount() - 1), 23, 23); // the footer opens nothing
        assertNull(nextStarted(home));
    }

    @Test
    public void aReusedForumRowShowsOnlyItsOwnPost() {
        // Two posts: one with every field and picture set, and one with only a backup picture and
        // nothing else.
        BbsBean three = new BbsBean(), backupOnly = new BbsBean();
        three.title = three.username = three.releasetime = "A";
        three.browse_number = three.assess_number = three.collect_number = "9";
        three.image_url = three.image_url_backup = three.images_url_three = server.url() + "files/red.png";
        backupOnly.image_url_backup = server.url() + "files/blue.png";
        SearchBbsAdapter adapter = new SearchBbsAdapter(java.util.Arrays.asList(three, backupOnly), RuntimeEnvironment.getApplication());
        // The row is built for the first post, and its pictures are left to load before the row is
        // reused.
        View row = adapter.getView(0, null, null);
        ImageView first = row.findViewById(R.id.iv_image_url), third = row.findViewById(R.id.iv_images_url_three);
        waitFor(() -> first.getDrawable() != null && third.getDrawable() != null);
        // Binding the second post into the same row must clear the first post's pictures and
        // texts; its missing counts show as 0.
        adapter.getView(1, row, null);
        assertTrue(first.getDrawable() == null && third.getDrawable() == null);
        assertEquals("||||0|0|0", String.join("|", text(row, R.id.tv_title), text(row, R.id.tv_onetitle), text(row, R.id.tv_username),
                text(row, R.id.tv_releasetime), text(row, R.id.tv_browse), text(row, R.id.tv_assess), text(row, R.id.tv_collect)));
    }

    @Test
    public void failedForumLoadOffersRetry() throws Exception {
        Contact.BBSURL = server.url() + "gone/"; // the forum server answers 404
        Activity home = home();
        home.findViewById(R.id.btnBbs).performClick();
        idleFor(10);
        ListView lv = home.findViewById(R.id.lvbbs);
        View loading = ((View) lv.getParent()).findViewById(R.id.rlLoading);
        // The loading view turns into a retry prompt, and a network-failure toast is shown.
        waitFor(() -> "加载失败，点击重试".equals(text(loading, R.id.tvLoading)));
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // Restoring the base URL before tapping lets the retry load 20 posts plus the footer.
        Contact.BBSURL = server.url();
        loading.performClick();
        waitFor(() -> lv.getCount() == 21);
        // The loading view hides after a successful retry.
        assertFalse(loading.isShown());
    }

    /** The forum page of the first post, opened from its row. */
    private static BbsWebActivity forumPage() throws Exception {
        Activity home = home();
        ListView lv = forum(home);
        // Row 0 is the first post, whose page is opened.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        return (BbsWebActivity) start(nextStarted(home));
    }

    @Test
    public void forumPageLoadsWebLinksInPlace() throws Exception {
        BbsWebActivity page = forumPage();
        assertEquals("论坛详情", page.getTvTitle().getText().toString());
        WebView wv = page.findViewById(R.id.wvWeb);
        // The page loads the post URL for bbs_id 1.
        assertEquals(DETAILS + "1", shadowOf(wv).getLastLoadedUrl());
        View bar = page.findViewById(R.id.pbCash);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // The client's callbacks are invoked directly: a page start shows the progress bar, and a
        // finish or an error hides it.
        client.onPageStarted(wv, DETAILS + "1", null);
        assertTrue(bar.isShown());
        client.onPageFinished(wv, DETAILS + "1");
        assertFalse(bar.isShown());
        client.onPageStarted(wv, "https://www.forum-host.example/a", null);
        assertTrue(bar.isShown());
        client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "net error", "https://www.forum-host.example/a");
        assertFalse(bar.isShown());
        // http and https links stay in the WebView (false); other schemes are consumed (true) and,
        // with nothing to handle them, start nothing.
        assertFalse(client.shouldOverrideUrlLoading(wv, "http://www.forum-host.example/b"));
        assertFalse(client.shouldOverrideUrlLoading(wv, "https://www.forum-host.example/c"));
        assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/business"));
        assertNull(nextStarted(page));
    }

    @Test
    public void alipayLinkOpensOnlyWhenInstalled() throws Exception {
        BbsWebActivity page = forumPage();
        WebView wv = page.findViewById(R.id.wvWeb);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // An intent: link naming a scheme and a target package.
        String pay = "intent://platformapi/startapp?saId=10000007#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end";
        // With the package absent, the link is still consumed, but nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(wv, pay));
        assertNull(nextStarted(page));

        // Registering a launcher activity for that package makes it look installed to the package
        // manager.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        // Now the link starts an intent restricted to that package. Its data is rewritten to the
        // link's scheme, host, path and query, with the fragment dropped.
        assertTrue(client.shouldOverrideUrlLoading(wv, pay));
        Intent opened = nextStarted(page);
        assertEquals("com.eg.android.AlipayGphone", opened.getPackage());
        assertEquals("alipays://platformapi/startapp?saId=10000007", opened.getDataString());
    }

    /** The scan screen opened by the Selected tab's QR icon. */
    private static ScanActivity scan() throws Exception {
        Activity home = home();
        // The right icon of the home title bar opens the scan screen.
        home.findViewById(R.id.ivRight).performClick();
        return (ScanActivity) start(nextStarted(home));
    }

    /** A preview frame (NV21) of the camera's preview size that shows a QR code of the text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // The code is encoded at the full preview size, so the frame matches what the camera
        // delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                java.util.Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, width * height * 3 / 2 bytes; for example, 640 × 480 gives 307200 + 153600 =
        // 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luminance plane written below carries the picture.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luminance 0 and light ones 255.
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scanDecodesPreviewFrames() throws Exception {
        ScanActivity scan = scan();
        // The activity's camera is read from its private field so the shadow can drive it.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        assertFalse(shadowOf(camera).isPreviewing()); // a preview needs the surface
        SurfaceView sv = scan.findViewById(R.id.preview_view);
        // The surface callbacks are called by hand because no window creates the surface here.
        for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(sv.getHolder()); // the window makes it
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(sv.getHolder(), shadowOf(camera).getPreviewDisplay());
        assertFalse(scan.findViewById(R.id.rlScanFailed).isShown());
        // A blank frame of the right size decodes to nothing, so no toast appears.
        shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
                * camera.getParameters().getPreviewSize().height * 3 / 2]); // a frame without a code
        assertNull(ShadowToast.getTextOfLatestToast());
        // Plain text is shown as a toast, and the scanner keeps running.
        shadowOf(camera).invokePreviewCallback(frame(camera, "群号 123456"));
        assertEquals("群号 123456", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        // A URL opens the forum web page with it and finishes the scanner.
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://www.forum-host.example/t/9"));
        Intent web = nextStarted(scan);
        assertEquals(BbsWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.forum-host.example/t/9", web.getStringExtra("url"));
        assertTrue(scan.isFinishing());
    }

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Replaces Camera.open so that every attempt throws, as when another app holds the camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void scanShowsFailureWhenCameraWontOpenAndCloses() throws Exception {
        // With the camera failing to open, the failure layout shows at once.
        ScanActivity scan = scan();
        assertTrue(scan.findViewById(R.id.rlScanFailed).isShown());
        // The close button finishes the screen.
        scan.findViewById(R.id.ibClose).performClick();
        assertTrue(scan.isFinishing());
    }
}
