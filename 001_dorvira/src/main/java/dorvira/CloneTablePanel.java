/*
 * Panel where the user picks a template table in a project tree and sees the components reachable
 * from it as cloning option rows. Selecting a tree item builds a node tree from the table and
 * flattens it into the nodes list. It then redraws the option rows and notifies the registered
 * selection listeners. Figure rows carry radio buttons whose listeners write the cloning choice
 * into each node's settings. applyCloning recomputes which nodes may be copied and refreshes each
 * visible row. A lower section describes the steps taken for each imported file.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public class CloneTablePanel extends JPanel implements TreeSelectionListener
{
  
  /**
   * Table chosen in the tree, or null when anything else is selected; while it is null,
   * rebuildOptions shows only a prompt.
   */
  private Table selectedTable = null;
  /**
   * Root of the node tree built for the current table; it is replaced on each table selection.
   */
  private ItemTreeNode selectedNode = null;
  /**
   * Preorder list of the node tree with the root first. Index 0 is the template table node that
   * rebuildOptions and updateCopyFlags read. The list is not cleared when a non-table item is
   * selected.
   */
  private ArrayList nodes = new ArrayList();
  /**
   * Scrollable white container that rebuildOptions revalidates and repaints after each rebuild.
   */
  private OptionsContainer optionsContainer;
  private JPanel optionsPanel = new JPanel(new GridBagLayout());
  private JLabel templateLabel = new JLabel("");
  private DocumentTree treeView;
  /**
   * Maps each node shown below the template caption to its ComponentRow. It is cleared on every
   * rebuild, so applyCloning only refreshes rows currently on screen.
   */
  private Map rowsByNode = new HashMap();
  /**
   * ActionListeners notified after each tree selection change, in the order they were added.
   */
  private ArrayList selectionListeners = new ArrayList();
  
  public CloneTablePanel(AppContext project)
  {
    treeView = new DocumentTree( project, true, 0, false );
    treeView.setGrayed( true );
    treeView.addPopupMenu();
    treeView.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    treeView.setEditable( false );
    treeView.addTreeSelectionListener( this );
    treeView.clearSelection();

    // apply folder collapse states from the options
    ArrayList folders = project.getDocument().getFolders();
    for ( Iterator iterator = folders.iterator(); iterator.hasNext(); ) {
      Folder folder = (Folder) iterator.next();
      treeView.setNodeCollapsed( folder, project.getOptions().treeHasFolder( folder ) );
    }

    JScrollPane sp = new JScrollPane( treeView );
    sp.setPreferredSize(new Dimension(200, 200));

    Box templateTop1 = Box.createVerticalBox();
    templateTop1.add(indentComponent(new JLabel("Select Table for cloning and importing data:")));
    templateTop1.add(Box.createVerticalStrut(5));
    templateTop1.add(Box.createVerticalGlue());

    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.add(sp, BorderLayout.CENTER);
    treePanel.add(templateTop1, BorderLayout.NORTH);
    treePanel.setBorder( new TextSeparatorBorder( "Template Table", new Insets( 0, 5, 5, 5) ) );

    Box top = Box.createVerticalBox();
    top.add(indentComponent(new JLabel("Related components structure will be cloned:")));
    top.add(Box.createVerticalGlue());
    top.add(Box.createVerticalStrut(5));

    optionsContainer = new OptionsContainer(new BorderLayout());
    optionsContainer.setBackground(Color.white);
    optionsContainer.add(optionsPanel, BorderLayout.NORTH);
    // No table is selected yet, so this shows the prompt label. It must follow the assignment of
    // the optionsContainer field, because it revalidates that field.
    rebuildOptions();

    JScrollPane optionsScroll = new JScrollPane( optionsContainer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    optionsScroll.setPreferredSize( new Dimension( 380, 250 ) );
    optionsScroll.getViewport().setBackground(Color.white);

    // This local panel shadows the field for the rest of the constructor and becomes the right
    // side of the split pane; the field still refers to the scrollable container.
    JPanel optionsContainer = new JPanel(new BorderLayout());
    optionsContainer.add(top, BorderLayout.NORTH);
    optionsContainer.add(optionsScroll, BorderLayout.CENTER);

    optionsContainer.setBorder(new TextSeparatorBorder("Components for Cloning", new Insets(0, 5, 5, 5)));

    final JSplitPane contentSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePanel, optionsContainer);

    JPanel howDoesItWorkPanel = new JPanel(new BorderLayout());
    howDoesItWorkPanel.setBorder( new TextSeparatorBorder( "How Does it Work?", new Insets( 0, 5, 5, 5 ) ) );
    final String tz = "<html><nobr>1. Create copies of Template Table and selected related components<br>2. Paste new data to the leftmost columns of the copy of Template Table<br>3. Recalculate all depending data in copies.";
    JLabel label = new JLabel(tz);
    Box bx3 = Box.createVerticalBox();
    ComponentGroups.addRow(bx3, new Component[] { new JLabel("For each imported file DorviRa will:") });
    bx3.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(bx3, new Component[] { label });
    bx3.add(Box.createVerticalStrut(7));
    ComponentGroups.addRow(bx3, new Component[] { new JLabel("Fitting of series dialog will be opened after batch processing.") });
    bx3.add(Box.createVerticalStrut(2));
    Box howDoesItWorkBox = Box.createHorizontalBox();
    howDoesItWorkBox.add(new JLabel(new ImageIcon(Icons.batchImage)));
    howDoesItWorkBox.add(Box.createHorizontalStrut(10));
    howDoesItWorkBox.add(new JSeparator(SwingConstants.VERTICAL));
    howDoesItWorkBox.add(bx3);
    howDoesItWorkPanel.add(howDoesItWorkBox, BorderLayout.CENTER);

    setLayout(new BorderLayout());
    add(contentSplit, BorderLayout.CENTER);
    add(howDoesItWorkPanel, BorderLayout.SOUTH);
    setMinimumSize(getMinimumSize());

    WindowLocationUtil.centerOnScreen(this);
  }
  
  /**
   * Empties the options panel and the row map. It then lays out either a bold prompt or the
   * template caption followed by one row per remaining node, in nodes order, so later nodes appear
   * lower in the grid.
   */
  private void rebuildOptions()
  {
    optionsPanel.setBackground(Color.white);
    optionsPanel.setOpaque(true);
    optionsPanel.removeAll();
    rowsByNode.clear();
    if ( selectedTable == null ) {
      JLabel label = new JLabel("Select Template Table in the Project tree on the left.");
      label.setFont( new Font( label.getFont().getFamily(), Font.BOLD, label.getFont().getSize() ) );
      optionsPanel.add( label, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    } else {
      templateLabel.setText(selectedTable.getDisplayName());
      templateLabel.setIcon( Icons.tableIcon );

      int gridy = 0;
      Insets rowInsets = new Insets( 2, 2, 0, 0 );

      // nodes.get(0) is the root built from the selected table, so its caption is tagged
      // [Template] and gets no option row.
      JLabel tableCaption = new JLabel(((ItemTreeNode) nodes.get(0)).getItem().getDisplayName() + " [Template]");
      tableCaption.setToolTipText("Template Table - new data will be inserted to the clone of this table");
      tableCaption.setIcon( Icons.tableIcon );
      optionsPanel.add(tableCaption, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, rowInsets, 0, 0));

      // Starts at 1 to skip the root. Each addNodeRow call returns the next free grid row.
      for (int i = 1; i < nodes.size(); i++) {
        ItemTreeNode node = (ItemTreeNode) nodes.get(i);
        gridy = addNodeRow( node, gridy );
      }
    }
    
    optionsPanel.validate();
    optionsContainer.revalidate();
    optionsContainer.repaint();
  }

  /**
   * Depth-first preorder: a node is added before its children, so the root lands at index 0 and
   * each subtree follows its parent.
   */
  private void collectNodes( ArrayList nodes, ItemTreeNode node ) {
    nodes.add( node );
    for ( Iterator iterator = node.getChildren().iterator(); iterator.hasNext(); ) {
      ItemTreeNode child = (ItemTreeNode) iterator.next();
      collectNodes( nodes, child );
    }
  }

  /**
   * Places the row box at gridy. If the row has an extra component, it adds a vertical separator
   * in column 0 and that component in column 1 one row lower. It returns the next free row: called
   * with 1, a figure row fills rows 1 and 2 and returns 3, while a row without an extra component
   * returns 2.
   */
  private int addNodeRow( ItemTreeNode node, int gridy ) {
    ComponentRow componentRow = createOptionRow( node );
    rowsByNode.put( node, componentRow );

    Insets rowInsets = new Insets( 1, 0, 0, 0 );
    Box box = componentRow.getBox();
    optionsPanel.add(box, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, rowInsets, 0, 0));
    JComponent decoComponent = componentRow.getComponent();
    if ( decoComponent != null ) {
      optionsPanel.add(new JSeparator(SwingConstants.VERTICAL), new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets( 3, 24, 3, 0 ), 0, 0));
      optionsPanel.add(decoComponent, new GridBagConstraints(1, gridy++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 3, 0), 0, 0));
    }
    return gridy;
  }

  /**
   * Puts a 1-pixel strut before the component and glue after it, so the component sits at the left
   * of the row.
   */
  private static JComponent indentComponent( JComponent component )
  {
    Box rowValue = Box.createHorizontalBox();
    rowValue.add(Box.createHorizontalStrut(1));
    rowValue.add(component);
    rowValue.add(Box.createHorizontalGlue());
    return rowValue;
  }

  /**
   * Figure nodes get a pair of grouped radio buttons to clone the figure or add curves to it;
   * every other node gets a TemplateItemPanel row.
   */
  private ComponentRow createOptionRow(final ItemTreeNode node )
  {
    if ( node.getItem() instanceof Figure ) {

      Box decoComponentBox = Box.createVerticalBox();
      final JRadioButton cloneRB = new JRadioButton( "Clone Figure" );
      final JRadioButton createSubTableRB = new JRadioButton( "Add Curves to this Figure" );
      cloneRB.setOpaque( false );
      createSubTableRB.setOpaque( false );
      ButtonGroup group = new ButtonGroup();
      group.add(cloneRB);
      group.add(createSubTableRB);
      ComponentGroups.addComponents( decoComponentBox, -1, new Component[] { cloneRB, createSubTableRB, Box.createHorizontalGlue() } );
      cloneRB.addActionListener( new CloneOptionListener(this, node, cloneRB) );
      createSubTableRB.addActionListener( new AddCurvesOptionListener(this, node, createSubTableRB) );
      // setSelected fires no action event, so the default choice is also written to the settings
      // directly. Otherwise a figure the user never touches would have no cloning_option.
      cloneRB.setSelected( true );
      node.getSettings().putString( "cloning_option", "clone_figure" );

      return new FigureOptionRow(this, node, decoComponentBox, node, cloneRB, createSubTableRB);

    } else {
      return new TemplateItemPanel(this, node);
    }
  }

  public Table getSelectedTable()
  {
    return selectedTable;
  }

  public ArrayList getNodes()
  {
    return nodes;
  }

  public void reloadTree()
  {
    treeView.reloadModel();
  }
  
  // TreeSelectionListener implementation: select tree item
  public void valueChanged( TreeSelectionEvent e )
  {
    // Each table selection builds a fresh node tree, so choices made on the rows of an earlier
    // selection are discarded.
    Object selectedItem = treeView.getSelectedItem();
    if ( selectedItem instanceof Table ) {
      selectedTable = (Table) selectedItem;
      selectedNode = ItemTreeNode.buildTree(selectedTable);
      nodes.clear();
      collectNodes( nodes, selectedNode );
    } else {
      // Any non-table selection, including a cleared one, falls back to the prompt, while nodes
      // keeps the previous tree.
      selectedTable = null;
    }
    // Rows are rebuilt before listeners run, so a listener calling getSelectedTable sees the new
    // value.
    rebuildOptions();
    fireSelectionChanged();
  }
  
  /**
   * Recomputes copy flags across nodes, then refreshes every node that has a row; the root has
   * none. A table must have been selected at least once, because updateCopyFlags reads
   * nodes.get(0).
   */
  final void applyCloning() 
  {
    ItemTreeNode.updateCopyFlags( nodes );
    for ( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
      ItemTreeNode node = (ItemTreeNode) iterator.next();
      ComponentRow componentRow = (ComponentRow) rowsByNode.get(node);
      if ( componentRow != null ) {
        componentRow.refresh();
      }
    }
  }
  
  /**
   * Sends each listener a new ActionEvent with this panel as the source and the command Template
   * Table Selected.
   */
  private void fireSelectionChanged() {
    for ( Iterator iterator = selectionListeners.iterator(); iterator.hasNext(); ) {
      ActionListener listener = (ActionListener) iterator.next();
      listener.actionPerformed( new ActionEvent( this, 0, "Template Table Selected" ) );
    }
  }

  public void addSelectionListener( ActionListener listener ) {
    selectionListeners.add( listener );
  }
  
}
