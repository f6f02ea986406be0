/*
 * Loads one native ad through the MoPub native SDK and shows it in a full-screen vertical layout
 * the adapter builds itself, with image, title, description and call-to-action button. fetch
 * checks the parameters and runtime, starts the ad request, then builds the view tree, which stays
 * invisible. When the ad loads, the network listener fills the views and starts a background
 * thread that downloads the main or icon image. That thread passes the bitmap back to the UI
 * thread, which may swap the grey background for a blurred, darkened snapshot of the layout's
 * grandparent. Results go to the base class through onReceived or onFailed; getAdView hands out
 * the layout and destroy releases the loaded ad.
 */
package com.jalreza.fullscreen.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreza.common.Base64;
import com.jalreza.common.Log;
import com.jalreza.common.ResizeTextView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Reads adUnitId, adsizeH and adsizeW from the parameter map held by the base class.
 */
public class MoPub extends AdapterBase {

    /**
     * Kept only after every check in fetch passes; the image thread uses it to post work back to
     * the UI thread.
     */
    private Activity activity;
    private String adUnitId;
    /**
     * Parsed in fetch and used only for the minimum-size check.
     */
    private int adsizeH;
    private int adsizeW;

    /**
     * Root of the ad view; the view fields are created in fetch and filled later by the listener.
     */
    private LinearLayout layout;
    private TextView title;
    private TextView description;
    private ImageView topImage;
    private Button clickButton;

    private MoPubNative moPubNative;
    /**
     * Assigned in onNativeLoad and null until an ad loads, which is why destroy checks it.
     */
    private StaticNativeAd staticNativeAd;

    public MoPub(Map<String, String> parameters) {
        super(parameters);
    }

