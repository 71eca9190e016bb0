/*
 * Builds the templates pane: a list of template files from TemplateManager, a preview plot of the
 * selected template, checkboxes that choose which parts of a template are applied, and buttons and
 * menus for creating, applying, renaming, replacing and deleting templates. The small listener
 * classes call back into this panel's package-private methods and fields. Selection drives the
 * flow: selecting a row runs updatePreview, which loads the template into templateFigure and
 * records its path under the selected_template preference, and reloadList uses that preference to
 * restore the selection. Checkbox states are read from preferences on construction and written
 * back by savePreferences.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class TemplatePanel extends JPanel implements ActionListener
{
    /**
     * Package-private because ChangeFolderActionListener passes it on to TemplateManager.
     */
    AppContext frame;
    /**
     * The figure that templates are created from and applied to.
     */
    private Figure figure;

    /**
     * Files behind the list rows, kept in the same order as the display names, so a list index is
     * also an index into this list.
     */
    private ArrayList templateFiles = new ArrayList();
    private JList templateList;
    private JButton createButton = new JButton("Create Template");
    /**
     * Package-private because MenuActionListener places menuPopup directly below this button.
     */
    JButton menuButton = new JButton("Menu");
    private JButton applyButton = new JButton("Apply Template");

    private JCheckBox canvasCheckBox = new JCheckBox("Canvas Size, Background");
    private JCheckBox axesCountCheckBox = new JCheckBox("Number of Axes, Sizes, Pos.");
    private JCheckBox axesStyleCheckBox = new JCheckBox("Axes Styles");
    private JCheckBox curveStyleCheckBox = new JCheckBox("Curve Styles");
    private JCheckBox legendsCheckBox = new JCheckBox("Legends");
    private JCheckBox scaleCheckBox = new JCheckBox("Scale Types, Ranges, Grid");
    private JCheckBox titlesCheckBox = new JCheckBox("Axes Titles");


    /**
     * Templates menu opened by menuButton; package-private so MenuActionListener can position and
     * show it.
     */
    JPopupMenu menuPopup = new JPopupMenu();
    private JMenuItem reloadItem = new JMenuItem("Reload Templates List");
    private JMenuItem browseItem = new JMenuItem("Browse Templates Folder");
    private JMenuItem changeFolderItem = new JMenuItem("Change Templates Folder...");

    /**
     * Right-click menu for the list, rebuilt each time it is shown to match how many rows are
     * selected.
     */
    private JPopupMenu contextMenu = new JPopupMenu();
    private JMenuItem applyItem = new JMenuItem("Apply to Figure");
    private JMenuItem renameItem = new JMenuItem("Rename");
    private JMenuItem replaceItem = new JMenuItem("Replace this Template");
    private JMenuItem deleteItem = new JMenuItem("Delete");

    private PlotPanel2 previewPanel;
    /**
     * Template currently shown in the preview; it is null when nothing is selected or loading
     * failed, and null also disables the Apply button.
     */
    private Template template = null;
    /**
     * Scratch figure the loaded template is synced into, so the preview can draw it without
     * touching the figure being edited.
     */
    private Figure templateFigure = new Figure();

    public TemplatePanel( AppContext frame, Figure figure )
    {
        this.frame = frame;
        this.figure = figure;

        menuPopup.add(reloadItem);
        reloadItem.setToolTipText("Reload templates list from disk");
        menuPopup.addSeparator();
        menuPopup.add(browseItem);
        menuPopup.add(changeFolderItem);

        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // The accelerators label the menu items; TemplateListKeyHandler also handles F2 and F5 on
        // the list itself.
        renameItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0) );
        reloadItem.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0) );

        templateList = new JList();
        // Multiple selection serves deleteSelected; the single-item actions work on the lowest
        // selected row through selectedFile.
        templateList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        templateList.addMouseListener(new TemplateListMouseHandler(this) );


        String help =
                "<html>Save Template from this Figure<br>"
                + "All supported properties will be saved";

        createButton.setToolTipText(help);
        menuButton.setToolTipText("Open templates menu");
        applyButton.setToolTipText("Apply selected Template to Figure");

        canvasCheckBox.setToolTipText("Apply canvas size and fill color. Drawed objects will be scaled");
        axesCountCheckBox.setToolTipText("Apply the number of axes, axes sizes and positions on canvas");
        axesStyleCheckBox.setToolTipText("Apply axes styles (color, line width, ticks, etc.)");
        curveStyleCheckBox.setToolTipText("Apply curve styles (color, line width, markers, etc.)");
        scaleCheckBox.setToolTipText("Apply scale (range, linear/logarithmic option, grid lines position)");
        titlesCheckBox.setToolTipText("Apply axes titles");
        legendsCheckBox.setToolTipText("Apply curve legend titles");


        previewPanel = new PlotPanel2(frame);
        // The preview canvas shows only the template content scaled to fit the panel, with
        // margins, grid and automatic rescaling turned off.
        previewPanel.getPlotCanvas().setMarginsVisible(false);
        previewPanel.getPlotCanvas().setGridVisible(false);
        previewPanel.getPlotCanvas().setAutoScale(false);
        previewPanel.getPlotCanvas().setFitToWindow(true);

        JPanel previewPlotPanel = new JPanel(new BorderLayout());
        previewPlotPanel.setBorder( new TextSeparatorBorder("Template Preview (sine waves show curve styles)", new Insets(0,5,5,5)) );
        previewPlotPanel.add(previewPanel, BorderLayout.CENTER);


        // Listeners are wired before reloadList runs at the end of the constructor, so selecting
        // the restored row already triggers updatePreview.
        createButton.addActionListener( new CreateActionListener(this) );
        menuButton.addActionListener( new MenuActionListener(this) );
        browseItem.addActionListener( new BrowseActionListener(this) );
        changeFolderItem.addActionListener( new ChangeFolderActionListener(this) );
        reloadItem.addActionListener( new ReloadActionListener2(this) );
        templateList.addListSelectionListener( new SelectionListener(this) );
        applyButton.addActionListener( new ApplyButtonListener(this) );

        templateList.addKeyListener( new TemplateListKeyHandler(this) );
        applyItem.addActionListener( new ApplyActionListener2(this) );
        renameItem.addActionListener( new RenameActionListener(this) );
        replaceItem.addActionListener( new OverwriteActionListener(this) );
        deleteItem.addActionListener( new DeleteActionListener(this) );


        Box menuBar = Box.createHorizontalBox();
        menuBar.add( createButton );
        menuBar.add( Box.createHorizontalStrut(5) );
        menuBar.add( Box.createHorizontalGlue() );
        menuBar.add( menuButton );

        Box leftPanel = Box.createVerticalBox();
        leftPanel.add( menuBar );
        leftPanel.add( Box.createVerticalStrut(5) );

        JPanel leftFill = new JPanel( new BorderLayout());
        leftFill.setBorder( new TextSeparatorBorder("Saved Templates", new Insets(0,5,0,5)) );
        // A prototype value makes the list size its cells from this string instead of measuring
        // each entry.
        templateList.setPrototypeCellValue( "Template" );
        templateList.setVisibleRowCount(5);
        leftFill.add( new JScrollPane( templateList ), BorderLayout.CENTER );
        leftFill.add( leftPanel, BorderLayout.NORTH );


        Box applyPane = Box.createVerticalBox();
        applyPane.setBorder( new TextSeparatorBorder("Apply to Figure") );


        JPanel checkBoxTable = new JPanel( new GridBagLayout() );
        Insets noInsets = new Insets(0,0,0,0);
        // Layout: the canvas, axes-count and scale options span both columns in rows 0 to 2, while
        // rows 3 and 4 hold the style options in column 0 and titles and legends in column 1.
        checkBoxTable.add( canvasCheckBox,     new GridBagConstraints(0,0, 2,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );
        checkBoxTable.add( axesCountCheckBox,  new GridBagConstraints(0,1, 2,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );
        checkBoxTable.add( scaleCheckBox,  new GridBagConstraints(0,2, 2,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );
        checkBoxTable.add( axesStyleCheckBox,  new GridBagConstraints(0,3, 1,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );
        checkBoxTable.add( curveStyleCheckBox, new GridBagConstraints(0,4, 1,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );
        checkBoxTable.add( titlesCheckBox,  new GridBagConstraints(1,3, 1,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );
        checkBoxTable.add( legendsCheckBox, new GridBagConstraints(1,4, 1,1, 1,1, GridBagConstraints.FIRST_LINE_START,GridBagConstraints.BOTH, noInsets, 0,0) );


        applyPane.add( checkBoxTable );
        applyPane.add( Box.createVerticalStrut(5) );
        ComponentGroups.sameSize(applyPane, -1, new Component[]{Box.createHorizontalGlue(), applyButton,Box.createHorizontalGlue()});
        applyPane.add( Box.createVerticalStrut(5) );

        JPanel leftPane = new JPanel( new BorderLayout() );
        leftPane.add( leftFill, BorderLayout.CENTER );
        leftPane.add( applyPane, BorderLayout.SOUTH );


        Box horzBox = Box.createHorizontalBox();
        horzBox.add( leftPane );
        horzBox.add( TextSeparatorBorder.createVerticalSeparator() );

        // Main layout
        setLayout(new BorderLayout() );
        add( previewPlotPanel, BorderLayout.CENTER );
        add( horzBox, BorderLayout.WEST );

        // These keys must match the ones written in savePreferences; when a key is unset, the
        // first four options default to on and scales, titles and legends default to off.
        canvasCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_canvas_style",true) );
        axesCountCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_axes_number",true) );
        axesStyleCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_axes_style",true) );
        curveStyleCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_curves_style",true) );
        scaleCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_scales",false) );
        titlesCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_titles",false) );
        legendsCheckBox.setSelected( Application.getPreferences().getBooleanOr("template_apply_legends",false) );

        // Registers this panel's actionPerformed with TemplateManager; the only removal of this
        // registration in the class is in savePreferences.
        TemplateManager.getInstance().addTemplatesListener(this);

        reloadList(true);
        // The explicit call covers an empty list, where no row gets selected and so no selection
        // event reaches the preview.
        updatePreview();
    }

    /**
     * Saves the current figure over the previewed template's file after a yes/no warning; nothing
     * happens when no template is loaded, the template has no file, or the answer is No.
     */
    final void confirmOverwrite()
    {
        if (template != null)
        {
            File file = template.getFile();
            if (file != null)
            {
                if ( JOptionPane.showConfirmDialog( this,
                    "Ovewrite template '"+FileChooserUtil.displayName(file.getName())+"' irrevocably?", "Save Template",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION )
                    saveTemplate( file );
            }
        }
    }

    final void applyToFigure()
    {
        // The seven checkbox flags are passed by position, so their order must follow
        // TemplateOptions' constructor; with no loaded template the call does nothing.
        if (template != null)
            template.applyTemplate( figure, new TemplateOptions(
                    canvasCheckBox.isSelected(),
                    axesCountCheckBox.isSelected(),
                    axesStyleCheckBox.isSelected(),
                    curveStyleCheckBox.isSelected(),
                    scaleCheckBox.isSelected(),
                    titlesCheckBox.isSelected(),
                    legendsCheckBox.isSelected()
            ));
    }

    void showContextMenu( MouseEvent event )
    {
        // Reached on press, release and click; only an event that the platform marks as the popup
        // trigger, and that nobody has consumed yet, opens the menu.
        if (!event.isConsumed() && event.isPopupTrigger())
        {
            contextMenu.removeAll();
            // Apply, replace and rename act on a single template, so they are offered only when
            // exactly one row is selected; Delete is added in every case, and with nothing
            // selected deleteSelected does nothing.
            if (templateList.getSelectedIndices().length == 1)
            {
                contextMenu.add(applyItem);
                contextMenu.addSeparator();
                contextMenu.add(replaceItem);
                contextMenu.add(renameItem);
            }
            contextMenu.add(deleteItem);

            contextMenu.setInvoker( templateList );
            contextMenu.setLocation( event.getLocationOnScreen() );
            contextMenu.setVisible( true );
        }
    }

    private File selectedFile()
    {
        // JList returns the lowest selected row, which is mapped to its file through
        // templateFiles; -1 means nothing is selected and gives null.
        int index = templateList.getSelectedIndex();
        if (index >= 0)
            return (File)templateFiles.get(index);
        else
            return null;
    }

    final void renameSelected()
    {
        File file = selectedFile();
        if (file != null)
        {
            // The prompt starts from the current display name; a null result means the user
            // cancelled.
            String newName = promptName(FileChooserUtil.displayName(file.getName()));
            if (newName != null)
            {
                // The renamed file stays in the same folder and gets the .mppt extension through
                // withExtension.
                File target = new File(file.getParentFile(), FileChooserUtil.withExtension(newName, ".mppt"));
                // On success the new path is stored as the selected template before reloading, so
                // reloadList(true) selects the renamed entry again.
                if ( file.renameTo(target) )
                    Application.getPreferences().putString("selected_template", target.getAbsolutePath());
                else
                    WindowManager.showMessage("Can not rename template.");
                // The list is reloaded whether or not the rename worked.
                reloadList(true);
            }
        }
    }

    final void deleteSelected()
    {
        int[] idx = templateList.getSelectedIndices();
        // Row to select after deleting: the lead selection index minus the number of rows removed,
        // so lead 5 with 3 rows selected gives 2; selectRow ignores a negative or too large
        // result.
        int nextSelection = templateList.getLeadSelectionIndex() - idx.length;

        if (idx.length > 0)
        {
            // Builds an HTML list of the chosen names for the confirmation dialog, one "- name"
            // line per row.
            StringBuilder builder = new StringBuilder();
            for (int i : idx)
            {
                builder.append("<br/>");
                builder.append("- ");
                builder.append(FileChooserUtil.displayName( ((File)templateFiles.get(i)).getName() ));
            }

            if ( JOptionPane.showConfirmDialog( this, "<html><b>Delete these template(s) irrevocably?</b>"+builder.toString(), "Delete Templates",
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION )
            {
                // The files are looked up by their row indices in templateFiles, which has not
                // been rebuilt yet at this point and so still matches the rows the user saw.
                for (int i : idx)
                    ((File)templateFiles.get(i)).delete();
                TemplateManager.getInstance().fireTemplatesChanged();
                // selectRow checks the row against the list's size at the moment it runs.
                selectRow(nextSelection);
            }
        }
    }

    private void selectRow(int rowNum)
    {
        // Rows outside the list, including -1, are ignored; a valid row is selected, which fires
        // the selection listener, and then scrolled into view.
        if (rowNum >= 0 && rowNum < templateList.getModel().getSize())
        {
            templateList.setSelectedIndex(rowNum);
            templateList.scrollRectToVisible( templateList.getCellBounds(rowNum, rowNum) );
        }
    }

    void reloadList( boolean restoreSelection )
    {
        // Each call rebuilds templateFiles and the display names from TemplateManager's current
        // listing.
        File[] files = TemplateManager.getInstance().listTemplateFiles();

        templateFiles.clear();
        templateFiles.ensureCapacity(files.length);
        String[] displayNames = new String[files.length];
        for (int i = 0; i < files.length; i++)
        {
            templateFiles.add(files[i]);
            displayNames[i] = FileChooserUtil.displayName(files[i].getName());
        }

        // setListData installs a new model, and JList clears the selection when its model changes,
        // so any selection has to be restored below.
        templateList.setListData(displayNames);

        if (restoreSelection)
        {
            // The preference holds the absolute path of the last previewed or renamed template; an
            // empty value means none is remembered.
            String prevSelection = Application.getPreferences().getStringOr("selected_template", "");
            if (prevSelection.length() > 0)
            {
                // Arrays.binarySearch gives a usable index only when files is in File's natural
                // path order; a miss returns a negative value and falls back to the first row.
                int idx = Arrays.binarySearch(files, new File(prevSelection));
                if (idx >= 0)
                    selectRow(idx);
                else
                {
                    if (templateFiles.size() > 0)
                        selectRow(0);
                }
            }
            else if (templateFiles.size() > 0)
                selectRow(0);
        }
    }

    final void updatePreview()
    {
        // The wait cursor stays on while the template loads and is reset at the end of the method.
        setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        File file = selectedFile();
        if (file != null)
        {
            try
            {
                // The selection is recorded before loading, so reloadList(true) can restore it
                // later even if the load below fails.
                Application.getPreferences().putString("selected_template", file.getAbsolutePath());
                // The template is loaded only when the selected file differs from the one already
                // previewed, so selecting the same template again keeps the loaded copy.
                if (template==null || !file.equals(template.getFile()))
                {
                    template = ProjectFileIO.loadTemplate(file);
                    // templateFigure is emptied and reset before the template is synced into it,
                    // so objects from the previous preview do not remain.
                    templateFigure.getObjects().clear();
                    templateFigure.reset();
                    template.syncWithFigure(templateFigure);
                    // The canvas takes its sheets from the figure's axes and uses the same figure
                    // as both drawings model and drawings store.
                    previewPanel.getPlotCanvas().setSheets( templateFigure.getAxes() );
                    previewPanel.getPlotCanvas().setDrawingsModel( templateFigure );
                    previewPanel.getPlotCanvas().setDrawingsStore(templateFigure);
                    previewPanel.setEnabled(true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A failed load clears the template and shows the error, which disables the
                // preview and the Apply button below.
                template = null;
                WindowManager.showMessage( "<html><b>Can not load template:</b><br/>"+e.getLocalizedMessage() );
            }
        }
        else
            template = null;

        // Every path ends here: the preview is disabled when nothing is loaded, Apply is enabled
        // only with a template, and the preview view is reset.
        if (template == null)
            previewPanel.setEnabled(false);

        applyButton.setEnabled(template != null);
        previewPanel.resetView();
        setCursor( Cursor.getDefaultCursor() );
    }

    private void saveTemplate( File file )
    {
        try
        {
            // After saving, the list is reloaded without the preference-based restore, and the
            // saved file is then selected by path equality so the preview follows it.
            TemplateManager.getInstance().saveTemplate( frame, figure, file);
            reloadList(false);
            int idx = templateFiles.indexOf(file);
            if (idx >= 0)
                selectRow(idx);
        }
        catch (IOException e)
        {
            WindowManager.showMessage( "<html><b>Can not save template:</b><br/>"+e.getLocalizedMessage() );
        }
    }

    final void createTemplate()
    {
        // The figure's title is offered as the default name; null means the prompt was cancelled.
        String name = promptName( figure.getTitle() );

        if (name == null)
            return;

        // TemplateManager turns the name into a file in the templates folder.
        File file = TemplateManager.getInstance().getTemplateFile(name);
        if (file.exists())
            if ( JOptionPane.showConfirmDialog(this,
                 "Template '"+FileChooserUtil.displayName(file.getName())+"' already exists. Ovewrite?", "Save Template",
                 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
            {
                // Declining the overwrite starts over with a fresh prompt; each refusal adds one
                // more nested call until a name is accepted or the prompt is cancelled.
                createTemplate();
                return;
            }

        saveTemplate( file );
    }

    /* Dialog with a text field for entering the template name; returns null when cancelled. */
    private String promptName( String oldName )
    {
        // Twenty columns sets the field's preferred width.
        JTextField nameField = new JTextField(20);
        nameField.setText(oldName);

        // Construct the components for the dialog. //
        Object[] message = new Object[2];
        message[0] = "Enter new template name:";
        message[1] = nameField;

        // Dialog buttons
        Object[] options = new Object[2];
        options[0] = "Save";
        options[1] = "Cancel";

        // Construct a JOptionPane with all these contents //
        JOptionPane dialog = new JOptionPane( message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                                              null, options, options[0] );
        // createDialog returns a modal dialog, so setVisible below blocks until a button is
        // pressed or the window is closed.
        JDialog win = dialog.createDialog(this, "Save Template");

        // Focus the name field when the dialog is shown. //
        win.addComponentListener( new NameDialogFocusListener(this,nameField) );

        // Show the dialog //
        win.setVisible(true);

        String value = null;
        // Only the Save option returns the text; Cancel or closing the window leaves some other
        // value, and the method returns null.
        if (options[0].equals(dialog.getValue()))
            value = nameField.getText();

        return value;
    }

    /** A call from TemplateManager. */
    public void actionPerformed( ActionEvent ev )
    {
        // A templates-changed call from TemplateManager reloads the list and restores the
        // remembered selection.
        reloadList(true);
    }

    /**
     * Unregisters this panel from TemplateManager and stores the seven checkbox states under the
     * same keys the constructor reads.
     */
    public void savePreferences()
    {
        TemplateManager.getInstance().removeTemplatesListener(this);

        Application.getPreferences().putBoolean("template_apply_canvas_style", canvasCheckBox.isSelected());
        Application.getPreferences().putBoolean("template_apply_axes_number", axesCountCheckBox.isSelected());
        Application.getPreferences().putBoolean("template_apply_axes_style", axesStyleCheckBox.isSelected());
        Application.getPreferences().putBoolean("template_apply_curves_style", curveStyleCheckBox.isSelected());
        Application.getPreferences().putBoolean("template_apply_scales", scaleCheckBox.isSelected());
        Application.getPreferences().putBoolean("template_apply_titles", titlesCheckBox.isSelected());
        Application.getPreferences().putBoolean("template_apply_legends", legendsCheckBox.isSelected());
    }
}
