/*
 * Drives the app in Robolectric from its launch intent through the home screen into item and
 * promotion detail screens, then checks what they show and which screens their clicks start. The
 * helpers chain: home() optionally stores a login and passes the splash, item() or promotion() tap
 * an entry on the home screen and open the activity it started, and start() builds whatever
 * activity an intent names. The server fixture and the helpers waitFor, idleFor, nextStarted, tap
 * and withText come from AppTest. Each test reads the intent a click started with nextStarted
 * before opening it, so a null there means the click started nothing.
 */
package net.norvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.norvanor.word.activity.R;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import net.norvanor.activity.FullVideoActivity;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.OrderActivity;
import net.norvanor.activity.PhotosFullActivity;
import net.norvanor.activity.RecommendDetailsActivity;
import net.norvanor.activity.StoreActivity;
import net.norvanor.utils.Contact;
import net.norvanor.view.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Item details, promotion details, store, photos, video and sharing, from the launcher on. */
public class DetailsTest extends AppTest {

    @Test
    public void goodsDetailsShowTheItemAndLeadOn() {
        // Opened without a login; item() has already waited for the title, so the header below is
        // read after the details loaded.
        Activity details = item(home(null), "年终工作总结汇报PPT").get();
        // Start.texts collects the texts under the list's header view, one per line as the
        // expected string shows; the description and a newline are appended so the whole header
        // compares as one string.
        String header = Start.texts(details.findViewById(R.id.lvDetails), 0, new StringBuilder())
                + text(details, R.id.tvDescribe) + "\n";
        // The browse and collect counts are taken from the server fixture's record for id 101
        // rather than written as numbers, so the assertion follows whatever the fixture holds.
        JSONObject item = server.goods("101");
        assertEquals("年终工作总结汇报PPT\n免费\n日期：2025-06-28\n#商务   #24页   #3.2M   #16:9   #红色\n"
                + item.getString("browse") + "\n41\n" + item.getString("collect")
                + "\n蓝鲸设计\n个人认证\n浙江杭州\n红色商务风年终总结模板，含目录、数据图表与结尾页。\n", header);
        ListView lv = details.findViewById(R.id.lvDetails);
        // Two fixed rows plus one row per picture; this item has two pictures.
        assertEquals(2 + 2, lv.getAdapter().getCount());
        AdapterView<?> grid = details.findViewById(R.id.svGoods);
        assertEquals(6, grid.getAdapter().getCount());
        // the PPT cover, cut to 16:9
        ImageView cover = details.findViewById(R.id.ivPic);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover loads asynchronously, so the test waits until a bitmap is set before measuring
        // it.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        // A 400-pixel-wide cover cut to 16:9 is 400 * 9 / 16 = 225 pixels tall; integer division
        // gives exactly that height.
        assertEquals(400 * 9 / 16, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
        // Without a video, the video frame stays hidden while the cover shows.
        assertEquals(View.GONE, details.findViewById(R.id.flVideo).getVisibility());

        // Row positions are offset by the header row: position 2 opens the photo viewer at index
        // 1, the second entry of the urls list.
        lv.performItemClick(null, 2, 1);
        Intent photos = nextStarted(details);
        assertEquals(PhotosFullActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("position", -1));
        assertTrue(photos.getStringArrayListExtra("urls").get(1).endsWith("files/orange.png"));

        // The first recommended item opens another goods details screen of the same type, with its
        // own id.
        grid.performItemClick(null, 0, 0);
        Intent recom = nextStarted(details);
        assertEquals(GoodsDetailsActivity.class.getName(), recom.getComponent().getClassName());
        assertEquals("PPT", recom.getStringExtra("type"));
        assertEquals("102", recom.getStringExtra("id"));

        // The seller's avatar opens the store, passing the seller's name and user id as extras.
        details.findViewById(R.id.ivAvatar).performClick();
        Intent store = nextStarted(details);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("蓝鲸设计", store.getStringExtra("username"));
        assertEquals("2", store.getStringExtra("user_id"));
    }

    @Test
    public void aPptCoverWiderThan16To9IsShownWhole() {
        // This cover is 2:1, wider than 16:9, so it is not cropped.
        ImageView cover = item(home(null), "春节联欢晚会背景PPT").get().findViewById(R.id.ivPic);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(shown.getWidth() / 2, shown.getHeight()); // the 2:1 picture, uncut
    }

    @Test
    public void anItemWithAVideoPlaysIt() {
        // The controller is kept so that the activity can be paused at the end.
        ActivityController<? extends Activity> controller = item(home(null), "创业融资商业计划书");
        Activity details = controller.get();
        // A paid item shows its price with the currency sign and two decimals.
        assertEquals("￥19.90", text(details, R.id.tvPrice));
        // An item with a video shows the video frame in place of the cover and starts playing at
        // once.
        assertEquals(View.VISIBLE, details.findViewById(R.id.flVideo).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ivPic).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) details.findViewById(R.id.video_view));
        assertTrue(video.getVideoURIString().endsWith("files/sample.mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Expanding requests landscape; closing returns to portrait, stops playback and hides the
        // player.
        details.findViewById(R.id.expand).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, details.getRequestedOrientation());
        details.findViewById(R.id.video_close_view).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, details.getRequestedOrientation());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, details.findViewById(R.id.videoPlayer).getVisibility());

        // The play icon shows the player again and restarts the video; pausing the activity then
        // pauses it.
        details.findViewById(R.id.ivPlay).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.videoPlayer).getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }

    @Test
    public void collectNeedsAUserAndIsKept() {
        // One home screen opens the same item twice, so two details screens of it exist before
        // anything is collected.
        Activity home = home(null);
        Activity first = item(home, "年终工作总结汇报PPT").get();
        Activity second = item(home, "年终工作总结汇报PPT").get();
        TextView collect = first.findViewById(R.id.tvGoCollect);
        // Without a login, collect only toasts and starts the login screen.
        collect.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Activity login = start(nextStarted(first)).get();
        assertTrue(login instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.etName)).setText("demo");
        ((TextView) login.findViewById(R.id.etPwd)).setText("123456");
        // A successful login finishes the login screen; the first details screen is then used as
        // the logged-in user.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);

        collect.performClick();
        // Collecting is asynchronous; the button disables itself once the server accepts.
        waitFor(() -> !collect.isEnabled());
        assertEquals("已收藏", collect.getText().toString());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // the older screen of the same item still offers it: the server refuses
        TextView again = second.findViewById(R.id.tvGoCollect);
        again.performClick();
        // The refusal arrives as a toast, and this screen's button stays enabled.
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isEnabled());
        // opened anew, the item shows it is collected
        TextView third = item(home, "年终工作总结汇报PPT").get().findViewById(R.id.tvGoCollect);
        // A freshly loaded screen of the item starts collected and disabled.
        assertEquals("已收藏", third.getText().toString());
        assertFalse(third.isEnabled());
    }

    @Test
    public void shareSendsTheItemToQQAndQzone() {
        Activity details = item(home(null), "年终工作总结汇报PPT").get();
        String[] targets = {Tencent.TARGET_QQ, Tencent.TARGET_QZONE};
        int[] buttons = {R.id.llShareQQ, R.id.llShareQzone};
        // Each pass opens a new share dialog from the title bar's right icon and sends through one
        // target.
        for (int i = 0; i < 2; i++) {
            details.findViewById(R.id.ivRight).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
            dialog.findViewById(buttons[i]).performClick();
            // A short idle lets the share callback post its toast and dismiss the dialog.
            idleFor(10);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            // The last shared bundle and its target are read back from Tencent to check what was
            // sent.
            Bundle share = Tencent.getLastShare();
            assertEquals(targets[i], Tencent.getLastShareTarget());
            assertEquals("年终工作总结汇报PPT", share.getString("title"));
            assertEquals("#商务   #24页   #3.2M   #16:9   #红色", share.getString("summary"));
            assertTrue(String.valueOf(share.get("imageUrl")).contains("files/red.png"));
            // The link carries the app key, item id 101 and type PPT as query parameters.
            assertEquals("http://www.shop.example/goodsdetailsh5?appkey=" + Contact.appkey + "&id=101&type=PPT",
                    share.getString("targetUrl"));
        }
        // QQ's answer to the activity reaches the dialog
        shadowOf(details).callOnActivityResult(Constants.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        // The cancelled result produces its own toast after the earlier success toasts.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionFromTheBannerShowsVideosThenImages() {
        // Logged in, so the collect below succeeds on the first click.
        Activity details = promotion(home("demo"));
        // The browse count is matched by \d+ rather than a fixed number; the rest of the header is
        // literal.
        String header = Start.texts(details.findViewById(R.id.lvDetails), 0, new StringBuilder()).toString();
        assertTrue(header, header.matches("精选商务PPT合集（含讲解视频）\n￥39.00\n日期：2025-06-18\n十套商务PPT合集，附使用讲解视频。\n"
                + "\\d+\n31\n56\n方块文档工作室\n企业认证\n上海浦东\n收入￥5620.00\n"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivPic).getVisibility());
        // One header row, one video row and three image rows.
        assertEquals(1 + 1 + 3, ((ListView) details.findViewById(R.id.lvDetails)).getAdapter().getCount());

        TextView collect = details.findViewById(R.id.tvGoCollect);
        collect.performClick();
        waitFor(() -> !collect.isEnabled());
        assertEquals("已收藏", collect.getText().toString());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // Buy passes id, type, title, price and seller id as separate extras, joined here with
        // spaces for one comparison; the picture extra is the banner image.
        details.findViewById(R.id.tvBuy).performClick();
        Intent order = nextStarted(details);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2 recommend 精选商务PPT合集（含讲解视频） 39.00 3", order.getStringExtra("id") + " "
                + order.getStringExtra("type") + " " + order.getStringExtra("title") + " "
                + order.getStringExtra("price") + " " + order.getStringExtra("user_id"));
        assertTrue(order.getStringExtra("images_address").endsWith("files/banner_navy.png"));
    }

    @Test
    public void promotionSharesToQQAndHearsItsAnswer() {
        Activity details = promotion(home(null));
        details.findViewById(R.id.ivRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llShareQQ).performClick();
        idleFor(10);
        assertEquals("分享成功|QQ|精选商务PPT合集（含讲解视频）", ShadowToast.getTextOfLatestToast() + "|"
                + Tencent.getLastShareTarget() + "|" + Tencent.getLastShare().getString("title"));
        shadowOf(details).callOnActivityResult(Constants.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingAnItemWhoseDetailsFailedDoesNothing() {
        home("demo");
        // Both detail screens are opened with an id the server fixture has no record for.
        for (Class<?> screen : new Class<?>[]{GoodsDetailsActivity.class, RecommendDetailsActivity.class}) {
            Activity details = start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "999").putExtra("type", "PPT")).get();
            // Once loading hides, the details have failed; the buy and avatar clicks must then
            // start nothing.
            waitFor(() -> details.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
            details.findViewById(R.id.tvBuy).performClick();
            details.findViewById(R.id.ivAvatar).performClick();
            assertNull(nextStarted(details));
        }
    }

    @Test
    public void storeShowsTheSellerAndOpensHisGoods() {
        Activity details = item(home(null), "年终工作总结汇报PPT").get();
        details.findViewById(R.id.ivAvatar).performClick();
        // The store is built from the intent the avatar click started.
        Activity store = start(nextStarted(details)).get();
        // The user name fills in once the store's data arrives.
        waitFor(() -> ((TextView) store.findViewById(R.id.tvUserName)).length() > 0);
        assertEquals("蓝鲸设计主页", text(store, R.id.tvTitle));
        assertEquals("蓝鲸设计\n浙江杭州\n收入￥1280.50\n个人认证\n原创作品共 9 个\n",
                Start.texts((View) store.findViewById(R.id.tvNum).getParent(), 0, new StringBuilder()).toString());

        // Tapping a work in the store list opens its details with store = 1 in the intent.
        tap(withText(store.findViewById(R.id.xlvStores), "小学语文公开课课件"));
        Intent intent = nextStarted(store);
        assertEquals(1, intent.getIntExtra("store", 0));
        assertEquals("103", intent.getStringExtra("id"));
        Activity fromStore = start(intent).get();
        waitFor(() -> ((TextView) fromStore.findViewById(R.id.tvGoodsTitle)).length() > 0);
        // In details opened from a store, the avatar click starts nothing.
        fromStore.findViewById(R.id.ivAvatar).performClick();
        assertNull(nextStarted(fromStore));
    }

    @Test
    public void photosPageFromTheGivenPositionAndVideoPlays() {
        // the promotion's list: its video, then its three images
        Activity details = promotion(home(null));
        ListView lv = details.findViewById(R.id.lvDetails);
        // Position 3 is the second image, since positions 0 and 1 hold the header and the video;
        // the viewer opens at index 1 and reads 2/3.
        lv.performItemClick(null, 3, 0);
        Activity photos = start(nextStarted(details)).get();
        assertTrue(photos instanceof PhotosFullActivity);
        ViewPager pager = photos.findViewById(R.id.vp_photo);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(photos, R.id.tvNum));
        // Paging updates the counter: index 2 reads 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", text(photos, R.id.tvNum));

        // The video row opens the full-screen player, which starts the same sample video.
        lv.performItemClick(null, 1, 0);
        Activity video = start(nextStarted(details)).get();
        assertTrue(video instanceof FullVideoActivity);
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertTrue(player.getVideoURIString().endsWith("files/sample.mp4"));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void storeLabelFollowsTheUserTypeAndEmptyStoreSaysSo() {
        // Labels in user id order: id n expects labels[n - 1].
        String[] labels = {"认证商家", "个人认证", "企业认证", "淘宝认证", "管理员"};
        // Each pass opens the store directly by intent, without a details screen.
        for (int id = 1; id <= 5; id++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                    .putExtra("username", "u").putExtra("user_id", String.valueOf(id));
            Activity store = start(intent).get();
            waitFor(() -> ((TextView) store.findViewById(R.id.tvUserName)).length() > 0);
            assertEquals(labels[id - 1], text(store, R.id.tvIdentification));
            // Only user 1 has no works, so only its store shows the empty view.
            assertEquals(id == 1, store.findViewById(R.id.rlEmtpy).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void imageRowsMapToTheirPicturesAndAnItemWithoutImagesShowsItsPicture() {
        // This item has no gallery images, so its own picture fills the single image row.
        Activity details = item(home(null), "小学语文公开课课件").get();
        ListView lv = details.findViewById(R.id.lvDetails);
        // The header, one picture row and one more row.
        assertEquals(1 + 1 + 1, lv.getAdapter().getCount());
        // Positions 0 and 2 start nothing; only position 1 opens the viewer, at index 0 of a
        // one-url list.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 2, 0);
        assertNull(nextStarted(details));
        lv.performItemClick(null, 1, 0);
        Intent photos = nextStarted(details);
        assertEquals(0, photos.getIntExtra("position", -1));
        assertEquals(1, photos.getStringArrayListExtra("urls").size());
        assertTrue(photos.getStringArrayListExtra("urls").get(0).endsWith("files/orange.png"));
    }

    // ---------------------------------------------------------------- helpers

    /** Launcher → splash → home screen, with its daily selection loaded. */
    private Activity home(String user) {
        Context context = RuntimeEnvironment.getApplication();
        if (user != null) {
            // The login is stored before launch, so the splash finds it and signs in.
            saveLogin(user);
        }
        // The launch intent names the splash screen.
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        if (user != null) {
            // Waiting for Contact.userBean makes sure sign-in finished before the home screen
            // reads it.
            waitFor(() -> Contact.userBean != null);
        }
        // Idling 3000 ms lets the splash hand over; nextStarted then reads the home intent it
        // started.
        idleFor(3000);
        Activity home = start(nextStarted(splash)).get();
        // After a further 200 ms, the wall is polled until a known title appears, which shows the
        // selection has arrived.
        idleFor(200);
        waitFor(() -> withText(home.findViewById(R.id.lvWall), "年终工作总结汇报PPT") != null);
        return home;
    }

    /** Clicks the item with the title on the home screen and opens its details, loaded. */
    private ActivityController<? extends Activity> item(Activity home, String title) {
        // Taps the row found by its title; the intent it started is then built with start().
        tap(withText(home.findViewById(R.id.lvWall), title));
        ActivityController<? extends Activity> details = start(nextStarted(home));
        // A non-empty title shows that the details request has completed.
        waitFor(() -> ((TextView) details.get().findViewById(R.id.tvGoodsTitle)).length() > 0);
        return details;
    }

    /** Clicks the next banner (a promotion) on the home screen and opens its details, loaded. */
    private Activity promotion(Activity home) {
        Gallery banners = home.findViewById(R.id.gyRecommend);
        // The banner gallery gets its adapter only after the banner data loads.
        waitFor(() -> banners.getAdapter() != null);
        // Clicking the position after the selected one opens the next banner, which the tests
        // expect to be a promotion.
        banners.performItemClick(null, banners.getSelectedItemPosition() + 1, 0);
        Activity details = start(nextStarted(home)).get();
        assertTrue(details instanceof RecommendDetailsActivity);
        waitFor(() -> ((TextView) details.findViewById(R.id.tvGoodsTitle)).length() > 0);
        return details;
    }

    /** Builds and shows the activity the intent names. */
    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // setup() drives the activity from create through resume and makes it visible, with
            // the intent attached, so it reads its extras as when launched.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; any other type fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
