/*
 * Builds a non-modal help window that lists every function in Function.registry by name, each with
 * an argument signature and its description, shown as HTML in a read-only scrolling pane. The
 * window's size and position are read from the CalculatorPanel passed in. dispose writes them back
 * to that panel, so a later dialog built from the same panel reopens where this one was closed.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//##################################################

class FunctionsDialog extends JDialog {

/**
 * Constructor.
 *
 * @param  c  panel supplying the owner window, the icon and the saved dialog bounds.
 */

public FunctionsDialog(CalculatorPanel c) {
  super((Window) c.owner);
  settings = c;

  // Sorting the keys gives an alphabetical list. The loop then looks each entry up again by name
  // to get its argument count and description.
  String[] cmds = (String[]) Function.registry.keySet().toArray(new String[0]);
  Arrays.sort(cmds);

  StringBuilder sb = new StringBuilder("<html>");

  for(String s : cmds) {
    sb.append("<tt><font color=\"blue\"><b>").append(s);
    sb.append('(');
    // Zero arguments gives "name()" and one gives "name(arg)". More arguments give numbered names,
    // e.g. a count of 3 gives "name(arg1; arg2; arg3)".
    if (Function.registry.get(s).getArgCount() == 1)
      sb.append("arg");
    if (Function.registry.get(s).getArgCount() > 1) {
      sb.append("arg1");
      for(int i = 1; i < Function.registry.get(s).getArgCount(); i++) {
        sb.append("; ");
        sb.append("arg").append(i+1);
      }
    }
    sb.append(")</b></font></tt><br>\n");
    // The description is appended unescaped, so any HTML it holds is rendered as markup.
    sb.append(Function.registry.get(s).getDescription());
    sb.append("<p>\n");
  }

  setModal(false);
  setTitle("Functions");
  setIconImage(c.icon);

  JEditorPane editor = new JEditorPane("text/html", sb.toString());
  // Moving the caret to the start keeps the view scrolled to the top of the list.
  editor.setCaretPosition(0);
  editor.setEditable(false);
  JScrollPane scrollPane = new JScrollPane(editor);
  JPanel helpPanel = new JPanel(new BorderLayout());
  helpPanel.setBorder(new javax.swing.border.EmptyBorder(3, 3, 3, 3));
  helpPanel.add(scrollPane, BorderLayout.CENTER);

  // Calculate size
  getContentPane().setLayout(new BorderLayout());
  getContentPane().add(helpPanel, BorderLayout.CENTER);
  // pack lays out the components, but the size it picks is then replaced by the saved size or by a
  // default of 350 by 300.
  pack();
  if (settings.lastSize != null)
    setSize(settings.lastSize);
  else
    setSize(350, 300);

  // Calculate position
  if (settings.lastPoint != null)
    setLocation(settings.lastPoint);
  else {
    Dimension dScreen = this.getSize();
    Dimension dMonitor = Toolkit.getDefaultToolkit().getScreenSize();
    // With no saved point, the dialog is centred on the screen and then shifted by (100, 70). E.g.
    // a 1920x1080 screen and a 350x300 dialog give (785, 390), then (885, 460).
    int x = dMonitor.width / 2 - dScreen.width / 2;
    int y = dMonitor.height / 2 - dScreen.height / 2;
    setLocation(x + 100, y + 70);
  }
}

//##################################################

@Override
public void dispose() {
  // Size and location are stored before the base dispose so the next FunctionsDialog built from
  // this panel can restore them.
  settings.lastSize = getSize();
  settings.lastPoint = getLocation();
  super.dispose();
}

//##################################################

final CalculatorPanel settings;

//##################################################

} // Class FunctionsDialog
