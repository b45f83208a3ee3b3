// Stand-in for the picture selector library: picking goes to the system's picker for a result, and the preview shows a picture in a dialog through the image engine.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * create(...) gives a selection for an activity or a fragment, set up through its chained
 * calls, then u(requestCode) picks (the result comes back to the activity's or the fragment's
 * onActivityResult; obtainMultipleResult reads it) or openExternalPreview shows a picture.
 */
public final class PictureSelector {

    private final Activity activity;
    private final Fragment fragment;

    private String mimeType = "image/*";
    private boolean localOnly;
    private boolean single;
    private int themeStyle;
    private ImageEngine engine;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /** The kind of media to pick: c.h.a.a.v0.b_2.v() for pictures; anything else picks any file. */
    public PictureSelector l(int mimeType) {
        this.mimeType = mimeType == c.h.a.a.v0.b_2.v() ? "image/*" : "*/*";
        return this;
    }

    /** Whether only media on the device may be picked (Intent.EXTRA_LOCAL_ONLY). */
    public PictureSelector K(boolean localOnly) {
        this.localOnly = localOnly;
        return this;
    }

    /** Whether one picture alone is picked; otherwise several may be (Intent.EXTRA_ALLOW_MULTIPLE). */
    public PictureSelector j0(boolean single) {
        this.single = single;
        return this;
    }

    /** The style the preview is themed with. */
    public PictureSelector themeStyle(int styleRes) {
        this.themeStyle = styleRes;
        return this;
    }

    /** The engine the preview loads pictures with. */
    public PictureSelector loadImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    /** Starts the system's picker for a result under requestCode. */
    public void u(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!single) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (localOnly) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Shows the picture at position in a dialog (a tap closes it). */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host == null || medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        Context themed = themeStyle != 0 ? new ContextThemeWrapper(host, themeStyle) : host;
        final Dialog dialog = new Dialog(themed);
        ImageView imageView = new ImageView(themed);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // full screen, as the library's preview is: a floating dialog would wrap the empty view
        // to nothing, and the engine would wait for a size for ever
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String path = medias.get(position).q();
        if (engine != null) {
            engine.loadImage(host, path, imageView);
        } else if (path != null) {
            imageView.setImageURI(Uri.parse(path));
        }
        dialog.show();
    }

    /**
     * The pictures picked, read back from the picker's result: every uri of its clip data, else
     * its data uri. A file: uri gives its path, any other uri its string.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = new ArrayList<>();
        if (data == null) {
            return medias;
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            for (int index = 0; index < clip.getItemCount(); index++) {
                Uri uri = clip.getItemAt(index).getUri();
                if (uri != null) {
                    medias.add(mediaOf(uri));
                }
            }
        } else if (data.getData() != null) {
            medias.add(mediaOf(data.getData()));
        }
        return medias;
    }

    private static LocalMedia mediaOf(Uri uri) {
        LocalMedia media = new LocalMedia();
        media.R("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        return media;
    }
}
