/*
 * Drives the category tab from a real launch (launcher activity, splash, home), then the search
 * and search-result screens that tab opens. Each check is on which screen a tap starts and with
 * which extras, using data from the stub server. Robolectric records started activities instead of
 * launching them, so each next screen is built by hand from the Intent the previous one asked for.
 * Lists are read through their visible tvTitle views, so the counts are what the waterfall shows.
 * The later tests pin down the paging, caching and type-switching rules the screens follow.
 */
package net.norvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.SearchActivity;
import net.norvanor.activity.SearchDetailsActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.CategoryBean;
import net.norvanor.utils.Contact;
import net.norvanor.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 类目 tab, SearchActivity and SearchDetailsActivity, started from the launcher. */
public class CategoryTest extends AppTest {
    /**
     * Set by openCategoryTab in each test, along with page and lv.
     */
    private Activity home;
    /** The 类目 tab's page (its own title bar and the list). */
    private View page;
    /**
     * The tab's waterfall list; titles reads the tvTitle views in its rows.
     */
    private XListView lv;

    @Test
    public void categoryTabListsNewestGoodsAndOpensScreens() {
        openCategoryTab();
        assertEquals("类目搜索", text(page, R.id.tvTitle));
        assertEquals("年终工作总结汇报PPT", titles(lv).get(0));
        // tiles and types pair up by index: the fourth tile opens the results with type P.
        int[] tiles = {R.id.rlPpt, R.id.rlWord, R.id.rlExcel, R.id.rlS};
        String[] types = {"PPT", "Word", "Excel", "P"};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            // opened takes the started intent off the queue, so each round checks only the intent
            // from its own click.
            Intent next = opened(home, SearchDetailsActivity.class);
            assertEquals(types[i], next.getStringExtra("type"));
        }
        page.findViewById(R.id.rlSearch).performClick();
        opened(home, SearchActivity.class);

        View icon = page.findViewById(R.id.ivRight);
        // These mirror the screen's scroll thresholds; with a height of 800, show = (int) 170.2 +
        // 1 = 171 and hide = (int) 126.98 = 126.
        int show = (int) (NorvanorApplication.height / 4.7) + 1, hide = (int) (NorvanorApplication.height / 6.3);
        assertEquals(View.GONE, icon.getVisibility());
        lv.scrollTo(0, 2 * show);   // a fling straight past the header
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Between hide and show the icon stays visible because it was already shown.
        lv.scrollTo(0, hide + 1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        opened(home, SearchActivity.class);
        // At exactly hide it is gone again.
        lv.scrollTo(0, hide);
        assertEquals(View.GONE, icon.getVisibility());
        // From the hidden state, scrolling to show brings the icon back.
        lv.scrollTo(0, show);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // item walks up from the title text to the row that takes clicks.
        item(lv, "湖光山色高清风景图").performClick();
        Intent next = opened(home, GoodsDetailsActivity.class);
        assertEquals("401", next.getStringExtra("id"));
        assertEquals("P", next.getStringExtra("type"));
    }

    @Test
    public void searchScreenSearchesByTabTypeAndCategory() {
        openCategoryTab();
        page.findViewById(R.id.rlSearch).performClick();
        // Built from the Intent home asked for, so the screen gets the same extras it would get in
        // the app.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(home)).setup().get();
        EditText et = search.findViewById(R.id.etClearSearch);
        // This waits for the category grids to be filled from the server; the idleFor after it
        // then runs the screen's short delayed messages.
        waitFor(() -> grid(search, "工作汇报") != null);
        idleFor(50);

        et.setText("年终");
        // The touch-up lands 2 px inside the right padding, where the field's clear control sits,
        // as the empty text asserted next shows.
        touch(et, MotionEvent.ACTION_UP, et.getWidth() - et.getPaddingRight() - 2, et.getHeight() / 2);
        assertEquals("", et.getText().toString());
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索关键字不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(search));

        // The indicator's first child holds one view per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.indicator)).getChildAt(0);
        // NO_ID collects the visible TextViews that have no id, which here are the tab labels.
        assertEquals(List.of("PPT", "Word", "Excel", "图片"), titles(tabs, View.NO_ID));
        // The fourth tab switches the screen to type P, whose categories include 风景.
        tabs.getChildAt(3).performClick();
        waitFor(() -> grid(search, "风景") != null);
        idleFor(50);
        et.setText("晚霞");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = opened(search, SearchDetailsActivity.class);
        assertEquals("P", next.getStringExtra("type"));
        assertEquals("晚霞", next.getStringExtra("search"));

