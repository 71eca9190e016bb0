/*
 * On an action, asks the frame's options object to open a window for the graph window's currently
 * selected object.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener2 implements ActionListener {

    final GraphWindow fp;

    SaveListener2(GraphWindow fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fp.frame.getOptions().openWindowFor(fp.selectedObject);
    }

}
