package com.vondear.rxui.view.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoder classes that decode areas of an image.
 */
public interface ImageRegionDecoder {

    /**
     * Initialises the decoder for the image at {@code uri} and returns its width and height.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decodes the area specified by {@code sRect} at sample size {@code sampleSize} and returns it.
     */
    Bitmap decode(Rect sRect, int sampleSize);

    /**
     * Releases the resources held by the decoder.
     */
    void recycle();

    /**
     * Indicates whether the decoder is ready.
     */
    boolean isReady();
}
