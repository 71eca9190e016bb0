/*
 * Draws a canvas element that shows a bitmap looked up by the element's image_id property, and
 * lets the user crop it interactively. paintContent picks one of two painters from the display
 * settings. paintImage converts the crop margins into screen offsets and, while cropping is on,
 * draws the trimmed-off margins dimmed; paintCroppedImage cuts a subimage and scales it with a
 * transform. When the cropping flag is set, handle painting, handle dragging, whole-element moves
 * and hit testing switch to crop behaviour, and handleMouse and moveTo return a DragResult
 * carrying a property-setting command instead of changing properties directly. Flips swap which
 * stored crop margin applies to each screen side.
 */
package dorvira;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Canvas element representing an image.
 */
public class ImageElementView extends ShapeObject {
  /**
   * Cache for the non-fast scaled copy, rebuilt only when the requested size or the source image
   * changes.
   */
  private Image scaledImage = null;

  /** Source image from which scaledImage was built. */
  private BufferedImage scaledSource = null;

  /**
   * Switches handles, dragging, moving and hit testing into crop mode and enables the dimmed
   * margins in paintImage; changed only through setCropping.
   */
  private boolean cropping = false;

  public ImageElementView(AppContext ctx, PlotElement2 elem, ViewTransform scale, ArrayList guides) {
    super(ctx, elem, scale, guides);
    setHighlighted2(true);
  }

  @Override
  protected void paintContent(Graphics2D g2, DisplaySettings settings) {
    // The subimage painter is used only when settings.f is true and settings.i is false; every
    // other combination goes through paintImage.
    if (!settings.f || settings.i) {
      paintImage(g2, settings);
    } else {
      paintCroppedImage(g2, settings);
    }
  }

