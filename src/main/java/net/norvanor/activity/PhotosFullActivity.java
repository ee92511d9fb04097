/*
 * Shows images full screen and lets the user swipe through them. initDatas reads the "urls" list
 * and installs a pager adapter that inflates one photo view per page and loads its image through
 * the global ImageLoader. It then jumps to the "position" extra and sets the page counter by hand.
 * setListener runs afterwards and registers the page listener, so later swipes keep tvNum up to
 * date. Tapping any photo reaches onClick, which closes the screen.
 */
package net.norvanor.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.base.activity.BaseActivity;

/**
 * 大图浏览：从 position 开始翻看 urls
 */
public class PhotosFullActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp_photo;
    private TextView tvNum;
    private List<String> urls;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_photo_browe);
    }

    @Override
    public void initViews() {
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        tvNum = (TextView) findViewById(R.id.tvNum);
    }

    @Override
    public void initDatas() {
        urls = getIntent().getStringArrayListExtra("urls");
        // Pages are built on demand and removed when they leave the pager's range, so only nearby
        // images stay inflated.
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the inflated view itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View item = LayoutInflater.from(PhotosFullActivity.this).inflate(R.layout.photo_item, container, false);
                ImageView iv_photo = (ImageView) item.findViewById(R.id.iv_photo);
                ImageLoader.getInstance().displayImage(urls.get(position), iv_photo);
                // 点击图片关闭
                iv_photo.setOnClickListener(PhotosFullActivity.this);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Defaults to the first image when no position is passed.
        int position = getIntent().getIntExtra("position", 0);
        vp_photo.setCurrentItem(position);
        // Called directly because the page listener is not yet registered at this point, so
        // setCurrentItem would leave the counter blank. For example, position 2 with 5 urls shows
        // "3/5".
        onPageSelected(position);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        vp_photo.setOnPageChangeListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        // Only the photo views register this activity as their click listener, so any click closes
        // the browser.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is shown 1-based, so the first image reads "1/n".
        tvNum.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void OnReceive(String requestname, String response) {

    }
}
