/*
 * Paints the criteria combo's editor text red and, when the editor is a text component, collapses
 * any selection onto the caret.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.text.JTextComponent;

class EditorCaretReset implements Runnable {
    final HistogramOptionPanel panel;

    EditorCaretReset(HistogramOptionPanel panel){
        this.panel=panel;
    }

    public void run() {
        Component editorComponent = panel.criteriaCombo.getEditor().getEditorComponent();
        editorComponent.setForeground(Color.red);
        if(editorComponent instanceof JTextComponent) {
            // Setting start and end to the same caret offset clears the selection without moving
            // the caret.
            int caretPosition = ((JTextComponent)editorComponent).getCaretPosition();
            ((JTextComponent)editorComponent).setSelectionStart(caretPosition);
            ((JTextComponent)editorComponent).setSelectionEnd(caretPosition);
        }
    }    
}
