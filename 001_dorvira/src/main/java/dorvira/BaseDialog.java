/*
 * Builds a modeless dialog owned by the application's main window, with subclass content above a
 * bottom row that holds an optional red message label and a Close button. The constructor hooks a
 * HideOnCloseListener onto the main window so this dialog hides when that window closes; dispose
 * removes the hook. Subclasses call buildLayout once with their content before showing the dialog.
 * setMessage needs that call to have passed hasMessageArea as true, since messageLabel is
 * otherwise null.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class BaseDialog extends JDialog {

  protected BaseDialog(AppContext owner) {
    super(owner.getViewer().getMainWindow(), Dialog.ModalityType.MODELESS);

    this.owner = owner;

    hideOnCloseListener = new HideOnCloseListener(this);
    // The listener goes on the main window, not on this dialog, and dispose must remove it so the
    // main window no longer holds this dialog.
    owner.getViewer().getMainWindow().addWindowListener(hideOnCloseListener);
    setIconImage(Icons.logo32Image);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    owner.getViewer().registerRootPane(this.rootPane);

    DialogEscapeBinder.installEscapeClose(this); 
  }
 
  protected void buildLayout(JComponent content, boolean hasMessageArea, String locTag) {
    closeButton = new JButton("Close");
    closeButton.addActionListener(new CloseButtonListener(this));

    // The label is only created when asked for; without it the bottom row holds just the glue and
    // the Close button.
    if (hasMessageArea) {
      messageLabel = new JLabel();
      messageLabel.setForeground(Color.red);
    }

    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalStrut(5));
    if (hasMessageArea) {
      buttonBox.add(messageLabel);
      buttonBox.add(Box.createHorizontalStrut(5));
    }
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(closeButton);
    buttonBox.add(Box.createHorizontalStrut(5));

    Box box = Box.createVerticalBox();
    box.add(Box.createVerticalStrut(5));
    box.add(buttonBox);
    box.add(Box.createVerticalStrut(5));

    JPanel layoutPanel = new JPanel(new BorderLayout());
    layoutPanel.add(content, BorderLayout.CENTER);
    layoutPanel.add(box, BorderLayout.SOUTH);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(layoutPanel, BorderLayout.CENTER);

    // Packing first gives the dialog its natural size, and restorePosition runs last so it works
    // on the final size.
    pack();
    setSize(getPreferredSize());
    setMinimumSize(getMinimumSize());

    WindowLocationUtil.restorePosition(this, locTag);
  }

  protected void setMessage(String text) {
    messageLabel.setText(text);
  }

  /** obtains the model this dialog is operating on */
  public abstract DataSet getContentModel();

  public AppContext getAppContext() { return owner; }

  @Override
  public void dispose() {
    owner.getViewer().getMainWindow().removeWindowListener(hideOnCloseListener);
    super.dispose();
  }

  protected AppContext owner;
  private JButton closeButton;
  private JLabel messageLabel;
  private HideOnCloseListener hideOnCloseListener;
}
