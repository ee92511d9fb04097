/*
 * Robolectric tests that drive the app's start screen, the home tabs, the Selected tab's waterfall
 * list, banner and version check, the goods row adapters and MainActivity against the test server
 * inherited as server. Each test builds an activity through setup(), lets queued work run with
 * idleFor or waitFor, and then checks views, the next started intent, toasts and dialogs, or how
 * many requests the server saw. The logged-in user lives in the static Contact.userBean, and the
 * token and first-start time are saved through SharedUtils, so a test sets these before building
 * the activity that reads them. The private helpers hold the gestures and waits that several tests
 * share.
 */
package net.norvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvanor.word.activity.R;

import java.util.Date;
import java.util.List;

import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.MainActivity;
import net.norvanor.activity.RecommendDetailsActivity;
import net.norvanor.activity.SplashActivity;
import net.norvanor.adapter.CategoryAdapter;
import net.norvanor.adapter.CollectAdapter;
import net.norvanor.adapter.GoodsRecomAdapter;
import net.norvanor.adapter.MyGoodsAdapter;
import net.norvanor.adapter.StoreAdapter;
import net.norvanor.adapter.WallAdapter;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.UserBean;
import net.norvanor.service.DownloadService;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, the home tabs, the Selected tab (waterfall, banner, version check) and MainActivity.
 */
public class HomeTest extends AppTest {

