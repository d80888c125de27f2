/*
 * Sizes an ImageView so that a drawable resource spans the display's full width at its own aspect
 * ratio, reading only the resource's dimensions.
 */
package com.lorsania.driverJournalLib;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.widget.ImageView;

public final class ImageHeaderSizeFixer {
    public static void fixImageSize(Display display, Resources res, int header, ImageView imageView) {
        Point size = new Point();
        display.getSize(size);
        int screen_width = size.x;
        int screen_height = size.y;

        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated and outWidth and outHeight carry
        // the resource's size.
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, header, dimensions);
        int image_height = dimensions.outHeight;
        int image_width = dimensions.outWidth;

        // For example, a 1080-pixel-wide screen and a 540x300 image give 2.0, so the view becomes
        // 1080x600.
        double multiplier = (double) screen_width / image_width;
        int new_height = (int) Math.round(image_height * multiplier);
        int new_width = (int) Math.round(image_width * multiplier);

        // The view must already have layout params.
        imageView.getLayoutParams().height = new_height;
        imageView.getLayoutParams().width = new_width;
    }
}
