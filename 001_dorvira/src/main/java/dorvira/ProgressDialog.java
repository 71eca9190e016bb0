/*
 * Borderless modal wait window with a message, a progress bar and an optional cancel button bound
 * to Escape. Progress arrives as NamedValue snapshots through applyValue or resetValue from any
 * thread. A 50 ms Swing Timer draws the latest snapshot through refreshView, and resetValue also
 * forces an immediate run on the event thread. runTask starts the work on a low-priority thread
 * and then shows the dialog, which blocks the caller until the dialog is hidden.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ParameterListener {
   /**
    * Holds the message, the bar text and the fraction done; it is guarded by this object's lock.
    */
   private NamedValue progressState = new NamedValue("", "", 0.0D);
   private Timer refreshTimer;
   /**
    * Range 0 to 1000, so a fraction of 0.25 becomes 250.
    */
   private JProgressBar progressBar = new JProgressBar(0, 1000);
   private JLabel messageLabel = new JLabel("Please, wait...");
   /**
    * Package-visible; this class stores and reports these values but never sets cancelled itself.
    */
   Runnable cancelTask = null;
   boolean cancelled = false;

   public ProgressDialog(Window owner, String message, ActionListener cancelListener) {
      super(owner, Application.getProgramName(), Dialog.ModalityType.DOCUMENT_MODAL);
      this.setUndecorated(true);
      this.messageLabel.setFont(this.messageLabel.getFont().deriveFont(1));
      JButton cancelButton = new JButton();
      cancelButton.setIcon(Icons.cancelIcon);
      cancelButton.setMargin(new Insets(2, 2, 2, 2));
      cancelButton.setFocusable(false);
      cancelButton.setToolTipText("Cancel (Esc)");
      // Without a listener, the button is created but never added, and Escape stays unbound.
      if(cancelListener != null) {
         InputMap inputMap = this.getRootPane().getInputMap(2);
         ActionMap actionMap = this.getRootPane().getActionMap();
         AbstractAction cancelAction = new ButtonAction(this, "Cancel", cancelButton, cancelListener);
         // Escape (key code 27, no modifiers) anywhere in the focused window triggers the same
         // action as the button.
         inputMap.put(KeyStroke.getKeyStroke(27, 0), cancelAction.getValue("Name"));
         actionMap.put(cancelAction.getValue("Name"), cancelAction);
         cancelButton.setAction(cancelAction);
         // setAction copies the action's properties onto the button, so the icon is set again and
         // the text cleared to keep it icon-only.
         cancelButton.setIcon(Icons.cancelIcon);
         cancelButton.setText((String)null);
      }

      this.progressBar.setString("Please, wait...");
      // Fixes the bar's preferred width at 200 while keeping its height; the wait text is removed
      // again right after.
      this.progressBar.setPreferredSize(new Dimension(200, this.progressBar.getPreferredSize().height));
      this.progressBar.setString((String)null);
      this.progressBar.setIndeterminate(true);
      int verticalGap = 7;
      int horizontalGap = 7;
      Box messageRow = Box.createHorizontalBox();
      messageRow.add(Box.createHorizontalStrut(horizontalGap));
      messageRow.add(this.messageLabel);
      messageRow.add(Box.createHorizontalStrut(horizontalGap));
      Box barColumn = Box.createVerticalBox();
      barColumn.add(Box.createVerticalGlue());
      barColumn.add(this.progressBar);
      barColumn.add(Box.createVerticalGlue());
      Box barRow = Box.createHorizontalBox();
      barRow.add(Box.createHorizontalStrut(horizontalGap));
      barRow.add(barColumn);
      barRow.add(Box.createHorizontalStrut(horizontalGap));
      if(cancelListener != null) {
         barRow.add(cancelButton);
         barRow.add(Box.createHorizontalStrut(horizontalGap));
      }

      Box contentBox = Box.createVerticalBox();
      contentBox.add(Box.createVerticalStrut(verticalGap));
      contentBox.add(messageRow);
      contentBox.add(Box.createVerticalStrut(verticalGap));
      contentBox.add(barRow);
      contentBox.add(Box.createVerticalStrut(verticalGap));
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(contentBox, "Center");
      contentBox.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      this.pack();
      this.setSize(this.getPreferredSize());
      this.setResizable(false);
      this.setDefaultCloseOperation(0);
      if(cancelListener != null) {
         // As default button, cancel is also pressed by Enter.
         this.getRootPane().setDefaultButton(cancelButton);
      }

      this.setLocationRelativeTo(this.getOwner());
      this.setProgressState(new NamedValue(message, "", 0.0D));
      this.refreshView();
      this.startTimer();
   }

   private synchronized NamedValue getProgressState() {
      return this.progressState.copy();
   }

   private synchronized void setProgressState(NamedValue state) {
      // Stores the reference as given; each caller here passes a fresh NamedValue.
      this.progressState = state;
   }

   @Override
   public void applyValue(String message, String label, double fraction) {
      this.setProgressState(new NamedValue(message, label, fraction));
   }

   @Override
   public void resetValue(String message, String label, double fraction) {
      this.applyValue(message, label, fraction);
      // Also runs the refresh task on the event thread and waits, so the change is applied before
      // this returns.
      this.runOnEdt();
   }

   private void runOnEdt() {
      // Runs directly when already on the event thread, where invokeAndWait would throw;
      // interruptions and failures are ignored.
      DialogRunnable runnable = new DialogRunnable(this);
      if(SwingUtilities.isEventDispatchThread()) {
         runnable.run();
      } else {
         try {
            SwingUtilities.invokeAndWait(runnable);
         } catch (InterruptedException | InvocationTargetException e) {
            ;
         }

      }
   }

   private void startTimer() {
      this.refreshTimer = new Timer(50, new ForwardingActionListener(this));
      this.refreshTimer.setRepeats(true);
      this.refreshTimer.start();
   }

   final void stopTimer() {
      this.refreshTimer.stop();
   }

   public void refreshView() {
      NamedValue state = this.getProgressState();
      this.messageLabel.setText(state.getName());
      this.progressBar.setString(state.getLabel());
      this.progressBar.setStringPainted(true);
      // A fraction of zero or less keeps the bar indeterminate; once a positive fraction switches
      // it to determinate, nothing here switches it back.
      if(state.getWeight() > 0.0D) {
         this.progressBar.setIndeterminate(false);
         this.progressBar.setValue((int)((double)this.progressBar.getMaximum() * state.getWeight()));
      }

   }

   public void setCancelTask(Runnable cancelTask) {
      this.cancelTask = cancelTask;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   public void runTask(Runnable task) {
      // A null task does nothing, and the dialog is not shown.
      if(task != null) {
         Thread thread = new Thread(new RunThenDisposeTask(this, task));
         // Priority 1 is the minimum thread priority.
         thread.setPriority(1);
         thread.setName("Task with Progress Dialog");
         thread.start();
         // The dialog is modal, so this call blocks until the dialog is hidden, which is why the
         // thread is started first.
         this.setVisible(true);
      }

   }
}