    @Override
    public void fetch(Activity activity) {
        Log.d("Start Mediation Adapter For MoPub Fullscreen.");
        adUnitId = getParameters().get("adUnitId");
        // A missing or empty ad unit id fails before any MoPub class is touched.
        if (adUnitId == null || adUnitId.equals("")) {
            onFailed();
            return;
        }
        try {
            // Probe for a MoPub dependency: if the class is absent, ClassNotFoundException reaches
            // its catch below and reports onFailed instead of crashing.
            Class.forName("com.mopub.volley.NetworkResponse");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Log.d("MoPub supports Android 4.1 or higher");
                onFailed();
            } else {
                adUnitId = getParameters().get("adUnitId");
                if (adUnitId == null || adUnitId.equals("")) {
                    onFailed();
                } else {
                    // A missing or non-numeric size makes parseInt throw NumberFormatException,
                    // which the general catch turns into onFailed.
                    adsizeH = Integer.parseInt(getParameters().get("adsizeH"));
                    adsizeW = Integer.parseInt(getParameters().get("adsizeW"));
                    // For example 320 by 480 passes, while 260 by 480 fails because the width is
                    // under 270.
                    if (adsizeW < 270 || adsizeH < 430 ) {
                        Log.d("It is too small screen size");
                        onFailed();
                    } else {
                        this.activity = activity;
                        moPubNative = new MoPubNative(activity, adUnitId, moPubNativeNetworkListener);
                        // The binder's layout id is 0 because the adapter never inflates a
                        // renderer layout; it builds its own views below and fills them from
                        // StaticNativeAd getters.
                        ViewBinder viewBinder = new ViewBinder.Builder(0).build();
                        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
                        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
                        moPubNative.makeRequest();

                        layout = new LinearLayout(activity);
                        LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        layout.setLayoutParams(layoutLayoutParams);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        // The child weights 3 + 2.5 + 2.5 + 2 add up to this sum of 10, so the
                        // bands take 30%, 25%, 25% and 20% of the height.
                        layout.setWeightSum(10);
                        layout.setBackgroundColor(Color.DKGRAY);

                        LinearLayout topImageLayout = new LinearLayout(activity);
                        // A height of 0 with a weight makes the band's height come only from its
                        // weight share.
                        LinearLayout.LayoutParams topImageLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        topImageLayoutLayoutParams.weight = 3.0f;
                        topImageLayout.setLayoutParams(topImageLayoutLayoutParams);
                        topImage = new ImageView(activity);
                        topImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // FIT_XY stretches the image to fill the whole band, ignoring its aspect
                        // ratio.
                        topImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        topImageLayout.addView(topImage);
                        layout.addView(topImageLayout);

                        LinearLayout titleLayout = new LinearLayout(activity);
                        LinearLayout.LayoutParams titleLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        titleLayout.setLayoutParams(titleLayoutLayoutParams);
                        titleLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        titleLayoutLayoutParams.weight = 2.5f;
                        // Padding values are raw pixels, not density-scaled.
                        titleLayout.setPadding(60, 60, 60, 0);
                        title = new ResizeTextView(activity);
                        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        title.setTextSize(28);
                        title.setGravity(Gravity.CENTER);
                        title.setTextColor(Color.WHITE);
                        // Alpha 0 makes the band fully transparent, so the root background shows
                        // through.
                        titleLayout.setBackgroundColor(Color.argb(0, 255, 0, 0));
                        title.setBackgroundColor(Color.argb(0, 255, 0, 0));
                        // Lets long text scroll inside its fixed band instead of being cut off.
                        title.setMovementMethod(ScrollingMovementMethod.getInstance());
                        titleLayout.addView(title);
                        layout.addView(titleLayout);

                        LinearLayout descriptionLayout = new LinearLayout(activity);
                        LinearLayout.LayoutParams descriptionLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        descriptionLayout.setLayoutParams(descriptionLayoutLayoutParams);
                        descriptionLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        descriptionLayoutLayoutParams.weight = 2.5f;
                        descriptionLayout.setPadding(40, 40, 40, 0);
                        description = new ResizeTextView(activity);
                        description.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        description.setTextSize(18);
                        description.setTextColor(Color.WHITE);
                        description.setGravity(Gravity.CENTER);
                        descriptionLayout.addView(description);
                        description.setMovementMethod(ScrollingMovementMethod.getInstance());
                        layout.addView(descriptionLayout);

                        LinearLayout clickButtonLayout = new LinearLayout(activity);
                        LinearLayout.LayoutParams clickButtonLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                        clickButtonLayout.setLayoutParams(clickButtonLayoutLayoutParams);
                        clickButtonLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        clickButtonLayoutLayoutParams.weight = 2;
                        clickButtonLayout.setGravity(Gravity.CENTER);
                        clickButton = new Button(activity);
                        clickButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        clickButton.setTextSize(18);
                        clickButton.setGravity(Gravity.CENTER);
                        // Kept hidden until onNativeLoad gives it a label and a click handler.
                        clickButton.setVisibility(View.INVISIBLE);
                        clickButtonLayout.addView(clickButton);
                        layout.addView(clickButtonLayout);

                        // The whole ad stays hidden until onNativeLoad makes it visible.
                        layout.setVisibility(View.INVISIBLE);

                    }
                }
            }
        } catch (NoClassDefFoundError err) {
            Log.e("NoClassDefFoundError for MoPub");
            onFailed();
        } catch (ClassNotFoundException err) {
            Log.e("Please check the document for MoPub");
            onFailed();
        } catch (Exception err) {
            Log.d(err.toString());
            onFailed();
        }
    }

    /**
     * Set as a field initializer so it already exists when fetch passes it to MoPubNative.
     */
    MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            // Assumes the registered static renderer produced a StaticNativeAd.
            staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
            layout.setVisibility(LinearLayout.VISIBLE);
            // Both title and body text are required; if either is null or empty, onFailed is
            // reported and the views are not filled.
            if (staticNativeAd.getTitle() == null || staticNativeAd.getTitle().equals("")) {
                onFailed();
            } else if (staticNativeAd.getText() == null || staticNativeAd.getText().equals("")) {
                onFailed();
            } else {
                title.setText(staticNativeAd.getTitle());
                description.setText(staticNativeAd.getText());
                String ctaText = staticNativeAd.getCallToAction();
                if (ctaText == null || ctaText.equals("")) {
                    // Fallback label used when the ad gives no call to action.
                    ctaText = "TAP";
                }
                clickButton.setText(ctaText);
                clickButton.setVisibility(Button.VISIBLE);
                clickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is handed to the ad with no view argument.
                        staticNativeAd.handleClick(null);
                    }
                });
                // The image is fetched off the main thread, because Android does not allow network
                // access on the UI thread.
                try {
                    // Create thread
                    Thread imageDownLoaderThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] imageData = null;
                            // The main image is preferred, and the icon is used when there is no
                            // main image URL.
                            if (staticNativeAd.getMainImageUrl() == null || staticNativeAd.getMainImageUrl().equals("")) {
                                imageData = getBytesByUrl(staticNativeAd.getIconImageUrl());
                            } else {
                                imageData = getBytesByUrl(staticNativeAd.getMainImageUrl());
                            }
                            // A failed download leaves the image empty and the grey background set
                            // in fetch.
                            if (imageData == null) {
                                return;
                            }
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                            // View changes must happen on the UI thread, so the result is posted
                            // back through the activity.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    topImage.setImageBitmap(bitmap);
                                    // Below API 17 the RenderScript blur is unavailable, so the
                                    // plain grey background is kept.
                                    if (IS_BLUR_SUPPORTED == false) {
                                        layout.setBackgroundColor(Color.DKGRAY);
                                    } else {
                                        layout.setBackgroundColor(Color.argb(0, 255, 0, 0));
                                        View parent = null;
                                        View grandparent = null;

                                        // The blur source is the layout's grandparent; if the
                                        // layout or its parent is not attached yet, grey is used
                                        // instead.
                                        if((parent = (View) layout.getParent()) == null) {
                                            layout.setBackgroundColor(Color.DKGRAY);
                                        } else if((grandparent = (View) parent.getParent()) == null) {
                                            layout.setBackgroundColor(Color.DKGRAY);
                                        } else {
                                            Bitmap blur = blur(grandparent);
                                            BitmapDrawable background = new BitmapDrawable(blur);
                                            // Black at alpha 200 of 255 (about 78%) is drawn over
                                            // the blur, darkening it so the white text stays
                                            // readable.
                                            background.setColorFilter(Color.argb(200, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
                                            layout.setBackgroundDrawable(background);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // start does not block, so the impression and onReceived below happen before
                    // the image arrives.
                    imageDownLoaderThread.start();
                } catch (Exception err) {
                    Log.e(err);
                    onFailed();
                    return;
                }
                // The impression is recorded with no view argument, as soon as the text content is
                // in place.
                staticNativeAd.recordImpression(null);
                onReceived();
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            // Every load error from the SDK is reported the same way, as a plain failure.
            onFailed();
        }
    };

    @Override
    public ViewGroup getAdView() {
        // Null if fetch failed before building the views.
        return layout;
    }

    @Override
    public void destroy() {
        if (staticNativeAd != null) staticNativeAd.destroy();
    }

    /**
     * In seconds; multiplied by 1000 because URLConnection timeouts are in milliseconds.
     */
    private static final int IMAGETIMEOUT = 60;
    /**
     * A scale of 1.0 blurs the snapshot at its full size.
     */
    private static final float BITMAP_SCALE = 1.0f;
    /**
     * 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 25f;

    /**
     * Returns the whole response body, or null on any failure after logging it.
     */
    public static byte[] getBytesByUrl(String url) {
        byte[] ret = null;
        InputStream in = null;
        ByteArrayOutputStream outstr = null;
        try {
            URI uri = new URI(url);
            // data URIs are decoded locally by getInputStream; every other scheme is opened as a
            // URL connection.
            if (uri.getScheme() != null && uri.getScheme().equals("data")) {
                in = getInputStream(url);
            } else {
                URL urlobj = new URL(url);
                URLConnection con = urlobj.openConnection();
                // 60 * 1000 = 60000 ms for both the connect and read timeouts.
                con.setConnectTimeout(IMAGETIMEOUT * 1000);
                con.setReadTimeout(IMAGETIMEOUT * 1000);
                in = con.getInputStream();
            }
            outstr = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                outstr.write(buf, 0, len);
            }
            ret = outstr.toByteArray();
        } catch (IOException e) {
            Log.e(e);
        } catch (URISyntaxException e) {
            Log.e(e);
        } catch (Exception e) {
            Log.e(e);
        } finally {
            // Errors while closing are ignored, so a close failure never replaces the result.
            try {
                if (in != null) in.close();
                if (outstr != null) outstr.close();
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * Decodes a data URI into a stream; it returns null for other schemes and for any parsing
     * error.
     */
    public static InputStream getInputStream(String url) throws IOException {
        try {
            URI uri = new URI(url);
            final String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("data")) {
                String contents = uri.getRawSchemeSpecificPart();
                // For "data:text/plain;charset=utf-8,hi" the meta part is
                // "text/plain;charset=utf-8" and the body is "hi"; without a comma, indexOf gives
                // -1, substring throws, and null is returned.
                final int bodyStart = contents.indexOf(",");
                final String meta = contents.substring(0, bodyStart);
                final String body = contents.substring(1 + bodyStart);
                final String[] segments = meta.split(";");
                String charset = null;
                boolean base64 = false;

                for (String segment : segments) {
                    if (segment.startsWith("charset=")) {
                        charset = segment.substring("charset=".length());
                    }
                    if (segment.startsWith("base64")) {
                        base64 = true;
                    }
                }

                // A base64 segment means the body is decoded; otherwise the raw body's bytes are
                // used in the platform default charset, with percent escapes left as they are.
                if (base64 == true) {
                    byte[] decodedData = Base64.decode(body);
                    return new ByteArrayInputStream(decodedData);
                } else {
                    return new ByteArrayInputStream(body.getBytes());
                }
            }
        } catch (Exception err) {
            Log.e(err);
        }
        return null;
    }

    private static boolean IS_BLUR_SUPPORTED = false;
    static {
        // ScriptIntrinsicBlur requires API 17 (JELLY_BEAN_MR1), so the flag is computed once when
        // the class loads.
        IS_BLUR_SUPPORTED = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static Bitmap blur(View target) {
        // Draws the view into a bitmap first, then blurs that snapshot.
        return blur(target.getContext(), getScreenshot(target));
    }

    public static Bitmap blur(Context ctx, Bitmap image) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        // At scale 1.0 this makes a copy of the same size, and the output bitmap starts as a copy
        // of the input with the same dimensions.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // Copies the blurred pixels back into the bitmap; the destroy calls after it free the
        // RenderScript native resources.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    private static Bitmap getScreenshot(View v) {
        // Snapshot at the view's current size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Renders the view and its children into the bitmap through the canvas.
        v.draw(c);
        return screenshot;
    }
}
