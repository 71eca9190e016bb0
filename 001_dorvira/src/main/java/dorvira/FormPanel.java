/*
 * Stacks components in a single grid-bag column that is pinned to the top of a border layout. Rows
 * keep their preferred heights, and extra space collects below them.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * a bit like a grid bag layout, but with all controls in one column
 */
public class FormPanel extends JPanel {
  private Insets insets = new Insets(2, 2, 2, 2) ;
  private Insets topInsets = new Insets(10, 2, 2, 2) ;
  private int row = 0 ;
  private JPanel gridPanel ;

  public FormPanel() {
    super(new BorderLayout()) ;
    gridPanel = new JPanel(new GridBagLayout()) ;
    add(gridPanel, BorderLayout.NORTH) ;
  }

  public void addRow(Component newComponent) {
    // Only the first row gets the larger 10-pixel top inset; every later row uses 2.
    if (row == 0) {
      gridPanel.add(newComponent, new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, topInsets, 0, 0)) ;
    } else {
      gridPanel.add(newComponent, new GridBagConstraints(0, row++, 1, 1, 1, 1, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, insets, 0, 0)) ;
    }
    // Caps the width at the preferred width while leaving the height effectively unbounded.
    setMaximumSize(new Dimension(getPreferredSize().width, 10000000)) ;
  }
}