        GridView gv = grid(search, "插画");
        // Position 1 picks the second entry of the grid that holds 插画, and the assert below
        // expects category id 32 for it.
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        next = opened(search, SearchDetailsActivity.class);
        assertEquals("P", next.getStringExtra("type"));
        assertEquals("32", next.getStringExtra("category_id"));
    }

    @Test
    public void searchResultsShowTypeAndSwitchFromTitleMenu() {
        openCategoryTab();
        page.findViewById(R.id.rlS).performClick();
        SearchDetailsActivity details = Robolectric.buildActivity(SearchDetailsActivity.class, nextStarted(home)).setup().get();
        XListView goods = details.findViewById(R.id.lvGoods);
        TextView title = details.getTvTitle();
        assertEquals("图片", title.getText().toString());
        // arrow reports the drawable resource at the title's right, which shows whether the type
        // menu is open.
        assertEquals(R.drawable.icon_next_down, arrow(title));
        waitFor(() -> titles(goods).size() == 6);
        assertEquals("湖光山色高清风景图", titles(goods).get(0));
        assertEquals(View.GONE, goods.findViewById(net.norvanor.lib.R.id.xlistview_footer_content).getVisibility());

        title.performClick();
        // This is the most recently created popup, which is the menu the title click opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(R.drawable.icon_next_up, arrow(title));
        ListView lvMune = menu.getContentView().findViewById(R.id.lvMune);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lvMune.getAdapter().getCount(); i++) {
            View row = lvMune.getAdapter().getView(i, null, lvMune);
            // A row gets a tick only when its ivCheck is visible, so the expected list also proves
            // that only the current type is checked.
            names.add(text(row, R.id.tv_name) + (row.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE ? "✓" : ""));
        }
        assertEquals(List.of("PPT", "Word", "Excel", "图片✓"), names);
        lvMune.performItemClick(lvMune.getAdapter().getView(1, null, lvMune), 1, 1);
        assertEquals("Word", title.getText().toString());
        // the picked title's colour is not the bar's
        assertNotEquals(((ColorDrawable) ((View) title.getParent()).getBackground()).getColor(), title.getCurrentTextColor());
        assertEquals(R.drawable.icon_next_down, arrow(title));
        waitFor(() -> titles(goods).contains("简约应届生求职简历"));
        assertEquals(6, titles(goods).size());

        // A snapshot of the goods/search call count, so the refresh below can be told apart from
        // the earlier loads.
        int searches = server.requests("goods/search");
        pullToRefresh(goods);
        // The wait is for exactly one more search and six items, not twelve, so a refresh replaces
        // the list rather than adding to it.
        waitFor(() -> server.requests("goods/search") == searches + 1 && titles(goods).size() == 6);
        assertTrue(titles(goods).contains("简约应届生求职简历"));
        item(goods, "房屋租赁合同范本").performClick();
        Intent next = opened(details, GoodsDetailsActivity.class);
        assertEquals("202", next.getStringExtra("id"));
        assertEquals("Word", next.getStringExtra("type"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void categoryListPagesBySixUntilAShortPageAndRefreshStartsOver() {
        openCategoryTab();
        View footer = lv.findViewById(net.norvanor.lib.R.id.xlistview_footer_content);
        // After the first page of 6, three load-mores each add a full page, giving 12, 18 and 24.
        for (int n = 12; n <= 24; n += 6) {
            loadMore(lv);
            // Copied into a final local so the lambda can capture it.
            int expected = n;
            waitFor(() -> titles(lv).size() == expected);
        }
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The fourth load-more brings a short page of 2, for 26 in all, and after that the footer
        // is hidden.
        loadMore(lv);
        waitFor(() -> titles(lv).size() == 26);
        assertEquals(View.GONE, footer.getVisibility());
        assertTrue(titles(lv).contains("项目进度甘特图"));

        // Scrolled back to the top so the drag below starts where pull-to-refresh applies.
        lv.scrollTo(0, 0);
        pullToRefresh(lv);
        // Back to 6: the refresh drops the loaded pages, starts over at the first page and shows
        // the footer again.
        waitFor(() -> titles(lv).size() == 6);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void categoriesAreFetchedOncePerTypeThenTakenFromContact() {
        openCategoryTab();
        page.findViewById(R.id.rlSearch).performClick();
        Intent toSearch = nextStarted(home);
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        // Both grids being shown means the categories have arrived and Contact.pptcates is filled.
        waitFor(() -> grid(first, "工作汇报") != null && grid(first, "简历模板") != null);
        CategoryBean ppt = Contact.pptcates;

        Contact.URL = "http://127.0.0.1:1/";   // nothing answers there now
        // With requests to Contact.URL now failing, the second screen can only take its grids from
        // Contact's fields.
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        assertTrue(grid(second, "工作汇报") != null && grid(second, "简历模板") != null);
        // Compared by identity: the same object means nothing fetched a new one to replace it.
        assertTrue(ppt == Contact.pptcates);
    }

    @Test
    public void categoryIsSentOnlyForTheOpeningTypeAndEmptyPageShowsEmptyView() {
        // PPT filtered by category 1 gives two goods.
        SearchDetailsActivity details = results("PPT", "1", null);
        XListView goods = details.findViewById(R.id.lvGoods);
        waitFor(() -> titles(goods).size() == 2);
        assertEquals(List.of("年终工作总结汇报PPT", "季度销售数据分析报告"), titles(goods));
        // After switching to Word the category is not sent and six goods come back; back on PPT,
        // the opening type, the category filter applies again.
        choose(details, 1);
        waitFor(() -> titles(goods).size() == 6);
        choose(details, 0);
        waitFor(() -> titles(goods).size() == 2);

        // PPT with the search term 简历 gives an empty page.
        SearchDetailsActivity none = results("PPT", null, "简历");
        XListView lvNone = none.findViewById(R.id.lvGoods);
        View empty = none.findViewById(R.id.rlEmtpy);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lvNone.getVisibility());
        // Word with the same term gives two goods, and the list takes the place of the empty view.
        choose(none, 1);
        // load-more, turned off by the short page, is on again for the new type
        assertEquals(View.VISIBLE, lvNone.findViewById(net.norvanor.lib.R.id.xlistview_footer_content).getVisibility());
        waitFor(() -> titles(lvNone).size() == 2);
        assertEquals(View.VISIBLE, lvNone.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Launcher → splash → home → the 类目 tab, with its first page shown. */
    private void openCategoryTab() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so the test starts at whatever activity the manifest
        // marks as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash;
        try {
            splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // 3 s of looper time covers the splash's delayed start of home, which nextStarted then
        // returns.
        idleFor(3000);
        home = Robolectric.buildActivity(HomeActivity.class, nextStarted(splash)).setup().get();
        idleFor(200);
        home.findViewById(R.id.btnCategroy).performClick();
        idleFor(50);
        lv = home.findViewById(R.id.lvCategroys);
        // The list's grandparent is the tab page, which holds the tab's own title bar.
        page = (View) lv.getParent().getParent();
        waitFor(() -> titles(lv).size() == 6);
        idleFor(50);
    }

    /** SearchDetailsActivity as SearchActivity opens it (type, category_id or search). */
    private SearchDetailsActivity results(String type, String categoryId, String search) {
        // A null extra is still put under its key; getStringExtra gives null for it, the same as
        // for an absent key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class)
                .putExtra("type", type).putExtra("category_id", categoryId).putExtra("search", search);
        return Robolectric.buildActivity(SearchDetailsActivity.class, intent).setup().get();
    }

    /** Taps the title of a results screen and picks the menu entry at pos. */
    private static void choose(SearchDetailsActivity a, int pos) {
        a.getTvTitle().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lvMune = menu.getContentView().findViewById(R.id.lvMune);
        // The position is passed both as the position and as the row id.
        lvMune.performItemClick(lvMune.getAdapter().getView(pos, null, lvMune), pos, pos);
    }

    private static Intent opened(Activity from, Class<?> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void loadMore(XListView list) {
        idleFor(20);
        // The scroll goes far past the end so the list reaches its load-more footer; the 300 ms of
        // looper time then runs the list's delayed handling.
        list.scrollTo(0, 100000);
        idleFor(300);
    }

    private static void pullToRefresh(XListView list) {
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 800 with x fixed at 100 is the pull the refresh tests rely on
        // to trigger a refresh.
        float[] ys = {10, 400, 800, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Each event is 1 ms after the previous one and shares the same down time, so the list
            // treats all four as a single gesture.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
        }
        idleFor(300);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sent to onTouchEvent directly, so the field's own touch handling gets the event without
        // going through dispatch.
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static int arrow(TextView tv) {
        // Index 2 of the compound drawables is the right-hand one.
        return shadowOf(tv.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The item titles shown in a waterfall list (column by column). */
    private static List<String> titles(View list) {
        return titles(list, R.id.tvTitle);
    }

    /** The texts of the shown TextViews with the given id under root. */
    private static List<String> titles(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : findAll(root, id)) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The clickable item view of the waterfall whose title is the given text. */
    private static View item(View list, String title) {
        View v = withText(list, title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The category grid of the search screen that holds the given category, or null. */
    private static GridView grid(Activity a, String category) {
        for (View g : findAll(a.findViewById(R.id.vpCategory), R.id.gvCategory)) {
            GridView gv = (GridView) g;
            // A grid whose adapter is still null, because its data has not arrived yet, is skipped
            // and not treated as an error.
            for (int i = 0; gv.getAdapter() != null && i < gv.getAdapter().getCount(); i++) {
                // Items are CategoryBean.DataBean entries, matched by exact name.
                if (((CategoryBean.DataBean) gv.getAdapter().getItem(i)).getName().equals(category)) {
                    return gv;
                }
            }
        }
        return null;
    }
}
