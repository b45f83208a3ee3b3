/*
 * Shows a fixed list of ready-made views as pager pages. Each view is added to the container when
 * the pager asks for its page and removed when the pager discards it. The view itself serves as
 * the page key.
 */
package app.common;

import androidx.viewpager.widget.PagerAdapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public List<View> views;// 声明变量

    // 获取传递过来的值来为Views初始化
    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    // 获取当前窗口界面的总个数
    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        if (views != null && views.size() > 0) {
            return views.size();
        }
        return 0;
    }

    // 初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of
        // keeping the existing ones.
        return POSITION_NONE;
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
