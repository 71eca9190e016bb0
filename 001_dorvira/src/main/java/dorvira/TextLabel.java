/*
 * Lays out and paints a multi-line styled text label on a plot, and turns drags, alignment changes
 * and rotations into undoable property commands. Text, font, color and per-character format come
 * from the element's property map; layout() splits the text at newlines, builds one
 * AttributedString and one TextLayout per line, and records per-line bounds, advances and baseline
 * offsets. Hit testing, bounds, the painting methods and the move and rotate helpers all read
 * those per-line lists, so layout() must run first, as the constructor and paintContent do. A
 * line's layout is reused between runs while its text and the tracking, ligature, kerning and
 * justification settings are unchanged.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.freehep.graphics2d.font.system.FontsSystem;

public final class TextLabel
  extends PlotElement {
  
  /**
   * Semi-transparent green (alpha 0.5), used by paintOwn to mark each line's baseline.
   */
  static final Color HIGHLIGHT_COLOR = new Color(0.5f,0.8f,0.5f,0.5f);
  /**
   * Static and therefore shared by every label: each layout() call replaces it with a horizontal
   * shear of minus the tangent of the "oblique_angle" preference, and applyStyle uses it as the
   * font transform for characters flagged strikethrough.
   */
  private static AffineTransform obliqueShear = AffineTransform.getShearInstance(-0.25,0.0);
  private StyleListener anchor = null;
  
  DisplaySettings displaySettings;
  
  private boolean visible = true;
  /**
   * When true, getSiblingsView keeps the current styledText instead of reloading it from the
   * properties, no sequence substitutions or ligature attribute are applied, and paintContent
   * skips the box.
   */
  boolean rawText = false;
  private boolean immediateEdit = false;
  /**
   * Suppresses the box even when the "fill" or "line" properties ask for one; both hasBox and
   * drawBox check it.
   */
  boolean noBox = false;
  
  CharStyle defaultStyle = new CharStyle();
  StyledText styledText;
  private boolean needsLayout = true;
  /**
   * One StyledText per line, rebuilt by splitLines; it always holds at least one entry, because
   * the text after the last newline is always added.
   */
  ArrayList lines = new ArrayList();
  
  // cached layouts
  private ArrayList previousLines = new ArrayList();
  private double previousTracking = 0.0;
  private boolean previousAlignFlag = false;
  private boolean previousLigatures = false;
  private boolean previousKerning = false;
  /**
   * Kept index-aligned with layouts; paintContent draws these instead of the layouts when the
   * display settings ask for strings.
   */
  private ArrayList attributedStrings = new ArrayList();
  ArrayList layouts = new ArrayList(); // for each line
  /**
   * Rebuilt on every layout() run from whichever layout each line ends up with, justified or not.
   */
  ArrayList bounds = new ArrayList();
  private float firstAscent, firstDescent, firstLeading;
  private ArrayList advances = new ArrayList();
  float[] lineOffsets; // relative y-shift to first line
  /**
   * Largest line advance; drives the alignment shifts, justification width, snapping and rotation
   * center.
   */
  private float maxWidth;

  private FontRenderContext fontRenderContext;
  
  /**
   * Lays out at once so that bounds, layouts and offsets exist before any query or paint;
   * displaySettings is assigned first because layout() reads its fontRenderContext.
   */
  public TextLabel(AppContext appContext, PlotElement2 decoration, ViewTransform scale,
                   ArrayList siblings, DisplaySettings displaySettings) {
    super(appContext, decoration, scale, siblings);
    this.displaySettings = displaySettings;
    layout();
  }

  /**
   * Cuts the text at each newline and drops the newline characters, so every line boundary
   * accounts for one index position. "ab\ncd" gives "ab" and "cd"; "ab\n" gives "ab" and an empty
   * line; text with no newline gives a single line.
   */
  private void splitLines(StyledText text) {
    lines.clear();
    int next, last = 0;
    while((next = text.indexOfChar(last,'\n')) >= 0) {
      StyledText snippet = text.substring(last,next);
      lines.add(snippet);
      last = next + 1;
    }
    lines.add(text.substring(last,text.size()));
  }
  
  final void loadText() {
    styledText = readText(getProps());
  }
  
  /**
   * Uses the unprefixed keys "font", "text", "t_color" and "format".
   */
  public static StyledText readText(StyleMap ds) {
    return readTextWithPrefix(ds, "");
  }

  public static StyledText styledTextOf(StyleMap ds) {
    return readText(ds);
  }
  
  /**
   * Builds the base style from the font at prefix+"font" (family, bold, italic, size) and the
   * color at prefix+"t_color", which defaults to black, then overlays the per-character spec
   * stored under prefix+"format". Missing text becomes an empty string, and each pair of
   * consecutive backslashes in the text becomes a line break.
   */
  public static StyledText readTextWithPrefix(StyleMap ds, String prefix) {
    Font font = ds.getFont(prefix + "font");
    String text = ds.getStringOrDefault(prefix + "text", "").replace("\\\\","\n");
    CharStyle base = new CharStyle();
    base.fontName = font.getFamily();
    base.bold = font.isBold();
    base.italic = font.isItalic();
    base.fontSize = ((float)font.getSize2D()); 
    base.color = ds.getColorOrDefault(prefix + "t_color", Color.black); 
    StyledText styledText = new StyledText(text, base);
    styledText.applyStyleSpec(ds.getRaw(prefix + "format"));
    return styledText;
  }

  /**
   * The substitutions use fontRenderContext, so layout() assigns that field before calling here.
   */
  final void getSiblingsView() {
    if (!rawText) {
      loadText();
      applyLigatures(fontRenderContext, styledText);
    }
    splitLines(styledText);
  }
  
  final Point indexToPoint(int i) {
    int line = 0;
    while(line < lines.size() && i > ((StyledText)lines.get(line)).size()) {
      i -= ((StyledText)lines.get(line++)).size() + 1;
    }
    return new Point(i,line);
  }

  /**
   * Inverse of indexToPoint: it adds each earlier line's length plus one for its newline, so
   * indexAt(1,1) with a first line of length 2 gives 4.
   */
  final int indexAt(int i, int line) {
    for (int l=0; l < line; l++) {
      i += ((StyledText)lines.get(l)).size() + 1;
    }
    return i;
  }

  /* creates a sub-style Font and applies it to the standard Font */
  private static void applyStyle(AttributedString as, CharStyle style, CharStyle prev,
                                 int p, String familyName, float tracking) {
    String name = style.fontName != null ? style.fontName : familyName;
    int attr = (style.italic ? Font.ITALIC : 0) |
               (style.bold ? Font.BOLD : 0);
    Font subFont = FontsSystem.a(name,attr,style.fontSize); 
    Map map = new HashMap();
    map.put(TextAttribute.TRACKING, tracking);
    if (style.subscript) {
      map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
      as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, p, p+1);
    }
    if (style.superscript) {
      map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
      as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, p, p+1);
    }
    if (style.strikethrough) {
      map.put(TextAttribute.TRANSFORM, obliqueShear);
    }
    subFont = subFont.deriveFont(map);
    as.addAttribute(TextAttribute.FONT, subFont, p, p+1);
    as.addAttribute(TextAttribute.UNDERLINE,
                    style.underline ? TextAttribute.UNDERLINE_ON : -1, p, p+1);
    if (style.color != null) {
      as.addAttribute(TextAttribute.FOREGROUND, style.color, p, p+1);
    }
  }
  
  public void layout() {
    // Antialiased, fractional-metrics context with an identity transform, used unless the display
    // settings supply their own context.
    Object aaMode = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
    FontRenderContext frc = new FontRenderContext(new AffineTransform(),
      aaMode, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    if (displaySettings.fontRenderContext != null)
      frc = displaySettings.fontRenderContext;
    fontRenderContext = frc; 
    
    // Refreshed before any styling so that every line built in this run uses the current angle; an
    // angle of 0 gives no shear.
    obliqueShear = AffineTransform.getShearInstance(
                       -Math.tan(Math.toRadians(Preferences2.getInstance().getDouble("oblique_angle"))), 0.0);
    
    getSiblingsView();  // sets lines

    // True only when every line equals its predecessor from the last run. The cache test needs
    // this only while justifying, because a justified line depends on maxWidth and therefore on
    // all the lines.
    boolean sameLines = lines.size() == previousLines.size();
    if (sameLines) {
      for (int i=0; i < lines.size() && sameLines; i++) {
        if (!lines.get(i).equals(previousLines.get(i)))
          sameLines = false;
      }
    }
    bounds.clear();
    advances.clear();
    maxWidth = 0;
    lineOffsets = new float[lines.size()];
    lineOffsets[0] = 0;
    float prevDescent = 0;
    Font font = getProps().getFont();
    float interline  = (float)getProps().getDouble("interline");
    float tracking =(float)getProps().getDouble("tracking");
    boolean hasAlignment = getProps().getInt("text_hor_align") == 2; // 2: justified
    boolean useLigatures = !rawText && Preferences2.getInstance().getBoolean("ligatures", true);
    boolean useKerning = false;
    TextLayout layout;
    AttributedString as;
    int index = 0;
    for (int line=0; line < lines.size(); line++) {
      StyledText text = (StyledText)lines.get(line);
      // A cached layout is reused only when every setting and the line's text match the last run;
      // empty lines are always rebuilt because of the size > 0 test.
      boolean equal = hasAlignment == previousAlignFlag &&
                      useLigatures == previousLigatures && 
                      useKerning == previousKerning && 
                      tracking == previousTracking &&
                      (!hasAlignment || sameLines) &&
                      line < previousLines.size() && 
                      ((StyledText)previousLines.get(line)).equals(text) &&
                      text.size() > 0; 
      if (!equal) {
        as = new AttributedString(text.size() == 0 ? " " : text.toString());
        as.addAttribute(TextAttribute.FONT, FontsSystem.a(font.getFamily(),
                                               font.getStyle(), font.getSize2D()));
        as.addAttribute(TextAttribute.TRACKING, tracking);
        as.addAttribute(TextAttribute.LIGATURES, 
                        useLigatures ? TextAttribute.LIGATURES_ON : 0);
        if (useKerning) {
          as.addAttribute(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        }
        // An empty line takes its style from the character at index (its newline position in
        // styledText), or from defaultStyle when index is past the end, as for a trailing empty
        // line.
        if (text.size() == 0) {
          CharStyle style = index >= 0 && index < styledText.size() ?
                            styledText.getChar(index) : defaultStyle;
          applyStyle(as, style, null, 0, font.getFamily(), tracking);
        } else {
          // index walks styledText in step with p, so character p of this line is styled from its
          // position in the full text.
          for (int p=0; p < text.size(); p++) {
            applyStyle(as, styledText.getChar(index), index > 0 ? styledText.getChar(index-1) :
                       null, p, font.getFamily(), tracking);
            index++;
          }
        }
        // Skips the newline so index points at the next line's first character; the cached branch
        // below advances by the same amount.
        index++; // \n
        layout = new TextLayout(as.getIterator(), frc);
        // Overwrites existing slots and appends new ones; slots beyond the current line count are
        // trimmed after the loop.
        if (line < layouts.size() && line < attributedStrings.size()) {
          layouts.set(line, layout);
          attributedStrings.set(line, as);
        } else {
          layouts.add(layout);
          attributedStrings.add(as);
        }
      } else {
        layout = (TextLayout)layouts.get(line);
        index += text.size()+1;
      }
      bounds.add(layout.getBounds());
      advances.add(layout.getAdvance());
      maxWidth = Math.max(maxWidth, layout.getAdvance());
      // The first line's metrics are kept for the height and offset getters. Each later baseline
      // sits below the previous one by (previous descent + ascent + leading) * interline; for
      // example 3, 10, 1 and an interline of 1.2 give 16.8.
      if (line==0) {
        firstAscent = layout.getAscent();
        firstDescent = layout.getDescent();
        firstLeading = layout.getLeading();
      } else
        lineOffsets[line] = lineOffsets[line-1] + (float)
          ((prevDescent + layout.getAscent() + layout.getLeading()) * interline);
      prevDescent = layout.getDescent();
    }
    
    // Drops the cached layouts of lines that no longer exist, so layouts, attributedStrings and
    // lines end up the same size.
    while (lines.size() < layouts.size()) {
      layouts.remove(layouts.size()-1);
      attributedStrings.remove(attributedStrings.size()-1);
    }
      
    // Only lines wider than 70% of maxWidth are stretched to maxWidth. With maxWidth 200, a
    // 150-wide line is justified and a 120-wide one is left alone. Errors from getJustifiedLayout
    // are swallowed, and the line keeps its unjustified layout. The attributed strings stay
    // unjustified.
    if (hasAlignment) {  // justify
      for (int i=0; i < layouts.size(); i++) {
        layout = (TextLayout)layouts.get(i);
        if (layout.getAdvance() > maxWidth * 0.7) {
          try {
            TextLayout justLayout = layout.getJustifiedLayout(maxWidth);
            layouts.set(i,justLayout);
            bounds.set(i, justLayout.getBounds());
            advances.set(i, justLayout.getAdvance());
          } catch(Error e) { /* ignore */ }
        }
      }
    }

    needsLayout = false;
    
    // Copies the list, holding the same StyledText objects, so the next run can compare against
    // it.
    previousLines.clear();
    for (Iterator it = lines.iterator(); it.hasNext(); ) {
      previousLines.add((StyledText)it.next());
    }
    previousAlignFlag = hasAlignment;
    previousLigatures = useLigatures;
    previousKerning = useKerning;
    previousTracking = tracking;
  }
  
  /**
   * Replaces each listed character sequence with a single character, according to three
   * preferences: "ligatures_ext" (default off), "ligatures" and "replace_typographics" (both
   * default on). Longer sequences go first, so "ffi" is not consumed as "ff" plus "i", and "---"
   * is not consumed as "--" plus "-".
   */
  private void applyLigatures(FontRenderContext frc, StyledText text) {
    if (Preferences2.getInstance().getBoolean("ligatures_ext", false)) {
      text.replaceSequence(frc, "ffi", (char)0xFB03);
      text.replaceSequence(frc, "ffl", (char)0xFB04);
      text.replaceSequence(frc, "ff", (char)0xFB00);
    }
    if (Preferences2.getInstance().getBoolean("ligatures", true)) {
      text.replaceSequence(frc, "fi", (char)0xFB01);
      text.replaceSequence(frc, "fl", (char)0xFB02);
    }
    if (Preferences2.getInstance().getBoolean("replace_typographics", true)) {
      text.replaceSequence(frc, "---", (char)0x2014);
      text.replaceSequence(frc, "--", (char)0x2013);
      text.replaceSequence(frc, "...", (char)0x2026);
      text.replaceSequence(frc, "<<", (char)0x226a);
      text.replaceSequence(frc, ">>", (char)0x226b);
      text.replaceSequence(frc, "<=", (char)0x2264);
      text.replaceSequence(frc, ">=", (char)0x2265);
      text.replaceSequence(frc, "+/-", (char)0xb1);
      text.replaceSequence(frc, "-/+", (char)0x2213);
    }
  }
  
  /**
   * Returns the first line whose glyph bounds, widened by one unit on every side, shifted by its
   * alignment and baseline offset and mapped through getTransform, contain p; returns -1 when no
   * line does.
   */
  private int hitLine(Point2D p) {
    AffineTransform at = getTransform();
    int i=0;
    for (Iterator it = bounds.iterator(); it.hasNext(); i++) {
      Rectangle2D bound = (Rectangle2D)it.next();
      Rectangle2D hot = new Rectangle2D.Double(
          bound.getX() - 1 + getAlignShift(i),
          bound.getY() - 1 + lineOffsets[i], 
          bound.getWidth() + 2, 
          bound.getHeight() + 2);
      Shape outline = at.createTransformedShape(hot);
      if (outline.contains(p)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean isPointInside(Point p) {
    // With a box, the whole box including its margin counts; without one, only the area over a
    // line counts, so gaps between lines miss.
    if (hasBox()) {
      Shape outline = getTransform().createTransformedShape(getBaseBounds());
      return outline.contains(p);
    } else {
      return hitLine(p) >= 0;
    }
  }

  @Override
  public boolean isPointOver(Point p) {
    return isPointInside(p);
  }

  @Override
  public Rectangle2D getBaseBounds() {
    Rectangle2D rect = new Rectangle2D.Double();
    for (int i=0; i < bounds.size(); i++) {
      double dx = getAlignShift(i);
      Rectangle2D bound = (Rectangle2D)bounds.get(i);
      rect = rect.createUnion(new Rectangle2D.Double(
                  bound.getX() + dx, bound.getY() + lineOffsets[i],
                  bound.getWidth(), bound.getHeight()));
    }
    if (hasBox()) {
      // The margin scales with the font: a 12-point font with a "margin" of 0.5 pads 6 on each
      // side.
      double margin = getFont().getSize2D() * getProps().getDouble("margin");
      rect = new Rectangle2D.Double(rect.getX() - margin, rect.getY() - margin,
                                    rect.getWidth() + 2*margin, rect.getHeight() + 2*margin);
    }
    return rect;
  }

  @Override
  public double getHeight2() {
    // Every line after the first counts as one first-line height; the total then adds the first
    // layout's ascent and the last layout's descent. With 3 lines whose first line has ascent 10,
    // descent 3 and leading 1, the result is 2*14 + 10 + the last descent.
    double height = (bounds.size()-1)  * (firstAscent + firstDescent + firstLeading) + 
            ((TextLayout)layouts.get(0)).getAscent() + 
            ((TextLayout)layouts.get(layouts.size()-1)).getDescent();
    return height;
  }
  
  public int getLineCount() {
    return layouts.size();
  }

  /**
   * Glyph bounds above the baseline have negative y, so this is the distance from the first
   * baseline up to the top of the first line's glyphs.
   */
  public double getTopOffset() {
    return -((Rectangle2D)bounds.get(0)).getY();
  }

  @Override
  public double getWidth() {
    return maxWidth;
  }
  
  public double getFirstAscent() {
    return firstAscent;
  }
  
  public float getMaxWidth() {
    return maxWidth;
  }

  public double getAscentPlusLeading() {
    return firstAscent + firstLeading;
  }

  public double getInterline() {
    return getProps().getDouble("interline");
  }

  public double getLastDescent() {
    return ((TextLayout)layouts.get(layouts.size()-1)).getDescent();
  }

  public Font getFont() {
    return styledText.getFont();
  }

  /**
   * Averages the mean of a and b with the smaller of the two: 2 and 4 give (3+2)/2 = 2.5. Text
   * therefore scales uniformly, leaning toward the smaller axis factor.
   */
  public static double weightedMid(double a, double b) {
    return (((a+b)/2 + Math.min(a,b))/2);
  }
  
  @Override
  public AffineTransform getTransform() {
    AffineTransform at = AffineTransform.getTranslateInstance(
      getPosX() * getScale().getScaleX(),
      getPosY() * getScale().getScaleY());
    double wrel = weightedMid(getScale().getScaleX(), getScale().getScaleY());
    at.scale(wrel,wrel);
    at.rotate(getProps().getA());
    return at;
  }
  
  /**
   * Gives the model x of the widest line's left edge: anchor minus maxWidth for right (1), minus
   * half of it for center (0), and the anchor itself otherwise. For example, x 50 with maxWidth 40
   * and centered gives 30.
   */
  public double getHorizontalOffset() {
    int align = getProps().getInt("text_hor_align");
    if (align == 1) {          // right
      return getPosX() - maxWidth;
    } else if (align == 0) {   // center
      return getPosX() - maxWidth/2;
    }
    return getPosX();
  }
  
  public float getLineOffset(int i) {
    return lineOffsets[i];
  }
  
  final float getAlignShift(int i) {
    int align = getProps().getInt("text_hor_align");
    if (align == 1) {          // right
      return - ((Float)advances.get(i)).floatValue(); 
    } else if (align == 0) {   // center
      return - ((Float)advances.get(i)).floatValue() / 2;
    } else
      return 0;
  }
  
  final AffineTransform getLineTransform(int i) {
    return AffineTransform.getTranslateInstance(getAlignShift(i),lineOffsets[i]);
  }
  
  private boolean hasBox() {
    return !noBox && 
           (getProps().getBoolean("fill") || getProps().getBoolean("line"));
  }
  
  private void drawBox(Graphics2D g) {
    // Draws in label coordinates over the same rectangle getBaseBounds returns, margin included.
    // The fill is painted before the outline so the outline lies on top, and a positive "style"
    // selects a dash pattern scaled by the line width.
    if (noBox || !(getProps().getBoolean("fill") || getProps().getBoolean("line")))
      return;
    Graphics2D g2 = (Graphics2D)g.create();
    g2.transform(getTransform());
    Rectangle2D shape = getBaseBounds();
    if (getProps().getBoolean("fill")) {
      g2.setColor(getProps().getColor("f_color"));
      g2.fill(shape);
    }
    if (getProps().getBoolean("line")) {
      double w  = getProps().getDoubleOrDefault("width", 1);
      int st     = getProps().getIntOrDefault("style", 0);
      if (st > 0) {
        g2.setStroke(new BasicStroke((float)w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                                      10f, CurveTarget.getDashPattern(st, (float)w),0f));
      } else {
        g2.setStroke(new BasicStroke((float)w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      }
      g2.setColor(getProps().getColor("color"));
      g2.draw(shape);
    }
    g2.dispose();
  }
  
  @Override
  protected void paintContent(Graphics2D g, DisplaySettings ds) {
    // Lays out again on every paint so that text and property changes show up; the per-line cache
    // keeps unchanged lines cheap.
    layout();
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (!rawText) { 
      drawBox(g2);
    }
    AffineTransform at = getTransform();
    int i = 0;
    // Each line is drawn on its own graphics copy, so the per-line translation never accumulates
    // across lines.
    if (!ds.drawAsStrings) {
      for (Iterator it = layouts.iterator(); it.hasNext(); i++) {
        Graphics2D g3 = (Graphics2D)g2.create();
        AffineTransform at2 = new AffineTransform(at);
        at2.translate(getAlignShift(i),lineOffsets[i]);
        g3.transform(at2);
        TextLayout layout = (TextLayout)it.next();
        layout.draw(g3, 0, 0);
        g3.dispose();
      }
    } else {
      for (Iterator it = attributedStrings.iterator(); it.hasNext(); i++) {
        Graphics2D g3 = (Graphics2D)g2.create();
        // "t_color" is only the default color; per-character foreground attributes override it
        // wherever they are set.
        g3.setColor(getProps().getColor("t_color"));
        g3.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        AffineTransform at2 = new AffineTransform(at);
        at2.translate(getAlignShift(i),lineOffsets[i]);
        g3.transform(at2);
        AttributedString as = (AttributedString)it.next();
        g3.drawString(as.getIterator(), 0, 0);
        g3.dispose();
      }
    }
    g2.dispose();
  }
  
  @Override
  public void paintOwn(Graphics2D g) {
    // Selection feedback: a baseline stroke for each line, plus a per-line frame padded by 3
    // screen units converted to model units when there is no box; with a box, one frame around the
    // whole box instead.
    AffineTransform at = getTransform();
    Graphics2D g2 = (Graphics2D)g.create();
    double a = getScale().toModelX(3);
    int i=0;
    for (Iterator it=bounds.iterator(); it.hasNext(); i++) {
      Rectangle2D bound = (Rectangle2D)it.next();
      AffineTransform at2 = (AffineTransform)at.clone();
      at2.translate(getAlignShift(i),lineOffsets[i]);
      Shape shape = at2.createTransformedShape(
          new Rectangle2D.Double(bound.getX()-a, bound.getY()-a,
                                 bound.getWidth()+2*a, bound.getHeight()+2*a));
      Shape line = at2.createTransformedShape(
          new Line2D.Double(bound.getX()-a, 0, bound.getX()+bound.getWidth()+a, 0));
      g2.setColor(HIGHLIGHT_COLOR);
      g2.draw(line);
      if (!hasBox()) {
        g2.setColor(handleSelectedColor);
        g2.draw(shape);
      }
    }

    if (hasBox()) {
      g2.setColor(handleSelectedColor);
      g2.setStroke(new BasicStroke(1));
      Rectangle2D fillRect = getBaseBounds();
      // Widens the frame by one screen unit plus half the border width, so it clears the box's
      // stroke.
      double f = getScale().toModelX(1) +
                 (getProps().getBoolean("line") ? getProps().getDouble("width")/2 : 0);
      g2.draw(at.createTransformedShape(new Rectangle2D.Double(
               fillRect.getX() - f, fillRect.getY() - f,
               fillRect.getWidth() + 2*f, fillRect.getHeight() + 2*f)));
    }
    
    g2.dispose();
  }
  
  @Override
  public void paintDecoration(Graphics2D g) {
    // Boxless labels only: each line gets a padded frame in the default handle color.
    if (hasBox())
      return;
    AffineTransform at = getTransform();
    double a = getScale().toModelX(3);
    int i=0;
    Graphics2D g2 = (Graphics2D)g.create();
    for (Iterator it=bounds.iterator(); it.hasNext(); i++) {
      Rectangle2D bound = (Rectangle2D)it.next();
      AffineTransform at2 = (AffineTransform)at.clone();
      at2.translate(getAlignShift(i),lineOffsets[i]);
      Shape shape = at2.createTransformedShape(
          new Rectangle2D.Double(bound.getX()-a, bound.getY()-a, 
                                 bound.getWidth()+2*a, bound.getHeight()+2*a));
      g2.setColor(defaultHandleColor);
      g2.draw(shape);
    }
    g2.dispose();
  }
  
  @Override
  public void paintOutline(Graphics2D g) {
    // Draws each line's glyph box, widened by one unit, together with its baseline in the
    // highlight color.
    AffineTransform at = getTransform();
    Graphics2D g2 = (Graphics2D)g.create();
    int i=0;
    for (Iterator it=bounds.iterator(); it.hasNext(); i++) {
      Rectangle2D bound = (Rectangle2D)it.next();
      AffineTransform at2 = (AffineTransform)at.clone();
      at2.translate(getAlignShift(i),lineOffsets[i]);
      Shape shape = at2.createTransformedShape(
          new Rectangle2D.Double(bound.getX()-1, bound.getY()-1, 
                                 bound.getWidth()+2, bound.getHeight()+2));
      Shape line = at2.createTransformedShape(
          new Line2D.Double(bound.getX()-1,0, bound.getWidth()+bound.getX()+1, 0));
      g2.setColor(highlightColor);
      g2.draw(shape);
      g2.draw(line);
    }
    g2.dispose();
  }

  @Override
  public Point getHandlePosition(int i) {
    return null;
  }

  @Override
  public int getCursorType(int i) {
    return -1;
  }

  @Override
  public int getHandleCount() {
    return 0;
  }

  @Override
  public DragResult moveTo(PointD c, boolean smart, PointD corner) {
    GuideSnap guidex = null, guidey = null;

    double sx = getScale().getScaleX();
    double sy = getScale().getScaleY();

    double newx = c.x / sx;
    double newy = c.y / sy;
    
    // Offset from the anchor to the widest line's left edge: -maxWidth for right, -maxWidth/2 for
    // center, 0 otherwise.
    double visualShiftX = getHorizontalOffset() - getPosX();
    
    double angle = getRotation();

    if (smart) {
      if (angle == 0) {
        guidex = findSnapX(newx + visualShiftX);
        if (guidex != null) {
          newx = guidex.getPosition() - visualShiftX; 
        } else {
          guidex = findSnapX(newx + visualShiftX + maxWidth);
          if (guidex != null) {
            newx = guidex.getPosition() - visualShiftX - maxWidth;
          } else {
            guidex = findSnapX(newx + visualShiftX + maxWidth/2);
            if (guidex != null) {
              newx = guidex.getPosition() - visualShiftX - maxWidth/2;
            }
          }
        }
        guidey = findSnapY(newy);
        if (guidey != null) {
          newy = guidey.getPosition(); 
        } else {
          guidey = findSnapY(newy - getTopOffset()/2);
          if (guidey != null) {
            newy = guidey.getPosition() + getTopOffset()/2; 
          }
        }
      } else {
        guidex = findSnapX(newx);
        if (guidex != null)
          newx = guidex.getPosition(); 
        guidey = findSnapY(newy);
        if (guidey != null)
          newy = guidey.getPosition(); 
      }
    }
      
    // The snapped model position is kept before any conversion to parent-relative values, so the
    // drag feedback reports where the label itself ended up.
    double xlast = newx;
    double ylast = newy;
    // A locked label stores its position on the parent: the parent moves by the same delta as the
    // label, minus the grandparent position when the parent is selected. A selected, unlocked
    // label stores its position relative to the parent.
    if (isLocked()) {
      newx = getParent().getPosX() - (getPosX() - newx)
               - (getParent().isSelected() ? getParent().getParent().getPosX() : 0);
      newy = getParent().getPosY() - (getPosY() - newy)
               - (getParent().isSelected() ? getParent().getParent().getPosY() : 0);
    } else if (isSelected()) {
      newx -= getParent().getPosX();
      newy -= getParent().getPosY();
    }
    String keys[] = {"x","y"};
    String[] values = {Double.toString(newx),Double.toString(newy)};
    // Moving by hand switches off auto positioning on whichever element holds the position. This
    // runs at once and is not part of the returned command.
    if (isSelected()) {
      if (!isLocked()) {
        if (!getProps().getBoolean("manual_pos")) {
          AttributeSetter c2 = new AttributeSetter(getProps(),"manual_pos","true");
          c2.setDescription("Disable Label Auto Positioning");
          c2.execute();
        }
      } else {
        if (!getParent().getProps().getBoolean("manual_pos")) {
          AttributeSetter c2 = new AttributeSetter(getParent().getProps(),"manual_pos","true");
          c2.setDescription("Disable Label Auto Positioning");
          c2.execute();
        }
      }
    }

    if (isLocked()) {
      return new DragResult(this,
          CommandBuilder.create(getPlot(), getParent().getProps(), 
                              keys, values, "Move Text Label"),
          guidex, guidey, null, 
          null,xlast*getScale().getScaleX(), ylast*getScale().getScaleY());
    } else {
      return new DragResult(this,
          CommandBuilder.create(getPlot(), getProps(), 
                              keys, values, "Move Text Label"),
          guidex, guidey, null, 
          null,xlast*getScale().getScaleX(), ylast*getScale().getScaleY());
    }
  }

  @Override
  public DragResult handleMouse(int hnum, Point p, boolean smart, boolean mod, boolean alt) {
    return null;
  }
  
  /**
   * Reloads the text from the properties and reports the first character's flag; an empty text
   * gives false.
   */
  public boolean getFormatFlagD() {
    loadText();
    return styledText.size() > 0 ? 
             styledText.getChar(0).strikethrough : false;
  }
  
  public boolean getFormatFlagC() {
    loadText();
    return styledText.size() > 0 ?
             styledText.getChar(0).underline : false;
  }
  
  /**
   * Changes only the characters whose flag equals the first character's old value. If the first
   * character is off, every character that is off becomes flag and the others stay as they are.
   * Returns an unexecuted setter of the re-encoded styles.
   */
  public Command2 setFormatFlagD(boolean flag) {
    boolean old = getFormatFlagD();
    for (int i=0; i < styledText.size(); i++) {
      CharStyle cs = styledText.getChar(i);
      if (cs.strikethrough == old)
        cs.strikethrough = flag;
    }
    return new AttributeSetter(getProps(),"format",styledText.encodeStyles());
  }
  
  public Command2 setFormatFlagC(boolean flag) {
    boolean old = getFormatFlagC();
    for (int i=0; i < styledText.size(); i++) {
      CharStyle cs = styledText.getChar(i);
      if (cs.underline == old) {
        cs.underline = flag;
      }
    }
    return new AttributeSetter(getProps(),"format", styledText.encodeStyles());
  }
  
  public boolean isVisible() {
    return visible;
  }
  
  public void setVisible(boolean v) {
    this.visible = v;
  }

  public void setImmediateEdit(boolean flag) {
    immediateEdit = flag;
  }

  public void setNoBox(boolean flag) {
    noBox = flag;
  }
  
  public StyleListener getAnchor() {
    return anchor;
  }
  
  public void setAnchor(StyleListener l) {
    anchor = l;
  }
  
  public EditorView createEditor(Point p) {
    return new EditorView(this, p);
  }
  
  /**
   * Moves the anchor along the baseline direction (angle "a") so the text stays visually in place.
   * Going from left to right with maxWidth 100 and a = 0 adds 100 to x. An unchanged alignment
   * returns an empty compound command, and immediate edit changes only the alignment.
   */
  public Command2 changeAlignment(int newAlign) {
    CompoundCommand c = new CompoundCommand("Change Text Alignement");
    int oldAlign = getProps().getInt("text_hor_align"); 
    if (newAlign == oldAlign)
      return c;
    if (immediateEdit) {
      return new AttributeSetter(getProps(),"text_hor_align", Integer.toString(newAlign));
    }
    c.add(new AttributeSetter(getProps(),"text_hor_align", Integer.toString(newAlign)));
    // alignment codes: -1 left, 0 center, 1 right, 2 justified
    double shift = 0;
    if (oldAlign == -1 || 
          oldAlign == 2) {
      if (newAlign == 1) {
        shift = maxWidth; 
      } else if (newAlign == 0) {
        shift = maxWidth/2; 
      }
    } else if (oldAlign == 1) {
      if (newAlign == -1 ||
          newAlign == 2) {
        shift = -maxWidth; 
      } else if (newAlign == 0) {
        shift = -maxWidth/2; 
      }
    } else if (oldAlign == 0) {
      if (newAlign == -1 || 
          newAlign == 2) {
        shift = -maxWidth/2; 
      } else if (newAlign == 1) {
        shift = maxWidth/2; 
      }
    }
    double a = getProps().getDouble("a");
    c.add(new AttributeSetter(getProps(),"x", Double.toString(getProps().getX() + shift*Math.cos(a))));
    c.add(new AttributeSetter(getProps(),"y", Double.toString(getProps().getY() + shift*Math.sin(a))));
    return c;
  }
  
  @Override
  public Command2 createRotationAction(double newAngle) {
    // Compensates the position so the rotation center stays fixed on screen. With center (10,0),
    // an old angle of 0 and a new one of pi/2: dcos = -1 and dsin = 1, so the shift is (-10,10)
    // and the position moves by (+10,-10); the center stays at the old position plus (10,0).
    newAngle = normalizeAngle(newAngle);
    CompoundCommand c = new CompoundCommand("Change Text Angle");
    double oldAngle = getProps().getDouble("a");
    if (newAngle == oldAngle)
      return c;
    if (immediateEdit) {
      return new AttributeSetter(getProps(),"a", Double.toString(newAngle));
    }
    c.add(new AttributeSetter(getProps(),"a", Double.toString(newAngle)));
    PointD p = getRotationCenter();
    double dsin = Math.sin(newAngle) - Math.sin(oldAngle);
    double dcos = Math.cos(newAngle) - Math.cos(oldAngle);
    double shiftX = p.x * dcos - p.y * dsin;
    double shiftY = p.x * dsin + p.y * dcos;
    c.add(new AttributeSetter(getProps(),"x", Double.toString(getProps().getX()-shiftX)));
    c.add(new AttributeSetter(getProps(),"y", Double.toString(getProps().getY()-shiftY)));
    return c;
  }
  
  private PointD getRotationCenter() {
    // x is the middle of the widest line relative to the anchor: +maxWidth/2 for left or
    // justified, -maxWidth/2 for right, 0 for center.
    double x = maxWidth / 2;
    int align = getProps().getInt("text_hor_align");
    if (align == 1) {          // right
      x = -maxWidth / 2;
    } else if (align == 0) {   // center
      x = 0;
    }
    // Midpoint between the top of the first line's glyphs and the bottom of the last line's. With
    // a first top of -10, a last offset of 30 and last bounds of y -10 and height 13, the bottom
    // is 33 and y = (30+10-10+13)/2 - 10 = 11.5.
    double y = (getLineOffset(layouts.size()-1) - ((Rectangle2D)bounds.get(0)).getY() + 
        ((Rectangle2D)bounds.get(bounds.size()-1)).getY() +
         ((Rectangle2D)bounds.get(bounds.size()-1)).getHeight()) / 2 +
         ((Rectangle2D)bounds.get(0)).getY();
    return new PointD(x, y);
  }
}