  /**
   * Works in screen coordinates: the crop margins, stored in source pixels, become screen offsets
   * rl, rr, rt and rb in proportion to the visible size, so the whole uncropped image spans
   * ws+rl+rr by hs+rt+rb around the visible box.
   */
  private void paintImage(Graphics2D g2raw, DisplaySettings settings) {

    // Painting happens on a copy so composite and hint changes stay out of the caller's context;
    // the original context is passed to super.paintContent at the end.
    Graphics2D g2 = (Graphics2D) g2raw.create();

    // find encoded image
    EncodedImage image = getImage();

    // extract position and size (in screen coordinates)
    var xs = getScale().toScreenX(getProps().getX());
    var ys = getScale().toScreenY(getProps().getY());
    var ws = getScale().toScreenX(getProps().getDouble("w"));
    var hs = getScale().toScreenY(getProps().getDouble("h"));

    if (image != null) {
      var img = image.getImage();
      var iw0 = img.getWidth();
      var ih0 = img.getHeight();

      // extract cropping offsets
      var cl = getProps().getDouble("crop_left");
      var cr = getProps().getDouble("crop_right");
      var cb = getProps().getDouble("crop_bottom");
      var ct = getProps().getDouble("crop_top");

      // compute resize offsets
      var rl = cl * ws / (iw0 - cl - cr);
      var rr = cr * ws / (iw0 - cl - cr);
      var rt = ct * hs / (ih0 - ct - cb);
      var rb = cb * hs / (ih0 - ct - cb);

      var isDestSize = (int) Math.round(ws + rl + rr);
      var jsDestSize = (int) Math.round(hs + rb + rt);

      var fast = settings.f;
      var destSize = settings.i;

      // With settings.i the source is first rescaled to the full uncropped screen size, so the
      // source coordinates below are in that scaled space; otherwise they are raw image pixels.
      var iw = destSize ? isDestSize : iw0;
      var ih = destSize ? jsDestSize : ih0;

      // flip
      var flipHor = getProps().getBoolean("flip_hor");
      var flipVert = getProps().getBoolean("flip_vert");

      // source offsets
      var sx0 = !flipHor ? 0 : iw;
      var sy0 = !flipVert ? 0 : ih;
      var sx1 = flipHor ? 0 : iw;
      var sy1 = flipVert ? 0 : ih;

      // destination offsets
      var dx0 = (int) Math.round(xs - (!flipHor ? rl : rr));
      var dy0 = (int) Math.round(ys - (!flipVert ? rt : rb));
      var dx1 = dx0 + isDestSize;
      var dy1 = dy0 + jsDestSize;

      // compute crop rectangle in source coordinates
      double cl2 = Math.round(destSize ? rl : cl);
      double cr2 = Math.round(destSize ? rr : cr);
      double ct2 = Math.round(destSize ? rt : ct);
      double cb2 = Math.round(destSize ? rb : cb);

      var isCropSize = destSize ? (int) Math.round(ws) : (int) Math.round(iw - cl2 - cr2);
      var jsCropSize = destSize ? (int) Math.round(hs) : (int) Math.round(ih - ct2 - cb2);

      // On a flipped axis the source rectangle starts at the far edge minus the opposite margin
      // and runs backwards, so sx3 is less than sx2 and drawImage mirrors the kept window.
      var sx2 = (int) Math.round(!flipHor ? cl2 : iw - cr2);
      var sy2 = (int) Math.round(!flipVert ? ct2 : ih - cb2);
      var sx3 = sx2 + Math.round(!flipHor ? (float) isCropSize : -isCropSize);
      var sy3 = sy2 + Math.round(!flipVert ? (float) jsCropSize : -jsCropSize);

      // compute destination rectangle for cropped image
      var dx2 = (int) Math.round(dx0 + (!flipHor ? rl : rr));
      var dy2 = (int) Math.round(dy0 + (!flipVert ? rt : rb));

      var dx3 = dx2 + (int) Math.round(ws);
      var dy3 = dy2 + (int) Math.round(hs);

      // scale image
      Image scaled = img;
      // Only scaled space needs a resized copy; in raw space the original is drawn and drawImage
      // does the scaling.
      if (destSize) {
        scaled = scaleImage(img, isDestSize, jsDestSize, fast);
      }

      // draw discarded parts
      if (cropping && !settings.f) {
        Graphics2D g2crop = (Graphics2D) g2.create();
        g2crop.setComposite(
            AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER,
                (float) getProps().getDoubleOrDefault("opacity", 1.0) * 0.7f));

        var rect = new Rectangle2D.Double(dx0, dy0, dx1 - dx0, dy1 - dy0);
        var cropRect = new Rectangle2D.Double(dx2, dy2, dx3 - dx2, dy3 - dy2);

        var clipArea = new Area(rect);
        clipArea.subtract(new Area(cropRect));
        g2crop.setClip(clipArea);

        // draw image onto the clip area
        g2crop.drawImage(scaled, dx0, dy0, dx1, dy1, sx0, sy0, sx1, sy1, null);

        g2crop.setColor(new Color(230, 230, 230, 160));
        g2crop.fill(clipArea);

        g2crop.dispose();
      }

      g2.setComposite(
          AlphaComposite.getInstance(
              AlphaComposite.SRC_OVER, (float) getProps().getDoubleOrDefault("opacity", 1.0)));
      // The kept window is drawn at the element opacity, which defaults to 1.0 when the property
      // is absent.
      g2.drawImage(scaled, dx2, dy2, dx3, dy3, sx2, sy2, sx3, sy3, null);
    } else {
      // no image
      if (!settings.f) {
        g2.setRenderingHint(
            RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g2.setColor(new Color(220, 220, 220));
        g2.fillRect((int) Math.round(xs), (int) Math.round(ys), (int) Math.round(ws),
            (int) Math.round(hs));
        g2.setColor(Color.red);
        g2.drawRect((int) Math.round(xs), (int) Math.round(ys), (int) Math.round(ws),
            (int) Math.round(hs));
        g2.drawLine((int) Math.round(xs), (int) Math.round(ys), (int) Math.round(xs + ws),
            (int) Math.round(ys + hs));
        g2.drawLine((int) Math.round(xs + ws), (int) Math.round(ys), (int) Math.round(xs),
            (int) Math.round(ys + hs));
        g2.setFont(new Font("Dialog", Font.PLAIN, 12));
        g2.drawString("Error: no image, id=" + getProps().getRaw("image_id"),
            (int) Math.round(xs + 3), (int) Math.round(ys + 15));
      }
    }

    g2.dispose();

    // ShapeObject's content painting runs after the image, on the original context.
    super.paintContent(g2raw, settings);
  }

