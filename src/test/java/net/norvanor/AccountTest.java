/*
 * Robolectric tests that drive account features through the app's screens against a StubServer
 * that is restarted for each test. Each test calls start to reach the 我的 tab from the splash
 * screen. It then clicks views, types into fields and opens the activity the previous screen
 * started, checking toasts, view texts, the cached Contact.userBean and what the server recorded.
 * Every click idles the main looper before the next check. open asserts the started Intent's
 * target class before building it, so a wrong navigation fails at the step that caused it.
 */
package net.norvanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvanor.word.activity.R;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.norvanor.activity.AlterInfoActivity;
import net.norvanor.activity.AlterPwdActivity;
import net.norvanor.activity.FeedbackActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.MyGoodsActivity;
import net.norvanor.activity.RegisterActivity;
import net.norvanor.activity.SelectAreaActivity;
import net.norvanor.activity.SplashActivity;
import net.norvanor.bean.UserBean;
import net.norvanor.fragment.MyFragment;
import net.norvanor.stub.StubServer;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs, each from the app's own start (launcher → home → 我的 tab). */
public class AccountTest extends AppTest {
    /**
     * Set by start and reused by tests that pause and resume home so it reloads the user.
     */
    private ActivityController<HomeActivity> homeCtl;
    private HomeActivity home;

    /** A fresh server for each test: the jobs change its users. */
    @Override
    @Before
    public void pointAppAtServer() {
        // A new server means users registered or passwords changed in one test are not seen by the
        // next; the app is pointed at it only after it has started.
        server.stop();
        server = new StubServer().start();
        super.pointAppAtServer();
    }