    /**
     * Builds HomeActivity through its whole start-up lifecycle, then idles 150 ms so the Selected
     * tab's first work can run before a test inspects the screen.
     */
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(150);
        return home;
    }

    /** Waits for the waterfall of the shown list to hold the given number of items. */
    private static View waitForItems(View lvWall, int count) {
        // Each rendered goods item has one tvPrice view, so counting them counts the items the
        // list has drawn, not the adapter's size.
        waitFor(() -> findAll(lvWall, R.id.tvPrice).size() == count);
        return lvWall;
    }

    /** A finger drags down from below the banner while the list is at its top. */
    private static void pullDown(View list) {
        // All events share time 0. The finger goes down at y 250, below the banner, and then moves
        // in 50 px steps from 300 to 1000, which is 15 moves, so the list's pull handling sees a
        // steady drag rather than one jump.
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        for (int y = 300; y <= 1000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /**
     * Asks for the next page the way a tap on the list footer does; the click goes to the parent
     * of the footer content.
     */
    private static void clickFooter(View list) {
        ((View) list.findViewById(net.norvanor.lib.R.id.xlistview_footer_content).getParent()).performClick();
    }

    @Test
    public void splashChecksTheSavedTokenThenOpensHome() {
        // With a saved token for "demo", the splash screen asks the server for the user and fills
        // Contact.userBean before it opens anything.
        saveLogin("demo");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> Contact.userBean != null);
        assertEquals("demo", Contact.userBean.getData().getName());
        // Nothing has been started yet: home opens only after the splash delay that the 3000 ms
        // idle lets pass, and the splash then finishes.
        assertNull(nextStarted(splash));
        idleFor(3000);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A token the server does not know, with the user cleared first, so a leftover bean cannot
        // make the check pass.
        SharedUtils.setToken(RuntimeEnvironment.getApplication(), "no-such-token");
        Contact.userBean = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3000);
        // The second "index" request shows that this splash also asked, and its failed reply
        // leaves the user unset.
        waitFor(() -> server.requests("index") == 2);
        assertNull(Contact.userBean);
    }

    @Test
    public void tabsSwitchAndMyNeedsLoginAndBackTwiceLeaves() {
        // Only Selected is red at start; each tab click moves the red text and the selected state
        // to that tab and swaps the title shown at the top.
        HomeActivity home = home();
        View root = home.getWindow().getDecorView();
        Button btnSelected = home.findViewById(R.id.btnSelected), btnCategroy = home.findViewById(R.id.btnCategroy);
        int red = home.getResources().getColor(net.norvanor.lib.R.color.tarred);
        assertEquals(red, btnSelected.getCurrentTextColor());

        btnCategroy.performClick();
        idleFor(10);
        assertNotNull(withText(root, "类目搜索"));
        assertNull(withText(root, home.getString(net.norvanor.lib.R.string.app_name)));
        assertEquals(red, btnCategroy.getCurrentTextColor());
        assertTrue(btnCategroy.isSelected());
        assertFalse(btnSelected.isSelected());

        home.findViewById(R.id.btnBbs).performClick();
        idleFor(10);
        assertNotNull(withText(root, "技能论坛"));

        // With no user set, the My tab does not open; it starts LoginActivity and shows a toast
        // instead.
        home.findViewById(R.id.btnMy).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // The first back press is consumed and only shows a toast; the second press, made right
        // after it, moves the task to the back.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void selectedTabPagesRefreshesAndOpensAnItem() {
        // The first page of the daily selection holds 20 items, and the footer appends a second
        // page of 2, giving 22.
        HomeActivity home = home();
        assertNotNull(withText(home.getWindow().getDecorView(), home.getString(net.norvanor.lib.R.string.app_name)));
        View lvWall = waitForItems(home.findViewById(R.id.lvWall), 20);

        clickFooter(lvWall);
        idleFor(300);
        waitForItems(lvWall, 22);
        // The second page held fewer than 20: the footer is gone and no third page is asked for.
        assertEquals(View.GONE, lvWall.findViewById(net.norvanor.lib.R.id.xlistview_footer_content).getVisibility());
        // With the footer gone, another footer click must send no new dayselect request.
        int asked = server.requests("select/dayselect");
        clickFooter(lvWall);
        idleFor(300);
        assertEquals(asked, server.requests("select/dayselect"));

        // Pulling down reloads page one: one more request, and the list goes back to 20 items, so
        // the reload replaces the list rather than adding to it.
        pullDown(lvWall);
        idleFor(300);
        waitFor(() -> server.requests("select/dayselect") == asked + 1);
        waitForItems(lvWall, 20);

        // Tapping a title opens the goods details, whose id and type extras must name the server
        // record with that same title.
        List<View> titles = findAll(lvWall, R.id.tvTitle);
        String title = ((TextView) titles.get(0)).getText().toString();
        tap(titles.get(0));
        Intent details = nextStarted(home);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(title, server.goods(details.getStringExtra("id")).getString("title"));
        assertEquals(server.goods(details.getStringExtra("id")).getString("type"), details.getStringExtra("type"));
    }

    @Test
    public void bannerDotsFollowTheGalleryWhichAdvancesAndOpens() {
        // Three banners give three dots; the dot of the shown banner is red and the others use the
        // grey drawable.
        HomeActivity home = home();
        Gallery gallery = home.findViewById(R.id.gyRecommend);
        LinearLayout llDot = home.findViewById(R.id.llDot);
        waitFor(() -> llDot.getChildCount() == 3);
        int first = gallery.getSelectedItemPosition();
        assertEquals(R.drawable.dot_red, shadowOf(llDot.getChildAt(0).getBackground()).getCreatedFromResId());
        // After 6000 ms the gallery has moved on by one, and the red dot has moved with it.
        idleFor(6000);
        assertEquals(first + 1, gallery.getSelectedItemPosition());
        assertEquals(R.drawable.dot_red, shadowOf(llDot.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_gary, shadowOf(llDot.getChildAt(0).getBackground()).getCreatedFromResId());

        // Banner 1 is INVITE, 2 and 3 are RECOM.
        gallery.performItemClick(null, first + 1, 0);
        Intent recommend = nextStarted(home);
        assertEquals(RecommendDetailsActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals("2", recommend.getStringExtra("id"));

        // The INVITE banner depends on the user: no user goes to login, a COMMON user goes to
        // identification, and a PERSON user stays put and gets a toast.
        gallery.performItemClick(null, first, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Contact.userBean = JSONObject.parseObject("{status:8,data:{user_type:'COMMON'}}", UserBean.class);
        gallery.performItemClick(null, first, 0);
        assertEquals(IdentificationActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        Contact.userBean = JSONObject.parseObject("{status:8,data:{user_type:'PERSON'}}", UserBean.class);
        gallery.performItemClick(null, first, 0);
        assertNull(nextStarted(home));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已认证商家"));
    }

    @Test
    public void newerVersionOffersTheUpgrade() {
        // The server offers version 1.1.0, so the upgrade dialog shows the new version and the
        // notes, one per line.
        HomeActivity home = home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("升级版本：1.1.0", ((TextView) dialog.findViewById(R.id.tvNewVersion)).getText().toString());
        String notes = ((TextView) dialog.findViewById(R.id.tvBugContent)).getText().toString();
        assertEquals("1.修复已知问题\n2.新增技能论坛\n3.优化下载速度", notes);
        // On the 320 px (mdpi) screen the dialog keeps its 280dp and each note its own line.
        assertEquals(280, dialog.getWindow().getDecorView().getWidth());
        assertEquals(3, ((TextView) dialog.findViewById(R.id.tvBugContent)).getLineCount());
        // Cancel only dismisses the dialog.
        dialog.findViewById(R.id.tvUpgradeCancel).performClick();
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.btnSelected).performClick();
        // A new HomeActivity checks the version again; the wait looks for a dialog other than the
        // one already dismissed.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(150);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        // Ok starts DownloadService with the apk address from the server, shows a toast and closes
        // the dialog.
        again.findViewById(R.id.tvUpgradeOk).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url() + "files/app-v2.apk", download.getStringExtra("address"));
        assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isShowing());
    }

    @Test
    public void cancelIsHiddenMoreThanFiveDaysAfterTheFirstStart() {
        // The saved first-start time is set 6 days back (6 × 24 × 3600 × 1000 = 518400000 ms) in
        // Contact.df's format, which is past the five days after which the cancel button is
        // hidden.
        SharedUtils.setStartTime(RuntimeEnvironment.getApplication(),
                Contact.df.format(new Date(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L)));
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvUpgradeCancel).getVisibility());
    }

    @Test
    public void aReusedGoodsRowShowsOnlyItsOwnItem() {
        // Each adapter first draws a fully filled item at position 0, then reuses that row for an
        // empty GoodsBean at position 1. The row must drop the old title and date and show 0 for
        // the three counts, so the joined text is "|" + "" + "|" + "" + "|0|0|0" = "|||0|0|0". The
        // adapter's name is the message if it fails.
        GoodsBean full = new GoodsBean();
        full.setTitle("T");
        full.setRelease_time("2025-06-28 09:30:00");
        full.setBrowse_number("5");
        full.setDown_number("6");
        full.setCollect_number("7");
        List<GoodsBean> items = java.util.Arrays.asList(full, new GoodsBean());
        Context c = RuntimeEnvironment.getApplication();
        for (BaseAdapter adapter : new BaseAdapter[]{new WallAdapter(items, c), new CategoryAdapter(items, c),
                new CollectAdapter(items, c), new MyGoodsAdapter(items, c), new StoreAdapter(items, c), new GoodsRecomAdapter(items, c)}) {
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            StringBuilder shown = new StringBuilder();
            for (int id : new int[]{R.id.tvTitle, R.id.tvDate, R.id.tv_browse, R.id.tv_down, R.id.tv_collect}) {
                shown.append('|').append(((TextView) row.findViewById(id)).getText());
            }
            assertEquals(adapter.getClass().getSimpleName(), "|||0|0|0", shown.toString());
        }
    }

    @Test
    public void mainActivityShowsTheDailySelection() {
        // MainActivity runs the same daily-selection flow: 20 items, then 22 after the footer,
        // then 20 again after a pull.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View lvWall = waitForItems(main.findViewById(R.id.lvWall), 20);
        clickFooter(lvWall);
        idleFor(300);
        waitForItems(lvWall, 22);
        pullDown(lvWall);
        idleFor(300);
        waitForItems(lvWall, 20);
    }
}
