/*
 * Builds a horizontal tab bar from a list of models, with one equal-width column per item showing
 * an iconfont glyph above a title. setData rebuilds all tab views and clicks the first one. Every
 * tab click, by touch or through selectTab, resets all tabs to the unchecked colour, colours the
 * clicked one and reports its index and model to the TabListener. mTabViewList holds the tabs in
 * data order, so the indexes used by selectTab and the callback match the list passed to setData.
 */
package com.zenbefen.kanxiuzhou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.model.NavigationBarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 * 仅支持iconfont
 * 仅支持纯色字体
 * 支持任意个数
 */
public class BottomNavigationBar extends LinearLayout {
    /**
     * Sizes are in sp, since setTextSize with one argument uses sp units.
     */
    final private int ICON_SIZE = 20;
    final private int TEXT_SIZE = 10;
    private Context mContext;
    private TabListener mTabListener;
    //选中字体的颜色
    private int mCheckedColor = Color.parseColor("#FB1E16");
    //未选中字体的颜色
    private int mUncheckColor = Color.parseColor("#b9b9b9");
    /**
     * Copy of the last non-empty list given to setData; mTabViewList holds the matching views at
     * the same indexes.
     */
    private List<NavigationBarModel> mDataBeanList = new ArrayList<>();
    private List<LinearLayout> mTabViewList = new ArrayList<>();

    /**
     * 选中某个Tab
     */
    public void selectTab(int index) {
        // Out-of-range indexes, including any call before setData, are ignored.
        if (index < 0 || index >= mTabViewList.size()) {
            return;
        }
        LinearLayout view = mTabViewList.get(index);
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * 设置字体颜色
     *
     * @param checkedColor 选中字体颜色
     * @param uncheckColor 未选中字体颜色
     */
    public void setColor(int checkedColor, int uncheckColor) {
        // Tabs that already exist keep their colours until the next tab click recolours them; tabs
        // built later use the new colours.
        mCheckedColor = checkedColor;
        mUncheckColor = uncheckColor;
    }

    /**
     * 设置底部导航栏数据
     */
    public void setData(List<NavigationBarModel> list) {
        // Null or empty input keeps the current tabs.
        if (list == null || list.size() == 0) {
            return;
        }
        mDataBeanList.clear();
        mDataBeanList.addAll(list);
        // 移除旧的Tab，再按新数据创建
        removeAllViews();
        mTabViewList.clear();
        setTitleIcon();
        // Clicking the first tab colours it and sends index 0 to the listener, so setTabListener
        // must come before setData to receive that first callback.
        LinearLayout firstTab = mTabViewList.get(0);
        if (firstTab != null) {
            firstTab.performClick();
        }
    }

    public void setTabListener(TabListener tabListener) {
        mTabListener = tabListener;
    }

    private void setTitleIcon() {
        for (int i = 0; i < mDataBeanList.size(); i++) {
            NavigationBarModel bean = mDataBeanList.get(i);
            final LinearLayout tabView = getTabView(bean.getTitle(), bean.getIcon());
            setTabViewListener(tabView, i, bean);
            mTabViewList.add(tabView);
            addView(tabView);
        }
    }

    private void setTabViewListener(LinearLayout view, int index, NavigationBarModel bean) {
        view.setOnClickListener(view1 -> {
            //值始终只有一个可以被点中
            setAllTabViewEnable();
            // The chosen tab ignores further taps until another tab is picked, because
            // setAllTabViewEnable has just made every tab clickable again.
            view.setClickable(false);
            //重置所有View的被点中状态
            resetAllTabView();
            //当前被点中
            setTabViewChecked(view);
            if (mTabListener != null) {
                mTabListener.onTabChecked(index, bean);
            }
        });
    }

    private void setTabViewChecked(LinearLayout view) {
        setTabViewColor(view, true);
    }

    private void resetAllTabView() {
        for (LinearLayout view : mTabViewList) {
            setTabViewColor(view, false);
        }
    }

    private void setTabViewColor(LinearLayout view, boolean checked) {
        // Relies on getTabView adding the icon first and the title second.
        TextView icon = (TextView) view.getChildAt(0);
        TextView title = (TextView) view.getChildAt(1);
        if (icon != null) {
            icon.setTextColor(checked ? mCheckedColor : mUncheckColor);
        }
        if (title != null) {
            title.setTextColor(checked ? mCheckedColor : mUncheckColor);
        }
    }

    private void setAllTabViewEnable() {
        for (LinearLayout view : mTabViewList) {
            view.setClickable(true);
        }
    }

    private LinearLayout getTabView(String title, String icon) {
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(VERTICAL);
        // Zero width with weight 1 splits the bar's width equally among the tabs; for example,
        // four tabs each get a quarter.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        bar.setLayoutParams(lp);
        bar.setGravity(Gravity.CENTER);
        bar.addView(getIconView(icon));
        bar.addView(getTitleView(title));
        return bar;
    }

    private TextView getIconView(String iconName) {
        TextView view = new TextView(mContext);
        // The typeface is loaded from assets again for every icon view, and the glyph is the
        // string resource chosen by name.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        view.setTypeface(typeface);
        view.setGravity(Gravity.CENTER);
        view.setText(getIconIdByName(iconName));
        view.setTextColor(mUncheckColor);
        view.setTextSize(ICON_SIZE);
        return view;
    }

    private TextView getTitleView(String title) {
        TextView view = new TextView(mContext);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = dip2px(2);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        view.setTextColor(mUncheckColor);
        view.setTextSize(TEXT_SIZE);
        return view;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mContext = getContext();
        // 9 dp top and 6 dp bottom padding. dip2px rounds to the nearest pixel: 9 dp at density
        // 2.75 is 24.75 + 0.5 = 25.25, which gives 25 px.
        setPadding(0, dip2px(9), 0, dip2px(6));
        setBackgroundColor(getResources().getColor(R.color.app_bottom_navigation_bar_background));
    }

    /**
     * Maps the model's icon name to a glyph string; an unknown or null name falls back to the home
     * glyph.
     */
    private int getIconIdByName(String name) {
        if ("home".equals(name)) {
            return R.string.bottom_navigation_bar_home_icon;
        } else if ("service".equals(name)) {
            return R.string.bottom_navigation_bar_service_icon;
        } else if ("active".equals(name)) {
            return R.string.bottom_navigation_bar_interact_icon;
        } else if ("my".equals(name)) {
            return R.string.bottom_navigation_bar_mine_icon;
        }
        return R.string.bottom_navigation_bar_home_icon;
    }

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once whichever one is used.
     */
    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int sp2px(float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface TabListener {
        /**
         * 当Tab被选中时产生回调
         *
         * @param index  被点击的Tab顺序项
         * @param bean 被点击Tab的数据
         */
        void onTabChecked(int index, NavigationBarModel bean);
    }


}
