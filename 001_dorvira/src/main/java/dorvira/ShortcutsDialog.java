package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.DefaultTableModel;

/**
 * Help › Keyboard Shortcuts: lists the keys of the main window, read from the accelerators of its
 * menus (menu › item) and from the key bindings of the frame that have no menu item.
 */
public class ShortcutsDialog extends JDialog {

	private final JFrame frame;
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Command", "Shortcut" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	public ShortcutsDialog(JFrame frame) {
		super(frame, "Keyboard Shortcuts", Dialog.ModalityType.MODELESS);
		this.frame = frame;
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		JTable table = new JTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		Box buttons = ComponentGroups.createRow(-1, new Component[] { Box.createHorizontalGlue(), close });
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		DialogEscapeBinder.installEscapeClose(this);
		WindowLocationUtil.restoreWindow(this, "shortcuts_dialog", new Dimension(480, 400));
	}

	/**
	 * The list is read anew each time the dialog is shown, so it follows the menus as they are.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			model.setRowCount(0);
			for (String[] row : listShortcuts(frame)) {
				model.addRow(row);
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Rows of command and key text: menu items first, in menu order, then the other key bindings
	 * of the frame.
	 */
	static ArrayList<String[]> listShortcuts(JFrame frame) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		HashSet<KeyStroke> listed = new HashSet<KeyStroke>();
		JMenuBar bar = frame.getJMenuBar();
		if (bar != null) {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				if (bar.getMenu(i) != null) {
					addMenu(bar.getMenu(i), bar.getMenu(i).getText(), rows, listed);
				}
			}
		}
		JComponent pane = frame.getLayeredPane();
		InputMap keys = pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (keys.keys() != null) {
			for (KeyStroke stroke : keys.keys()) {
				Object name = keys.get(stroke);
				Action action = name == null ? null : pane.getActionMap().get(name);
				if (action != null && !listed.contains(stroke)) {
					listed.add(stroke);
					rows.add(new String[] { String.valueOf(name), keyText(stroke) });
				}
			}
		}
		return rows;
	}

	private static void addMenu(JMenu menu, String path, ArrayList<String[]> rows, HashSet<KeyStroke> listed) {
		// A menu that is filled when it opens is filled first, as its listeners do on opening.
		for (MenuListener listener : menu.getMenuListeners()) {
			listener.menuSelected(new MenuEvent(menu));
		}
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu) {
				addMenu((JMenu) item, path + " \u203a " + item.getText(), rows, listed);
			} else if (item != null && item.getAccelerator() != null) {
				listed.add(item.getAccelerator());
				rows.add(new String[] { path + " \u203a " + item.getText(), keyText(item.getAccelerator()) });
			}
		}
	}

	static String keyText(KeyStroke stroke) {
		String modifiers = KeyEvent.getModifiersExText(stroke.getModifiers());
		String key = KeyEvent.getKeyText(stroke.getKeyCode());
		return modifiers.isEmpty() ? key : modifiers + "+" + key;
	}
}
