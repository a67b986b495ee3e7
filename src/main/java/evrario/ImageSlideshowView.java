/*
 * Slideshow that cycles through a list of bitmaps using two stacked ImageViews. Each click tells
 * the listener, then advances the bitmap index with wrap-around and swaps which view is current.
 * The new image goes into the other view, and a SwitchAnimationRunnable posted to the main looper
 * animates between the two. setBitmaps must be called first; it creates the two views and shows
 * the first bitmap. The listener must be set before any click, because onClick calls it directly.
 */
package evrario;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ImageSlideshowView extends RelativeLayout implements View.OnClickListener {

    /**
     * Two views that take turns as outgoing and incoming; viewIndex names the one currently
     * showing.
     */
    private ImageView[] imageViews;
    private ArrayList<Bitmap> bitmaps;
    private int bitmapIndex;
    private int viewIndex;
    OnImageSwitchedListener switchListener;

    public ImageSlideshowView(Context context) {
        super(context);
        this.bitmapIndex = 0;
        this.viewIndex = 0;
        this.imageViews = new ImageView[2];
        init(context);
    }

    private void init(Context context) {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        this.switchListener.onImageClicked(this);
        showNextImage();
    }

    /**
     * Lets the ImageView fade out and then shows the next image
     */
    private void showNextImage() {
        ImageView outgoingView = this.imageViews[this.viewIndex];
        // Wraps to 0 after the last bitmap: with 3 bitmaps, index 2 fails 2 < 2 and becomes 0.
        this.bitmapIndex = (this.bitmapIndex < -1 + this.bitmaps.size() ? 1 + this.bitmapIndex : 0);
        // Toggles between views 0 and 1.
        this.viewIndex = (this.viewIndex < 1 ? 1 + this.viewIndex : 0);
        ImageView incomingView = this.imageViews[this.viewIndex];
        Bitmap bitmap = this.bitmaps.get(this.bitmapIndex);
        // The slide distance equals the bitmap's height in pixels.
        int translation = (int) Math.floor(bitmap.getHeight());
        incomingView.setImageBitmap(bitmap);
        // Posting defers the animation to a later pass of the main thread's message loop.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable switchAnimation = createSwitchAnimation(outgoingView, incomingView, translation, this);
        handler.post(switchAnimation);
    }

    private Runnable createSwitchAnimation(final ImageView outgoingView, final ImageView incomingView,
            final int translation, final ImageSlideshowView slideshow) {
        return new SwitchAnimationRunnable(this, outgoingView, translation, incomingView, slideshow);
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.bitmapIndex = 0;
        this.viewIndex = 0;
        Bitmap bitmap = bitmaps.get(this.bitmapIndex);
        // The bitmap list must not be empty, since index 0 is read; half the first bitmap's height
        // becomes the top and bottom padding of both views.
        int padding = bitmap.getHeight() / 2;
        // Each call creates two new ImageViews, adds them as children and stores them in the array
        // before showing bitmap 0 in view 0.
        for (int j = 0;; j++) {
            if (j >= 2) {
                this.imageViews[(this.viewIndex)].setImageBitmap(bitmap);
                return;
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(0, padding, 0, padding);
            addView(imageView);
            this.imageViews[j] = imageView;
        }
    }

    /**
     * Show image at selected index. Bitmaps must be set with setBitmaps() first
     * 
     * @param index the image index
     */
    public void showImage(int index) {
        // Sets the image in the current view directly, with no animation and no listener call.
        if (index < this.bitmaps.size()) {
            this.bitmapIndex = index;
            this.imageViews[(this.viewIndex)].setImageBitmap(this.bitmaps.get(this.bitmapIndex));
        }
    }

    public void setOnImageSwitchedListener(OnImageSwitchedListener listener) {
        this.switchListener = listener;
    }
}
