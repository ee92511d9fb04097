/*
 * Robolectric tests for buying an item, the pay page, downloads, the downloads list and the user's
 * orders, collections and goods, all against the test server. The tests reach each screen the way
 * a user does, through a splash screen with a saved login and then clicks, and open every next
 * activity from the intent the previous one started, so extras pass just as they would in the app.
 * Test data goes in through api calls to the server, and orders are read back with find. The two
 * shadows that @Config registers stand in for DownloadManager and its Request: their static fields
 * keep the last request, the last download id and the number of progress queries, which is how the
 * tests feed the app progress and completion and check whether it still polls.
 */
package net.norvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvanor.word.activity.R;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.norvanor.activity.DownListActivity;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.MyCollectActivity;
import net.norvanor.activity.MyGoodsActivity;
import net.norvanor.activity.MyOrderActivity;
import net.norvanor.activity.OrderActivity;
import net.norvanor.activity.OrderWebActivity;
import net.norvanor.activity.SplashActivity;
import net.norvanor.adapter.MyorderAdapter;
import net.norvanor.bean.MyOrderBean;
import net.norvanor.service.DownloadService;
import net.norvanor.utils.Contact;
import net.norvanor.view.DownProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Orders, the pay page and downloads, against the stub server. */
@Config(shadows = {OrderTest.LegacyRequest.class, OrderTest.Downloads.class})
public class OrderTest extends AppTest {

