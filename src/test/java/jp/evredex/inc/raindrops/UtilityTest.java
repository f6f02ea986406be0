/*
 * Tests Utility's static helpers on a set-up AppActivity: the files directory, package name and
 * Android ID, trimImage, which crops a screenshot file around a point given in game units, and
 * resizeImage. The image helpers hand back base64 PNG strings, so decode checks the signature and
 * turns them into bitmaps for the checks.
 */
package jp.evredex.inc.raindrops;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	private final Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

	private static Bitmap decode(String base64) {
		assertTrue(base64.startsWith("iVBORw0KGgo")); // the PNG signature
		// Flag 0 is Base64.DEFAULT.
		byte[] png = Base64.decode(base64, 0);
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	/** Crops 100x100 game units around (x, y) from a white shot with one red pixel at (markX, markY). */
	private Bitmap crop(int w, int h, int markX, int markY, float x, float y, float gameW, float gameH) throws Exception {
		// Only the mark is red, so finding it at (85, 85) in the crop shows where the crop
		// started.
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.WHITE);
		shot.setPixel(markX, markY, Color.RED);
		File file = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Written to the cache directory because trimImage takes a file path.
		return decode(Utility.trimImage(file.getPath(), x, y, 100, 100, gameW, gameH));
	}

	@Test
	public void pathsAndIds() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals(activity.getFilesDir().getAbsolutePath(), Utility.getBundleAbsolutePath());
		assertEquals("jp.evredex.inc.mymonster", Utility.getPackageName());
		assertEquals("a1b2c3", Utility.getAndroidId());
	}

	@Test
	public void trimCropsAroundTheGamePoint() throws Exception {
		// 1080x1920 shot, 640x960 game: r = 1.6875, 150 rows above and below the game area.
		// Game (320, 480) is pixel (540, 960); the 168x168 crop starts at (455, 875).
		Bitmap c = crop(1080, 1920, 540, 960, 320, 480, 640, 960);
		assertEquals(168, c.getWidth());
		assertEquals(168, c.getHeight());
		assertEquals(Color.RED, c.getPixel(85, 85));
		// Game (160, 720), up and left, is pixel (270, 555); the crop starts at (185, 470).
		assertEquals(Color.RED, crop(1080, 1920, 270, 555, 160, 720, 640, 960).getPixel(85, 85));
		// Wide: 1920x1080 shot, 960x640 game, 150 columns each side; game (480, 320) is
		// pixel (960, 540), the crop starts at (875, 455).
		assertEquals(Color.RED, crop(1920, 1080, 960, 540, 480, 320, 960, 640).getPixel(85, 85));
	}

	@Test
	public void resizeScalesByRate() {
		// Legacy graphics (the default) loses pixels through a scaling matrix: size only.
		Bitmap half = decode(Utility.resizeImage(Utility.encodeTobase64(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), 0.5f));
		assertEquals(100, half.getWidth());
		assertEquals(50, half.getHeight());
	}
}