    /** Launcher → splash (index with the saved token) → home → 我的 tab. */
    private void start() {
        // A new empty UserBean whose identity is watched: the wait below ends once
        // Contact.userBean refers to a different object.
        UserBean before = Contact.userBean = new UserBean();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> Contact.userBean != before);
        idleFor(3000);
        // Home is built from the Intent that splash started, so it receives the same extras.
        homeCtl = Robolectric.buildActivity(HomeActivity.class, nextStarted(splash)).setup();
        home = homeCtl.get();
        idleFor(200);
        click(home, R.id.btnMy);
    }

    /** The 我的 tab's view. */
    private View mine() {
        ViewGroup content = home.findViewById(R.id.rlContent);
        // Scans rlContent's children for the one holding tvLogin, since the tab views share that
        // container.
        for (int i = 0; ; i++) {
            if (content.getChildAt(i).findViewById(R.id.tvLogin) != null) {
                return content.getChildAt(i);
            }
        }
    }

    private void tap(int id) {
        click(mine().findViewById(id));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs the work a click posts before the test reads any results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The texts of these views, joined with |. */
    private static String texts(Object root, int... ids) {
        // Accepts a View or an Activity, reading an Activity through its decor view; texts(info,
        // R.id.tvPhone, R.id.tvBrith) gives, for example, "13911112222|1995-05-06".
        View r = root instanceof View ? (View) root : ((Activity) root).getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) r.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** Types into fields: id, text, id, text, ... */
    private static void type(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    /** Checks in order; steps: toast, field id, text. */
    private static void checks(Activity a, int button, Object... steps) {
        // Each round clicks while one field is still missing or invalid, checks the toast and then
        // fixes that field, so the toasts must be listed in the order the screen validates.
        for (int i = 0; i < steps.length; i += 3) {
            click(a, button);
            assertEquals(steps[i], toast());
            type(a, steps[i + 1], steps[i + 2]);
        }
    }

    private static void login(LoginActivity login, String name, String pwd) {
        type(login, R.id.etName, name, R.id.etPwd, pwd);
        click(login, R.id.btnLogin);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Picks the row with this name in the area picker. */
    private static void pick(SelectAreaActivity area, String name) {
        ListView lv = area.findViewById(R.id.lv_area);
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows are JSONObject items and are matched by their name field.
            if (name.equals(((org.json.JSONObject) lv.getItemAtPosition(i)).optString("name"))) {
                // Passes a freshly built row view and uses the index as both position and id.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Picks an area (and city) for the screen that opened the picker. */
    private static void pickFor(Activity from, Intent toArea, String... names) {
        SelectAreaActivity area = open(SelectAreaActivity.class, toArea);
        for (String name : names) {
            pick(area, name);
        }
        // Delivers the picker's result back to the screen that asked for it, as onActivityResult
        // would receive it.
        shadowOf(from).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    /** Opens the entry dialog from this row, types and presses OK. */
    private static void enter(Activity a, int row, String text) {
        click(a, row);
        // The dialog opened by the row click is the latest one shown.
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.etContent)).setText(text);
        click(entry.findViewById(R.id.btnOk));
    }

    private static String profile() {
        UserBean.DataBean u = Contact.userBean.getData();
        // Field order: phone, email, birth date, address, sex.
        return String.join("|", u.getPhone(), u.getEmail(), u.getBrith(), u.getAddress(), u.getSex());
    }

    @Test
    public void register() {
        start();
        // With no saved login, the 我的 tab asks for login and starts LoginActivity.
        assertEquals("请先登录", toast());
        ActivityController<LoginActivity> loginCtl = Robolectric.buildActivity(LoginActivity.class, nextStarted(home)).setup();
        LoginActivity login = loginCtl.get();
        click(login, R.id.btnRegister);
        // Login is paused while registration runs and resumed afterwards, so that on resume it can
        // fill in the registered phone number.
        loginCtl.pause();
        RegisterActivity reg = open(RegisterActivity.class, nextStarted(login));
        // The toasts show the validation order: name, password, email and phone must be present,
        // then the email format is checked, then the phone format. The ten-digit number passes the
        // presence check and fails later as 手机号无效.
        checks(reg, R.id.btnRegister, "请输入用户名", R.id.etName, "demo", "请设置密码", R.id.etPwd, "654321", "请输入邮箱",
                R.id.etEmail, "bad@", "请输入手机号", R.id.etPhone, "1390013900", "邮箱无效", R.id.etEmail, "new@example.com",
                "手机号无效", R.id.etPhone, "13900139000");
        click(reg, R.id.btnRegister);
        // The first attempt keeps the name demo, which the server already has, so the screen stays
        // open.
        waitToast("用户名已存在");
        assertFalse(reg.isFinishing());
        type(reg, R.id.etName, "newbie");
        click(reg, R.id.btnRegister);
        waitFor(reg::isFinishing);
        loginCtl.resume();
        // After registration the login name field holds the new phone number rather than the user
        // name.
        assertEquals("注册成功|13900139000", toast() + "|" + texts(login, R.id.etName));
        type(login, R.id.etPwd, "654321");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        click(home, R.id.btnMy);
        // A new user has no address (未设置) and is not yet certified.
        assertEquals("newbie|未设置|认证商家", texts(mine(), R.id.tvUserName, R.id.tvAddress, R.id.tvIdentification));
    }

    @Test
    public void loginThenLaterStart() {
        SharedUtils.setUsername(RuntimeEnvironment.getApplication(), "13800138000");
        start();
        LoginActivity login = open(LoginActivity.class, nextStarted(home));
        assertEquals("13800138000", texts(login, R.id.etName));
        click(login, R.id.btnLogin);
        // The password is checked before the user name: with a name and no password the toast asks
        // for the password.
        assertEquals("请输入密码", toast());
        login(login, "", "123456");
        assertEquals("请输入用户名", toast());
        login(login, "13800138000", "000000");
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        login(login, "13800138000", "123456");
        waitFor(login::isFinishing);
        click(home, R.id.btnMy);
        assertEquals("demo", texts(mine(), R.id.tvUserName));

        // The second start has no cached user or appkey; both are restored from the saved login
        // alone.
        String appkey = Contact.userBean.getData().getAppkey();
        assertFalse(appkey.isEmpty());
        Contact.userBean = null;
        Contact.appkey = null;
        start();
        assertEquals(appkey, Contact.appkey);
        assertEquals(8, Contact.userBean.getStatus());
        assertEquals("demo", texts(mine(), R.id.tvUserName));
    }

    @Test
    public void mineTabRows() {
        saveLogin("demo");
        start();
        View my = mine();
        // The seeded demo user's fields, with a zero total shown as ￥0.00.
        assertEquals("demo|浙江杭州|￥0.00|认证商家|认证商家", texts(my, R.id.tvUserName, R.id.tvAddress, R.id.tvTotal,
                R.id.tvIdentification, R.id.tvGoodsIdentification));
        assertEquals(R.drawable.icon_sex_male,
                shadowOf(((TextView) my.findViewById(R.id.tvUserName)).getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.ico_default_avatar,
                shadowOf(((ImageView) my.findViewById(R.id.ivAvatar)).getDrawable()).getCreatedFromResId());
        int[] rows = {R.id.rlInfo, R.id.rlOrder, R.id.rlCollect, R.id.rlGoods, R.id.tvIdentification, R.id.rlDown, R.id.rlPwd, R.id.rlFeedback};
        // For an uncertified user, both the goods row and the identification label open
        // Identification, which is why Identification appears twice.
        String[] screens = "AlterInfo MyOrder MyCollect Identification Identification DownList AlterPwd Feedback".split(" ");
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            assertEquals("net.norvanor.activity." + screens[i] + "Activity", nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void sellerLabelsThenLogout() {
        // Each pair is a seeded seller and the label its user type shows; certified users get a
        // disabled label and a 我的商品 row.
        String[][] sellers = {{"蓝鲸设计", "个人认证"}, {"方块文档工作室", "企业认证"}, {"小鱼模板店", "淘宝认证"}, {"管理员", "管理员"}};
        for (String[] s : sellers) {
            saveLogin(s[0]);
            start();
            assertEquals(s[1] + "|我的商品", texts(mine(), R.id.tvIdentification, R.id.tvGoodsIdentification));
            assertFalse(mine().findViewById(R.id.tvIdentification).isEnabled());
        }
        // After the loop the last user is still logged in, so the goods row opens MyGoodsActivity.
        tap(R.id.rlGoods);
        assertEquals(MyGoodsActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Logging out clears the token and the cached user, starts login, switches home to the
        // first tab and hides the 我的 view.
        tap(R.id.tvLogin);
        assertEquals("", SharedUtils.getToken(home));
        assertNull(Contact.userBean);
        LoginActivity login = open(LoginActivity.class, nextStarted(home));
        idleFor(200);
        assertTrue(home.findViewById(R.id.btnSelected).isSelected());
        assertEquals(View.GONE, mine().getVisibility());
        // a COMMON user logging in on the same home can certify
        login(login, "demo", "123456");
        waitFor(login::isFinishing);
        // Pausing and resuming home makes it reload the newly logged-in user before the tab is
        // checked.
        homeCtl.pause().resume();
        click(home, R.id.btnMy);
        assertEquals("认证商家", texts(mine(), R.id.tvIdentification));
        assertTrue(mine().findViewById(R.id.tvIdentification).isEnabled());
    }

    @Test
    public void avatarUpload() throws Exception {
        saveLogin("demo");
        start();
        MyFragment fragment = (MyFragment) home.getSupportFragmentManager().findFragmentById(R.id.rlContent);
        // The upload needs the fragment's token, so the test waits for it before opening the
        // picker.
        waitFor(() -> fragment.token != null);
        tap(R.id.ivAvatar);
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.btnCam));
        Intent camera = nextStarted(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 300x200 bitmap in the data extra; the app saves it as
        // avatar.png and asks for a 1:1 crop to 150x150.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        File avatar = new File(Environment.getExternalStorageDirectory(), "norvanor/avatar.png");
        Intent crop = nextStarted(home);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(avatar), crop.getData());
        assertEquals("1 1 150 150", crop.getIntExtra("aspectX", 0) + " " + crop.getIntExtra("aspectY", 0) + " "
                + crop.getIntExtra("outputX", 0) + " " + crop.getIntExtra("outputY", 0));

        // the gallery's content Uri reaches the crop as the picture's file
        tap(R.id.ivAvatar);
        click(popup.getContentView().findViewById(R.id.btnCh));
        Intent gallery = nextStarted(home);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A MediaStore row is inserted so that the returned content Uri resolves to a file under
        // Pictures named after pick.
        Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        crop = nextStarted(home);
        assertTrue(crop.getData().toString(), crop.getData().toString().startsWith(
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Pictures/pick")).toString()));

        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the crop result is refused with a toast; once the network is
        // restored, resending the same result uploads it.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, cropped);
        assertEquals("当前网络不畅通", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, cropped);
        waitToast("修改成功");
        String url = Contact.userBean.getData().getAvatar();
        assertEquals(150, ImageIO.read(avatar).getWidth());
        // The avatar URL is the server's base URL plus the upload path, and the uploaded bytes
        // must match the saved 150px file.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), server.upload(url.substring(server.url().length())));
        ImageView iv = mine().findViewById(R.id.ivAvatar);
        waitFor(() -> iv.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        Contact.userBean = null;
        start();
        // The new avatar URL survives a fresh start, so it was stored on the server.
        assertEquals(url, Contact.userBean.getData().getAvatar());
    }

    @Test
    public void alterInfo() {
        saveLogin("demo");
        start();
        tap(R.id.rlInfo);
        AlterInfoActivity info = open(AlterInfoActivity.class, nextStarted(home));
        assertEquals("13800138000|demo@example.com|1990-01-01|浙江杭州", texts(info, R.id.tvPhone, R.id.tvEmail, R.id.tvBrith, R.id.tvAddress));
        assertTrue(((RadioButton) info.findViewById(R.id.rbtnMale)).isChecked());
        click(info, R.id.rlPhone);
        EditText phone = ShadowDialog.getLatestDialog().findViewById(R.id.etContent);
        // The phone dialog opens prefilled, and its root view is asserted to be 280 wide.
        assertEquals("13800138000|280", phone.getText() + "|" + phone.getRootView().getWidth());
        // Empty input is refused and the dialog stays open; a badly formed number keeps the old
        // value.
        enter(info, R.id.rlPhone, "");
        assertEquals("请输入内容", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enter(info, R.id.rlPhone, "1391111222");
        assertEquals("手机号格式不正确|13800138000", toast() + "|" + texts(info, R.id.tvPhone));
        enter(info, R.id.rlPhone, "13911112222");
        enter(info, R.id.rlEmail, "me@example");
        assertEquals("邮箱格式不正确", toast());
        enter(info, R.id.rlEmail, "me@norvanor.net");
        assertEquals("13911112222|me@norvanor.net", texts(info, R.id.tvPhone, R.id.tvEmail));

        click(info, R.id.rlBrith);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, date.findViewById(R.id.timepicker).getVisibility());
        ((DatePicker) date.findViewById(R.id.datepicker)).updateDate(1995, 4, 6);
        click(date.getButton(AlertDialog.BUTTON_POSITIVE));
        click(info, R.id.rlAddress);
        // Picking a province and then a city stores both joined, as 浙江宁波.
        pickFor(info, nextStarted(info), "浙江", "宁波");
        click(info, R.id.rbtnFemale);
        // ivRight saves the profile, and the screen closes once the server answers.
        click(info, R.id.ivRight);
        waitFor(info::isFinishing);
        String edited = "13911112222|me@norvanor.net|1995-05-06|浙江宁波|F";
        assertEquals(edited, profile());
        Contact.userBean = null;
        start();
        assertEquals(edited, profile());
        // opened with no cached user: the save still goes through
        Contact.userBean = null;
        // Built with no cached user and no extras, the save still succeeds. This screen starts
        // with male selected, so the stored sex changes from F back to M while the other fields
        // keep their saved values.
        AlterInfoActivity bare = Robolectric.buildActivity(AlterInfoActivity.class).setup().get();
        enter(bare, R.id.rlPhone, "13922223333");
        click(bare, R.id.ivRight);
        waitFor(bare::isFinishing);
        start();
        assertEquals("13922223333|me@norvanor.net|1995-05-06|浙江宁波|M", profile());
    }
    @Test
    public void areaPickerLevels() {
        saveLogin("demo");
        start();
        tap(R.id.tvIdentification);
        IdentificationActivity ident = open(IdentificationActivity.class, nextStarted(home));
        click(ident, R.id.tvAddress);
        Intent toArea = nextStarted(ident);
        SelectAreaActivity area = open(SelectAreaActivity.class, toArea);
        ListView lv = area.findViewById(R.id.lv_area);
        // Six top-level rows; a province with cities lists them in place, 4 for 北京 and 3 for 上海.
        assertEquals(6, lv.getCount());
        pick(area, "北京");
        assertEquals("东城区", texts(lv.getAdapter().getView(0, null, lv), R.id.tv_name_item));
        assertEquals(4, lv.getCount());
        // Back at the city level returns to the top list instead of closing the picker.
        back(area);
        assertEquals(6, lv.getCount());
        pick(area, "上海");
        assertEquals(3, lv.getCount());
        click(area, R.id.rlBack);
        assertEquals(6, lv.getCount());
        assertFalse(area.isFinishing());
        pick(area, "海外");
        // 海外 has no cities, so the picker finishes at once with result code 2 and no city extra.
        assertTrue(area.isFinishing());
        assertEquals(2, shadowOf(area).getResultCode());
        assertNull(shadowOf(area).getResultIntent().getStringExtra("city"));
        shadowOf(ident).receiveResult(toArea, 2, shadowOf(area).getResultIntent());
        assertEquals("海外", texts(ident, R.id.tvAddress));

        area = open(SelectAreaActivity.class, toArea);
        // At the top level both rlBack and the back key close the picker.
        click(area, R.id.rlBack);
        assertTrue(area.isFinishing());
        area = open(SelectAreaActivity.class, toArea);
        back(area);
        assertTrue(area.isFinishing());
    }

    private static void back(Activity a) {
        // Both down and up are sent, since an Activity handles back on key up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void alterPwd() {
        saveLogin("demo");
        start();
        tap(R.id.rlPwd);
        AlterPwdActivity pwd = open(AlterPwdActivity.class, nextStarted(home));
        // The toasts show the order: new password, confirmation, then equality, with abc12 failing
        // as 密码不一致.
        checks(pwd, R.id.btnAlter, "请输入新密码", R.id.etPwd, "abc123", "请输入确认密码", R.id.etCPwd, "abc12",
                "密码不一致", R.id.etCPwd, "abc123");
        click(pwd, R.id.btnAlter);
        waitFor(pwd::isFinishing);
        // A changed password logs the user out: the token and cached user are cleared and login is
        // started, after which the old password is refused.
        assertEquals("", SharedUtils.getToken(pwd));
        assertNull(Contact.userBean);
        LoginActivity login = open(LoginActivity.class, nextStarted(pwd));
        login(login, "demo", "123456");
        waitToast("用户名或密码错误");
        login(login, "demo", "abc123");
        waitFor(login::isFinishing);
    }

    @Test
    public void feedback() {
        saveLogin("demo");
        start();
        tap(R.id.rlFeedback);
        FeedbackActivity fb = open(FeedbackActivity.class, nextStarted(home));
        checks(fb, R.id.ivRight, "请输入联系方式", R.id.etContact, "13800138000", "请输入反馈内容", R.id.etContent, "多些Excel模板");
        click(fb, R.id.ivRight);
        waitFor(fb::isFinishing);
        assertEquals("意见反馈成功", toast());
        // The server stores the feedback under the demo user's id 1, together with the typed
        // fields.
        var f = server.feedbacks().get(0);
        assertEquals("1|13800138000|多些Excel模板", String.join("|", f.getString("user_id"), f.getString("contact"), f.getString("content")));
    }

    @Test
    public void identification() {
        saveLogin("demo");
        start();
        tap(R.id.tvIdentification);
        IdentificationActivity ident = open(IdentificationActivity.class, nextStarted(home));
        checks(ident, R.id.btnCertification, "请输入真实姓名", R.id.etName, "张三", "请输入身份证", R.id.etIdCard, "330102199001011234",
                "请输入支付宝号", R.id.etAlipay, "zhangsan@example.com");
        click(ident, R.id.btnCertification);
        // The address is checked last, after the text fields pass.
        assertEquals("请选择地址", toast());
        click(ident, R.id.tvAddress);
        pickFor(ident, nextStarted(ident), "浙江", "杭州");
        assertEquals("浙江杭州", texts(ident, R.id.tvAddress));
        click(ident, R.id.btnCertification);
        waitFor(ident::isFinishing);
        // A personal certification sets user_type to PERSON, and after home resumes the labels
        // change to 个人认证 and 我的商品.
        assertEquals("PERSON", Contact.userBean.getData().getUser_type());
        homeCtl.pause().resume();
        assertEquals("个人认证|我的商品", texts(mine(), R.id.tvIdentification, R.id.tvGoodsIdentification));
    }

    @Test
    public void rules() {
        // Mobile numbers need 11 digits starting with 1, and a second digit of 2 is refused; null
        // and empty inputs return false rather than throwing.
        assertTrue(Contact.isMobileNO("13800138000") && Contact.isMobileNO("19912345678"));
        for (String s : new String[]{"12800138000", "1380013800", "138001380001", "1380013800a", "", null}) {
            assertFalse(s, Contact.isMobileNO(s));
        }
        assertTrue(Contact.isEmailNO("demo@example.com") && Contact.isEmailNO("first.last+tag@mail.example.com.cn"));
        for (String s : new String[]{"demo@", "@example.com", "demo@example", "de mo@example.com", "demo@@example.com", null}) {
            assertFalse(s, Contact.isEmailNO(s));
        }
        // getDateCha counts whole days: 10:00 on Jan 1 to Jan 31 is 29 while midnight gives 30,
        // Jan 31 to Mar 2 is 31 across February's 29 days in 2024, reversed dates give -1, and an
        // empty start gives 0.
        assertEquals(30, Contact.getDateCha("2024-01-01 00:00:00", "2024-01-31"));
        assertEquals(29, Contact.getDateCha("2024-01-01 10:00:00", "2024-01-31"));
        assertEquals(31, Contact.getDateCha("2024-01-31 00:00:00", "2024-03-02"));
        assertEquals(-1, Contact.getDateCha("2024-01-02", "2024-01-01"));
        assertEquals(0, Contact.getDateCha("", "2024-01-01"));
    }
}
