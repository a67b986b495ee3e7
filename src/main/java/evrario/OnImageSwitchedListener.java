/*
 * Callbacks fired by ImageSlideshowView for clicks and finished image switches.
 */
package evrario;

public interface OnImageSwitchedListener {

    void onImageSwitched(ImageSlideshowView imageSlideshowView);

    void onImageClicked(ImageSlideshowView imageSlideshowView);

}