  private EncodedImage getImage() {
    return findImage(getPlot(), getProps());
  }

  /**
   * Static so computeDefaultSize can resolve an image before any view exists; callers treat the
   * result as possibly null.
   */
  private static EncodedImage findImage(AppContext ctx, PlotElement2 props) {
    return ctx.getDocument().getSettings().getImage(props.getInt("image_id"));
  }

  /**
   * Cuts the cropped region out of the source with getSubimage, then sets a transform that maps
   * its iws by jws pixels onto the ws by hs screen box, so drawing at 0,0 fills that box. For a
   * flip the origin moves to the far edge and the scale turns negative: iws 100, ws 50 and
   * flip_hor give a translation of xs+50 and an x scale of -0.5. Nothing is drawn without an
   * image, and no dimmed margins are drawn here.
   */
  private void paintCroppedImage(Graphics2D g2raw, DisplaySettings settings) {

    Graphics2D g2raw2 = g2raw;
    Graphics2D g2 = (Graphics2D) g2raw2.create();

    // find encoded image
    EncodedImage image = getImage();

    if (image != null) {

      // extract position and size (in screen coordinates)
      var xs = getScale().toScreenX(getProps().getX());
      var ys = getScale().toScreenY(getProps().getY());
      var ws = getScale().toScreenX(getProps().getDouble("w"));
      var hs = getScale().toScreenY(getProps().getDouble("h"));

      var img = image.getImage();
      var iw = img.getWidth();
      var ih = img.getHeight();

      // extract cropping offsets
      var cl = getProps().getDouble("crop_left");
      var cr = getProps().getDouble("crop_right");
      var cb = getProps().getDouble("crop_bottom");
      var ct = getProps().getDouble("crop_top");

      var flipHor = getProps().getBoolean("flip_hor");
      var flipVert = getProps().getBoolean("flip_vert");

      var iws = iw - cl - cr;
      var jws = ih - ct - cb;

      img = img.getSubimage(
          (int) Math.round(cl),
          (int) Math.round(ct),
          (int) Math.round(iws),
          (int) Math.round(jws));

      g2.setComposite(
          AlphaComposite.getInstance(
              AlphaComposite.SRC_OVER,
              (float) getProps().getDoubleOrDefault("opacity", 1.0)));
      g2.translate(xs + (flipHor ? ws : 0), ys + (flipVert ? hs : 0));
      g2.scale(((flipHor ? -1 : 1) * ws) / iws, ((flipVert ? -1 : 1) * hs) / jws);
      g2.drawImage(img, 0, 0, null);
    }

    g2.dispose();

    super.paintContent(g2raw2, settings);
  }

