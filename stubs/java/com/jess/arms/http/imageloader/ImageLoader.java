// Stand-in for MVPArms (not served by the registries): the image loader; the app only passes it to presenters (images load through Glide).
package com.jess.arms.http.imageloader;

public class ImageLoader {
}
