/*
 * Builds a post from text plus uploaded pictures. The add button asks for storage permissions and
 * opens a picture picker. onActivityResult passes the picked media to uploadPictures, which sends
 * each file Base64-encoded and, on status 200, appends the returned server path to the adapter and
 * swaps the add button for the grid. onClickRightBtn joins the adapter's paths with commas and
 * sends them with the text to the publish endpoint. Publishing, previewing and grid clicks all
 * read the adapter's items list.
 */
package com.hi99520.jiaoyou.android.activity;

import androidx.annotation.Nullable;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import app.base.BaseListActivity;
import app.common.AppConfig;
import app.fans.adapter.UploadImageAdapter;
import app.net.response.ApiResponse;
import app.net.HttpRequest;
import app.util.Logger2;
import app.image.ImageConfig;
import com.luck.picture.lib.PictureSelector;
import c.i.a.a_2;
import c.i.a.b_2;
import c.i.a.d_2;

import com.blankj.utilcode.util.StringUtils;
import com.hi99520.jiaoyou.android.R;
import com.luck.picture.lib.entity.LocalMedia;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish)
public class PublishActivity extends BaseListActivity {
    @ViewInject(R.id.et_content)
    public EditText contentInput;
    @ViewInject(R.id.gridView)
    public GridViewWithHeaderAndFooter picGridView;
    @ViewInject(R.id.btn_add)
    public ViewGroup addButton;

    @Event(R.id.btn_add)
    private void onClickAdd(View v) {
        a_2.b(this).c(new d_2.b_2()
            .o(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .i(), new b_2() {
            @Override
            public void a() {
                // The value passed at the end of this chain is the same code that onActivityResult
                // checks before taking the picked media. A failure here is only logged, so the
                // screen stays as it was.
                try {
                    PictureSelector.create(PublishActivity.this)
                            .l(c.h.a.a.v0.b_2.v())
                            .K(true)
                            .loadImageEngine(ImageConfig.options())
                            .u(0x0000bc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(List<String> list) {

            }
        });
    }

    @Event(R.id.btn_right)
    private void onClickRightBtn(View v) {
        String content = contentInput.getText().toString();
        StringBuffer picBuffer = null;
        List items = adapter.items;

        // Paths are joined with commas and no trailing separator; for example, ["a.jpg","b.jpg"]
        // gives "a.jpg,b.jpg". With no items, picBuffer stays null and pics is not sent.
        if (items != null && items.size() > 0) {
            picBuffer = new StringBuffer();
            for (int i = 0; i < items.size(); i++) {
                String path = (String) items.get(i);
                picBuffer.append(path);
                if (i != items.size() - 1) {
                    picBuffer.append(",");
                }
            }
        }

        // The post is refused only when both the text and the pictures are empty; either one alone
        // is enough.
        if (StringUtils.isEmpty(content) && (picBuffer == null || StringUtils.isEmpty(picBuffer.toString()))) {
            toast("发布内容不能为空");
            return;
        }

        HttpRequest request = HttpRequest.create();
        request.setUrl("/api.php?mod=tiezi&extra=public");
        // Empty text is left out rather than sent as an empty content parameter.
        if (!StringUtils.isEmpty(content))
            request.addParam("content", content);

        if (picBuffer != null)
            request.addParam("pics", picBuffer.toString());

        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Only status 200 closes the screen. Errors do nothing, so the draft stays as it
                // is.
                if (response.status == 200) {
                    finish();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

        request.send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 0x0000bc) {
            List<LocalMedia> pic = PictureSelector.obtainMultipleResult(data);
            uploadPictures(pic);
        }
    }

    /**
     * Reads the whole file into one buffer sized by available() and returns its Base64 text. An
     * empty path returns null, and an I/O failure is logged and also gives null; the stream is
     * closed in every case where it was opened.
     */
    public static String encodeFileToBase64(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String result = null;
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(filePath);
            //设置一个，每次 装载信息的容器
            byte[] buffer = new byte[fin.available()];
            //将信息装载到 buffer 中
            fin.read(buffer);

            // Base64.DEFAULT wraps its output with line breaks, and that text goes unchanged into
            // the data URI built by uploadPictures.
            result = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Each picked file gets its own request and thread. Because the uploads run side by side,
     * pictures can land in the grid in the order their responses arrive rather than the order they
     * were picked.
     */
    private void uploadPictures(List<LocalMedia> list) {
        for (final LocalMedia media : list) {

            final HttpRequest request = HttpRequest.create();
            request.setUrl("/api.php?mod=tiezi&extra=upload_pic");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Encoding runs off the UI thread because it reads the whole file into
                        // memory.
                        String base64 = encodeFileToBase64(media.q());
                        // The prefix labels the data as JPEG whatever the picked file's actual
                        // type.
                        request.addParam("pic", "data:image/jpeg;base64," + base64);
                        request.setCallback(new HttpRequest.Callback() {
                            @Override
                            public void onSuccess(final ApiResponse response) {
                                if (response.status == 200) {
                                    // The response data is taken as the stored picture path, which
                                    // publishing later joins. The adapter and visibility changes
                                    // are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addButton.setVisibility(View.GONE);
                                            picGridView.setVisibility(View.VISIBLE);
                                            adapter.addItem((String) response.data);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String message) {

                            }
                        });
                        request.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast(e.getMessage());
                    }
                }
            }).start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("发布");

        adapter = new UploadImageAdapter(this);
        picGridView.setAdapter(adapter);

        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to items.size() is treated as the add slot and reopens the
                // picker; any other position previews the pictures starting from that one.
                if (position == adapter.items.size()) {
                    onClickAdd(null);
                } else {
                    previewPictures(position);
                }
            }
        });
    }

    private void previewPictures(int position) {
        List items = adapter.items;

        List<LocalMedia> medias = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            LocalMedia media = new LocalMedia();
            String item = (String) items.get(i);
            // Relative server paths get AppConfig.baseUrl in front so the previewer can load them,
            // while paths that already start with http pass through unchanged.
            if (!item.startsWith("http")) {
                item = AppConfig.baseUrl + item;
            }

            item = item.replace("uploaupload_pic", "upload_pic");
            Logger2.log(item);
            media.R(item);
            medias.add(media);
        }

        // The preview opens at the tapped position in the full list, because medias is built in
        // the same order as items.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .loadImageEngine(ImageConfig.options())
                .openExternalPreview(position, medias);
    }
}
