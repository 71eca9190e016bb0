package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.font.TextLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/** Renderer for a TextLayout or String in a JList or JComboBox */
class TextLayoutCellRenderer extends DefaultListCellRenderer {
    // Contains a layout and his name
    TextLayout textLayout;
    /**
     * Set on every render call and read later by the shared panel when it paints.
     */
    String text;
    
    final ObjectPropertiesToolBar owner;
    final Color selectedForeground, selectedBackground;
    /**
     * The same panel and border are reused for every cell, so each call overwrites the fields
     * above.
     */
    private Border cellBorder = new EmptyBorder(4,2,4,2);
    private JComponent rendererPanel = new TextLayoutPanel(this);
  
    TextLayoutCellRenderer(final ObjectPropertiesToolBar owner, 
    final Color selectedForeground, final Color selectedBackground) {
        this.owner = owner;
        this.selectedForeground = selectedForeground;
        this.selectedBackground = selectedBackground;
    }
  
    @Override
    public Component getListCellRendererComponent
        (JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        // JComboBox asks with index -1 for its closed display. That, and rows with no pre-rendered
        // layout, fall back to plain rendering.
        if (index < 0 || index >= owner.fontLayouts.length)
            return super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        
        // fontNames and fontAvailable must be at least as long as fontLayouts.
        text = owner.fontNames[index];
        textLayout = owner.fontLayouts[index];
        
        // access the Swing resource  - either return our custom renderer or
        // call the super method for other types of data
        rendererPanel.setBorder(cellBorder);
    
        // Selected rows take the selection color. Unavailable fonts are dimmed gray.
        if (isSelected)
            rendererPanel.setForeground(selectedForeground);
        else if (owner.fontAvailable[index])
            rendererPanel.setForeground(Color.black);
        else
            rendererPanel.setForeground(Color.gray); // Dim
        
        rendererPanel.setBackground(isSelected ? selectedBackground : Color.white);
        return rendererPanel;
    }
}
