/*
 * Builds a document-modal dialog that lists everything an ElementDeleter will also remove, namely
 * column formulas, fit plots, figures and curves taken out of figures, and asks the user to
 * confirm. show constructs the dialog, blocks in setVisible until it is hidden, then returns the
 * confirmed flag. Each non-empty category gets its own list, filled in the same order as the
 * deleter's list, because the click listeners map the selected row back into that list.
 * ConfirmDeleteListener sets confirmed and the emptied-figures choice; both buttons and the
 * window's close action end in dispose, which stores the checkbox state in preferences.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Confirm deletion of an object used in other objects
 */
public class DeleteDialog extends JDialog
{
    /**
     * Source of the lists shown and target of the emptied-figures choice; the click listeners also
     * read it to turn a row index into an object.
     */
    ElementDeleter document;

    /**
     * Stays false unless ConfirmDeleteListener runs, so Cancel or closing the window makes show
     * return false.
     */
    boolean confirmed = false;

    /**
     * Package-visible so ConfirmDeleteListener can read it; its initial state comes from the
     * delete_emptied_figures preference.
     */
    JCheckBox deleteFiguresCheckBox = new JCheckBox("Also delete emptied Figures");

    private JButton confirmButton = new JButton("Confirm Deleting");
    private JButton cancelButton = new JButton("Cancel");

    /**
     * Returns only after the dialog has been hidden, because setVisible(true) blocks for a modal
     * dialog; the result is true only after Confirm was pressed.
     */
    public static boolean show(AppContext window, ElementDeleter document) {
        DeleteDialog dlg = new DeleteDialog(window, document);
        dlg.setVisible(true);
        return dlg.confirmed;
    }

