package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Implements the font chooser dialog.
 */
public class FontChooserDialog extends JDialog implements ActionListener {
    /** The font that is currently selected in the prompt */
    private Font selectedFont;

    /**
     * Package-private so the OK listener can set it; stays false on Cancel or window close.
     */
    boolean confirmed = false;

    /** The list of available font families shown in the combo box */
    private JComboBox familyBox = new JComboBox();

    /** Checkbox for the bold state */
    private JCheckBox boldBox = new JCheckBox("Bold");

    /** Checkbox for the italic state */
    private JCheckBox italicBox = new JCheckBox("Italic");

    /** The list of supported sizes available */
    private JComboBox sizeBox = new JComboBox();

    /** The label that shows the font preview as it is configured */
    private JLabel previewLabel = new JLabel("DorviRa 3.141592653589793");

    /** The ok button */
    private JButton okButton = new JButton("OK");

    /** The cancel button */
    private JButton cancelButton = new JButton("Cancel");

    /**
     * Displays the font chooser dialog box
     *
     * @param parent    the parent frame to use
     * @param font      the initial font to select
     * @param fontLabel the label of the font that is being edited (will be shown in the dialog title)
     */
    public FontChooserDialog(
            JFrame parent,
            Font font,
            String fontLabel
    ) {
        // Modal: the caller's setVisible(true) returns only once this dialog closes.
        super(parent, true);

        this.selectedFont = font;
        setTitle(fontLabel);

        familyBox.setPrototypeDisplayValue("Times New Roman");
        String families[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++)
            familyBox.addItem(families[i]);
        // A family that is not installed matches no item in the list.
        familyBox.setSelectedItem(font.getFamily());

        // Add the available sizes to the list
        for (int i = 5; i <= 14; i++)
            sizeBox.addItem("" + i);
        // Sizes are 5 to 14 by 1, then 16 to 100 by 2, stored as strings, so the initial size is
        // selected by its string form; a size such as 15 matches no item.
        for (int i = 16; i <= 100; i += 2)
            sizeBox.addItem("" + i);

        // Setup the font properties
        sizeBox.setSelectedItem(Integer.toString(font.getSize()));
        boldBox.setSelected(font.isBold());
        italicBox.setSelected(font.isItalic());

        // Setup the dialog box behaviour
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        DialogEscapeBinder.installEscapeClose(this);


        // Setup buttons behaviour
        okButton.addActionListener(new OkListener2(this));
        cancelButton.addActionListener(new CancelListener3(this));

        // Listen to any changes in the box configuration
        familyBox.addActionListener(this);
        // Listeners are attached only after the initial values are set, so setup triggers no
        // actionPerformed and selectedFont stays the passed font until the user edits.
        sizeBox.addActionListener(this);
        boldBox.addActionListener(this);
        italicBox.addActionListener(this);

        // Create the container for the fonts
        Box datumBox = Box.createHorizontalBox();
        datumBox.add(familyBox);
        datumBox.add(Box.createHorizontalStrut(10));
        datumBox.add(new JLabel("Size, pt:"));
        datumBox.add(Box.createHorizontalStrut(5));
        datumBox.add(sizeBox);
        datumBox.add(Box.createHorizontalStrut(5));
        datumBox.add(boldBox);
        datumBox.add(Box.createHorizontalStrut(5));
        datumBox.add(italicBox);

        // Create the container for the buttons
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(okButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(cancelButton);

        // Setup the preview label and the panel it resides on
        JPanel previewPanel = new JPanel(new BorderLayout());
        previewPanel.add(previewLabel, BorderLayout.CENTER);
        previewPanel.setBorder(new EtchedBorder());

        // Create the container for the font selection controls
        Box settingPanel = Box.createVerticalBox();
        settingPanel.add(Box.createVerticalStrut(5));
        settingPanel.add(datumBox);
        settingPanel.add(Box.createVerticalStrut(5));
        previewLabel.setFont(selectedFont);
        previewLabel.setMinimumSize(new Dimension(100, 80));
        previewLabel.setPreferredSize(new Dimension(100, 80));
        // Fixed minimum, preferred and maximum sizes keep the layout unchanged while the preview
        // font grows up to 100 pt.
        previewLabel.setMaximumSize(new Dimension(100, 80));
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setVerticalAlignment(SwingConstants.CENTER);
        settingPanel.add(previewPanel);
        settingPanel.add(Box.createVerticalStrut(5));
        settingPanel.add(buttonBox);
        settingPanel.add(Box.createVerticalStrut(5));

        // Setup the layout
        Box typeBox = Box.createHorizontalBox();
        typeBox.add(Box.createHorizontalStrut(5));
        typeBox.add(settingPanel);
        typeBox.add(Box.createHorizontalStrut(5));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(typeBox, BorderLayout.CENTER);

        familyBox.setRenderer(new FontFamilyCellRenderer(this));

        // Pack the layout and set the OK as the default button. Then, center it on the screen.
        pack();
        // After pack() the window is fixed at its preferred size, with OK answering the Enter key.
        getRootPane().setDefaultButton(okButton);
        setSize(getPreferredSize());

        WindowLocationUtil.centerOnScreen(this);
    }

    /**
     * Called when there was any action with the dialog, such as size changes, etc.
     */
    public void actionPerformed(ActionEvent e) {
        // Find the size
        int size = selectedFont.getSize();
        try {
            // A non-numeric or missing selection keeps the previous size; the catch covers a null
            // selection too.
            size = Integer.parseInt(sizeBox.getSelectedItem().toString());
        } catch (Exception ex) {
        }

        // Find the style
        int style = Font.PLAIN;
        // Both boxes combine the flags into Font.BOLD | Font.ITALIC.
        if (boldBox.isSelected() && italicBox.isSelected())
            style = Font.BOLD | Font.ITALIC;
        else if (boldBox.isSelected())
            style = Font.BOLD;
        else if (italicBox.isSelected())
            style = Font.ITALIC;

        // Apply the changes
        selectedFont = new Font(familyBox.getSelectedItem().toString(), style, size);
        // Every control change rebuilds the font from all controls, not just the one that changed.
        previewLabel.setFont(selectedFont);
        previewLabel.invalidate();
        previewLabel.repaint();
    }

    /**
     * Returns true if the user has confirmed the font with the OK button.
     *
     * @return true if font change should be posted to the caller, false otherwise
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the font that was selected in the font dialog.
     *
     * @return the font that was selected in the dialog box
     */
    public Font getSelectedFont() {
        // Also holds the previewed font after Cancel, so callers must check isConfirmed first.
        return selectedFont;
    }

    
}
