/*
 * Text field that records each fired text in lastText. Focus loss and the delay timer fire the
 * action only when the text differs from lastText, while Enter goes through fireActionPerformed,
 * which records the text as it fires.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.Timer;

public class DelayedActionTextField extends JTextField implements
		ActionListener {
	String lastText = "";

	Timer delayTimer;

	public DelayedActionTextField(int columns) {
		super(columns);
		setBackground(Color.white);
		installListeners();
	}

	public DelayedActionTextField(int columns, boolean delayedAction) {
		super(columns);
		setBackground(Color.white);
		installListeners();
		if (delayedAction)
			enableDelayedAction();
	}

	public DelayedActionTextField() {
		super();
		setBackground(Color.white);
		installListeners();
	}
	
	private void installListeners() {
		addFocusListener(new TextFieldFocusCommitListener(this));
		TextComponentPopup.installPopupMenu(this,
				new DelayTimerListener(this));

	}


	public final void enableDelayedAction() {
		// Non-repeating timer that each key release restarts, so typing "12" fires once, 700 ms
		// after the 2 is released.
		delayTimer = new Timer(700, this);
		delayTimer.setRepeats(false);
		addKeyListener(new KeyReleaseRestarter(this));
	}
	
	void restartDelayTimer() {
		delayTimer.restart();
	}

	public void setText(String text) {
		// Text set by the program also becomes the recorded text, so it never triggers a later
		// action.
		if(!lastText.equals(text)) {
			lastText = text;
			super.setText(text);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!lastText.equals(getText()))
			fireActionPerformed();
	}

	protected void fireActionPerformed() {
		lastText = getText();
		super.fireActionPerformed();
	}
}
