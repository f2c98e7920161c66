package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for com.android.camera.CropImageActivity, the image crop screen of the crop library
 * the app bundled (not served by a Maven repository). It shows no crop frame: it takes the largest
 * centred part of the source image (the intent's data) in the asked aspect ("aspectX", "aspectY"),
 * scales it to the asked size ("outputX", "outputY"; scaling up only with "scale"), writes it as a
 * JPEG to the "output" Uri and returns RESULT_OK with that Uri as the result's data. When the
 * source can't be read or the output can't be written, it returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		Uri source = intent.getData();
		Uri output = (Uri) extras.getParcelable("output");
		Uri written = null;
		if (source != null && output != null) {
			written = crop(source, output, extras.getInt("aspectX"), extras.getInt("aspectY"),
					extras.getInt("outputX"), extras.getInt("outputY"), extras.getBoolean("scale", false));
		}
		if (written != null) {
			setResult(RESULT_OK, new Intent().setData(written));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishes from onCreate with its result at once, whereas the real crop screen stays open
		// until the user saves or cancels.
		finish();
	}

	private Uri crop(Uri source, Uri output, int aspectX, int aspectY, int outputX, int outputY, boolean scale) {
		Bitmap image = decode(source, outputX, outputY);
		if (image == null) {
			return null;
		}
		Rect area = new Rect(0, 0, image.getWidth(), image.getHeight());
		if (aspectX > 0 && aspectY > 0) {
			// The largest centred rectangle of the asked aspect.
			if ((long) image.getWidth() * aspectY > (long) image.getHeight() * aspectX) {
				int width = (int) ((long) image.getHeight() * aspectX / aspectY);
				area.left = (image.getWidth() - width) / 2;
				area.right = area.left + width;
			} else {
				int height = (int) ((long) image.getWidth() * aspectY / aspectX);
				area.top = (image.getHeight() - height) / 2;
				area.bottom = area.top + height;
			}
		}
		int width = area.width();
		int height = area.height();
		if (outputX > 0 && outputY > 0 && (scale || outputX < width || outputY < height)) {
			width = outputX;
			height = outputY;
		}
		Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(image, area, new Rect(0, 0, result.getWidth(), result.getHeight()),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		image.recycle();
		OutputStream out = null;
		try {
			if ("file".equals(output.getScheme())) {
				File file = new File(output.getPath());
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				out = new FileOutputStream(file);
			} else {
				out = getContentResolver().openOutputStream(output);
			}
			if (out == null || !result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			return output;
		} catch (IOException e) {
			return null;
		} finally {
			result.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	/**
	 * Decodes the source, shrunk by a power of two as far as the asked size allows, so a large
	 * photo does not fill the memory.
	 */
	private Bitmap decode(Uri source, int outputX, int outputY) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(source);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			if (outputX > 0 && outputY > 0) {
				while (bounds.outWidth / (options.inSampleSize * 2) >= outputX
						&& bounds.outHeight / (options.inSampleSize * 2) >= outputY) {
					options.inSampleSize *= 2;
				}
			}
			in = getContentResolver().openInputStream(source);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}
}
