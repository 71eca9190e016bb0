/*
 * Builds a new context menu each time a popup trigger arrives that no other listener has consumed.
 * Enabled editable components get Cut, Copy, Paste and Copy All; enabled read-only ones get Copy
 * and Copy All; disabled ones get Copy All alone. The optional listener is handed to every menu
 * action, and each action calls it after doing its work.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * 
 * A class to add Cut, Copy, Paste and Copy All menu items to any text
 * component.
 * 
 */
public class TextComponentPopup {

	public static void installPopupMenu(JTextComponent c) {
		installPopupMenu(c, null);
	}

	public static void installPopupMenu(JTextComponent c,
			ActionListener listener) {
		c.addMouseListener(new PopupTriggerListener(c, listener));
	}

	static void showPopupMenu(JTextComponent c, MouseEvent e,
			ActionListener listener) {
		String cut = "Cut";

		if (e.isPopupTrigger() && (!e.isConsumed())) {

			JMenuItem menuCut = new JMenuItem(cut);
			JMenuItem menuCopy = new JMenuItem("Copy");
			JMenuItem menuPaste = new JMenuItem("Paste");
			JMenuItem menuCopyAll = new JMenuItem("Copy All");

			// Accelerators use the platform's menu shortcut modifier; Copy All has none.
			int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

			menuCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask));
			menuCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask));
			menuPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask));

			menuCut.addActionListener(new CutActionListener(c, listener));
			menuCopy.addActionListener(new CopyActionListener2(c, listener));
			menuCopyAll.addActionListener(new CopyAllActionListener(c, listener));
			menuPaste.addActionListener(new PasteActionListener(c, listener));

			JPopupMenu popup = new JPopupMenu();

			if (c.isEnabled()) {
				if (c.isEditable()) {
					popup.add(menuCut);
					popup.add(menuCopy);
					popup.add(menuPaste);
					popup.addSeparator();
					popup.add(menuCopyAll);
				} else {
					popup.add(menuCopy);
					popup.add(menuCopyAll);
				}
			} else {
				popup.add(menuCopyAll);
			}

			// The popup appears at the mouse event's screen position, with the component as its
			// invoker.
			popup.setInvoker(c);
			popup.setLocation(e.getLocationOnScreen());
			popup.setVisible(true);
		}
	}
}
