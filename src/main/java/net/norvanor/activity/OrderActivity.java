/*
 * Shows an order summary built from intent extras. When no order number or time was passed in, it
 * creates a new order number and posts the order to "order". The cover image is sized from the
 * screen width, loaded with ImageLoader and replaced by a cropped bitmap once loaded. The pay
 * button builds a payment page address from the order number, title and price, opens it in
 * OrderWebActivity with the order details, and finishes this screen. Server replies reach the
 * handler through OnReceive as Messages.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvanor.word.activity.R;

import java.util.Date;
import java.util.Random;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.BitmapUtils;
import net.norvanor.utils.Contact;

public class OrderActivity extends BaseActivity {

    private ImageView ivCover;
    private TextView tvNo, tvTime, tvGoodTitle, tvPrice, tvTotal;
    private Button btnAlipay;
    /**
     * All of these come from intent extras in initDatas; ordernumber may be generated there
     * instead.
     */
    private String title, price, images_address, user_id, id, type, ordernumber, ordertime;
    /**
     * The millisecond time feeds both the order number and the displayed time, so both refer to
     * the same instant.
     */
    private long time;
    private Message msg;
    private NorvanorBean orderbean;

    /**
     * 处理接收信息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    orderbean = JSONObject.parseObject(msg.obj.toString(),
                            NorvanorBean.class);
                    if (orderbean != null && orderbean.getStatus() == 1) {

                    }

                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initViews() {
        ivCover = (ImageView) findViewById(R.id.ivCover);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvGoodTitle = (TextView) findViewById(R.id.tvGoodTitle);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        btnAlipay = (Button) findViewById(R.id.btnAlipay);
    }

    @Override
    public void initDatas() {
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        images_address = getIntent().getStringExtra("images_address");
        user_id = getIntent().getStringExtra("user_id");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        ordernumber = getIntent().getStringExtra("ordernumber");
        ordertime = getIntent().getStringExtra("ordertime");
        setTitle("提交订单");
        // If either value is missing, a new order is made, so a passed-in order number without a
        // time is replaced by a fresh one.
        if (StringUtils.isEmpty(ordernumber) || StringUtils.isEmpty(ordertime)) {
            Random random = new Random();
            time = System.currentTimeMillis();
            // The millisecond time is followed by a random value from 0 to 999 with no padding.
            // For example, 123456789 and 42 give "12345678942", so the length varies with the
            // random part.
            ordernumber = time + "" + random.nextInt(1000);
            tvTime.setText(Contact.df.format(new Date(time)));
            params = new RequestParams();
            params.put("ordernumber", ordernumber);
            params.put("product_id", id);
            params.put("type", type);
            params.put("seller_id", user_id);
            params.put("title", title);
            params.put("images_address", images_address);
            params.put("price", price);
            params.put("source", getResources().getString(net.norvanor.lib.R.string.app_name));
            params.put("uuid", Contact.getUid(OrderActivity.this));
            // The reply to this request comes back through OnReceive with what set to 1.
            pullpost("order", params);
        } else {
            tvTime.setText(ordertime);
        }

        // Shown for both new and passed-in orders.
        tvNo.setText("订单号:" + ordernumber);
        if (!StringUtils.isEmpty(title)) {
            tvGoodTitle.setText(title);
        }

        if (!StringUtils.isEmpty(price)) {
            tvPrice.setText("￥" + price);
            // The same price fills both the item price and the total.
            tvTotal.setText("￥" + price);
        }

        ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
        // For a width of 1080, this gives 9720 / 32 = 303, and the next line gives 2727 / 16 =
        // 170. Integer division rounds each value down.
        layoutParams.width = (NorvanorApplication.width * 9) / 32;
        layoutParams.height = (layoutParams.width * 9) / 16;

        if (!StringUtils.isEmpty(images_address)) {
            ImageLoader.getInstance().displayImage(images_address + "?imageView/2/w/400", ivCover, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A null bitmap leaves the loader's own display in place. Otherwise the loaded
                    // image is replaced by the result of BitmapUtils.ImageCropWithRect916.
                    if (bitmap != null) {
                        ivCover.setImageBitmap(BitmapUtils.ImageCropWithRect916(bitmap));
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

            });
        }

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnAlipay.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAlipay:


                intent = new Intent(OrderActivity.this, OrderWebActivity.class);
                // Only the title goes through Uri.encode; ordernumber, price and id are put into
                // the query as they are.
                intent.putExtra("url", Contact.URL + "alipay/alipayapi.php?WIDout_trade_no=" + ordernumber + "&WIDsubject="
                        + Uri.encode(title) + "&WIDtotal_fee=" + price + "&WIDshow_url=http://www.shop.example/goods/h5details?id=" + id
                        + "&WIDbody=norvanor");

                intent.putExtra("id", id);
                intent.putExtra("type", type);
                intent.putExtra("price", price);
                intent.putExtra("ordernumber", ordernumber);
                OrderActivity.this.Jump(intent);
                // Finishing removes this screen, so going back from the payment page does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Only "order" replies get what 1; other replies arrive with what 0.
        if (requestname.equals("order")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);

    }
}
