/*
 * Cuts the document region found by template matching out of an NV21 camera frame into a new
 * buffer sized from the template's aspect ratio. When debug logging is on, it also records warp
 * statistics, frame statistics and warp time to telemetry. The scanner argument is not kept.
 */
package evrario;

import com.ixrerex.clientlib.impl.templatematcher.ImgWarp;
import com.ixrerex.clientlib.impl.templatematcher.PixelFormatType;
import com.ixrerex.netverify.sdk.extraction.templatematcher.TemplateInfoWrapper;

public class ImageWarper {
    private final CameraConfig camera;

    public ImageWarper(CameraConfig camera, TemplateMatcherScanner scanner) {
        this.camera = camera;
    }

    public byte[] warpImage(byte[] data, String transactionReference, TemplateInfoWrapper wrapper) {
        long warp_start = System.currentTimeMillis();
        float[] src = wrapper.getOriginalCorners();
        // In portrait the frame is rotated, so the scaled width and height swap roles.
        boolean isFrameRotated = camera.isPortrait();
        // width and height of the source frame

        int width;
        if (isFrameRotated) {
            width = (int) wrapper.getScaledHeight();
        } else {
            width = (int) wrapper.getScaledWidth();
        }

        int height;
        if (isFrameRotated) {
            height = (int) wrapper.getScaledWidth();
        } else {
            height = (int) wrapper.getScaledHeight();
        }

        // parameters of region of interest
        float aspectRatio = (float) wrapper.getTemplateWidth() / wrapper.getTemplateHeight();

        int roi_width = wrapper.getBoundingBox().width();
        int roi_height = (int) ((float) roi_width / aspectRatio);

        // The eight floats are four corner points, stored as x,y pairs in order.
        float src_x0 = src[0];
        float src_y0 = src[1];

        float src_x1 = src[2];
        float src_y1 = src[3];

        float src_x2 = src[4];
        float src_y2 = src[5];

        float src_x3 = src[6];
        float src_y3 = src[7];

        // Three bytes per output pixel.
        byte[] dest = new byte[roi_width * roi_height * 3];

        // Width is passed twice, as image width and as row stride, so NV21 rows are taken as
        // tightly packed.
        ImgWarp.warp(data, width, width, height, PixelFormatType.PIXEL_FORMAT_YUV420_NV21,
                src_x0, src_y0, src_x1, src_y1, src_x2, src_y2, src_x3, src_y3,
                dest, roi_width, roi_height);

        long warp_end = System.currentTimeMillis();

        long warp_time = warp_end - warp_start;

        // The warp time is logged on every call, but the telemetry events are added only with
        // debug logging on.
        if (DebugLog.isEnabled()) {
            Telemetry.add(new WarpStatsEvent(transactionReference, wrapper.getArea(), (wrapper.getScaledHeight() * wrapper.getScaledWidth()), wrapper.getFrameIndex()));
            Telemetry.add(new FrameStatsEvent(transactionReference, wrapper.getAngle(), wrapper.getFrameIndex()));
            Telemetry.add(new WarpTimeEvent(transactionReference, warp_time));
        }
        Logger.debug("TemplateMatcher", "Image warping took " + warp_time + " ms");

        return dest;
    }
}
