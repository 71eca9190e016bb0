/*
 * Puts a PreviewPanel above an info label into a JFileChooser's accessory slot and registers the
 * panel for the chooser's property changes. uninstall undoes both steps on the same chooser;
 * without it the chooser keeps the panel as a listener.
 */
package dorvira;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class PreviewAccessory extends JPanel {

    private PreviewPanel preview;
    JLabel infoLabel;
    private JFileChooser chooser;

    public PreviewAccessory(JFileChooser chooser) {
        this.preview = new PreviewPanel(this);
        this.infoLabel = new JLabel();

        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.add(this.preview, "Center");
        jPanel.add(this.infoLabel, "South");

        // 0 is SwingConstants.CENTER, so the info text is centered.
        this.infoLabel.setHorizontalAlignment(0);
        this.infoLabel.setOpaque(false);

        this.preview.setBorder(new EmptyBorder(5, 5, 5, 5));

        setLayout(new BorderLayout());
        add(jPanel, "Center");
        // The accessory takes its preferred size from the preview panel.
        setPreferredSize(this.preview.getPreferredSize());

        this.chooser = chooser;
        this.chooser.setAccessory(this);
        this.chooser.addPropertyChangeListener(this.preview);
    }

    public void uninstall() {
        this.chooser.setAccessory(null);
        this.chooser.removePropertyChangeListener(this.preview);
    }
}
