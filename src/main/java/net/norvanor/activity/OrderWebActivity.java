/*
 * Runs the payment page for an order in a WebView and, once payment is confirmed, turns the order
 * into a file download. Order fields arrive as intent extras, and reaching the payment-success
 * URL, whether it is loaded directly or navigated to, triggers getdown. The "goods/down" reply
 * comes back through OnReceive to the handler, which starts DownloadService. The service reports
 * back through the DownListener methods: sendDownId starts a 25 ms progress-polling loop on the
 * handler, and sendDownStatus shows the progress dialog or, when the download completes, opens the
 * download list and closes this screen.
 */
package net.norvanor.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.DownBean;
import net.norvanor.listener.DownListener;
import net.norvanor.service.DownloadService;
import net.norvanor.view.DownProgressDialog;

public class OrderWebActivity extends BaseActivity implements DownListener {

    private WebView wvWeb;
    private ProgressBar pbCash;

    /**
     * Order details are copied from the launching intent in initDatas, and getdown sends id,
     * price, type and ordernumber to the server unchanged.
     */
    private String url, ordernumber, id, type, price;
    private boolean loadstatus = false;

    private Message msg;
    /**
     * Id of the DownloadManager job, set by sendDownId; the polling loop queries only this job.
     */
    private long downid = 0;
    private DownloadManager downManager;
    private DownBean downBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_web);
    }

    @Override
    public void initViews() {
        wvWeb = (WebView) findViewById(R.id.wvWeb);
        pbCash = (ProgressBar) findViewById(R.id.pbCash);
    }

    @Override
    public void initDatas() {
        downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Registers this activity as the static listener of DownloadService so that sendDownId and
        // sendDownStatus reach it; this has to be in place before getdown's reply can start a
        // download.
        DownloadService.setDownListener(this);

        url = getIntent().getStringExtra("url");
        ordernumber = getIntent().getStringExtra("ordernumber");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        price = getIntent().getStringExtra("price");


        setTitle("订单支付");
        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.getSettings().setSupportZoom(true);
        wvWeb.getSettings().setBuiltInZoomControls(true);
        wvWeb.getSettings().setUseWideViewPort(true);
        wvWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvWeb.getSettings().setLoadWithOverviewMode(true);

        wvWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbCash.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

        });

        wvWeb.setWebViewClient(new WebViewClient() {
            // There are three outcomes. The payment-success prefix is consumed here and starts the
            // download lookup instead of loading the page. Other http and https URLs return false
            // so the WebView loads them itself. Any other scheme is never loaded; it is handed to
            // another app only when it contains that package name and the package has a launch
            // intent, and otherwise it is silently dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("UrlLoading==>", url);
                // payment finished: fetch the download address
                if (url.startsWith("http://www.shop.example/api/goods/paysuccess")) {
                    ToastUtils.show(OrderWebActivity.this, "正在提取下载地址...");
                    getdown();
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else {
                    if (url.indexOf("com.eg.android.AlipayGphone") > -1) {
                        Intent check = getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                        if (check != null) {// 判断手机是否安装支付宝
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("url==>", url);
                pbCash.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbCash.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pbCash.setVisibility(View.GONE);
            }
        });

        // loadUrl 不经过 shouldOverrideUrlLoading：直接打开支付成功地址（免费商品、立即下载）时即刻提取下载地址
        if (!StringUtils.isEmpty(url) && url.startsWith("http://www.shop.example/api/goods/paysuccess")) {
            ToastUtils.show(this, "正在提取下载地址...");
            getdown();
        } else if (!StringUtils.isEmpty(url))
            wvWeb.loadUrl(url);

        // Created last in initDatas; sendDownStatus checks it for null before use.
        downProgressDialog = new DownProgressDialog(this);
    }

    /**
     * Posts the order fields to "goods/down"; the reply reaches OnReceive under that name and is
     * handled as message 1, which starts the download.
     */
    private void getdown() {
        params = new RequestParams();
        params.put("id", id);
        params.put("price", price);
        params.put("type", type);
        params.put("ordernumber", ordernumber);
        post("goods/down", params);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setDatas() {

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Drops pending messages, including the self-reposting progress poll, so the handler stops
        // querying downManager and updating the dialog once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (wvWeb != null)
            wvWeb.destroy();
        super.onDestroy();
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Wraps the response in a message so parsing and UI updates run on the handler's thread;
        // request names other than "goods/down" leave what at 0, which the handler ignores.
        msg = new Message();
        if (requestname.equals("goods/down"))
            msg.what = 1;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only status 1 with a non-empty address starts DownloadService, with the
                    // address trimmed and the title plus a fixed suffix as the file name; any
                    // other reply is dropped without telling the user.
                    downBean = JSONObject.parseObject(msg.obj.toString(), DownBean.class);
                    if (downBean != null && downBean.getStatus() == 1)
                        if (!StringUtils.isEmpty(downBean.getData().getDown_address())) {
                            intent = new Intent(OrderWebActivity.this, DownloadService.class);
                            intent.putExtra("address", downBean.getData().getDown_address().trim());
                            intent.putExtra("name", downBean.getData().getTitle() + "(www.shop.example)");
                            startService(intent);
                            ToastUtils.show(OrderWebActivity.this, "正在下载...");
                        }
                    break;
                case 2:
                    // poll the download progress until it is complete or has failed
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downid);
                    Cursor cursor = downManager.query(query);
                    String size = "0";
                    String sizeTotal = "0";
                    int status = 0;
                    // If the query finds no row, size, total and status keep their defaults, and
                    // the stop test below ends the loop because a total of 0 is not below a size
                    // of 0.
                    if (cursor.moveToNext()) {
                        size = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        sizeTotal = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                    Log.e("down==>", sizeTotal + "--" + size);
                    cursor.close();
                    // The dialog is only updated once the total is positive, so an unknown total
                    // of -1 or a zero total leaves it unchanged.
                    if (Integer.valueOf(sizeTotal) > 0) {
                        downProgressDialog.setMax(Integer.valueOf(sizeTotal));
                        downProgressDialog.setProgress(Integer.valueOf(size));
                    }
                    // The loop reposts itself every 25 ms until the job is successful or failed,
                    // or until the total is known and no larger than the downloaded bytes.
                    // DownloadManager reports -1 for an unknown total, which keeps the loop
                    // polling. For example, a total of 5000 with 5000 downloaded stops it, while
                    // 5000 with 3000 downloaded polls again.
                    if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED
                            && !(Integer.valueOf(sizeTotal) >= 0 && Integer.valueOf(sizeTotal) <= Integer.valueOf(size)))
                        handler.sendEmptyMessageDelayed(2, 25);
                    break;
            }
        }
    };

    /**
     * Called by DownloadService with the new job's id; starts the polling loop at once.
     */
    @Override
    public void sendDownId(long id) {
        downid = id;
        handler.sendEmptyMessage(2);
    }

    private DownProgressDialog downProgressDialog;

    /**
     * Status 1 shows the progress dialog if it is hidden. Status 2 dismisses it, opens
     * DownListActivity and finishes this screen. Other values are ignored.
     */
    @Override
    public void sendDownStatus(int status) {
        if (status == 1) {
            if (downProgressDialog != null && !downProgressDialog.isShowing())
                downProgressDialog.show();
        } else if (status == 2) {
            if (downProgressDialog != null && downProgressDialog.isShowing())
                downProgressDialog.dismiss();
            Jump(DownListActivity.class);
            finish();
        }
    }
}
