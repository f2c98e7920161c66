/*
 * Drives the avatar flow on a registered account. pickFromGallery opens the profile, taps the
 * avatar and chooses the second item of the avatar dialog, leaving the app waiting for a picked
 * photo; each test then answers that activity result itself. The success path writes a JPEG into
 * the media store, hands back its URI, waits until the server log records the upload, then checks
 * both the shown bitmap and what a second account's check request reports. The cancel path checks
 * that nothing was logged and that the ImageView still holds the same drawable object.
 */
package com.dalromex.dbtel.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dalromex.dbtel.AppRun;
import com.dalromex.dbtel.AppTest;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.network.HttpClientHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The profile's avatar: a photo picked in the gallery, cropped and uploaded; it shows in the
 * profile, and the API replacement hands it to the user's contacts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarJobsTest extends AppTest {

	/**
	 * Item index 1 of the latest alert dialog leads to the gallery in this flow; settle lets that
	 * launch finish before a test answers it with run.answer.
	 */
	private static AppRun pickFromGallery(String number) throws Exception {
		AppRun run = AppRun.launchRegistered("48", number);
		run.more(R.id.more_my_profile);
		run.click(R.id.avatar_image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return run.settle();
	}

	/**
	 * Builds the expected log line from the settings' host value, so it only works after
	 * launchRegistered has filled the settings; false means no upload reached the server.
	 */
	private static boolean uploaded() {
		String login = VippieApplication.getSettings().getHost();
		return AppRun.api().log().contains("account " + login + " has a new avatar");
	}

	@Test
	public void photoPickedCroppedUploadedAndShown() throws Exception {
		AppRun run = pickFromGallery("601000821");
		// the gallery hands back a red photo from the phone's media store
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Quality 95 keeps the solid red close enough to pure red that the channel thresholds
		// checked later still hold after decoding and cropping.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		ContentValues values = new ContentValues();
		// DATA points the media store row at the temp file, so the app can read the bytes through
		// the content URI returned by insert.
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri picked = AppRun.media().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		run.answer(Activity.RESULT_OK, new Intent().setData(picked));

		// The upload finishes asynchronously after the result is delivered, so the test polls the
		// log instead of checking it at once.
		run.waitFor("avatar uploaded", AvatarJobsTest::uploaded);
		// the profile shows the cropped square photo
		Bitmap shown = ((BitmapDrawable) run.<ImageView>view(R.id.avatar_image).getDrawable()).getBitmap();
		// The 800x600 photo is shown as a square 400 pixels wide, so the pixel at (200, 200) is
		// its centre and must still be red within JPEG tolerance.
		assertEquals(400, shown.getWidth());
		int middle = shown.getPixel(200, 200);
		assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);
		// a contact's app, asking with its own account, learns that the user has an avatar
		String login = VippieApplication.getSettings().getHost();
		// A second account is needed because the check request is signed with that account's own l
		// and p values and asks about the first account through av.
		String[] contact = AppRun.signUp("48", "601000822");
		String state = new HttpClientHelper().post(Arrays.asList(new BasicNameValuePair("l", contact[0]),
				new BasicNameValuePair("p", contact[1]), new BasicNameValuePair("a", "check"),
				new BasicNameValuePair("av", login)), "https://api.softphone.example//avatar.ashx");
		// The test takes "1" under fe in the JSON reply as the sign that the first account has an
		// avatar.
		assertEquals("1", new JSONObject(state).getString("fe"));
	}

	@Test
	public void cancelledPickKeepsTheProfileAsItWas() throws Exception {
		AppRun run = pickFromGallery("601000823");
		Object before = run.<ImageView>view(R.id.avatar_image).getDrawable();
		run.answer(Activity.RESULT_CANCELED, null);

		run.screen(MyProfileActivity.class);
		assertFalse(uploaded());
		// Reference equality on purpose: the very same drawable instance must remain, which shows
		// the view was never given a new image.
		assertTrue(before == run.<ImageView>view(R.id.avatar_image).getDrawable());
	}
}