    @Test
    public void newOrderFromDetails() {
        // details(false) reaches a priced item, so buying opens the order page and creates an
        // order on the server.
        Activity details = details(false);
        details.findViewById(R.id.tvBuy).performClick();
        Activity order = open(details, OrderActivity.class);
        // The order number is what follows the prefix in tvNo; the server must hold an order with
        // it, in status "0".
        String no = text(order, R.id.tvNo).replace("订单号:", "");
        waitFor(() -> find(no) != null);
        assertEquals("0", find(no).getString("status"));
        assertEquals(text(details, R.id.tvGoodsTitle), text(order, R.id.tvGoodTitle));
        // The shown price is the server's price after a ￥ sign, and with one item the total equals
        // that price.
        assertEquals("￥" + find(no).getString("price"), text(order, R.id.tvPrice));
        assertEquals(text(order, R.id.tvPrice), text(order, R.id.tvTotal));
        assertTrue(text(order, R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        ImageView cover = order.findViewById(R.id.ivCover);
        // getCreatedFromResId is -1 once the cover is a loaded image rather than a resource
        // placeholder; that image keeps a 16:9 shape, so a width of 320 gives a height of 180.
        waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() == -1);
        assertEquals(cover.getDrawable().getIntrinsicWidth() * 9 / 16, cover.getDrawable().getIntrinsicHeight());

        // Paying closes the order page and opens the web pay page, whose URL starts with the order
        // number as WIDout_trade_no.
        order.findViewById(R.id.btnAlipay).performClick();
        assertTrue(order.isFinishing());
        Activity web = open(order, OrderWebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.wvWeb)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.url() + "alipay/alipayapi.php?WIDout_trade_no=" + no + "&"));
    }

    @Test
    public void payPageDownloadsAPaidOrderOnly() throws Exception {
        // Makes order P1 for PPT item 102 and opens the order page straight from the extras a
        // caller would pass.
        String token = saveLogin("demo");
        api("order", token, "ordernumber=P1&product_id=102&type=PPT");
        Intent pay = new Intent().putExtra("id", "102").putExtra("type", "PPT").putExtra("price", "19.90")
                .putExtra("ordernumber", "P1").putExtra("ordertime", find("P1").getString("ordertime")).putExtra("title", "Q&A 计划");
        Activity order = Robolectric.buildActivity(OrderActivity.class, pay).setup().get();
        order.findViewById(R.id.btnAlipay).performClick();
        Activity web = open(order, OrderWebActivity.class);
        WebView wv = web.findViewById(R.id.wvWeb);
        Uri page = Uri.parse(shadowOf(wv).getLastLoadedUrl());
        // The title holds an "&" and non-ASCII text, and it must come back whole from the query,
        // so the pay URL encodes its values.
        assertEquals("Q&A 计划|19.90", page.getQueryParameter("WIDsubject") + "|" + page.getQueryParameter("WIDtotal_fee"));
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // The web client takes over the pay-success URL. While P1 is unpaid on the server, the
        // lookup dialog closes and no service is started.
        assertTrue(client.shouldOverrideUrlLoading(wv, PAID));
        assertEquals("正在提取下载地址...", toast());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app()).getNextStartedService());

        // Once P1 is paid, the same URL starts DownloadService for the item's file, named after
        // the title.
        server.setPaid("P1");
        client.shouldOverrideUrlLoading(wv, PAID);
        DownloadManager.Request request = download(server.url() + "files/sample.ppt", "创业融资商业计划书(www.shop.example)");
        assertEquals("正在下载...", toast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownProgressDialog && progress.isShowing());
        View bar = progress.getWindow().getDecorView();
        // The shadow request feeds progress: 50 of 200 bytes shows 50 / 200 = 25%, and 200 of 200
        // shows 100%; the 30 ms idles let the polling run.
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        idleFor(30);
        assertEquals("25%", text(bar, R.id.tvProgress));
        shadowOf(request).setBytesSoFar(200);
        idleFor(30);
        assertEquals("100%", text(bar, R.id.tvProgress));
        // A completion broadcast for another id (last + 1) is ignored, so the dialog stays open.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Downloads.last + 1));
        idleFor(10);
        assertTrue(progress.isShowing());
        // The broadcast for the real id closes the dialog, shows a toast, finishes the pay page
        // and opens the downloads list.
        complete();
        assertFalse(progress.isShowing());
        assertEquals("下载完成", toast());
        assertTrue(web.isFinishing());
        open(web, DownListActivity.class);
    }

    @Test
    public void freeItem() {
        // A free item skips the order page: buying goes straight to the web page, which looks up
        // the address at once.
        Activity details = details(true);
        details.findViewById(R.id.tvBuy).performClick();
        Intent toWeb = nextStarted(details);
        Robolectric.buildActivity(OrderWebActivity.class, toWeb).setup();
        assertTrue(ShadowToast.showedToast("正在提取下载地址..."));
        Intent service = waitForService();
        // The service gets the title plus a suffix as its name, and an address under the server's
        // files.
        assertEquals(text(details, R.id.tvGoodsTitle) + "(www.shop.example)", service.getStringExtra("name"));
        assertTrue(service.getStringExtra("address").startsWith(server.url() + "files/sample."));
        // the size stays unknown: the progress is polled until the download fails
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        assertTrue(polled());
        shadowOf(LegacyRequest.last).setStatus(DownloadManager.STATUS_FAILED);
        assertFalse(polled());
    }

    /** Whether the pay page still polls the download's progress. */
    private static boolean polled() {
        idleFor(30);
        int before = Downloads.queries;
        idleFor(100);
        return Downloads.queries > before;
    }

    @Test
    public void downloadServiceSavesAndInstallsAnApk() {
        // With no download listener, the service runs on its own. It saves into the app's folder
        // under external storage and, when done, asks to install the apk.
        DownloadService.setDownListener(null);
        String address = server.url() + "files/app-v2.apk";
        app().startService(new Intent(app(), DownloadService.class).putExtra("address", address).putExtra("name", "app"));
        DownloadManager.Request request = download(address, "app");
        File file = new File(Environment.getExternalStorageDirectory(), "豚趣/app.apk");
        assertEquals(file.getPath(), shadowOf(request).getDestination().getPath());
        complete();
        assertEquals("下载完成", toast());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadsList() throws Exception {
        // The downloads list opens from the My page; with no files in the folder it shows the
        // empty view.
        Activity home = my("demo");
        home.findViewById(R.id.rlDown).performClick();
        Intent open = nextStarted(home);
        Activity none = Robolectric.buildActivity(DownListActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.rlEmtpy).getVisibility());

        // Two zero-filled files of 512 and 2048 bytes. Each row shows the file time, two spaces
        // and the size in KB, so 512 / 1024 gives "0.500KB".
        File a = write("a.ppt", 512), b = write("b.doc", 2048);
        Activity list = Robolectric.buildActivity(DownListActivity.class, open).setup().get();
        ListView lv = list.findViewById(R.id.lvDowns);
        idleFor(10);
        assertEquals(2, lv.getCount());
        int pa = lv.getPositionForView(withText(lv, "a.ppt"));
        assertTrue(text(lv.getChildAt(pa), R.id.tvContent).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  0\\.500KB"));
        // Delete and send with nothing checked only show a toast.
        list.findViewById(R.id.tvDelete).performClick();
        assertEquals("请选择删除文件", toast());
        list.findViewById(R.id.tvSend).performClick();
        assertEquals("请选择发送文件", toast());

        assertTrue(b.delete()); // gone from elsewhere: redrawing its row makes no empty file
        // Checking row a must not write b back, so b stays gone; b is then written again for the
        // later steps, but the list is not reloaded.
        lv.performItemClick(lv.getChildAt(pa), pa, pa);
        idleFor(10);
        assertFalse(b.exists());
        write("b.doc", 2048);
        assertEquals(R.drawable.ic_register_s, icon(lv.getChildAt(pa), R.id.ivCheck));
        // Send wraps a view intent for the checked file in a chooser.
        list.findViewById(R.id.tvSend).performClick();
        Intent chooser = nextStarted(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(a), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // Delete asks first, with the file name in the dialog; Ok removes a from disk and from the
        // list, leaving 1 row.
        list.findViewById(R.id.tvDelete).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("a.ppt", text(ask, R.id.etContent));
        ask.findViewById(R.id.btnOk).performClick();
        idleFor(10);
        assertFalse(a.exists());
        assertEquals(1, lv.getCount());
        // Checking and deleting the last row removes b and brings the empty view back.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        list.findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlEmtpy).getVisibility());
    }

    @Test
    public void downloadsIconByExtension() throws Exception {
        // Extensions are matched without regard to case, and only the last one counts: "d.ppt.txt"
        // gets the text icon and an unknown extension the unknown icon.
        String[] names = {"a.PPTX", "b.DOCX", "c.apk", "d.ppt.txt", "e.bin"};
        int[] icons = {R.drawable.icon_ppt, R.drawable.icon_doc, R.drawable.icon_exe, R.drawable.icon_text, R.drawable.icon_unknown};
        for (String n : names) write(n, 10);
        Activity list = Robolectric.buildActivity(DownListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lvDowns);
        idleFor(10);
        // Rows are matched by name because the list order need not follow the order the files were
        // written in.
        for (int i = 0; i < names.length; i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            String name = text(v, R.id.tvName);
            assertEquals(name, icons[java.util.Arrays.asList(names).indexOf(name)], icon(v, R.id.ivIco));
        }
    }

    @Test
    public void myOrders() throws Exception {
        // The user gets 21 Word orders, M1 to M21, of which only M21 is paid.
        String user = "方块文档工作室", token = server.login(user, "123456");
        for (int i = 1; i <= 21; i++) api("order", token, "ordernumber=M" + i + "&product_id=202&type=Word");
        server.setPaid("M21");
        Activity home = my(user);
        home.findViewById(R.id.rlOrder).performClick();
        FragmentActivity orders = open(home, MyOrderActivity.class);
        // No order is cancelled, so the cancelled page shows its empty view.
        tap(withText(orders.findViewById(R.id.indicator), "已取消"));
        View none = page(orders, R.id.vpOrders, 3);
        waitFor(() -> none.findViewById(R.id.rlEmtpy).getVisibility() == View.VISIBLE);
        tap(withText(orders.findViewById(R.id.indicator), "全部"));
        // All orders: the newest, M21, is on top.
        ListView lv = page(orders, R.id.vpOrders, 0).findViewById(R.id.lvOrders);
        waitFor(() -> lv.getCount() == 21);
        idleFor(100);
        assertEquals("订单号：M21", text(lv.getChildAt(0), R.id.tvNo));

        // From here to the pay page, no new order request may reach the server.
        int sent = server.requests("order");
        // The paid row's download opens the web page, which starts a download of the Word sample.
        tap(withText(lv.getChildAt(0), "立即下载"));
        open(orders, OrderWebActivity.class);
        assertTrue(waitForService().getStringExtra("address").endsWith("files/sample.doc"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent details = nextStarted(orders);
        assertEquals("202", details.getStringExtra("id"));
        assertEquals("Word", details.getStringExtra("type"));

        // Cancelling the second row, M20, shows a toast, and the row's status changes to
        // cancelled.
        lv.getChildAt(1).findViewById(R.id.btnCannel).performClick();
        waitFor(() -> "取消订单成功".equals(toast()));
        idleFor(100);
        assertEquals("已取消", text(lv.getChildAt(1), R.id.tvtype));
        // With row 2 at the top, that row is M19; its pay button opens the order page with M19's
        // own number and time.
        lv.setSelection(2);
        idleFor(100);
        tap(withText(lv.getChildAt(0), "立即支付"));
        Activity pay = open(orders, OrderActivity.class);
        assertEquals("订单号:M19", text(pay, R.id.tvNo));
        assertEquals(find("M19").getString("ordertime"), text(pay, R.id.tvTime));
        assertEquals(sent, server.requests("order"));

        // Dragging up near the end of the list loads more, so the count grows by one.
        lv.setSelection(lv.getCount() - 2);
        idleFor(100);
        drag(lv, 300, 250, 200, 200);
        idleFor(150);
        waitFor(() -> lv.getCount() == 22);
        lv.setSelection(lv.getCount() - 2);
        idleFor(100);
        // A tap on the footer must not open anything.
        View footer = lv.getChildAt(lv.getChildCount() - 1);
        drag(lv, footer.getTop() + 5, footer.getTop() + 5);
        idleFor(500);
        assertNull(nextStarted(orders));

        // The paid page lists two entries.
        tap(withText(orders.findViewById(R.id.indicator), "已支付"));
        ListView paid = page(orders, R.id.vpOrders, 2).findViewById(R.id.lvOrders);
        waitFor(() -> paid.getCount() == 2);
    }

    @Test
    public void orderRowButtonsFollowStatusAndAge() {
        // Each case is a status, an age in days and the texts expected in view. An unpaid order
        // offers cancel and pay; a paid one offers download at 10 days but not at 40; a cancelled
        // one shows only its status.
        String[][] rows = {{"0", "1", "取消 立即支付"}, {"1", "10", "交易成功 立即下载"}, {"1", "40", "交易成功"}, {"-1", "1", "已取消"}};
        List<MyOrderBean.DataBean> list = new ArrayList<>();
        for (String[] r : rows) {
            MyOrderBean.DataBean b = new MyOrderBean.DataBean();
            b.setStatus(r[0]);
            // The order time is that many days before now (days × 86400000 ms), formatted with
            // Contact.df.
            b.setOrdertime(Contact.df.format(new Date(System.currentTimeMillis() - Long.parseLong(r[1]) * 86400000L)));
            list.add(b);
        }
        // the first order has a number, title and price; the rows reused after it show none of them
        list.get(0).setOrdernumber("N1");
        list.get(0).setTitle("T");
        list.get(0).setPrice("1.00");
        MyorderAdapter adapter = new MyorderAdapter(list, app(), null);
        View v = null;
        for (int i = 0; i < rows.length; i++) {
            // The same row view is passed back in every time, so each item is drawn over the one
            // before it.
            v = adapter.getView(i, v, null);
            if (i > 0) assertEquals("||", text(v, R.id.tvNo) + "|" + text(v, R.id.tvTitle) + "|" + text(v, R.id.tvPrice));
            StringBuilder shown = new StringBuilder();
            for (int id : new int[]{R.id.tvtype, R.id.btnCannel, R.id.btnPay}) {
                if (v.findViewById(id).getVisibility() == View.VISIBLE) shown.append(' ').append(text(v, id));
            }
            assertEquals(rows[i][2], shown.toString().trim());
        }
    }

    @Test
    public void myCollections() throws Exception {
        // "demo" collects PPT item 101 and item 401 of type P.
        String token = server.login("demo", "123456");
        api("goods/collect", token, "id=101&type=PPT");
        api("goods/collect", token, "id=401&type=P");
        Activity home = my("demo");
        home.findViewById(R.id.rlCollect).performClick();
        FragmentActivity collect = open(home, MyCollectActivity.class);
        View ppt = page(collect, R.id.vpCollect, 0), word = page(collect, R.id.vpCollect, 1);
        // The PPT page has one item and no footer; the page at index 1 shows its empty view.
        waitFor(() -> findAll(ppt, R.id.tvTitle).size() == 1 && word.findViewById(R.id.rlEmtpy).getVisibility() == View.VISIBLE);
        assertTrue(findAll(ppt, net.norvanor.lib.R.id.xlistview_footer_content).isEmpty());
        // A third collection appears only after the PPT list is pulled down and refreshed.
        api("goods/collect", token, "id=102&type=PPT");
        drag(ppt.findViewById(R.id.lvCollects), 10, 60, 600, 600);
        idleFor(300);
        waitFor(() -> findAll(ppt, R.id.tvTitle).size() == 2);

        // The picture page, at pager index 3, holds item 401, and tapping it opens its details
        // with type P.
        tap(withText(collect.findViewById(R.id.indicator), "图片"));
        View pic = page(collect, R.id.vpCollect, 3);
        waitFor(() -> findAll(pic, R.id.tvTitle).size() == 1);
        tap(findAll(pic, R.id.tvTitle).get(0));
        Intent details = nextStarted(collect);
        assertEquals("401", details.getStringExtra("id"));
        assertEquals("P", details.getStringExtra("type"));
    }

    @Test
    public void myGoods() {
        // The user's own goods: the PPT page holds 3 items, and tapping one opens its details with
        // its id and type.
        Activity home = my("蓝鲸设计");
        home.findViewById(R.id.rlGoods).performClick();
        FragmentActivity goods = open(home, MyGoodsActivity.class);
        View ppt = page(goods, R.id.vpGoods, 0);
        waitFor(() -> findAll(ppt, R.id.tvTitle).size() == 3);
        tap(withText(ppt, "小学语文公开课课件"));
        Intent details = nextStarted(goods);
        assertEquals("103", details.getStringExtra("id"));
        assertEquals("PPT", details.getStringExtra("type"));
    }

    // The URL that the pay page's web client treats as a finished payment.
    private static final String PAID = "http://www.shop.example/api/goods/paysuccess";

    // Saves a login, starts the splash screen with the launcher intent, waits for the user to
    // load, lets the splash delay pass and opens the home it started.
    private static Activity home(String user) {
        saveLogin(user);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> Contact.userBean != null);
        idleFor(3000);
        Activity home = open(splash, HomeActivity.class);
        idleFor(200);
        return home;
    }

    // With a user set, the My tab shows the user's page instead of sending them to login.
    private static Activity my(String user) {
        Activity home = home(user);
        home.findViewById(R.id.btnMy).performClick();
        idleFor(100);
        return home;
    }

    /** Home's daily selection → a free or priced item's details. */
    private static Activity details(boolean free) {
        // Waits for the daily selection to draw an item of the wanted kind, taps it and waits for
        // the details to fill in their title.
        Activity home = home("demo");
        View wall = home.findViewById(R.id.lvWall);
        waitFor(() -> price(wall, free) != null);
        tap(price(wall, free));
        Activity details = open(home, GoodsDetailsActivity.class);
        waitFor(() -> text(details, R.id.tvGoodsTitle).length() > 0);
        return details;
    }

    // The first drawn item whose price starts with the free text or the ￥ sign, or null while none
    // is drawn yet.
    private static View price(View wall, boolean free) {
        return findAll(wall, R.id.tvPrice).stream().filter(v -> ((TextView) v).getText().toString().startsWith(free ? "免费" : "￥"))
                .findFirst().orElse(null);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Fails unless the activity's next started intent targets cls; then builds cls from that
    // intent so its extras arrive.
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = nextStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Idles first so the pager can create its pages, then takes the page fragment by
    // FragmentPagerAdapter's "android:switcher:<pager id>:<index>" tag; a page the pager has not
    // created yet is not found.
    private static View page(FragmentActivity a, int pager, int i) {
        idleFor(100);
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i).getView();
    }

    /** A finger down at the first y, moved through the next, up at the last. */
    private static void drag(View v, int... ys) {
        // Events are 200 ms apart at x 50; with only two ys this is a tap in place.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, action, 50, ys[i], 0));
        }
    }

    // The resource id the image came from, or -1 if it was not made from a resource.
    private static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // A zero-filled file of the given size in the app's folder under external storage, creating
    // the folder if needed.
    private static File write(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "豚趣/" + name);
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), new byte[size]).toFile();
    }

    // The server's order with that number, or null if there is none.
    private static JSONObject find(String ordernumber) {
        return server.orders().stream().filter(o -> o.getString("ordernumber").equals(ordernumber)).findFirst().orElse(null);
    }

    /** Test data, through the stub server's API. */
    private static void api(String name, String token, String form) throws Exception {
        // The form goes into the query as given, without encoding, and the reply must have status
        // 1.
        URLConnection c = new URL(server.url() + "api/" + name + "?" + form + "&token=" + token).openConnection();
        assertEquals(1, JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getIntValue("status"));
    }

    /** The next DownloadService start (details also start the player's). */
    private static Intent waitForService() {
        // Takes started-service intents from the queue until a DownloadService start turns up; the
        // other starts are used up along the way.
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(DownloadService.class.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the started DownloadService, checking address and name; its request. */
    private static DownloadManager.Request download(String address, String name) {
        // Finds the service start, checks its extras, runs the service, and returns the request it
        // queued, which must point at the address.
        Intent service = waitForService();
        assertEquals(address, service.getStringExtra("address"));
        assertEquals(name, service.getStringExtra("name"));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        assertEquals(Uri.parse(address), shadowOf(LegacyRequest.last).getUri());
        return LegacyRequest.last;
    }

    private static void complete() {
        // Tells receivers that the last queued download is done, then idles so they can run.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Downloads.last));
        idleFor(10);
    }

    /** As the framework for target 22: the folder made under external storage; size unknown (-1) at first. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyRequest extends ShadowDownloadManager.ShadowRequest {
        static DownloadManager.Request last;
        @RealObject DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String sub) {
            // Creates the folder under external storage, failing if it can't; the size starts at
            // -1 (unknown) until a test sets it.
            File file = new File(Environment.getExternalStorageDirectory(), dir);
            assertTrue(file.isDirectory() || file.mkdirs());
            setTotalSize(-1);
            setDestinationFromBase(file, sub);
            return last = request;
        }
    }

    /** The framework's cursor gives byte counts by getString too; the last download's id, the queries made. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * last is the id of the last queued download, and queries is how many progress queries
         * were made.
         */
        static long last;
        static int queries;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            return last = super.enqueue(request);
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Copies the parent's rows into a cursor with just the size, bytes-done and status
            // columns; MatrixCursor keeps the numbers as objects, so the app can also read them by
            // getString.
            queries++;
            Cursor c = super.query(query);
            String[] cols = {DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_STATUS};
            MatrixCursor m = new MatrixCursor(cols);
            while (c.moveToNext()) m.addRow(new Object[]{c.getLong(c.getColumnIndex(cols[0])), c.getLong(c.getColumnIndex(cols[1])), c.getInt(c.getColumnIndex(cols[2]))});
            return m;
        }
    }
}
