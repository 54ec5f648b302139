// Stand-in for afinal's FinalBitmap, which no registry serves: loads an image URL into an ImageView by handing on
// to universal-image-loader (ImageLoader must be initialised, as the app does), with the configured loading and
// failure images.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
    private final Context context;
    private Bitmap loadingImage;
    private Bitmap failImage;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(Bitmap bitmap) {
        loadingImage = bitmap;
        return this;
    }

    public FinalBitmap configLoadfailImage(Bitmap bitmap) {
        failImage = bitmap;
        return this;
    }

    /**
     * The stand-in reads the two flags as caching in memory and on disk; the last argument's meaning is not known
     * here and it is not used.
     */
    public void display(ImageView imageView, String url, boolean cacheInMemory, boolean cacheOnDisk, int unused) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk);
        if (loadingImage != null) {
            options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingImage));
        }
        if (failImage != null) {
            options.showImageOnFail(new BitmapDrawable(context.getResources(), failImage));
        }
        ImageLoader.getInstance().displayImage(url, imageView, options.build());
    }
}
