package dorvira;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * One row of the clone table: a checkbox and a labelled item, plus a component supplied by the
 * subclass.
 */
abstract class ComponentRow
{
    // the contained node of this row
    ItemTreeNode model;

    // the component and its container box
    private JComponent component;
    private Box box;

    // the "selection" toggle box
    JCheckBox checkBox;

    // the label
    private JLabel label;

    final CloneTablePanel owner;

    /** Creates a new instance of ComponentRow */
    public ComponentRow(CloneTablePanel owner, ItemTreeNode model)
    {
        this.owner = owner;

        // build the components
        this.model = model;

        checkBox = new JCheckBox();
        // Starts checked. refresh replaces this with the model state.
        checkBox.setSelected(true);
        checkBox.setOpaque(false);
        checkBox.setToolTipText("Clone this component");

        label = new JLabel(this.model.getItem().getName());
        label.setToolTipText(this.model.getItem().getKind());

        // The first matching type picks the icon. Other item types get no icon.
        if (this.model.getItem() instanceof Table)
            label.setIcon(Icons.tableIcon);
        else if (this.model.getItem() instanceof FitPlot)
            label.setIcon(Icons.graphIcon);
        else if (this.model.getItem() instanceof Figure)
            label.setIcon(Icons.plotIcon);

        label.setOpaque(false);

        label.addMouseListener(new RowLabelMouseListener(this, owner));
        checkBox.addActionListener(new CheckBoxActionListener(this, owner));

        // construct the box
        box = Box.createHorizontalBox();

        // Only the checkbox and the label go into the box. The subclass component is not added.
        box.add(checkBox);
        box.add(label);

        // Called from the constructor, before subclass field initializers and subclass constructor
        // bodies have run.
        component = createComponent();

    }

    /** The component is implemented differently for each type of item
     *  (data table, component, etc.), extracted to a subclass.
     */
    protected abstract JComponent createComponent();

    /** This is defined in subclass to reflect the extra operations
     *  for different types of data structures.
     */
    protected abstract void refreshExtra();

    /** Refreshes the components according to model
     */
    public void refresh()
    {
        // get the model value
        boolean copyAllowed = model.isCopyAllowed();
        boolean expanded = model.isExpanded();

        this.label.setEnabled(copyAllowed);
        checkBox.setEnabled(copyAllowed);
        // Items that may not be copied show unchecked and disabled, whatever their expanded state.
        checkBox.setSelected(copyAllowed && expanded);

        // do the extra refresh work in subclasses
        refreshExtra();
    }

    public JComponent getComponent()
    {
        return component;
    }

    public Box getBox()
    {
        return box;
    }
}
