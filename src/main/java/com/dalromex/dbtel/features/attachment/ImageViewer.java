/*
 * Shows one image file full screen, sized to the display minus a 40 dp margin, with its aspect
 * ratio kept. onCreate reads the file URI from the "extra_uri" extra and decodes the file once to
 * learn its dimensions. It then works out the size limits, fits the view to the width in portrait
 * or to the height in landscape, and loads the image through the shared ImageLoader. Any touch
 * closes the viewer, with fade transitions on open and close. If the file cannot be decoded, a
 * toast is shown and the activity finishes.
 */
package com.dalromex.dbtel.features.attachment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.messages.adapter.AttachmentItem;
import com.dalromex.dbtel.ui.DisplayUtils;
import com.jalvatra.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewer extends BaseActivity {
    private RelativeLayout layout;
    private ImageView imageView;
    private int imageWidth;
    private int imageHeight;
    private int maxHeight;
    private int maxWidth;

    private Uri uri;
    private Bitmap bitmap;
    protected ImageLoader imageLoader= ImageLoader.getInstance();

    /**
     * Writes the extra under the key that onCreate reads. The value is parsed as a URI whose path
     * must name a file that can be decoded.
     */
    public static void putExtraUri(Intent intent, String uri) {
        intent.putExtra("extra_uri", uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        imageView = (ImageView) findViewById(R.id.image);
        layout = (RelativeLayout) findViewById(R.id.layout);

        uri = Uri.parse(getIntent().getStringExtra("extra_uri"));

        updateMaxSize();

        if (loadImageSize()) {
            adjustLayout(getResources().getConfiguration().orientation);
        } else {
            Toast.makeText(this, R.string.image_not_ready, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private boolean loadImageSize() {
        // The whole file is decoded only to read its width and height, and the bitmap is then
        // recycled. A null decode, from a missing or unreadable file, returns false.
        bitmap = BitmapFactory.decodeFile(uri.getPath());
        boolean result = bitmap != null;
        if (result) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            bitmap.recycle();
        }
        return result;
    }

    private void updateMaxSize() {
        // If layout was not found, the limits keep their earlier values.
        if (layout != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // 40 dp is taken off each display dimension. For a width of 1080 pixels at 3
                // pixels per dp, this gives 1080 - 120 = 960.
                maxWidth = size.x - DisplayUtils.dpToPx(this, 40);
                maxHeight = size.y - DisplayUtils.dpToPx(this, 40);
            } else {
                maxWidth = getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(this, 40);
                maxHeight = getWindowManager().getDefaultDisplay().getHeight() - DisplayUtils.dpToPx(this, 40);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The limits are worked out again first because rotation swaps the display's width and
        // height.
        updateMaxSize();
        adjustLayout(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    private void adjustLayout(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fitToHeight();
            Logger.debug("Orientation: Landscape");
        } else {
            fitToWidth();

            Logger.debug("Orientation: Portrait");
        }
        imageView.invalidate();
    }

    private void fitToWidth() {
        if (imageView != null && maxWidth > 0) {
            // The height follows from the width limit. An 800 x 600 image with maxWidth 960 has
            // ratio 0.75 and gets a 960 x 720 view.
            float ratio = imageHeight / (float) imageWidth;
            ViewGroup.LayoutParams vp = imageView.getLayoutParams();
            vp.width = maxWidth;
            vp.height = (int) (ratio * maxWidth);
            imageView.setLayoutParams(vp);
            loadImage(uri);
        }
    }

    private void fitToHeight() {
        if (imageView != null && maxHeight > 0) {
            double ratio = imageHeight / (double) imageWidth;
            ViewGroup.LayoutParams vp = imageView.getLayoutParams();
            // The width follows from the height limit. The same 800 x 600 image with maxHeight
            // 1000 gets a width of 1000 / 0.75 = 1333.
            vp.width = (int) (maxHeight / ratio);
            vp.height = maxHeight;
            imageView.setLayoutParams(vp);
            loadImage(uri);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check keeps later events from the same gesture from calling finish again.
        if (!isFinishing()) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    protected void loadImage(Uri uri) {
        Logger.debug("xxx start inJustDecodeBounds");
        // Loading is handed to the ImageLoader with the shared display options from
        // AttachmentItem, into a view that already has its fitted size.
        imageLoader.displayImage(uri.toString(), imageView, AttachmentItem.defaultOptions);
    }

}
