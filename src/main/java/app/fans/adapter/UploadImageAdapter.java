/*
 * Shows the selected image paths as equal square grid cells, each with a delete button, followed
 * by a final add cell. getCount reports one cell more than the number of paths, and getView maps
 * that extra position to the add layout. A delete tap removes its path from items and redraws the
 * grid. Cells are inflated anew on every call and are never reused from convertView.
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
import app.util.Logger2;

import com.bumptech.glide.Glide;
import com.hi99520.jiaoyou.android.R;

public class UploadImageAdapter extends DataAdapter {

    public int itemWidth;
    public int itemHeight;

    public UploadImageAdapter(Context context) {
        super(context);

        // three square cells per row
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Same sizing as ImageGridAdapter, for example (1080 - 90) / 3 = 330 px when 30 dp
        // converts to 90 px.
        this.itemWidth = (screenWidth - DensityUtil.dpToPx(context, 30)) / 3;
        this.itemHeight = (screenWidth - DensityUtil.dpToPx(context, 30)) / 3;
    }

    @Override
    public int getCount() {
        // one extra cell for the add button
        if (items != null && items.size() > 0) {
            // Example: three paths give four cells, with positions 0 to 2 holding images and
            // position 3 the add cell.
            return items.size() + 1;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the cell after the last image (or the only cell of an empty list) is the add button
        if (items == null || items.size() == 0
                || (items.size() > 0 && position == items.size())) {

            // The add cell gets the same size and left margin as the image cells.
            convertView = View.inflate(context, R.layout.view_add, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            lp.leftMargin = DensityUtil.dpToPx(context, 5);
            convertView.setLayoutParams(lp);

            return convertView;
        }

        final String url = (String) items.get(position);

        convertView = View.inflate(context, R.layout.list_image_item, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lp.leftMargin = DensityUtil.dpToPx(context, 5);
        convertView.setLayoutParams(lp);
        convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove removes only the first equal string, so if a path appears twice, one
                // copy stays.
                items.remove(url);
                notifyDataSetChanged();
            }
        });

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_list_item);

        // relative paths are resolved against the base url
        String realUrl = url;
        // Relative paths are prefixed with AppConfig.baseUrl, and the repeated "uploaupload_pic"
        // segment is then replaced with "upload_pic".
        if (!url.startsWith("http")) {
            realUrl = AppConfig.baseUrl + url;
        }

        realUrl = realUrl.replace("uploaupload_pic", "upload_pic");
        Logger2.log(realUrl + "----");

        Glide.with(context).load(realUrl).into(imageView);

        return convertView;
    }
}