  /**
   * In fast mode a new copy is built on every call. Otherwise the bilinear result is kept in
   * scaledImage and reused until the source object or the requested size changes, so repeated
   * paints at one zoom share one copy.
   */
  private Image scaleImage(BufferedImage img, int newIWidth, int newJHeight, boolean fast) {
    Image scaled;
    if (fast) {
      if (newIWidth < img.getWidth() && newJHeight < img.getHeight()) {
        // getScaledInstance is used only when both dimensions shrink. Any enlargement goes through
        // bicubic GraphicsHints.
        scaled = img.getScaledInstance(newIWidth, newJHeight, java.awt.Image.SCALE_AREA_AVERAGING);
      } else { // do not use getScaleInstance for image enlargements
        scaled =
            GraphicsHints.scaleImage(
                img, newIWidth, newJHeight, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      }
    } else {
      // create new scaled version only if necessary
      if (scaledImage == null
          || scaledSource != img
          || scaledImage.getWidth(null) != newIWidth
          || scaledImage.getHeight(null) != newJHeight) {
        scaledImage =
            GraphicsHints.scaleImage(
                img, newIWidth, newJHeight, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        scaledSource = img;
      }
      scaled = scaledImage;
    }
    return scaled;
  }

  @Override
  protected void paintHandle(Graphics2D g2, Point p, int index, boolean active) {
    // In crop mode handles 0 to 3 are drawn as corner brackets with arms 15 long, clockwise from
    // the top-left, and handles 4 to 7 as edge marks (top, right, bottom, left): a bar along the
    // edge with a short perpendicular tick. Each path is stroked twice, a 3 pixel line in the
    // border colour under a 1 pixel line in the active handle colour.
    if (cropping) {
      var stroke = 3;
      var length = 15;
      var gap = length + stroke;
      var path = new Path2D.Double();
      switch (index) {
        case 0:
          path.moveTo(p.x, p.y + length);
          path.lineTo(p.x, p.y);
          path.lineTo(p.x + length, p.y);
          break;
        case 1:
          path.moveTo(p.x - length, p.y);
          path.lineTo(p.x, p.y);
          path.lineTo(p.x, p.y + length);
          break;
        case 2:
          path.moveTo(p.x, p.y - length);
          path.lineTo(p.x, p.y);
          path.lineTo(p.x - length, p.y);
          break;
        case 3:
          path.moveTo(p.x, p.y - length);
          path.lineTo(p.x, p.y);
          path.lineTo(p.x + length, p.y);
          break;
        case 4:
          path.moveTo(p.x - gap / 2, p.y);
          path.lineTo(p.x + gap / 2, p.y);
          path.moveTo(p.x, p.y);
          path.lineTo(p.x, p.y - length / 2);
          break;
        case 5:
          path.moveTo(p.x, p.y - gap / 2);
          path.lineTo(p.x, p.y + gap / 2);
          path.moveTo(p.x, p.y);
          path.lineTo(p.x + length / 2, p.y);
          break;
        case 6:
          path.moveTo(p.x - gap / 2, p.y);
          path.lineTo(p.x + gap / 2, p.y);
          path.moveTo(p.x, p.y);
          path.lineTo(p.x, p.y + length / 2);
          break;
        case 7:
          path.moveTo(p.x, p.y - gap / 2);
          path.lineTo(p.x, p.y + gap / 2);
          path.moveTo(p.x, p.y);
          path.lineTo(p.x - length / 2, p.y);
          break;
        default:
          break;
      }

      g2 = (Graphics2D) g2.create();
      g2.setStroke(new BasicStroke(stroke));
      g2.setColor(borderColor);
      g2.draw(path);
      g2.setStroke(new BasicStroke(stroke - 2));
      g2.setColor(activeHandleColor);
      g2.draw(path);

      g2.dispose();
    } else {
      super.paintHandle(g2, p, index, active);
    }
  }

  @Override
  public DragResult handleMouse(
      int index, Point pem, boolean snap, boolean extensionFlag, boolean extensionFlag2) {
    if (!cropping) {
      return super.handleMouse(index, pem, snap, extensionFlag, extensionFlag2);
    }

    var xm = getScale().toModelX(pem.x);
    var ym = getScale().toModelY(pem.y);

    GuideSnap snapGuideX = null;
    GuideSnap snapGuideY = null;

    // Snapping follows the coordinate a handle moves: the top and bottom handles 4 and 6 snap only
    // y, the side handles 5 and 7 only x, and the corners snap both.
    if (snap) {
      if (index == 0 || index == 1 || index == 2 || index == 3 || index == 5 || index == 7) {
        snapGuideX = findSnapX(xm);
        if (snapGuideX != null) {
          xm = snapGuideX.getPosition();
        }
      }
      if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 6) {
        snapGuideY = findSnapY(ym);
        if (snapGuideY != null) {
          ym = snapGuideY.getPosition();
        }
      }
    }

    var flipHor = getProps().getBoolean("flip_hor");
    var flipVert = getProps().getBoolean("flip_vert");

    // With a flip the stored margins swap sides on screen, so cl, cr, ct and cb here are the
    // margins at the screen left, right, top and bottom; the values array swaps them back before
    // storing.
    var cl = !flipHor ? getProps().getDouble("crop_left") : getProps().getDouble("crop_right");
    var cr = flipHor ? getProps().getDouble("crop_left") : getProps().getDouble("crop_right");
    var cb = !flipVert ? getProps().getDouble("crop_bottom") : getProps().getDouble("crop_top");
    var ct = flipVert ? getProps().getDouble("crop_bottom") : getProps().getDouble("crop_top");

    // apply cropping constraints
    double x0 = getPosX();
    double y0 = getPosY();
    double iws = getWidth();
    double jws = getHeight2();

    var image = getImage();
    if (image != null) {
      var iw = image.getImage().getWidth();
      var ih = image.getImage().getHeight();

      // Source pixels per model unit on each axis, taken from the current visible size; dividing a
      // margin by it gives the model distance that margin would cover if fully uncovered.
      var xscale = (iw - cl - cr) / getProps().getW();
      var yscale = (ih - ct - cb) / getProps().getH();

      // top
      if (index == 4 || index == 0 || index == 1) {
        var min = getScale().toModelY(getScale().toScreenY(y0 + jws) - 1);
        ym = Math.min(Math.max(ym, y0 - ct / yscale), min);
        ct += (ym - y0) * yscale;
        jws -= ym - y0;
        y0 = ym;
      }
      // right
      if (index == 5 || index == 2 || index == 1) {
        // Right edge: it cannot pass the full right margin and keeps at least one screen pixel of
        // width; moving it inward grows cr.
        var max = getScale().toModelX(getScale().toScreenX(x0) + 1);
        xm = Math.max(Math.min(xm, x0 + iws + cr / xscale), max);
        cr -= (xm - x0 - iws) * xscale;
        iws = xm - x0;
      }
      // bottom
      if (index == 6 || index == 3 || index == 2) {
        var max = getScale().toModelY(getScale().toScreenY(y0) + 1);
        ym = Math.max(Math.min(ym, y0 + jws + cb / yscale), max);
        cb -= (ym - y0 - jws) * yscale;
        jws = ym - y0;
      }
      // left
      if (index == 7 || index == 0 || index == 3) {
        // Left edge mirrors the top-edge rule on x. Each corner handle passes through two of these
        // branches, for example handle 0 through top and left.
        var min = getScale().toModelX(getScale().toScreenX(x0 + iws) - 1);
        xm = Math.min(Math.max(xm, x0 - cl / xscale), min);
        cl += (xm - x0) * xscale;
        iws -= xm - x0;
        x0 = xm;
      }
    }

    // The reported screen position is the new top-left corner, not the raw pointer.
    ViewTransform sc0 = getScale();
    xm = x0;
    ym = y0;

    // All eight properties are written as text in one command labelled Crop Image, whether or not
    // they changed.
    String[] props = {"x", "y", "w", "h", "crop_left", "crop_right", "crop_bottom", "crop_top"};
    String[] values =
        {
          Double.toString(x0),
          Double.toString(y0),
          Double.toString(iws),
          Double.toString(jws),
          Double.toString(!flipHor ? cl : cr),
          Double.toString(flipHor ? cl : cr),
          Double.toString(!flipVert ? cb : ct),
          Double.toString(flipVert ? cb : ct)
        };

    return new DragResult(
        this,
        CommandBuilder.build(getPlot(), getProps(), props, values, "Crop Image"),
        snapGuideX,
        snapGuideY,
        null,
        null,
        sc0.toScreenX(xm),
        sc0.toScreenY(ym));
  }

  @Override
  public DragResult moveTo(PointD pem, boolean snap, PointD pik) {
    if (cropping) {
      // A crop-mode move applies only when the grab point (element position plus offset pik)
      // passes ShapeObject's hit test; otherwise the normal move runs.
      if (super.isPointOver(
          new Point(
              (int) Math.round(getScale().toScreenX(getPosX()) + pik.getX()),
              (int) Math.round(getScale().toScreenY(getPosY()) + pik.getY())))) {
        var xm = getScale().toModelX(pem.x);
        var ym = getScale().toModelY(pem.y);

        var flipHor = getProps().getBoolean("flip_hor");
        var flipVert = getProps().getBoolean("flip_vert");

        // apply cropping constraints
        double x0 = getPosX();
        double y0 = getPosY();
        double iws = getWidth();
        double jws = getHeight2();

        double cl =
            !flipHor ? getProps().getDouble("crop_left") : getProps().getDouble("crop_right");
        double cr =
            flipHor ? getProps().getDouble("crop_left") : getProps().getDouble("crop_right");
        double cb =
            !flipVert ? getProps().getDouble("crop_bottom") : getProps().getDouble("crop_top");
        double ct =
            flipVert ? getProps().getDouble("crop_bottom") : getProps().getDouble("crop_top");

        var xm0 = xm;
        var ym0 = ym;

        GuideSnap snapGuideX = null;
        GuideSnap snapGuideY = null;

        // Each axis tries to snap the leading edge, then the trailing edge, then the centre, and
        // stops at the first guide found.
        if (snap) {
          snapGuideX = findSnapX(xm);
          if (snapGuideX != null) {
            xm = snapGuideX.getPosition();
          } else {
            snapGuideX = findSnapX(xm + getWidth());
            if (snapGuideX != null) {
              xm = snapGuideX.getPosition() - getWidth();
            } else {
              snapGuideX = findSnapX(xm + getWidth() / 2);
              if (snapGuideX != null) {
                xm = snapGuideX.getPosition() - getWidth() / 2;
              }
            }
          }
          snapGuideY = findSnapY(ym);
          if (snapGuideY != null) {
            ym = snapGuideY.getPosition();
          } else {
            snapGuideY = findSnapY(ym + getHeight2());
            if (snapGuideY != null) {
              ym = snapGuideY.getPosition() - getHeight2();
            } else {
              snapGuideY = findSnapY(ym + getHeight2() / 2);
              if (snapGuideY != null) {
                ym = snapGuideY.getPosition() - getHeight2() / 2;
              }
            }
          }
        }
        var image = getImage();
        if (image != null) {
          var iw = image.getImage().getWidth();
          var ih = image.getImage().getHeight();

          // Moving the crop window slides the image beneath it. The window origin moves only
          // within the range the margins allow, and the same source amount passes from one margin
          // to its opposite, so the size and each margin pair's sum stay fixed. Example: xscale 2,
          // cl 10, cr 6, x0 0 and xm 2 give cl 14 and cr 2.
          var xscale = (iw - cl - cr) / getProps().getW();
          var yscale = (ih - ct - cb) / getProps().getH();

          // left
          xm = Math.min(Math.max(xm, x0 - cl / xscale), x0 + cr / xscale);
          cl += (xm - x0) * xscale;
          cr -= (xm - x0) * xscale;
          x0 = xm;

          // top
          ym = Math.min(Math.max(ym, y0 - ct / yscale), y0 + cb / yscale);
          ct += (ym - y0) * yscale;
          cb -= (ym - y0) * yscale;
          y0 = ym;
        }

        ViewTransform sc0 = getScale();

        String[] props = {"x", "y", "w", "h", "crop_left", "crop_right", "crop_bottom", "crop_top"};
        String[] values =
            {
              Double.toString(x0),
              Double.toString(y0),
              Double.toString(iws),
              Double.toString(jws),
              Double.toString(!flipHor ? cl : cr),
              Double.toString(flipHor ? cl : cr),
              Double.toString(!flipVert ? cb : ct),
              Double.toString(flipVert ? cb : ct)
            };

        // The reported point is the unsnapped pointer xm0, ym0.
        return new DragResult(
            this,
            CommandBuilder.build(getPlot(), getProps(), props, values, "Move Crop Area"),
            snapGuideX,
            snapGuideY,
            null,
            null,
            sc0.toScreenX(xm0),
            sc0.toScreenY(ym0));
      }
    }

    return super.moveTo(pem, snap, pik);
  }

  @Override
  public boolean isPointOver(Point p) {
    // In crop mode the hit area is the full uncropped image rectangle, built like the destination
    // rectangle in paintImage, rather than the visible box; the result is false when no image is
    // found.
    if (!cropping) {
      return super.isPointOver(p);
    } else {
      var image = getImage();
      if (image != null) {
        // extract position and size (in screen coordinates)
        var xs = getScale().toScreenX(getProps().getX());
        var ys = getScale().toScreenY(getProps().getY());
        var ws = getScale().toScreenX(getProps().getDouble("w"));
        var hs = getScale().toScreenY(getProps().getDouble("h"));

        var img = image.getImage();
        var iw = img.getWidth();
        var ih = img.getHeight();

        // extract cropping offsets
        var cl = getProps().getDouble("crop_left");
        var cr = getProps().getDouble("crop_right");
        var cb = getProps().getDouble("crop_bottom");
        var ct = getProps().getDouble("crop_top");

        // compute resize offsets
        var rl = cl * ws / (iw - cl - cr);
        var rr = cr * ws / (iw - cl - cr);
        var rt = ct * hs / (ih - ct - cb);
        var rb = cb * hs / (ih - ct - cb);

        var flipHor = getProps().getBoolean("flip_hor");
        var flipVert = getProps().getBoolean("flip_vert");

        // destination offsets
        var dx = (int) Math.round(xs - (!flipHor ? rl : rr));
        var dy = (int) Math.round(ys - (!flipVert ? rt : rb));
        var dw = (int) Math.round(ws + rl + rr);
        var dh = (int) Math.round(hs + rb + rt);

        return new Rectangle2D.Double(dx, dy, dw, dh).contains(p);
      } else {
        return false;
      }
    }
  }

  public boolean isCropping() {
    return cropping;
  }

  public void setCropping(boolean cropping) {
    this.cropping = cropping;
  }

  /**
   * The natural size is the pixel size divided by the page DPI scale. If that is wider or taller
   * than the page, both sides shrink by the larger ratio so the aspect ratio holds: 300 by 150 on
   * a 200 by 200 page gives fx 1.5 and fy 0.75, hence 200 by 100. Without an image the size is 100
   * by 100.
   */
  public static PointD computeDefaultSize(AppContext ctx, PageSettings page, PlotElement2 elem) {
    // find encoded image
    EncodedImage image = findImage(ctx, elem);

    double w = 100;
    double h = 100;
    if (image != null) {
      BufferedImage img = image.getImage();
      int w1 = img.getWidth();
      int h1 = img.getHeight();

      double scale = page.getDpiScale();

      w = w1 / scale;
      h = h1 / scale;

      double fx = w / page.getWidth();
      double fy = h / page.getHeight();
      if (fx > 1 || fy > 1) {
        w /= Math.max(fx, fy);
        h /= Math.max(fx, fy);
      }
    }

    return new PointD(w, h);
  }
}
