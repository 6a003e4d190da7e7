/*
 * Screen with a circular menu of five growth areas whose entries all lead to the same placeholder.
 * Tapping any item or the centre only shows a "function upcoming" tip, and the back image closes
 * the screen. onCreate looks up the views and sets the title first, because initMenu and
 * initListeners both use circleMenu.
 */
package cn.brilaro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.view.CircleMenuLayout;

/**
 * 成长界面
 */
public class GrowActivity extends BasicActivity {

    private ImageView backImage;
    private TextView titleText;

    /**
     * Parallel to menuIcons: index i of both arrays forms one menu item, so the two arrays must
     * keep the same length and order.
     */
    private String[] menuTexts = new String[]{"艺术 ", "健康", "语言", "情绪", "认知"};

    private int[] menuIcons = new int[]{R.drawable.grow_up_art, R.drawable.grow_up_healthy, R.drawable.grow_up_language,
            R.drawable.grow_up_emotion, R.drawable.grow_up_cognition};

    private CircleMenuLayout circleMenu;

    private void initView() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        circleMenu = (CircleMenuLayout) findViewById(R.id.circle_menu_layout);
        titleText.setText(CommonUtils.getResourceString(GrowActivity.this, R.string.child_grow_up));
    }

    private void initMenu() {
        //设置对应的布局文件
        circleMenu.setMenuItemLayoutId(R.layout.circle_menu_item);
        //设置对应的图标和标题
        circleMenu.setMenuItemIconsAndTexts(menuIcons, menuTexts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow);

        initView();
        initMenu();
        initListeners();
    }

    private void initListeners() {
        circleMenu.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                // pos is ignored, so every item gives the same tip.
                CommonUtils.showTip(GrowActivity.this, R.string.function_upcoming);
            }

            @Override
            public void itemCenterClick(View view) {
                CommonUtils.showTip(GrowActivity.this, R.string.function_upcoming);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