    private DeleteDialog(AppContext window, ElementDeleter document)
    {
        // Owned by the application frame and modal; the next line narrows modality to the owner's
        // document, so windows of other documents stay usable.
        super(window.getFrame(), true);
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.document = document;
        setTitle("Deleting");
        DialogEscapeBinder.installEscapeClose(this);
        setIconImage(Icons.logo32Image);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Pressing Enter in the dialog triggers Confirm Deleting.
        getRootPane().setDefaultButton(confirmButton);

        //delete
        confirmButton.addActionListener(new ConfirmDeleteListener(this));

        //cancel
        cancelButton.addActionListener(new CancelListener(this));

        //layout
        Box layout = Box.createVerticalBox();
        layout.add(Box.createVerticalStrut(5));

        ComponentGroups.addRow(layout, new JLabel("<html><nobr><b>" +
                "Some of the components you are going to delete are used in other components."));
        ComponentGroups.addRow(layout, new JLabel("<html><nobr><b>" +
                "If you confirm deleting, the following components will also be deleted:"));

        // Each list asks for six visible rows of height, and longer lists scroll.
        int rowCount = 6;


        {
            // Each category block runs only when the deleter reports entries, so an empty category
            // adds neither a heading nor a list.
            if (document.getDeletedLabels().size() > 0)
            {
                DefaultListModel<RecalculatingFunction> listModel = new DefaultListModel<>();
                JList labelList = new JList<>(listModel);
                for (RecalculatingFunction f : document.getDeletedLabels()) {
                    listModel.addElement(f);
                }
                labelList.setCellRenderer(new ColumnFormulaCellRenderer(this));
                configureList(labelList);
                labelList.addMouseListener(new ColumnFormulaClickListener(this, labelList, window));

                layout.add(Box.createVerticalStrut(10));

                ComponentGroups.addRow(layout, new JLabel("<html>The following <b>column formulas</b> will be deleted (but the result columns will be kept):"));
                layout.add(Box.createVerticalStrut(5));
                ComponentGroups.addSizedRow(layout, -1, new JScrollPane(labelList));
                labelList.setVisibleRowCount(rowCount);
            }
        }

        {
            // Row i of this list is getDeletedSegments().get(i), and FitPlotClickListener relies
            // on that.
            if (document.getDeletedSegments().size() > 0)
            {
                DefaultListModel<FitPlot> listModel = new DefaultListModel<>();
                JList labelList = new JList<>(listModel);
                for (FitPlot f : document.getDeletedSegments()) {
                    listModel.addElement(f);
                }
                labelList.setCellRenderer(new FitPlotCellRenderer(this));
                configureList(labelList);
                labelList.addMouseListener(new FitPlotClickListener(this, labelList, window));

                layout.add(Box.createVerticalStrut(10));

                ComponentGroups.addRow(layout, new JLabel("<html>The following <b>Fit Plots</b> will be deleted:"));
                layout.add(Box.createVerticalStrut(5));
                ComponentGroups.addSizedRow(layout, -1, new JScrollPane(labelList));
                labelList.setVisibleRowCount(rowCount);
            }
        }

        {
            // Figures listed here come from getDeletedGraphs, and FigureClickListener indexes that
            // same list.
            if (document.getDeletedGraphs().size() > 0)
            {
                DefaultListModel<Figure> listModel = new DefaultListModel<>();
                JList labelList = new JList<>(listModel);
                for (Figure f : document.getDeletedGraphs()) {
                    listModel.addElement(f);
                }
                labelList.setCellRenderer(new FigureCellRenderer(this));
                configureList(labelList);
                labelList.addMouseListener(new FigureClickListener(this, labelList, window));

                layout.add(Box.createVerticalStrut(10));

                ComponentGroups.addRow(layout, new JLabel("<html>The following <b>Figures</b> will be deleted because no curves rest:"));
                layout.add(Box.createVerticalStrut(5));
                ComponentGroups.addSizedRow(layout, -1, new JScrollPane(labelList));
                labelList.setVisibleRowCount(rowCount);
            }
        }

        //removed records
        {
            if (document.getRemovedRecords().size() > 0)
            {
                DefaultListModel<RemovalRecord> listModel = new DefaultListModel<>();
                JList labelList = new JList<>(listModel);

                // The icons are built alongside the model, so icons.get(i) belongs to row i in
                // CurveCellRenderer.
                ArrayList<Icon> icons = new ArrayList<>(document.getRemovedRecords().size());

                for (RemovalRecord f : document.getRemovedRecords()) {
                    listModel.addElement(f);

                    //style icon
                    BufferedImage image = new BufferedImage(30, 16, BufferedImage.TYPE_INT_ARGB);
                    // Draws the curve's style into the 30 by 16 ARGB image with a 1-pixel inset on
                    // each side, then disposes the graphics context.
                    Graphics2D graphics = image.createGraphics();
                    StylePreviewPanel.drawStyle(f.getItem().getStyle(), graphics, image.getWidth(), image.getHeight(), new Insets(1, 1, 1, 1), false);
                    graphics.dispose();

                    icons.add(new ImageIcon(image));
                }

                configureList(labelList);
                labelList.addMouseListener(new CurveClickListener(this, labelList, window));
                labelList.setCellRenderer(new CurveCellRenderer(this, icons));

                layout.add(Box.createVerticalStrut(10));

                ComponentGroups.addRow(layout, new JLabel("<html>The following <b>curves</b> will be removed from <b>Figures</b>:"));
                layout.add(Box.createVerticalStrut(5));
                ComponentGroups.addSizedRow(layout, -1, new JScrollPane(labelList));
                labelList.setVisibleRowCount(rowCount);
            }
        }

        //checkbox
        deleteFiguresCheckBox.setSelected(Application.getPreferences().getBoolean("delete_emptied_figures", true));
        // The checkbox is shown only when some figure would be emptied, but its state is still
        // read on confirm and saved on dispose in every case.
        if (!document.getEmptiedGraphs().isEmpty()) {
            layout.add(Box.createVerticalStrut(5));
            ComponentGroups.addRow(layout, deleteFiguresCheckBox);
        }

        //buttons
        layout.add(Box.createVerticalStrut(10));
        ComponentGroups.addRow(layout, new JLabel("Click on the list to view component"), confirmButton, cancelButton);

        layout.add(Box.createVerticalStrut(5));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(layout, BorderLayout.CENTER);
        // pack computes the preferred size from the lists' visible row counts; setSize then sets
        // the window to its minimum size, and restoreWindow receives the packed preferred size
        // under the delete_dialog key.
        pack();

        setSize(getMinimumSize());
        setResizable(true);

        WindowLocationUtil.restoreWindow(this, "delete_dialog", getPreferredSize());
    }

    /**
     * Gives every list a hand cursor, single selection so each click maps to one object, and a
     * listener that clears the selection on focus loss.
     */
    private static void configureList(JList labelList) {
        labelList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        labelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        labelList.addFocusListener(new ClearSelectionOnFocusLost(labelList));
    }

    /**
     * Calls super.dispose first, then saves the checkbox state as delete_emptied_figures, so the
     * choice persists on both confirm and cancel.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        Application.getPreferences().setBoolean("delete_emptied_figures", deleteFiguresCheckBox.isSelected());
    }
};
