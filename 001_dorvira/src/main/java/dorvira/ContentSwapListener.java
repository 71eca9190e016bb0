/*
 * When fired, swaps a prepared content pane and menu bar into the owner's frame and refreshes the
 * window title.
 */
package dorvira;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuBar;

class ContentSwapListener implements ActionListener {

    final Container container;
    final JMenuBar menuBar;
    final MainWindow2 owner;

    ContentSwapListener(MainWindow2 owner, Container container, JMenuBar menuBar) {
        this.owner = owner;
        this.container = container;
        this.menuBar = menuBar;
    }

    /**
     * Validate and repaint follow both swaps so the frame lays out and paints the new components;
     * the three toolbar updates then run against the new content.
     */
    public void actionPerformed(ActionEvent e) {
        owner.updateTitle();
        owner.frame.setContentPane(container);
        owner.frame.setJMenuBar(menuBar);
        owner.frame.validate();
        owner.frame.repaint();
        owner.updateDimensionsToolbar();
        owner.updateStatisticsToolbar();
        owner.updateQuickViewToolbar();
    }
}
