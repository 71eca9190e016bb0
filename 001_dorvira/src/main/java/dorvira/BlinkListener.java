/*
 * Runs on each formula edit: it clears the accepted mark set by commitFormula and restarts the
 * one-shot delay timer, so the commit waits until typing pauses.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Clears the "accepted" formula status and restarts the commit timer
 */
class BlinkListener implements ActionListener {
	final Timer timer;
	final CurveEditorPanel panel;

	BlinkListener(CurveEditorPanel panel, Timer timer) {
		this.panel = panel;
		this.timer = timer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("\u221A".equals(panel.statusLabel.getText())) {
			panel.statusLabel.setText("");
		}

		timer.restart();
	}
}
