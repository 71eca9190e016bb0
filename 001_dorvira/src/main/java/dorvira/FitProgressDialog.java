/*
 * Modal progress window for curve fitting, with a status line, iteration and deviation bars, and
 * an optional series bar. Callers never touch the widgets: they hand a FitProgressState to
 * setState, and a Swing Timer calls refreshView every 50 ms on the event thread to draw the latest
 * copy. The layout is fixed at construction: series mode shows the series bar and an Abort button,
 * while single-fit mode shows Break Iterations and Undo Fit. Clicks travel through small listener
 * classes to the fire methods, which notify every FitListener; closeDialog stops the timer and
 * saves the window position.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class FitProgressDialog extends JDialog {
   /**
    * Key allocator: each constant below takes the next index from 0 to 9, and FitProgressState
    * sizes its array by the final value, so any new key must be declared here with keyCounter++.
    */
   static int keyCounter = 0;
   public static final int STATUS_TEXT = keyCounter++;
   public static final int SERIES_LABEL = keyCounter++;
   public static final int ITERATION_TEXT = keyCounter++;
   public static final int DEVIATION_TEXT = keyCounter++;
   public static final int SERIES_TEXT = keyCounter++;
   public static final int ITERATION_PERCENT = keyCounter++;
   public static final int DEVIATION_PERCENT = keyCounter++;
   public static final int SERIES_PERCENT = keyCounter++;
   public static final int SERIES_MAX = keyCounter++;
   public static final int INDETERMINATE = keyCounter++;
   private FitProgressState progressState;
   private JLabel statusLabel = new JLabel(" ");
   private JLabel overallLabel = new JLabel("Overall Progress");
   private JButton breakButton = new JButton("Break Iterations");
   private JButton undoButton = new JButton("Undo Fit");
   private JButton abortButton = new JButton("Abort");
   private JProgressBar iterationBar = new JProgressBar(0, 100);
   private JProgressBar deviationBar = new JProgressBar(0, 100);
   private JProgressBar seriesBar = new JProgressBar(0, 100);
   private Timer refreshTimer;
   private ArrayList listeners = new ArrayList();

   public FitProgressDialog(AppContext context, boolean seriesMode) {
      // DOCUMENT_MODAL blocks only the owner's document windows, and close operation 0
      // (DO_NOTHING_ON_CLOSE) ignores the frame's close box, so closeDialog is what hides it.
      super(context.getFrame(), true);
      this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      this.setTitle("Fit Progress");
      this.setIconImage(Icons.logo32Image);
      this.setDefaultCloseOperation(0);
      // Font style 1 is bold; it goes to the series label in series mode and to the status line
      // otherwise.
      if(seriesMode) {
         this.overallLabel.setFont(new Font(this.overallLabel.getFont().getName(), 1, this.overallLabel.getFont().getSize()));
      } else {
         this.statusLabel.setFont(new Font(this.statusLabel.getFont().getName(), 1, this.statusLabel.getFont().getSize()));
      }

      this.breakButton.setToolTipText("Break after current iteration");
      this.undoButton.setToolTipText("Stop fit and restore previous parameters");
      this.abortButton.addActionListener(new AbortButtonListener(this));
      this.breakButton.addActionListener(new BreakButtonListener(this));
      this.undoButton.addActionListener(new UndoButtonListener(this));
      int smallGap = 5;
      int sideGap = 10;
      int largeGap = 10;
      Box outerBox = Box.createHorizontalBox();
      Box contentBox = Box.createVerticalBox();
      outerBox.add(Box.createHorizontalStrut(sideGap));
      outerBox.add(contentBox);
      outerBox.add(Box.createHorizontalStrut(sideGap));
      contentBox.add(Box.createVerticalStrut(largeGap));
      if(seriesMode) {
         // This wide placeholder is laid out by pack() so that the label gets enough room;
         // refreshView replaces it with the state's text.
         this.overallLabel.setText("Fitting series, 000:00 left (0000/0000)...");
         LayoutUtil.addRow(contentBox, -1, new Component[]{Box.createHorizontalGlue(), this.overallLabel, Box.createHorizontalGlue()});
         contentBox.add(Box.createVerticalStrut(smallGap));
         contentBox.add(this.seriesBar);
         contentBox.add(Box.createVerticalStrut(largeGap));
      }

      Box statusRow = Box.createHorizontalBox();
      statusRow.add(Box.createHorizontalGlue());
      this.statusLabel.setText("Fitting...");
      statusRow.add(this.statusLabel);
      statusRow.add(Box.createHorizontalGlue());
      contentBox.add(statusRow);
      contentBox.add(Box.createVerticalStrut(largeGap));
      this.iterationBar.setStringPainted(true);
      this.iterationBar.setValue(0);
      this.deviationBar.setStringPainted(true);
      // Long placeholder strings widen the bars' preferred size for pack(); the window is then
      // made non-resizable, and refreshView overwrites these texts.
      this.iterationBar.setString("### Iteration 8888 / 8888 ###");
      this.deviationBar.setString("### Deviation decrement 123456789012345 ###");
      this.deviationBar.setIndeterminate(true);
      this.seriesBar.setStringPainted(true);
      contentBox.add(this.iterationBar);
      contentBox.add(Box.createVerticalStrut(smallGap));
      contentBox.add(this.deviationBar);
      contentBox.add(Box.createVerticalStrut(smallGap + 2));
      Box buttonRow = Box.createHorizontalBox();
      buttonRow.add(Box.createHorizontalGlue());
      // Series mode offers only Abort; single fits get Break Iterations and Undo Fit instead.
      if(seriesMode) {
         buttonRow.add(this.abortButton);
      } else {
         buttonRow.add(this.breakButton);
         buttonRow.add(Box.createHorizontalStrut(5));
         buttonRow.add(this.undoButton);
      }

      buttonRow.add(Box.createHorizontalGlue());
      contentBox.add(buttonRow);
      contentBox.add(Box.createVerticalStrut(smallGap));
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(outerBox, "Center");
      this.pack();
      this.setSize(this.getPreferredSize());
      this.setResizable(false);
      // The position is restored from the same key that closeDialog saves to.
      WindowLocationUtil.restorePosition(this, "fit_progress");
      // Every key gets a value up front, so refreshView never unboxes a missing Integer or
      // Boolean.
      this.progressState = this.createInitialState();
      this.refreshView();
      this.startTimer();
   }

   private FitProgressState createInitialState() {
      FitProgressState state = new FitProgressState();
      state.setText(STATUS_TEXT, "Fitting...");
      state.setText(SERIES_LABEL, "Fitting series...");
      state.setText(ITERATION_TEXT, "");
      state.setText(DEVIATION_TEXT, "");
      state.setText(SERIES_TEXT, "");
      state.setInt(ITERATION_PERCENT, 0);
      state.setInt(DEVIATION_PERCENT, 0);
      state.setInt(SERIES_MAX, 100);
      state.setInt(SERIES_PERCENT, 0);
      state.setFlag(INDETERMINATE, true);
      return state;
   }

   private void startTimer() {
      // Repeats every 50 ms on the event thread; this is the only path that copies state into the
      // widgets.
      this.refreshTimer = new Timer(50, new RefreshTimerListener(this));
      this.refreshTimer.setRepeats(true);
      this.refreshTimer.start();
   }

   private void stopTimer() {
      this.refreshTimer.stop();
   }

   final void refreshView() {
      // Works from a copy taken under the lock, so a concurrent setState cannot change values
      // during one refresh.
      FitProgressState state = this.getState();
      this.statusLabel.setText(state.getText(STATUS_TEXT));
      this.overallLabel.setText(state.getText(SERIES_LABEL));
      this.iterationBar.setValue(state.getInt(ITERATION_PERCENT));
      this.deviationBar.setValue(state.getInt(DEVIATION_PERCENT));
      this.seriesBar.setValue(state.getInt(SERIES_PERCENT));
      this.seriesBar.setMaximum(state.getInt(SERIES_MAX));
      this.iterationBar.setString(state.getText(ITERATION_TEXT));
      this.deviationBar.setString(state.getText(DEVIATION_TEXT));
      this.seriesBar.setString(state.getText(SERIES_TEXT));
      // INDETERMINATE starts true; CurveFitter clears it on its first progress refresh, and the
      // deviation bar then shows real values.
      this.deviationBar.setIndeterminate(state.getFlag(INDETERMINATE));
   }

   /**
    * Stores a copy so that the caller can keep editing its own; synchronized with getState because
    * writers and the timer's reads may run on different threads.
    */
   public synchronized void setState(FitProgressState state) {
      this.progressState = state.copy();
   }

   public synchronized FitProgressState getState() {
      return this.progressState.copy();
   }

   public void closeDialog() {
      // The timer stops first, so refreshView no longer runs against the disposed dialog.
      this.stopTimer();
      WindowLocationUtil.savePosition(this, "fit_progress");
      this.setVisible(false);
      this.dispose();
   }

   public void setAbortEnabled(boolean enabled) {
      this.abortButton.setEnabled(enabled);
   }

   public void setBreakEnabled(boolean enabled) {
      this.breakButton.setEnabled(enabled);
   }

   public void setUndoEnabled(boolean enabled) {
      this.undoButton.setEnabled(enabled);
   }

   /**
    * There is no duplicate check, so a listener added twice is notified twice.
    */
   public void addListener(FitListener listener) {
      this.listeners.add(listener);
   }

   /**
    * Called by AbortButtonListener; calls each listener's onAborted in registration order.
    */
   final void fireBreak() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         FitListener listener = (FitListener)iterator.next();
         listener.onAborted();
      }

   }

   /**
    * Called by BreakButtonListener; delivers onStopped to each listener.
    */
   final void fireUndo() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         FitListener listener = (FitListener)iterator.next();
         listener.onStopped();
      }

   }

   /**
    * Called by UndoButtonListener; delivers onCancelled to each listener.
    */
   final void fireAbort() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         FitListener listener = (FitListener)iterator.next();
         listener.onCancelled();
      }

   }
}
