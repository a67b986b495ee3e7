/*
 * Holds one template match result: the matched quadrangle's corners in reference coordinates,
 * mapped to screen coordinates by applyTransform with a ScreenGeometry and CameraConfig, plus
 * geometry checks (convexity, bounds, size ratios, area, angle, center) on the mapped corners. The
 * mapped corners, scale, offsets and transform stay empty until applyTransform runs. So
 * isInsideBounds, isValidDimensions and the reference-size getters need it first. Instances travel
 * as Parcelable, with writeToParcel and the Parcel constructor sharing one fixed field order.
 */
package com.ixrerex.netverify.sdk.extraction.templatematcher;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixrerex.clientlib.impl.templatematcher.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

import evrario.CameraConfig;
import evrario.GeometryUtils;
import evrario.Line;
import evrario.PointUtils;
import evrario.Quadrant;
import evrario.ScreenGeometry;
import evrario.ScreenOrientation;

public class TemplateInfoWrapper implements Parcelable {

  /**
   * Set from the transform's reference size in applyTransform; that is the space the original
   * corners are measured in.
   */
  private float scaledWidth;

  private float scaledHeight;

  /**
   * Screen-space corners, written only by applyTransform from the original corners; they are zero
   * until then and are not written to the parcel.
   */
  private float topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY,
      bottomLeftX, bottomLeftY;

  /**
   * Duplicate of the above points but unchanged
   */
  private final float originalTopLeftX, originalTopLeftY, originalTopRightX, originalTopRightY,
      originalBottomRightX, originalBottomRightY, originalBottomLeftX, originalBottomLeftY;

  private final String documentType, country, state, region;

  private final double transformError;
  private final int frameIndex;
  private final int matchesCount;
  private final int templateWidth, templateHeight;
  private long timestamp;
  private ScreenOrientation orientation;

  /**
   * Reference-to-preview scale and centering offsets cached by applyTransform and carried through
   * the parcel; transformPoint computes its own copies from the transform.
   */
  private float scaleX, scaleY, offsetX, offsetY;

  private ScreenGeometry transform;
  private boolean mirrored;
  private int flags;

  /**
   * Changed only through setValid or the parcel; isValidDimensions returns its own local result
   * and leaves this field untouched.
   */
  private boolean valid;

  public TemplateInfoWrapper(TemplateInfo info) {

    PointF tl =
        new PointF(info.getPolygon().getTLx(), info.getPolygon().getTLy());
    PointF tr =
        new PointF(info.getPolygon().getTRx(), info.getPolygon().getTRy());
    PointF br =
        new PointF(info.getPolygon().getBRx(), info.getPolygon().getBRy());
    PointF bl =
        new PointF(info.getPolygon().getBLx(), info.getPolygon().getBLy());

    // get dimensions of the rectangle
    float webTopWidth, webBottomWidth, webLeftHeight, webRightHeight;
    Line topWidth = new Line(tr.x, tr.y, tl.x, tl.y);
    webTopWidth = (float) topWidth.getLength();
    Line bottomWidth = new Line(br.x, br.y, bl.x, bl.y);
    webBottomWidth = (float) bottomWidth.getLength();
    Line rightHeight = new Line(tr.x, tr.y, br.x, br.y);
    webRightHeight = (float) rightHeight.getLength();
    Line leftHeight = new Line(tl.x, tl.y, bl.x, bl.y);
    webLeftHeight = (float) leftHeight.getLength();
    // With the percentage at 0.0 the deviation always comes out 0: a longest side of 400 gives
    // ceil(400 * 0.0) = 0. So the side lengths only matter if this factor changes.
    float deviationPercentage = 0.0f;
    float maxSideLength =
        Math.max(Math.max(webTopWidth, webBottomWidth), Math.max(
            webRightHeight, webLeftHeight));
    int deviation =
        (int) Math.ceil(maxSideLength * deviationPercentage);

    // The indices below read the result as TL, TR, BR, BL, the order the corners are passed in.
    PointF[] quad =
        GeometryUtils.offsetQuadrangle(tl, tr, br, bl, deviation);

    originalTopLeftX = quad[0].x;
    originalTopLeftY = quad[0].y;
    originalTopRightX = quad[1].x;
    originalTopRightY = quad[1].y;
    originalBottomRightX = quad[2].x;
    originalBottomRightY = quad[2].y;
    originalBottomLeftX = quad[3].x;
    originalBottomLeftY = quad[3].y;

    // Template width and height feed the aspect-ratio comparison in isValidDimensions; transform
    // stays null here until applyTransform.
    country = info.getCountry();
    state = info.getState();
    documentType = info.getDocumentType();
    region = info.getRegion();
    frameIndex = info.getFrameIndex();
    matchesCount = info.getMatchesCount();
    transformError = info.getTransformError();
    templateWidth = info.getTemplateWidth();
    templateHeight = info.getTemplateHeight();
  }

