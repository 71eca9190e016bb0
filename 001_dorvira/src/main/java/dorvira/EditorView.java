/*
 * A styled-text editor drawn over a label on a plot canvas. It keeps a caret as a row and column,
 * and a selection as two flat offsets into the label's styled text. Key presses, popup menu items
 * and clipboard transfers become edits of that text. Each edit marks the layout stale, so
 * paintComponent lays the label out again before drawing backgrounds, underlines, selection, text
 * and caret under the label's transform. After caret moves and edits, updateCaretAttributes copies
 * the style at the caret into the label's defaultStyle and refreshes change listeners. Editing
 * ends through cancelEdit, which notifies action listeners; close also detaches from the property
 * context.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class EditorView extends JComponent implements CanvasListener, PropertyListener {

    /**
     * Listeners that receive the "Edit cancelled" event from cancelEdit, in the order they were
     * added.
     */
    private ArrayList actionListeners;
    /**
     * Refreshable objects refreshed whenever the pending style changes, through
     * updateCaretAttributes or a style toggle with nothing selected.
     */
    private ArrayList changeListeners;
    /**
     * Caret position as a column within the line at caretRow; it ranges from 0 to that line's size
     * inclusive.
     */
    private int caretColumn;
    private int caretRow;
    /**
     * Selection ends as flat offsets into document.styledText, in either order; getSelectionStart
     * and getSelectionEnd sort them, and equal values mean nothing is selected.
     */
    int anchorOffset;
    int focusOffset;
    /**
     * Set by every edit and by property changes; paintComponent consumes it by calling
     * document.layout() once before drawing.
     */
    boolean needsLayout;
    boolean caretVisible;
    Timer blinkTimer;
    private SymbolKeyMapper keyHandler;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem copyAllItem;
    private JPopupMenu popupMenu;
    final TextLabel document;

    /**
     * With a null caretPos the caret goes to the end of the last line; otherwise the point is
     * hit-tested to find row and column. In both cases the selection is then collapsed onto the
     * caret.
     */
    public EditorView(TextLabel document, Point caretPos) {
        actionListeners = new ArrayList();
        changeListeners = new ArrayList();
        this.caretColumn = 0;
        this.caretRow = 0;
        anchorOffset = 0;
        focusOffset = 0;
        needsLayout = true;
        caretVisible = true;
        keyHandler = new SymbolKeyMapper();
        cutItem = new JMenuItem("Cut");
        copyItem = new JMenuItem("Copy");
        pasteItem = new JMenuItem("Paste");
        copyAllItem = new JMenuItem("Copy All");
        popupMenu = new JPopupMenu();
        this.document = document;
        document.loadText();
        // Registers for property changes so propertiesChanged can force a relayout; close removes
        // this registration.
        getEditorContext().addListener(this);
        setFocusable(true);
        setOpaque(false);
        setBorder(null);
        setCursor(Cursor.getDefaultCursor());
        // Without this, Tab and Shift+Tab would move focus instead of reaching processKeyEvent.
        setFocusTraversalKeysEnabled(false);
        addFocusListener(new CanvasFocusListener(this, document));
        // Each accelerator pairs its menu item with the platform's menu shortcut modifier, so the
        // shown shortcut matches the platform.
        int k = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        cutItem.setAccelerator(KeyStroke.getKeyStroke(88, k));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(67, k));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(86, k));
        popupMenu.add(cutItem);
        popupMenu.add(copyItem);
        popupMenu.add(pasteItem);
        popupMenu.addSeparator();
        popupMenu.add(copyAllItem);
        // The popup is shown by setting its location and visibility directly, so the invoker is
        // set here once.
        popupMenu.setInvoker(this);
        cutItem.addActionListener(new CanvasCutAction(this, document));
        copyItem.addActionListener(new CanvasCopyAction(this, document));
        pasteItem.addActionListener(new CanvasPasteAction(this, document));
        copyAllItem.addActionListener(new CanvasCopyAllAction(this, document));
        addMouseListener(new CanvasMouseListener(this, document));
        addMouseMotionListener(new CanvasMouseMotionListener(this, document));
        // rawText stays true while the editor is open and is cleared by cancelEdit and close.
        document.rawText = true;
        document.getSiblingsView();
        // The timer fires every 500 ms; restartCaretBlink restarts this countdown so the caret
        // stays shown for a full period after input.
        blinkTimer = new Timer(500, new ToggleActionListener(this, document));
        blinkTimer.start();
        if (caretPos != null) {
            moveCaretTo(caretPos);
        } else {
            this.caretRow = document.lines.size() - 1;
            this.caretColumn = ((StyledText) document.lines.get(this.caretRow)).size();
        }
        updateSelection(false);
        updateCaretAttributes();
    }

    /**
     * Opens the popup at the mouse's screen position, but only for a platform popup trigger that
     * no earlier handler has consumed.
     */
    final void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
            popupMenu.setLocation(e.getLocationOnScreen());
            popupMenu.setVisible(true);
        }
    }

    /**
     * Maps a point in this component to canvas coordinates by adding the PlotPanel's view origin.
     * It is the inverse of the translation in paintComponent. Example: origin (10,20) and point
     * (5,5) give (15,25). Under any other parent the point is returned unchanged.
     */
    final Point pixelMapping(Point p) {
        Container parent = getParent();
        if (parent instanceof PlotPanel) {
            Point offset = ((PlotPanel) parent).getViewOrigin();
            return new Point(p.x + offset.x, p.y + offset.y);
        } else {
            return p;
        }
    }

    /**
     * pos holds a column in x and a line index in y. The selection grows left and right from pos.x
     * over letters and digits, and the caret lands at the word's end. Example: on the line "ab cd"
     * with pos.x 4, start stops at 3 (the space is at 2) and end stops at 5, which selects "cd".
     * On a non-word character both ends stay at pos.x.
     */
    final void selectWord(Point pos) {
        int col = pos.y;
        int start = pos.x;
        int end = pos.x;
        StyledText line = (StyledText) document.lines.get(col);

        while (start > 0 && Character.isLetterOrDigit(line.getCharCode(start - 1))) {
            start--;
        }

        while (end < line.size() && Character.isLetterOrDigit(line.getCharCode(end))) {
            end++;
        }
        anchorOffset = document.indexAt(start, pos.y);
        focusOffset = document.indexAt(end, pos.y);
        caretColumn = end;
        caretRow = pos.y;
        repaint();
        updateCaretAttributes();
    }

    /**
     * Selects the whole line pos.y from column 0 to its end, but leaves the caret row and column
     * where they were.
     */
    final void selectLine(Point pos) {
        anchorOffset = document.indexAt(0, pos.y);
        focusOffset = document.indexAt(((StyledText) document.lines.get(pos.y)).size(), pos.y);
        repaint();
    }

    /**
     * Called on each key event so the caret is drawn at once, even if a blink tick had just hidden
     * it.
     */
    private void restartCaretBlink() {
        caretVisible = true;
        repaint();
        blinkTimer.restart();
    }

    /**
     * Draws the caret shape from the caret line's TextLayout, mapped by the label transform
     * combined with that line's transform. Only the first caret shape is drawn, and only if it
     * exists.
     */
    private void paintCaret(Graphics2D gp) {
        AffineTransform t = document.getTransform();
        t.concatenate(document.getLineTransform(caretRow));
        gp.setColor(Color.black);
        gp.setStroke(new BasicStroke(2F));
        // Antialiasing is off when the rotation is an exact multiple of a quarter turn (0 gives a
        // crisp 2-pixel line) and on for other angles, such as an eighth turn, where a slanted
        // line would look jagged.
        if (Math.abs(document.getRotation()) % (Math.PI / 2D) == 0.0D) {
            gp.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            gp.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        }
        Shape caret[] = ((TextLayout) document.layouts.get(caretRow)).getCaretShapes(caretColumn);
        if (caret[0] != null) {
            gp.draw(t.createTransformedShape(caret[0]));
        }
    }

    /**
     * Returns the logical highlight between columns n1 and n2 of line i in canvas coordinates. The
     * label transform is concatenated with line i's transform, the same mapping paintCaret uses.
     */
    private Shape getHighlightShape(int i, int n1, int n2) {
        Shape shape = ((TextLayout) document.layouts.get(i)).getLogicalHighlightShape(n1, n2);
        AffineTransform t = document.getTransform();
        t.concatenate(document.getLineTransform(i));
        return t.createTransformedShape(shape);
    }

    final int getSelectionStart() {
        return Math.min(anchorOffset, focusOffset);
    }

    final int getSelectionEnd() {
        return Math.max(anchorOffset, focusOffset);
    }

    private void paintSelection(Graphics2D gp) {
        if (anchorOffset != focusOffset) {
            Point start = document.indexToPoint(getSelectionStart());
            Point end = document.indexToPoint(getSelectionEnd());

            Area sel = new Area();
            if (start.y == end.y) {
                sel.add(new Area(getHighlightShape(start.y, start.x, end.x)));
            } else {
                sel.add(new Area(getHighlightShape(start.y, start.x, ((StyledText) document.lines.get(start.y)).size())));
                for (int i = start.y + 1; i < end.y; i++) {
                    sel.add(new Area(getHighlightShape(i, 0, ((StyledText) document.lines.get(i)).size())));
                }
                sel.add(new Area(getHighlightShape(end.y, 0, end.x)));
            }

            gp.setColor(new Color(100, 100, 255, 200));
            gp.fill(sel);
        }
        // When exactly one character is selected, the status bar shows it with its UTF-16 code
        // unit in hex, such as "A | U+0041"; any other selection clears the status.
        if (Math.abs(anchorOffset - focusOffset) == 1) {
            char c = document.styledText.getChar(Math.min(anchorOffset, focusOffset)).getChar();
            document.getPlot().getPlotPanel().showStatus(c + " | U+" + String.format("%04x", (int) c).toUpperCase());
        } else {
            document.getPlot().getPlotPanel().showStatus("");
        }
    }

    /**
     * Fills the full extent of every line, shifted by its alignment and vertical offset, as one
     * translucent area behind the text.
     */
    private void paintLineBackgrounds(Graphics2D gp) {
        AffineTransform t = document.getTransform();
        Area area = new Area();
        for (int i = 0; i < document.bounds.size(); i++) {
            AffineTransform t2 = (AffineTransform) t.clone();
            t2.concatenate(AffineTransform.getTranslateInstance(document.getAlignShift(i),
                    document.lineOffsets[i]));
            Shape rect = t2.createTransformedShape(
                    ((TextLayout) document.layouts.get(i)).getLogicalHighlightShape(0,
                            ((TextLayout) document.layouts.get(i)).getCharacterCount()));
            area.add(new Area(rect));
        }
        gp.setColor(new Color(230, 230, 250, 230));
        gp.fill(area);
    }

    /**
     * Draws one horizontal rule per line at that line's vertical offset. Each rule runs one unit
     * past the line bounds on both sides and is shifted by the same alignment amount as the text.
     */
    private void paintLineUnderlines(Graphics2D gp) {
        int i = 0;
        AffineTransform transform = document.getTransform();
        for (Iterator it = document.bounds.iterator(); it.hasNext();) {
            Rectangle2D bound = (Rectangle2D) it.next();
            AffineTransform aff = (AffineTransform) transform.clone();
            aff.concatenate(AffineTransform.getTranslateInstance(document.getAlignShift(i),
                    document.lineOffsets[i]));
            Shape underline = transform.createTransformedShape(
                    new Line2D.Double(bound.getX() - 1.0D + document.getAlignShift(i),
                    document.lineOffsets[i], bound.getX() + bound.getWidth()
                    + 1.0D + document.getAlignShift(i), document.lineOffsets[i]));
            gp.setColor(TextLabel.HIGHLIGHT_COLOR);
            gp.draw(underline);
            i++;
        }
    }

    /**
     * Returns the index of the first line whose full highlight area, placed like the drawn text,
     * contains the canvas point. It returns -1 when the point lies on no line.
     */
    private int findLineAt(Point2D pos) {
        AffineTransform aff = document.getTransform();
        for (int i = 0; i < document.layouts.size(); i++) {
            AffineTransform t = (AffineTransform) aff.clone();
            t.concatenate(AffineTransform.getTranslateInstance(document.getAlignShift(i),
                    document.lineOffsets[i]));
            Shape area = t.createTransformedShape(
                    ((TextLayout) document.layouts.get(i)).getLogicalHighlightShape(0,
                            ((TextLayout) document.layouts.get(i)).getCharacterCount()));
            if (area.contains(pos)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void paintComponent(Graphics screenGraphics) {
        // A copy of the graphics is used so the translation and rendering hints set here do not
        // reach other Swing painting; it is disposed at the end.
        Graphics2D gp = (Graphics2D) screenGraphics.create();
        Container parent = getParent();
        if (parent instanceof PlotPanel) {
            Point offset = ((PlotPanel) parent).getViewOrigin();
            gp.translate(-offset.x, -offset.y);
        }
        // Layout is done lazily here, so a burst of edits costs one relayout at the next paint.
        if (needsLayout) {
            document.layout();
            needsLayout = false;
        }
        gp.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        document.paintOwn(gp);
        // The line background is painted only when the label has no box or its "fill" property is
        // off.
        if (document.noBox || !getEditorContext().getBoolean("fill")) {
            paintLineBackgrounds(gp);
        }
        paintLineUnderlines(gp);
        // The selection is filled before paintContent so the glyphs are drawn over the highlight,
        // and the caret is drawn last on top of both.
        paintSelection(gp);
        document.paintContent(gp, document.displaySettings);
        gp.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        if (caretVisible) {
            paintCaret(gp);
        }
        gp.dispose();
    }

    /**
     * Returns a Point with the column in x and the line index in y, or null when the point is on
     * no line, the transform cannot be inverted, or the hit test fails. An empty line yields
     * column 0 without a hit test.
     */
    final Point getTextPosition(Point2D pos) {
        int line = findLineAt(pos);
        if (line >= 0) {
            if (((StyledText) document.lines.get(line)).size() == 0) {
                return new Point(0, line);
            }
            AffineTransform trans = document.getTransform();
            trans.concatenate(document.getLineTransform(line));
            try {
                // Inverting the label-and-line transform maps the canvas point back into the
                // TextLayout's own coordinates, which is what hitTestChar expects.
                trans.invert();
                Point2D newPos = trans.transform(pos, null);
                TextHitInfo hitInfo = ((TextLayout) document.layouts.get(line)).hitTestChar(
                        (float) newPos.getX(), (float) newPos.getY());
                if (hitInfo != null) {
                    return new Point(hitInfo.getInsertionIndex(), line);
                } else {
                    return null;
                }
            } catch (NoninvertibleTransformException ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Offset in the text of the character at a canvas point, or -1 if the point is on no line.
     */
    final int getCharOffsetAt(Point2D pos) {
        Point p = getTextPosition(pos);
        return p == null ? -1 : document.indexAt(p.x, p.y);
    }

    /**
     * When the point hits no text the caret stays where it was, but the blink is still restarted
     * and the attributes refreshed. anchorOffset and focusOffset are left untouched.
     */
    final void moveCaretTo(Point2D pos) {
        Point caretPos = getTextPosition(pos);
        if (caretPos != null) {
            caretColumn = caretPos.x;
            caretRow = caretPos.y;
        }
        restartCaretBlink();
        updateCaretAttributes();
    }

    /**
     * With extend, anchorOffset moves to the caret and focusOffset stays fixed. Example:
     * focusOffset 5 and a caret moved to offset 8 give the selection 5 to 8. Without extend, both
     * collapse onto the caret.
     */
    private void updateSelection(boolean extend) {
        if (extend) {
            anchorOffset = document.indexAt(caretColumn, caretRow);
        } else {
            focusOffset = anchorOffset = document.indexAt(caretColumn, caretRow);
        }
    }

    @Override
    protected void processKeyEvent(KeyEvent ev) {
        // Every key event restarts the blink, including releases and typed events, but only
        // KEY_PRESSED events go on to be handled.
        restartCaretBlink();
        if (ev.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        // The symbol mapper gets the first chance at the key; if it consumes the event, none of
        // the shortcuts below run.
        keyHandler.handleKey(ev);
        if (ev.isConsumed()) {
            return;
        }

        // Either Meta or Control works as the shortcut modifier. Each toggle reads the style at
        // the caret, or of the first selected character, and applies the opposite value.
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_B) {
            setBold(!getCaretAttributes().bold);
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_I) {
            setItalic(!getCaretAttributes().italic);
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_O) {
            setStrikethrough(!getCaretAttributes().strikethrough);
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_U) {
            setUnderline(!getCaretAttributes().underline);
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_L) {
            // changeAlignment returns a command object that is executed here immediately.
            document.changeAlignment(-1).execute();
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_E) {
            document.changeAlignment(0).execute();
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_R) {
            document.changeAlignment(1).execute();
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_J) {
            document.changeAlignment(2).execute();
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && (ev.getKeyCode() == KeyEvent.VK_MINUS
                || ev.getKeyCode() == KeyEvent.VK_SUBTRACT)) {
            setSubscript(!getCaretAttributes().subscript);
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && (ev.getKeyCode() == KeyEvent.VK_EQUALS
                || ev.getKeyCode() == KeyEvent.VK_ADD)) {
            setSuperscript(!getCaretAttributes().superscript);
            ev.consume();
            return;
        }

        // Escape ends editing without consuming anything else; the listeners decide what happens
        // to the editor.
        if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelEdit();
            ev.consume();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_LEFT) {
            // Left at column 0 wraps to the end of the previous line, and at the very start
            // nothing moves. Shift extends the selection through updateSelection.
            if (caretColumn > 0) {
                caretColumn--;
            } else if (caretRow > 0) {
                caretRow--;
                caretColumn = ((StyledText) document.lines.get(caretRow)).size();
            }
            updateSelection(ev.isShiftDown());
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_RIGHT) {
            if (caretColumn < ((StyledText) document.lines.get(caretRow)).size()) {
                caretColumn++;
            } else if (caretRow < document.lines.size() - 1) {
                caretRow++;
                caretColumn = 0;
            }
            updateSelection(ev.isShiftDown());
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_UP) {
            if (caretRow > 0) {
                caretRow--;
                // Moving up or down keeps the column but clamps it to the target line's length.
                // Example: column 10 moving onto a 4-character line becomes 4. On the first or
                // last line the caret stays put.
                if (caretColumn > ((StyledText) document.lines.get(caretRow)).size()) {
                    caretColumn = ((StyledText) document.lines.get(caretRow)).size();
                }
            }
            updateSelection(ev.isShiftDown());
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_DOWN) {
            if (caretRow < document.lines.size() - 1) {
                caretRow++;
                if (caretColumn > ((StyledText) document.lines.get(caretRow)).size()) {
                    caretColumn = ((StyledText) document.lines.get(caretRow)).size();
                }
            }
            updateSelection(ev.isShiftDown());
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_HOME) {
            // Home and End go to the line's start or end; with Control or Meta they first jump to
            // the first or last line.
            if (ev.isControlDown() || ev.isMetaDown()) {
                caretRow = 0;
            }
            caretColumn = 0;
            updateSelection(ev.isShiftDown());
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_END) {
            if (ev.isControlDown() || ev.isMetaDown()) {
                caretRow = document.lines.size() - 1;
            }
            caretColumn = ((StyledText) document.lines.get(caretRow)).size();
            updateSelection(ev.isShiftDown());
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }

        // Shift+Delete is excluded here because it is handled further down as cut. A plain Delete
        // removes the selection, or else the one character after the caret, which does nothing at
        // the end of the text.
        if (ev.getKeyCode() == KeyEvent.VK_DELETE && !ev.isShiftDown()) {
            if (getSelectionEnd() - getSelectionStart() > 0) {
                document.styledText.removeRange(getSelectionStart(), getSelectionEnd()
                        - getSelectionStart());
                Point caret = document.indexToPoint(getSelectionStart());
                anchorOffset = focusOffset = getSelectionStart();
                caretColumn = caret.x;
                caretRow = caret.y;
            } else {
                int offset = getCaretOffset();
                if (offset < document.styledText.size()) {
                    document.styledText.removeRange(offset, 1);
                }
            }
            needsLayout = true;
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            if (getSelectionEnd() - getSelectionStart() > 0) {
                document.styledText.removeRange(getSelectionStart(), getSelectionEnd()
                        - getSelectionStart());
                Point caret = document.indexToPoint(getSelectionStart());
                anchorOffset = focusOffset = getSelectionStart();
                caretColumn = caret.x;
                caretRow = caret.y;
            } else {
                // With nothing selected, Backspace removes the character before the caret; at
                // offset 0 nothing is removed. The caret steps back one column, or at column 0
                // moves to the end of the previous line.
                int offset = getCaretOffset() - 1;
                if (offset >= 0) {
                    document.styledText.removeRange(offset, 1);
                    if (caretColumn > 0) {
                        caretColumn--;
                    } else if (caretRow > 0) {
                        caretRow--;
                        caretColumn = ((StyledText) document.lines.get(caretRow)).size();
                    }
                }
            }
            updateSelection(false);
            needsLayout = true;
            repaint();
            ev.consume();
            updateCaretAttributes();
            return;
        }
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
            // A plain Enter inserts a line break and replaces any selection. With Control, Shift
            // or Meta, Enter ends editing instead and leaves the event unconsumed.
            if (!ev.isControlDown() && !ev.isShiftDown() && !ev.isMetaDown()) {
                int offset = getCaretOffset();
                int adjoffset = offset > 0 ? offset - 1 : offset;
                TextStyle attr = getCaretAttributes();
                // The break is inserted with the caret style but with sub- and superscript
                // cleared, since getCaretAttributes returns a separate copy that can be changed
                // here.
                attr.subscript = false;
                attr.superscript = false;

                if (getSelectionEnd() - getSelectionStart() > 0) {
                    int oldOffset = getSelectionStart();
                    document.styledText.removeRange(oldOffset, getSelectionEnd() - oldOffset);
                    document.styledText.insertChar(oldOffset, '\n', attr);
                    document.getSiblingsView();
                    Point caret = document.indexToPoint(oldOffset);
                    caretColumn = 0;
                    caretRow = caret.y + 1;
                } else {
                    document.styledText.insertChar(offset, '\n', attr);
                    document.getSiblingsView();
                    caretRow++;
                    caretColumn = 0;
                }
                updateSelection(false);
                needsLayout = true;
                repaint();
                ev.consume();
                updateCaretAttributes();
                return;
            } else {
                cancelEdit();
                return;
            }
        }

        // Select All spans offsets 0 to the text size but leaves the caret row and column
        // unchanged.
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_A) {
            anchorOffset = 0;
            focusOffset = document.styledText.size();
            updateCaretAttributes();
            repaint();
            ev.consume();
            return;
        }
        // Copy, cut and paste are also available as Control or Meta with Insert, Shift+Delete and
        // Shift+Insert respectively.
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_C
                || (ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_INSERT) {
            copySelection();
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_X
                || ev.isShiftDown() && ev.getKeyCode() == KeyEvent.VK_DELETE) {
            cut();
            ev.consume();
            return;
        }
        if ((ev.isMetaDown() || ev.isControlDown()) && ev.getKeyCode() == KeyEvent.VK_V
                || ev.isShiftDown() && ev.getKeyCode() == KeyEvent.VK_INSERT) {
            paste();
            ev.consume();
            return;
        }

        char c = ev.getKeyChar();
        // Only keys without Control or Meta that are not action keys and produce a defined
        // character are typed. The character first passes through the symbol mapper; all other
        // keys go to the default Swing handling.
        if (!(ev.isControlDown() || ev.isMetaDown() || ev.isActionKey()) && Character.isDefined(c)) {
            c = (char) keyHandler.mapCode(c);
            insertChar(c);
            ev.consume();
            return;
        } else {
            super.processKeyEvent(ev);
            return;
        }
    }

    /**
     * Copies only a non-empty selection, as a styled substring from the selection start to its
     * end; an empty selection leaves the clipboard untouched.
     */
    public void copySelection() {
        if (getSelectionEnd() - getSelectionStart() > 0) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new TransferableText(document.styledText.substring(
                            getSelectionStart(), getSelectionEnd())),
                    new EmptyClipboardOwner(this));
        }
    }

    /**
     * Puts the whole styled text on the clipboard, whatever is selected.
     */
    public void copyAll() {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new TransferableText(document.styledText),
                new ClipboardLossWatcher(this));
    }

    public void paste() {
        insertTransferable(Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this));
    }

    /**
     * The label's own styled flavor is preferred and keeps per-character styles. Otherwise the
     * plain string is inserted in the current pending style. The data is read before the selection
     * is removed, so a failed read leaves the text unchanged. A null transferable returns before
     * anything runs, including the attribute refresh.
     */
    public void insertTransferable(Transferable cont) {
        try {
            if (cont == null) {
                return;
            }
            StyledText content = null;
            String str = null;
            if (cont.isDataFlavorSupported(TransferableText.flavor)) {
                content = (StyledText) cont.getTransferData(TransferableText.flavor);
            } else {
                str = (String) cont.getTransferData(DataFlavor.stringFlavor).toString();
            }
            int caret;
            if (getSelectionEnd() - getSelectionStart() > 0) {
                document.styledText.removeRange(getSelectionStart(), getSelectionEnd()
                        - getSelectionStart());
                caret = getSelectionStart();
            } else {
                caret = getCaretOffset();
            }
            Point caretPos;
            if (content != null) {
                document.styledText.insertAll(caret, content.copy());
                document.getSiblingsView();
                // The caret ends after the inserted text. Example: inserting "abc" at offset 4
                // puts the caret at offset 7, which indexToPoint turns back into a row and column.
                caretPos = document.indexToPoint(caret + content.size());
            } else {
                document.styledText.insertStyled(caret, str, document.defaultStyle);
                document.getSiblingsView();
                caretPos = document.indexToPoint(caret + str.length());
            }
            caretColumn = caretPos.x;
            caretRow = caretPos.y;
            updateSelection(false);
            needsLayout = true;
            repaint();
        } catch (Exception e) {
        }
        // This runs after the try block, so the caret style is refreshed even when reading or
        // inserting the clipboard data throws.
        updateCaretAttributes();
    }

    /**
     * Does nothing with an empty selection. Otherwise the selected text goes to the clipboard
     * before it is removed, and the caret moves to where the selection began.
     */
    public void cut() {
        if (getSelectionEnd() - getSelectionStart() > 0) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new TransferableText(document.styledText.substring(
                            getSelectionStart(), getSelectionEnd())),
                    new EditorClipboardOwner(this));
            document.styledText.removeRange(getSelectionStart(), getSelectionEnd()
                    - getSelectionStart());
            document.getSiblingsView();
            anchorOffset = focusOffset = getSelectionStart();

            Point caret = document.indexToPoint(getSelectionStart());
            caretColumn = caret.x;
            caretRow = caret.y;

            updateSelection(false);
            needsLayout = true;
            repaint();
            updateCaretAttributes();
        }
    }

    /**
     * The character takes the pending style in document.defaultStyle, so a toggle made with
     * nothing selected applies to the next typed character. A selection is replaced, and the caret
     * ends just after the new character.
     */
    private void insertChar(char c) {
        TextStyle attr = document.defaultStyle;
        if (getSelectionEnd() - getSelectionStart() > 0) {
            document.styledText.removeRange(getSelectionStart(), getSelectionEnd()
                    - getSelectionStart());
            document.styledText.insertChar(getSelectionStart(), c, attr);
            Point caret = document.indexToPoint(getSelectionStart() + 1);
            caretColumn = caret.x;
            caretRow = caret.y;
        } else {
            document.styledText.insertChar(getSelectionStart(), c, attr);
            caretColumn++;
        }
        // The collapsed selection is recomputed from the new caret so the offsets and row and
        // column agree for the next edit.
        anchorOffset = focusOffset = document.indexAt(caretColumn, caretRow);
        needsLayout = true;
        repaint();
        updateCaretAttributes();
    }

    private int getCaretOffset() {
        return document.indexAt(caretColumn, caretRow);
    }

    /**
     * Each line break becomes two backslash characters, so "a", a break and "b" give a, two
     * backslashes, b.
     */
    public String getText() {
        return document.styledText.toString().replace("\n", "\\\\");
    }

    public Font getTextFont() {
        return document.styledText.getFont();
    }

    public Color getTextColor() {
        return document.styledText.getColor();
    }

    public String getLabel() {
        return document.styledText.encodeStyles();
    }

    public CharStyle getCaretAttributes() {
        int offset = getSelectionStart();
        if (getSelectionEnd() - offset > 0) {
            return document.styledText.getChar(offset).copy();
        }
        offset = getCaretOffset() - 1;
        if (offset <= 0) {
            offset = 0;
        }
        if (offset < document.styledText.size() - 1
                && document.styledText.getChar(offset).getChar() == '\n') {
            offset++;
        }
        if (offset < document.styledText.size()) {
            CharAttributes attr = document.styledText.getChar(offset).copy();
            // A line break that is still chosen never passes on sub- or superscript, so a new line
            // starts at normal height.
            if (attr.getChar() == '\n') {
                attr.subscript = false;
                attr.superscript = false;
            }
            return attr;
        } else {
            return document.defaultStyle.copy();
        }
    }

    public PlotElement2 getEditorContext() {
        return document.getProps();
    }

    public Iterator selectionIterator() {
        return new RangeIterator(this);
    }

    /**
     * The styles of the selected characters, for the toolbar's font, size and colour controls.
     */
    public Iterator styleIterator() {
        return selectionIterator();
    }

    /**
     * Clears rawText and sends one "Edit cancelled" event to each action listener. This component
     * is neither removed nor detached here.
     */
    final void cancelEdit() {
        document.rawText = false;
        for (Iterator it = actionListeners.iterator(); it.hasNext();) {
            ActionListener listener = (ActionListener) it.next();
            listener.actionPerformed(new ActionEvent(this, 0, "Edit cancelled"));
        }
    }

    /**
     * Any property change goes through here, so every change costs one relayout at the next paint.
     */
    public void markDirty() {
        needsLayout = true;
        repaint();
    }

    @Override
    public void propertiesChanged(Set s) {
        markDirty();
    }

    /**
     * Besides clearing rawText it stops property notifications, and the UpdateTask runs later on
     * the event dispatch thread.
     */
    public void close() {
        document.rawText = false;
        getEditorContext().removeListener(this);
        SwingUtilities.invokeLater(new UpdateTask(this));
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    private void notifyChangeListeners() {
        for (Iterator it = changeListeners.iterator(); it.hasNext();) {
            Refreshable listener = (Refreshable) it.next();
            listener.refresh();
        }
    }

    /**
     * Replaces the pending style with the caret's style. Any toggle made on defaultStyle with
     * nothing selected lasts only until the next call here.
     */
    final void updateCaretAttributes() {
        document.defaultStyle = getCaretAttributes();
        notifyChangeListeners();
    }

    public CharStyle getPendingAttributes() {
        return document.defaultStyle;
    }

    public int getCaretRow() {
        return caretRow;
    }

    /**
     * With nothing selected, only the pending style changes and change listeners are refreshed.
     * With a selection, the flag is set on each style object the selection iterator yields, and no
     * listener is refreshed.
     */
    public void setBold(boolean flag) {
        if (getSelectionEnd() - getSelectionStart() == 0) {
            document.defaultStyle.bold = flag;
            notifyChangeListeners();
        } else {
            for (Iterator rangeIter = selectionIterator(); rangeIter.hasNext();) {
                TextStyle attr = (TextStyle) rangeIter.next();
                attr.bold = flag;
            }
        }
    }

    /**
     * Italic and oblique (the strikethrough field) are never both set by these toggles. Setting one
     * clears the other.
     */
    public void setItalic(boolean flag) {
        if (getSelectionEnd() - getSelectionStart() == 0) {
            document.defaultStyle.italic = flag;
            if (flag) {
                document.defaultStyle.strikethrough = false;
            }
            notifyChangeListeners();
        } else {
            for (Iterator rangeIter = selectionIterator(); rangeIter.hasNext();) {
                TextStyle attr = (TextStyle) rangeIter.next();
                attr.italic = flag;
                if (flag) {
                    attr.strikethrough = false;
                }
            }
        }
    }

    public void setStrikethrough(boolean flag) {
        if (getSelectionEnd() - getSelectionStart() == 0) {
            document.defaultStyle.strikethrough = flag;
            if (flag) {
                document.defaultStyle.italic = false;
            }
            notifyChangeListeners();
        } else {
            for (Iterator rangeIter = selectionIterator(); rangeIter.hasNext();) {
                TextStyle attr = (TextStyle) rangeIter.next();
                attr.strikethrough = flag;
                if (flag) {
                    attr.italic = false;
                }
            }
        }
    }

    public void setUnderline(boolean flag) {
        if (getSelectionEnd() - getSelectionStart() == 0) {
            document.defaultStyle.underline = flag;
            notifyChangeListeners();
        } else {
            for (Iterator rangeIter = selectionIterator(); rangeIter.hasNext();) {
                TextStyle attr = (TextStyle) rangeIter.next();
                attr.underline = flag;
            }
        }
    }

    /**
     * Superscript and subscript exclude each other: turning one on turns the other off, while
     * turning one off leaves the other as it was. setSubscript below follows the same rule.
     */
    public void setSuperscript(boolean flag) {
        if (getSelectionEnd() - getSelectionStart() == 0) {
            document.defaultStyle.superscript = flag;
            if (flag) {
                document.defaultStyle.subscript = false;
            }
            notifyChangeListeners();
        } else {
            for (Iterator rangeIter = selectionIterator(); rangeIter.hasNext();) {
                TextStyle attr = (TextStyle) rangeIter.next();
                attr.superscript = flag;
                if (flag) {
                    attr.subscript = false;
                }
            }
        }
    }

    public void setSubscript(boolean flag) {
        if (getSelectionEnd() - getSelectionStart() == 0) {
            document.defaultStyle.subscript = flag;
            if (flag) {
                document.defaultStyle.superscript = false;
            }
            notifyChangeListeners();
        } else {
            for (Iterator rangeIter = selectionIterator(); rangeIter.hasNext();) {
                TextStyle attr = (TextStyle) rangeIter.next();
                attr.subscript = flag;
                if (flag) {
                    attr.superscript = false;
                }
            }
        }
    }

    public TextLabel getDocument() {
        return document;
    }

    @Override
    public void started() {
    }

    @Override
    public void changed() {
    }

    /**
     * The canvas stopping its interaction ends editing the same way Escape does; started and
     * changed need no action.
     */
    @Override
    public void stopped() {
        cancelEdit();
    }

    public void addChangeListener(Refreshable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Refreshable listener) {
        changeListeners.remove(listener);
    }
}
