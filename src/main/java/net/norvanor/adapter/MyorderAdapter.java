/*
 * Binds a list of order records to the rows of an order list. Each getView call reuses or inflates
 * a row, hides every status widget, fills the order number, time, price and title, starts an
 * asynchronous cover load, and then chooses which buttons and labels to show from the order's
 * status string. At click time, the pay button's own label decides whether it opens
 * OrderWebActivity or OrderActivity, so the status branch sets the button's mode as well as its
 * text. Cancel clicks go back to the owner through the ButtonListener, with the row position.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvanor.word.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.norvanor.activity.OrderActivity;
import net.norvanor.activity.OrderWebActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.MyOrderBean;
import net.norvanor.listener.ButtonListener;
import net.norvanor.utils.BitmapUtils;
import net.norvanor.utils.Contact;

public class MyorderAdapter extends BaseAdapter{

    private Context context;
    private List<MyOrderBean.DataBean> listorders;
    private ButtonListener listener;
    /**
     * Formats today's date as yyyy-MM-dd for the age check on paid orders; one instance is shared
     * by every row of this adapter.
     */
    private SimpleDateFormat dfs=new SimpleDateFormat("yyyy-MM-dd");

    public MyorderAdapter(  List<MyOrderBean.DataBean> listorders, Context context,ButtonListener listener) {
        this.context = context;
        this.listorders = listorders;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return listorders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the order record, so callers of getItem must
        // look the record up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Order_item order_item;
        // Holder pattern: a new row is inflated and its child views are looked up once, then
        // stored as the tag; a recycled row gets the same holder back from its tag.
        if (convertView==null){
            convertView =  LayoutInflater.from(context).inflate(R.layout.order_item,null);
            order_item=new Order_item();
            order_item.btnCannel=(Button)convertView.findViewById(R.id.btnCannel);
            order_item.btnPay=(Button)convertView.findViewById(R.id.btnPay);
            order_item.tvPrice=(TextView)convertView.findViewById(R.id.tvPrice);
            order_item.tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
            order_item.tvTime=(TextView)convertView.findViewById(R.id.tvTime);
            order_item.tvNo=(TextView)convertView.findViewById(R.id.tvNo);
            order_item.ivCover=(ImageView)convertView.findViewById(R.id.ivCover);
            order_item.llStatus=(LinearLayout)convertView.findViewById(R.id.llStatus);
            order_item.tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);
            order_item.tvtype=(TextView)convertView.findViewById(R.id.tvtype);
            convertView.setTag(order_item);
        }else {
            order_item=(Order_item) convertView.getTag();
        }
        // A recycled row may still show buttons or labels from a different order, so all status
        // widgets start hidden and only the branch for this order's status turns some back on.
        order_item.llStatus.setVisibility(View.GONE);
        order_item.btnCannel.setVisibility(View.GONE);
        order_item.btnPay.setVisibility(View.GONE);
        order_item.tvStatus.setVisibility(View.GONE);
        order_item.tvtype.setVisibility(View.GONE);

        ViewGroup.LayoutParams params=order_item.ivCover.getLayoutParams();
        // The cover width is 9/32 of NorvanorApplication.width and its height is 9/16 of that
        // width, a 16:9 box; with a width of 1080 this gives 1080*9/32 = 303 and 303*9/16 = 170 in
        // integer arithmetic.
        params.width=NorvanorApplication.width*9/32;
        params.height=params.width*9/16;

        if (!StringUtils.isEmpty(listorders.get(position).getOrdernumber())) {
            order_item.tvNo.setText("订单号："+listorders.get(position).getOrdernumber());
        }else {
            order_item.tvNo.setText("");
        }
        if (!StringUtils.isEmpty(listorders.get(position).getOrdertime())) {
            order_item.tvTime.setText(listorders.get(position).getOrdertime());
        }else {
            order_item.tvTime.setText("");
        }
        if (!StringUtils.isEmpty(listorders.get(position).getPrice())) {
            order_item.tvPrice.setText("￥"+listorders.get(position).getPrice());
        }else {
            order_item.tvPrice.setText("");
        }
        if (!StringUtils.isEmpty(listorders.get(position).getTitle())) {
            order_item.tvTitle.setText(listorders.get(position).getTitle());
        }else {
            order_item.tvTitle.setText("");
        }
        // Resets a recycled row's old cover before the asynchronous load.
        order_item.ivCover.setImageResource(R.drawable.ico_default_bg);
        if (!StringUtils.isEmpty(listorders.get(position).getImages_address())) {
            final  Order_item order_item1=order_item;
            // A fixed query suffix is appended to the trimmed address before loading; the
            // placeholder set just above stays if loading fails or is cancelled, because those
            // callbacks do nothing.
            ImageLoader.getInstance().displayImage(listorders.get(position).getImages_address().trim()+"?imageView/2/w/400", order_item.ivCover, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // The loaded bitmap passes through BitmapUtils.ImageCropWithRect916 before
                        // it is shown; a null bitmap leaves the placeholder.
                        order_item1.ivCover.setImageBitmap(BitmapUtils.ImageCropWithRect916(loadedImage));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
        // With status "0" the cancel and pay buttons show, with the pay label. With "1" the
        // success label shows, and within the age limit the pay button becomes a download button.
        // With "-1" the cancelled label shows. An empty or any other status leaves every status
        // widget hidden from the reset above.
        if (!StringUtils.isEmpty(listorders.get(position).getStatus())) {
            if (listorders.get(position).getStatus().equals("0")) {   //未支付
                order_item.btnCannel.setVisibility(View.VISIBLE);
                order_item.btnPay.setVisibility(View.VISIBLE);
                order_item.llStatus.setVisibility(View.VISIBLE);
                order_item.btnPay.setText("立即支付");

            }else if (listorders.get(position).getStatus().equals("1")) {//已支付交易成功
                order_item.llStatus.setVisibility(View.VISIBLE);
                order_item.tvtype.setVisibility(View.VISIBLE);
                order_item.tvtype.setText("交易成功");
                // The order time and today's date are passed to Contact.getDateCha; when the
                // result is 30 or less the pay button appears with the download label, otherwise a
                // paid order shows only the success label.
                int cha=Contact.getDateCha(listorders.get(position).getOrdertime(),dfs.format(new Date(System.currentTimeMillis())));
                Log.e("cha==>",""+cha);
                if (cha<=30){
                    order_item.btnPay.setVisibility(View.VISIBLE);
                    order_item.btnPay.setText("立即下载");
                }
            }else if (listorders.get(position).getStatus().equals("-1")){  //交易取消

                order_item.llStatus.setVisibility(View.VISIBLE);
                order_item.tvtype.setVisibility(View.VISIBLE);
                order_item.tvtype.setText("已取消");

            }
        }

        // Listeners are set again on every bind, so the captured position and holder match the
        // order this row now shows, not the one it showed before recycling.
        final Order_item order_item1=order_item;

        order_item.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares against the exact download label set in the status block; if that text
                // is changed in one place but not the other, paid orders fall through to the
                // payment screen.
                if (order_item1.btnPay.getText().toString().equals("立即下载")){
                    Intent intent = new Intent(context,OrderWebActivity.class);
                    intent.putExtra("id", listorders.get(position).getProduct_id());//商品id
                    intent.putExtra("type", listorders.get(position).getType());//商品类型
                    intent.putExtra("price", listorders.get(position).getPrice());//价格
                    intent.putExtra("ordernumber", listorders.get(position).getOrdernumber());//系统订单
                    intent.putExtra("url","http://www.shop.example/api/goods/paysuccess");
                    context.startActivity(intent);
                }else {
                    // Non-download path: OrderActivity receives the full order details, including
                    // the seller id, cover address and order time.
                    Intent intent = new Intent(context,OrderActivity.class);
                    intent.putExtra("id", listorders.get(position).getProduct_id());//商品id
                    intent.putExtra("type", listorders.get(position).getType());//商品类型
                    intent.putExtra("title", listorders.get(position).getTitle());//标题
                    intent.putExtra("price", listorders.get(position).getPrice());//价格
                    intent.putExtra("user_id", listorders.get(position).getSeller_id());  //卖家id
                    intent.putExtra("images_address", listorders.get(position).getImages_address());  //图片地址
                    intent.putExtra("ordernumber", listorders.get(position).getOrdernumber());//系统订单
                    intent.putExtra("ordertime", listorders.get(position).getOrdertime());//下单时间
                    context.startActivity(intent);
                }

            }
        });
        order_item.btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation is not handled here; the owner's ButtonListener receives the row
                // position and must look the order up itself.
                listener.Click(position);
            }
        });
        return convertView;
    }

    /**
     * Per-row view holder stored as the row's tag; its fields are filled once at inflation and
     * reused for every order the row shows later.
     */
    class Order_item{
        TextView tvTitle;//标题
        TextView tvTime;//时间
        TextView tvNo;//订单号
        TextView tvPrice;//价格
        ImageView ivCover;//图标
        Button btnCannel;//取消
        Button btnPay;//立即支付/立即下载
        LinearLayout llStatus;//状态栏
        TextView tvStatus;//状态
        TextView tvtype;//交易状态

    }
}
