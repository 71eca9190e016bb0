/*
 * Modal dialog that guesses peaks of one fit function on a GraphWindow's plot. A direction combo
 * box and a linked spinner and slider choose the count, and each change reruns guessPeaks, which
 * asks PeakGuesser for a command, removes the previous command from the data set's listeners and
 * executes the new one with repainting suspended. Cancel, ESC and the window close button all go
 * through closeDialog, which also removes the last command; OK only disposes. dispose stores the
 * window position and the chosen direction in preferences for the next opening.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

public class GuessPeaksDialog extends JDialog {
    /**
     * Upper bound shared by the slider and the spinner model.
     */
    private static int MAX_PEAK_COUNT = 160;
    private static int DEFAULT_PEAK_COUNT = 9;
    private static int SLIDER_WIDTH = 200;

    private AppContext dataSet;
    private FitPlot plotData;
    private PeakGuesser peakGuesser;
    GraphWindow owner;
    /**
     * Command from the latest guess, kept so the next guess or closeDialog can remove it from the
     * listeners; null until the first guess.
     */
    private Command2 guessedResult = null;
    private JComboBox directionBox = new JComboBox();
    ValueSlider peakCountSlider = new ValueSlider();
    /**
     * The spinner starts at 10, but the first guessPeaks overwrites it with the slider's value of
     * 1.
     */
    JSpinner peakCountSpinner = new JSpinner(new
            SpinnerNumberModel(10, 0, MAX_PEAK_COUNT, 1));
    private JButton fitBySumButton = new JButton("Fit by Sum");
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");

    public GuessPeaksDialog(AppContext dataSet, GraphWindow owner,
                            FunctionModel functionDescr) {
        // Title becomes "Guess <display name> Peaks", owned by the data set's frame.
        super(dataSet.getFrame(), "Guess " +
                functionDescr.getDisplayName() + " Peaks", true);
        // Document modality blocks input to the windows of the owning frame's hierarchy while the
        // dialog is open.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.dataSet = dataSet;
        this.owner = owner;
        plotData = owner.getPlotData();

        setIconImage(Icons.graphIcon.getImage());
        getRootPane().setDefaultButton(okButton);
        // The window close button is routed through DialogCloseAdapter so it runs closeDialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        directionBox.addItem("Positive");
        directionBox.addItem("Negative");
        directionBox.addItem("Both");
        // Restores the last chosen direction, or index 0 (Positive) when none is stored.
        directionBox.setSelectedIndex(Application.getPreferences().getInt(
                "guess_peaks_direction", 0));
        peakCountSlider.setUpperLimit(MAX_PEAK_COUNT);
        // The slider holds the count guessPeaks reads; the spinner only mirrors it.
        peakCountSlider.setValue(1);
        peakCountSlider.setPreferredSize(new Dimension(220,
                peakCountSlider.getPreferredSize().height));

        directionBox.addActionListener(new PeakDirectionListener(this));
        new PeakCountChangeListener(this);
        // The slider triggers a guess only once its value stops adjusting; spinner changes are
        // copied into the slider by SpinnerToSliderListener.
        peakCountSlider.addChangeListener(new SliderReleaseListener(this));
        peakCountSpinner.addChangeListener(new SpinnerToSliderListener(this));
        fitBySumButton.addActionListener(new FitBySumListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener2(this));

        addWindowListener(new DialogCloseAdapter(this));

        Box controlsBox = Box.createVerticalBox();
        ComponentGroups.addComponents(controlsBox, new Component[] {
                new JLabel("Peaks direction:"), directionBox
        });
        controlsBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(controlsBox, new Component[] {
                new JLabel("The number of guessed peaks:"), peakCountSpinner
        });
        controlsBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(controlsBox, -1, new
                Component[] {
                peakCountSlider
        });

        Box rightBox = Box.createVerticalBox();
        rightBox.add(Box.createVerticalStrut(5));
        rightBox.add(controlsBox);
        rightBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(rightBox, -1, new
                Component[] {
                fitBySumButton, Box.createHorizontalGlue(), okButton, cancelButton
        });
        rightBox.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(rightBox, BorderLayout.CENTER);
        pack();
        setResizable(false);

        // setup ESC to call 'cancel'
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getRootPane().getActionMap();

        AbstractAction cancelAction = new CloseDialogAction2(this, "Close Dialog");

        // ESC is mapped to the action's name, and that same name keys the action map, so ESC runs
        // closeDialog.
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), cancelAction.getValue(AbstractAction.NAME));
        actionMap.put(cancelAction.getValue(AbstractAction.NAME), cancelAction);

        // Reads the position saved under guess_peaks by dispose.
        WindowLocationUtil.restorePosition(this, "guess_peaks");

        // Built after the controls exist and before the first guess, from the plot's baseline data
        // set and curve list.
        peakGuesser = new PeakGuesser(dataSet, plotData.getBaselineDataSet(),
                plotData.getCurveList(), functionDescr);
        onDirectionChanged();
        // The first guess runs before the dialog is shown, with a count of 1 and the restored
        // direction.
        guessPeaks();
    }

    final void onDirectionChanged() {

    }

    /**
     * Reruns the guess from the slider's current count and the chosen direction, replacing any
     * earlier result.
     */
    final void guessPeaks() {
        // Keeps the spinner in step when the slider drove the change.
        peakCountSpinner.setValue(peakCountSlider.getValue());

        int numPeaks = peakCountSlider.getValue();

        // Repainting is suspended while the old command is removed and the new one executed, and
        // resumed at the end.
        owner.setRepaintSuspended(true);

        if (guessedResult != null) {
            dataSet.getListeners().remove(guessedResult);
        }

        // Positive gives 1 and Negative gives -1; Both, index 2, matches neither check and sends
        // 0.
        int direction = 0;

        if (directionBox.getSelectedIndex() == 0) {
            direction = 1;
        }

        if (directionBox.getSelectedIndex() == 1) {
            direction = -1;
        }

        guessedResult = peakGuesser.guessPeaks(plotData, numPeaks, direction);
        guessedResult.execute();
        owner.setRepaintSuspended(false);
    }

    /**
     * Shared by Cancel, ESC and the window close button: removes the last guess from the
     * listeners, then hides and disposes.
     */
    final void closeDialog() {
        if (guessedResult != null) {
            dataSet.getListeners().remove(guessedResult);
        }

        setVisible(false);
        dispose();
    }

    /**
     * Every close path, OK included, reaches here, so position and direction are saved however the
     * dialog ends.
     */
    @Override
    public void dispose() {
        WindowLocationUtil.savePosition(this, "guess_peaks");
        Application.getPreferences().setInt("guess_peaks_direction",
                directionBox.getSelectedIndex());
        super.dispose();
    }
}
