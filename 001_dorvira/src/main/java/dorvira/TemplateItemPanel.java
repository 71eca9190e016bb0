/*
 * Row for a template item that shows only the shared checkbox and label: it creates no extra
 * component and does no extra refresh work.
 */
package dorvira;

import javax.swing.JComponent;

class TemplateItemPanel extends ComponentRow
{
    final CloneTablePanel owner2;

    TemplateItemPanel(CloneTablePanel owner, ItemTreeNode node)
    {
        super(owner, node);
        this.owner2 = owner;
    }

    protected JComponent createComponent()
    {
        return null;
    }

    protected void refreshExtra()
    {
    }
}
