/*
 * Shows a swipeable series of feature images with a page indicator, plus a text list of features
 * that can replace the image panel and jump straight to a chosen page. onCreate binds the views,
 * fills the list, wires the listeners and the pager, then writes a stored flag. The
 * featureListShown flag records which panel is visible. The list item click, the close text and
 * the back key each bring back the image panel and reset that flag. Pager content comes from an
 * anonymous adapter field that is built when the activity object is created, before onCreate runs.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.SimpleTextAdapter;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.PrefsStore;
import cn.brilaro.app.view.viewpager.ViewPagerAdapter;

import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;

/**
 * 功能列表界面类
 */
public class FeaturesActivity extends BasicActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private TextView shareText;

    private ViewPager viewPager;
    private ListView featureListView;

    private ImageButton featureListButton;

    private TextView indicatorText;
    private TextView closeText;

    /**
     * Number of pages, read from imageAdapter in initListeners and used as the denominator of the
     * indicator text.
     */
    private int pageCount;

    /**
     * True while the feature list panel is visible. It decides whether close and back hide the
     * list or, for back, leave the screen.
     */
    private boolean featureListShown = false;

    private View imageLayout;
    private View featureListLayout;

    private ImageView helpImage;
    private View placeholderView;

    private int[] imageResIds;

    /**
     * Must run first in onCreate, because every other init method dereferences the views looked up
     * here.
     */
    private void initView() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareText = (TextView) findViewById(R.id.tv_share);

        imageLayout = findViewById(R.id.layout_img);
        viewPager = (ViewPager) findViewById(R.id.vp_imgs);

        featureListButton = (ImageButton) findViewById(R.id.ib_feature_list);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);

        featureListLayout = findViewById(R.id.layout_lv);
        featureListView = (ListView) findViewById(R.id.lv_features);
        closeText = (TextView) findViewById(R.id.tv_close);
    }

    /* 调用该方法：显示 功能列表信息 */
    private void initFeatureList() {
        //listview加载数据  添加Adapter
        String[] arr = getResources().getStringArray(R.array.list_features);
        // Each string in list_features becomes one list row. The row index is later used as a
        // pager page index, so the array order is expected to follow the adapter's drawable order.
        SimpleTextAdapter adapter = new SimpleTextAdapter(this, arr);
        featureListView.setAdapter(adapter);
    }

    /* 调用该方法：设置监听器 状态和文本的处理 */
    private void initListeners() {
        //监听功能布局点击事件
        backImage.setOnClickListener(this);
        shareText.setOnClickListener(this);
        featureListButton.setOnClickListener(this);
        //点击列表项，跳转到相应的功能介绍页
        featureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed unchanged as the page index, so row 3 opens the
                // fourth image. Passing false skips the scroll animation.
                viewPager.setCurrentItem(position, false);

                CommonUtils.setViewVisibilityState(featureListLayout, View.GONE);
                CommonUtils.setViewVisibilityState(backImage, View.VISIBLE);
                CommonUtils.setViewVisibilityState(imageLayout, View.VISIBLE);
                featureListShown = false;
            }
        });
        closeText.setOnClickListener(this);
        //初始化 滑动界面的数据 并监听滑动切换页面的索引
        pageCount = imageAdapter.getCount();
        CommonUtils.showTextViewContent(indicatorText, "1/" + pageCount);
        viewPager.setAdapter(imageAdapter);
        //监听ViewPager页面状态的变化
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            //更新页码指示
            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting position 4 shows "5/11".
                CommonUtils.showTextViewContent(indicatorText, (position + 1) + "/" + pageCount);
            }
        });
    }

    /* 调用该方法：将 feature 标记置为 false */
    private void clearFeatureFlag() {
        // Runs every time this screen is created and writes false under the "feature" key of the
        // new_function.xml store.
        PrefsStore store = new PrefsStore(this, "new_function.xml");
        store.setSharedPreferencesBoolean("feature", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Swaps the image panel for the list and hides the back and share controls while the
            // list is shown.
            case R.id.ib_feature_list:
                CommonUtils.setViewVisibilityState(imageLayout, View.GONE);
                CommonUtils.setViewVisibilityState(shareText, View.GONE);
                CommonUtils.setViewVisibilityState(backImage, View.GONE);
                CommonUtils.setViewVisibilityState(featureListLayout, View.VISIBLE);
                featureListShown = true;
                break;
            case R.id.tv_close:
                // Acts only while the list is visible; otherwise the tap does nothing.
                if (featureListShown) {
                    CommonUtils.setViewVisibilityState(featureListLayout, View.GONE);
                    CommonUtils.setViewVisibilityState(backImage, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(imageLayout, View.VISIBLE);
                    featureListShown = false;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features);

        //初始化控件
        initView();
        initFeatureList();
        initListeners();
        clearFeatureFlag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.gc();
        UMShareAPI.get(this).release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With the list open it returns to the images; otherwise it
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (featureListShown) {
                CommonUtils.setViewVisibilityState(featureListLayout, View.GONE);
                CommonUtils.setViewVisibilityState(backImage, View.VISIBLE);
                CommonUtils.setViewVisibilityState(imageLayout, View.VISIBLE);
                featureListShown = false;
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Supplies one zoom-locked image page for each drawable in its own imageResIds array, and
     * getCount gives the page total.
     */
    private ViewPagerAdapter imageAdapter = new ViewPagerAdapter() {

        private int[] imageResIds = new int[]{R.drawable.feature_network, R.drawable.feature_yuyin, R.drawable.feature_remote,
                R.drawable.feature_search, R.drawable.feature_huiben, R.drawable.feature_zhika,
                R.drawable.feature_cache, R.drawable.feature_record, R.drawable.feature_zaojiao,
                R.drawable.feature_zhineng, R.drawable.feature_dingshi};

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Inflates view_large_img only when no convertView is given; otherwise it reconfigures
            // the passed view. The hooks and listeners below are set again in both cases.
            LargeImageView largeImageView = (LargeImageView) (convertView == null ? getLayoutInflater().inflate(R.layout.view_large_img, container, false)
                    : convertView);
            // Returning 1 for both the maximum and the minimum scale pins the image at scale 1, so
            // pinching cannot change its size.
            largeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
                @Override
                public float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float orginMaxScale) {
                    return 1;
                }

                @Override
                public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float orginMinScale) {
                    return 1;
                }
            });

            // Returning true reports double taps as handled. The long-click listener below does
            // the same for long presses.
            largeImageView.setOnDoubleClickListener(new LargeImageView.OnDoubleClickListener() {
                @Override
                public boolean onDoubleClick(LargeImageView view, MotionEvent e) {
                    return true;
                }
            });

            largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            try {
                // The drawable is opened as a raw stream and handed to the view's decoder. A
                // failure is only printed, and the view is still returned without a new image.
                InputStream is = getResources().openRawResource(imageResIds[position]);
                largeImageView.setImage(new InputStreamBitmapDecoderFactory(is));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return largeImageView;
        }
    };
}