  /**
   * Mutable static shared by every instance: the limit on bounding-box height as a share of screen
   * height, used by isValidDimensions.
   */
  public static double heightRatio = .6;

  /**
   * Limit on the longer of the top and bottom edges as a share of screen width, used in the other
   * branch of isValidDimensions.
   */
  public static double diagonalRatio = .75;

  public static final Parcelable.Creator<TemplateInfoWrapper> CREATOR =
      new Creator<TemplateInfoWrapper>() {

        @Override
        public TemplateInfoWrapper createFromParcel(Parcel source) {
          return new TemplateInfoWrapper(source);
        }

        @Override
        public TemplateInfoWrapper[] newArray(int size) {
          return new TemplateInfoWrapper[size];
        }
      };

  /**
   * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
   * matched on the other. Screen-space corners and the timestamp are not in the parcel and stay at
   * their defaults.
   */
  private TemplateInfoWrapper(Parcel source) {

    country = source.readString();
    documentType = source.readString();
    region = source.readString();
    state = source.readString();

    frameIndex = source.readInt();
    matchesCount = source.readInt();

    // The parcel stores the original corners in TL, TR, BL, BR order, unlike the TL, TR, BR, BL
    // order of getOriginalCorners.
    float[] unscaledProfile = new float[8];
    source.readFloatArray(unscaledProfile);

    originalTopLeftX = unscaledProfile[0];
    originalTopLeftY = unscaledProfile[1];
    originalTopRightX = unscaledProfile[2];
    originalTopRightY = unscaledProfile[3];
    originalBottomLeftX = unscaledProfile[4];
    originalBottomLeftY = unscaledProfile[5];
    originalBottomRightX = unscaledProfile[6];
    originalBottomRightY = unscaledProfile[7];

    transformError = source.readDouble();

    scaledWidth = source.readFloat();
    scaledHeight = source.readFloat();

    offsetX = source.readFloat();
    offsetY = source.readFloat();
    scaleX = source.readFloat();
    scaleY = source.readFloat();

    // The int is used directly as an index into values(); writeToParcel supplies it from
    // getValue().
    orientation = ScreenOrientation.values()[source.readInt()];

    templateWidth = source.readInt();
    templateHeight = source.readInt();

    // ScreenGeometry must stay Serializable for this to work; a transform that was never set comes
    // back as null.
    transform = (ScreenGeometry) source.readSerializable();

    // Any byte other than 1 reads as false.
    mirrored = (source.readByte() == 1) ? true : false;

    valid = (source.readByte() == 1) ? true : false;

    flags = source.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes in the order the Parcel constructor reads; the flag argument is not used.
   */
  @Override
  public void writeToParcel(Parcel dest, int flag) {

    dest.writeString(getCountry());
    dest.writeString(getDocumentType());
    dest.writeString(getRegion());
    dest.writeString(getState());

    dest.writeInt(getFrameIndex());
    dest.writeInt(getMatchesCount());

    float[] unscaledProfile =
        new float[] { originalTopLeftX, originalTopLeftY, originalTopRightX, originalTopRightY, originalBottomLeftX,
            originalBottomLeftY, originalBottomRightX, originalBottomRightY };
    dest.writeFloatArray(unscaledProfile);
    dest.writeDouble(transformError);

    dest.writeFloat(getScaledWidth());
    dest.writeFloat(getScaledHeight());

    dest.writeFloat(offsetX);
    dest.writeFloat(offsetY);
    dest.writeFloat(scaleX);
    dest.writeFloat(scaleY);

    dest.writeInt(orientation.getValue());

    dest.writeInt(templateWidth);
    dest.writeInt(templateHeight);
    dest.writeSerializable(transform);

    dest.writeByte((byte) (mirrored ? 1 : 0));
    dest.writeByte((byte) (valid ? 1 : 0));
    dest.writeInt(flags);
  }

  public float getTopLeftX() {
    return topLeftX;
  }

  public float getTopLeftY() {
    return topLeftY;
  }

  public float getTopRightX() {
    return topRightX;
  }

  public float getTopRightY() {
    return topRightY;
  }

  public float getBottomRightX() {
    return bottomRightX;
  }

  public float getBottomRightY() {
    return bottomRightY;
  }

  public float getBottomLeftX() {
    return bottomLeftX;
  }

  public float getBottomLeftY() {
    return bottomLeftY;
  }

  /**
   * Checks if all vectors turn in the same direction
   *
   * @return true if the template bound is a convex polygon, false otherwise
   */
  public boolean isConvex() {

    List<PointF> corners = getCorners();
    boolean sign = false;
    int n = corners.size();
    // For each corner i+1, takes the z-component of the cross product of the edges to its two
    // neighbours and requires the same sign at all four corners. TL(0,0), TR(10,0), BR(10,10),
    // BL(0,10) gives 100 at every corner. A zero product counts as not positive.
    for (int i = 0; i < n; i++) {

      double dx1 = corners.get((i + 2) % n).x - corners.get((i + 1) % n).x;
      double dy1 = corners.get((i + 2) % n).y - corners.get((i + 1) % n).y;
      double dx2 = corners.get(i).x - corners.get((i + 1) % n).x;
      double dy2 = corners.get(i).y - corners.get((i + 1) % n).y;
      double zcrossproduct = dx1 * dy2 - dy1 * dx2;
      if (i == 0) {
        sign = zcrossproduct > 0;
      } else {
        if (sign != zcrossproduct > 0) {
          return false;
        }
      }
    }
    return true;
  }

  public List<PointF> getCorners() {
    List<PointF> corners = new ArrayList<PointF>();

    // Fresh PointF copies in TL, TR, BR, BL order, which the wrap-around indexing in isConvex
    // depends on.
    corners.add(getTopLeft());
    corners.add(getTopRight());
    corners.add(getBottomRight());
    corners.add(getBottomLeft());

    return corners;
  }

  /**
   * Validity check whether the boundaries of the template are inside the camera
   * view
   *
   * @return True if the template is inside the camera view
   */
  public boolean isInsideBounds() {
    // Needs applyTransform first, since transform is null before it.
    float scale = transform.getScale();
    if (scale < 1)
      scale = 1 / scale;
    float width = transform.screenSize.width;
    float height = transform.screenSize.height;
    float borderSize = getScaledWidth() / 2 - width / 2;

    // Each corner is tested only on its outer side: left corners against 0 on x, right corners
    // against the screen width, top corners against 0 on y, and bottom corners against the screen
    // height.
    if (topLeftX < 0 || bottomLeftX < 0 || topRightX > width
        || bottomRightX > width || topLeftY < 0
        || bottomLeftY > height || topRightY < 0
        || bottomRightY > height)
      return false;
    else
      return true;
  }

  /**
   * the dimensions of the quadrangle will be checked against the given ratios
   */
  public boolean isValidDimensions() {
    boolean valid;
    // Compares the scaled (reference) ratio with the template ratio. When both are above 1 or both
    // are below 1, the bounding-box test is used; a ratio of exactly 1 on either side falls
    // through to the edge test.
    float widthHeightAspectRatio =
        getScaledWidth() / getScaledHeight();
    float templateAspectRatio =
        (float) getTemplateWidth()
            / (float) getTemplateHeight();

    boolean templateIsHorizontal = widthHeightAspectRatio > 1;
    boolean screenIsHorizontal = templateAspectRatio > 1;
    boolean horizontalOrientation =
        templateIsHorizontal && screenIsHorizontal
            || widthHeightAspectRatio < 1 && templateAspectRatio < 1;

    float screenWidth = transform.screenSize.width;
    float screenHeight = transform.screenSize.height;

    // With screen height 1920 and heightRatio 0.6, the box must be under 1152 pixels tall; a
    // mirrored camera always takes the edge-length branch.
    if (horizontalOrientation && !mirrored) {
      valid = getBoundingBox().height() < screenHeight * heightRatio;
    } else {
      // Corners are rounded to int Points before the top and bottom edges are measured. With
      // screen width 1080 and diagonalRatio 0.75, the longer edge must be under 810.
      double d1 =
          PointUtils.distance(new Point(Math.round(topRightX), Math.round(topRightY)), new Point(Math.round(topLeftX), Math.round(topLeftY)));
      double d2 =
          PointUtils.distance(new Point(Math.round(bottomLeftX), Math.round(bottomLeftY)), new Point(Math.round(bottomRightX), Math.round(bottomRightY)));
      int maxTemplateDiagonal =
          Math.max((int) Math.round(d1), (int) Math.round(d2));
      valid = maxTemplateDiagonal < screenWidth * diagonalRatio;
    }

    return valid;
  }

  /**
   * @return the coordinates of the original profile
   */
  public float[] getOriginalCorners() {
    // Corner order here is TL, TR, BR, BL.
    return new float[] {
        originalTopLeftX, originalTopLeftY, originalTopRightX, originalTopRightY,
        originalBottomRightX, originalBottomRightY, originalBottomLeftX,
        originalBottomLeftY };
  }

  /**
   * Not included in the parcel, so it is lost across writeToParcel and the Parcel constructor.
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getDocumentType() {
    return documentType;
  }

  public String getCountry() {
    return country;
  }

  public String getState() {
    return state;
  }

  public String getRegion() {
    return region;
  }

  public int getFrameIndex() {
    return frameIndex;
  }

  public int getMatchesCount() {
    return matchesCount;
  }

  public double getTransformError() {
    return transformError;
  }

  public float getScaledWidth() {
    return scaledWidth;
  }

  public float getScaledHeight() {
    return scaledHeight;
  }

  public void setScaledHeight(float scaledHeight) {
    this.scaledHeight = scaledHeight;
  }

  public void setScaledWidth(float scaledWidth) {
    this.scaledWidth = scaledWidth;
  }

  public Rect getBoundingBox() {

    // Each side is the min or max of the four screen-space corners, cut to int by the cast, so
    // fractional coordinates move toward zero.
    Rect box = new Rect();
    box.top = (int) GeometryUtils.min(topLeftY, topRightY, bottomLeftY, bottomRightY);
    box.left = (int) GeometryUtils.min(topLeftX, topRightX, bottomLeftX, bottomRightX);
    box.bottom =
        (int) GeometryUtils.max(topLeftY, topRightY, bottomLeftY, bottomRightY);
    box.right =
        (int) GeometryUtils.max(topLeftX, topRightX, bottomRightX, bottomLeftX);
    return box;
  }

  public PointF getCenter() {
    PointF center = new PointF();

    // Treats the two corners as vectors and steps from top-left halfway toward bottom-right,
    // giving the midpoint of that diagonal; TL(0,0) and BR(100,50) give (50,25).
    Line tl = new Line(topLeftX, topLeftY);
    Line br = new Line(bottomRightX, bottomRightY);

    Line lineVectorDifference = br.subtract(tl);
    tl = tl.add(lineVectorDifference.scale(0.5));

    center.x = (float) tl.getX();
    center.y = (float) tl.getY();

    return center;
  }

  public double getAngle() {
    Line horizontalVector = new Line(1.0, 0.0);
    Line diff =
        new Line(getTopRightX() - getTopLeftX(), getTopRightY()
            - getTopLeftY());
    // The acos of the unit x axis dotted with the normalized top edge gives 0 to 180 degrees; a
    // top edge of (1,1) gives 45. The sign is flipped when that edge lies in the UPPER_RIGHT
    // quadrant.
    double angle = Math.toDegrees(Math.acos(horizontalVector.dot(diff.normalize())));
    if (diff.getQuadrant() == Quadrant.UPPER_RIGHT)
      angle = angle * -1;
    return angle;
  }

  private PointF transformPoint(PointF p, ScreenGeometry t,
      CameraConfig cameraConfig) {
    // Scales from reference to preview size and subtracts half the preview's excess over the
    // screen to centre the crop. In portrait it then swaps x and y, and it mirrors against screen
    // width or height depending on inversion. Landscape, not inverted: reference 640x480, preview
    // 1280x960 and screen 1280x720 give scale 2 and offsets 0 and 120, so (100,100) maps to
    // (200,80).
    float scaleX = (float) t.previewSize.width / t.referenceSize.width;
    float scaleY = (float) t.previewSize.height / t.referenceSize.height;
    float offsetX = (t.previewSize.width - t.screenSize.width) / 2.0f;
    float offsetY = (t.previewSize.height - t.screenSize.height) / 2.0f;
    float x, y;
    if (cameraConfig.isPortrait()) {
      if (cameraConfig.isInverted()) {
        x = (scaleX * p.y) - offsetX;
        y = t.screenSize.height - ((scaleY * p.x) - offsetY);
      } else {
        x = t.screenSize.width - ((scaleX * p.y) - offsetX);
        y = (scaleY * p.x) - offsetY;
      }
    } else {
      if (cameraConfig.isInverted()) {
        x = t.screenSize.width - ((scaleX * p.x) - offsetX);
        y = t.screenSize.height - ((scaleY * p.y) - offsetY);
      } else {
        x = (scaleX * p.x) - offsetX;
        y = (scaleY * p.y) - offsetY;
      }
    }
    // Writes into the given point and returns it; callers pass a fresh PointF so the original
    // corner fields are never touched.
    p.x = x;
    p.y = y;
    return p;
  }

  /**
   * Always starts from the original corners, so a repeat call with new geometry replaces the
   * screen corners instead of compounding them.
   */
  public void applyTransform(ScreenGeometry t, CameraConfig cameraConfig) {
    transform = t;
    mirrored = cameraConfig.isMirrored();
    setScaledHeight(t.referenceSize.height);
    setScaledWidth(t.referenceSize.width);
    scaleX = (float) t.previewSize.width / t.referenceSize.width;
    scaleY = (float) t.previewSize.height / t.referenceSize.height;
    offsetX = (t.previewSize.width - t.screenSize.width) / 2.0f;
    offsetY = (t.previewSize.height - t.screenSize.height) / 2.0f;

    PointF p =
        transformPoint(new PointF(originalTopRightX, originalTopRightY), t,
            cameraConfig);
    topRightX = p.x;
    topRightY = p.y;

    p =
        transformPoint(
            new PointF(originalTopLeftX, originalTopLeftY), t, cameraConfig);
    topLeftX = p.x;
    topLeftY = p.y;

    p =
        transformPoint(new PointF(originalBottomRightX, originalBottomRightY),
            t, cameraConfig);
    bottomRightX = p.x;
    bottomRightY = p.y;

    p =
        transformPoint(new PointF(originalBottomLeftX, originalBottomLeftY), t,
            cameraConfig);
    bottomLeftX = p.x;
    bottomLeftY = p.y;
  }

  public PointF getTopLeft() {
    return new PointF(topLeftX, topLeftY);
  }

  public PointF getTopRight() {
    return new PointF(topRightX, topRightY);
  }

  public PointF getBottomLeft() {
    return new PointF(bottomLeftX, bottomLeftY);
  }

  public PointF getBottomRight() {
    return new PointF(bottomRightX, bottomRightY);
  }

  public double getArea() {
    // Half the absolute cross product of the diagonals TR-BL and TL-BR, which equals the
    // quadrangle's area. The square TL(0,0), TR(10,0), BR(10,10), BL(0,10) gives 0.5 * |-100 -
    // 100| = 100.
    return .5f * Math.abs((topRightX - bottomLeftX) * (topLeftY - bottomRightY)
        + (topLeftX - bottomRightX) * (bottomLeftY - topRightY));
  }

  public int getTemplateWidth() {
    return templateWidth;
  }

  public int getTemplateHeight() {
    return templateHeight;
  }

  public void setOrientation(ScreenOrientation orientation) {
    this.orientation = orientation;
  }

  public ScreenOrientation getOrientation() {
    return orientation;
  }

  public float getReferenceWidth() {
    // Throws NullPointerException while transform is still null, as it is before applyTransform.
    return transform.referenceSize.width;
  }

  public float getReferenceHeight() {
    return transform.referenceSize.height;
  }

  public ScreenGeometry getTransform() {
    return transform;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public int getFlags() {
    // Carried through the parcel as a plain int; no individual bits are read here.
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }
}
