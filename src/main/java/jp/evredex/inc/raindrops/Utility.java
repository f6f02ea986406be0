/*
 * Static helpers backed by one registered Activity, plus bitmap cropping and scaling that pass
 * images around as Base64-encoded PNG strings. register must run before the path, package-name and
 * Android ID getters, because each dereferences the stored activity. trimImage and resizeImage
 * decode an image, transform it, re-encode it through encodeTobase64 and recycle the bitmaps they
 * used.
 */
package jp.evredex.inc.raindrops;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Utility {
	/**
	 * Shared by every getter; it stays null until register is called.
	 */
	private static Activity _activity = null;
	public static void register(Activity context){
		_activity = context;
	}
	public static String getBundleAbsolutePath(){
		return _activity.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	public static String getPackageName(){
		return _activity.getPackageName();
	}
	public static String getAndroidId(){
	    return Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	public static String trimImage(String image_path
								,float point_x
								,float point_y
								,float trim_w
								,float trim_h
								,float game_w
								,float game_h){
	        Bitmap bitmap = BitmapFactory.decodeFile(image_path);
	        // scale factor from game coordinates to bitmap pixels
	        float r;
	        // The smaller ratio lets the whole game area fit inside the bitmap; e.g. a 1200x1920
	        // bitmap with a 480x960 game gives 2.5 versus 2, so r is 2 and the game spans 960 px,
	        // centred with 120 px margins.
	        if(bitmap.getWidth()/game_w < bitmap.getHeight()/game_h){
	        	r = bitmap.getWidth()/game_w;
	        }else{
	        	r = bitmap.getHeight()/game_h;
	        }
	        
	        int nWidth = (int)(trim_w * r);
	        int nHeight = (int)(trim_h *  r);
	        // game y grows upwards, bitmap rows grow downwards
	        int startX  = (int)((point_x - trim_w/2.0f) * r + (bitmap.getWidth() - game_w * r)/2.0f);
	        // The point is the crop centre; continuing the example, point_y 480 and trim_h 100
	        // give startY = 1920 - 530*2 - 0 = 860.
	        int startY = (int)(bitmap.getHeight() - (trim_h/2.0f + point_y) * r - (bitmap.getHeight() - game_h * r)/2.0f);
	        bitmap = Bitmap.createBitmap(bitmap,startX,startY, nWidth,nHeight,null,true);
	        
	        String r_string = encodeTobase64(bitmap);
	        bitmap.recycle();

	        return r_string;
	}
	
	public static String resizeImage(String image_data,float resize_rate){
		Bitmap src = decodeBase64(image_data);
        int width = src.getWidth();
        int height = src.getHeight();
       
        Matrix matrix = new Matrix();
        matrix.postScale(resize_rate, resize_rate);
        
        // Filtering is off, so pixels are sampled without smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(src,0,0,width,height, matrix, false);
        String r_string = encodeTobase64(resizedBitmap);
        resizedBitmap.recycle();
        src.recycle();
		return r_string;
	}

	public static String encodeTobase64(Bitmap image){
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(),Base64.NO_WRAP);
    }
    public static Bitmap decodeBase64(String input)
    {
        // DEFAULT also accepts input with line breaks, as well as the NO_WRAP output from
        // encodeTobase64.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
