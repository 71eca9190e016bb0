/*
 * Iterates the character styles of the editor's current selection, from selection start up to
 * selection end.
 */
package dorvira;

import java.util.Iterator;

class RangeIterator implements Iterator {
    final EditorView canvas;
    int index, end;

    RangeIterator(EditorView canvas) {
        this.canvas = canvas;
        index = canvas.getSelectionStart();
        end = canvas.getSelectionEnd();
    }

    @Override
    public boolean hasNext() {
        // Reaching the end also marks the view for layout and refreshes the caret and display, so
        // style changes made during iteration take effect.
        if (index >= end) {
            canvas.needsLayout = true;
            canvas.updateCaretAttributes();
            canvas.repaint();
            return false;
        }
        return true;
    }

    public TextStyle nextElement() {
        // Each call advances index; an empty selection yields no elements at all.
        return canvas.document.styledText.charStyleAt(index++);
    }

    @Override
    public void remove() {
    }

    @Override
    public Object next() {
        return nextElement();
    }
}
