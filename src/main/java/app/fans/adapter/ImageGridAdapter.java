/*
 * Turns a list of image path strings into equal square grid cells with the delete button hidden,
 * and loads each image with Glide. Cell size is fixed once in the constructor from the screen
 * width. getView reuses inflated cells and resolves relative paths against AppConfig.baseUrl.
 */
package app.fans.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.adapter.DataAdapter;
import app.common.AppConfig;
import app.common.util.DensityUtil;

import com.bumptech.glide.Glide;
import com.hi99520.jiaoyou.android.R;

public class ImageGridAdapter extends DataAdapter {

    public int itemWidth;
    public int itemHeight;

    public ImageGridAdapter(Context context) {
        super(context);

        // three square cells per row
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen where 30 dp converts to 90 px, each side is (1080 -
        // 90) / 3 = 330 px, with integer division dropping any remainder.
        this.itemWidth = (screenWidth - DensityUtil.dpToPx(context, 30)) / 3;
        this.itemHeight = (screenWidth - DensityUtil.dpToPx(context, 30)) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Layout params and the hidden delete button are applied only when a cell is first
        // inflated; recycled cells keep them.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_image_item, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            lp.leftMargin = DensityUtil.dpToPx(context, 5);
            convertView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            convertView.setLayoutParams(lp);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_list_item);
        // Every item must be a String, or this cast throws.
        String url = (String) items.get(position);

        // relative paths are resolved against the base url
        String realUrl = url;
        if (!url.startsWith("http")) {
            realUrl = AppConfig.baseUrl + url;
        }

        // Replaces every occurrence of the repeated segment "uploaupload_pic" in the joined url
        // with "upload_pic".
        realUrl = realUrl.replace("uploaupload_pic", "upload_pic");

        Glide.with(context).load(realUrl).into(imageView);

        return convertView;
    }
}
