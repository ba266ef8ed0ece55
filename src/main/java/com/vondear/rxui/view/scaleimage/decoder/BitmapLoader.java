package com.vondear.rxui.view.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
* Interface for image decoding classes that decode the entire image at once.
*/
public interface BitmapLoader {

    /**
     * 从给定的 Uri 加载一个 {@link Bitmap} 对象。
     */
    Bitmap load(Context context, Uri uri) throws Exception;

}
