/*
 * Hosts document frames on a desktop pane, with a strip of toggle buttons above it (one per frame)
 * and a button that opens a menu to cascade, maximize or close all frames. addFrame and
 * removeFrame keep the desktop, the button group and the strip in step. The panel listens to every
 * frame it adds, so activating, iconifying or closing a frame updates that frame's toggle button.
 * Closing a frame reaches removeFrame through internalFrameClosed. Dragging switches to outline
 * mode when the desktop is crowded and back to live mode when it empties.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class DesktopPanel extends JPanel implements InternalFrameListener {

	private JDesktopPane desktop;
	private JPanel windowList;
	private ButtonGroup windowGroup = new ButtonGroup();
	JPopupMenu windowMenu = new JPopupMenu();
	JMenuItem restoreItem = new JMenuItem("Restore");
	JMenuItem minimizeItem = new JMenuItem("Minimize");
	JMenuItem maximizeItem = new JMenuItem("Maximize");
	private JMenuItem closeItem = new JMenuItem("Close Window");
	private JMenuItem closeOthersItem = new JMenuItem("Close All Other");
	DocumentFrame activeFrame = null;
	JButton windowsButton = new JButton();
	JPopupMenu buttonMenu = new JPopupMenu();
	private JMenuItem cascadeItem = new JMenuItem("Cascade Windows");
	private JMenuItem closeAllItem = new JMenuItem("Close All");
	private JMenuItem maximizeAllItem = new JMenuItem("Maximize All");

	public DesktopPanel() {
		super();
		desktop = new BackgroundDesktopPane( this );
		desktop.putClientProperty("JDesktopPane.dragMode", "faster");
		windowsButton.setIcon( Icons.windowIcon );
		windowsButton.setFocusable( false );
		windowsButton.setToolTipText("Windows menu");
		windowMenu.add(closeItem);
		windowMenu.add(closeOthersItem);
		// Uses the platform's menu shortcut modifier, so Close Window is bound to that modifier
		// plus F4.
		final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, mask));
		restoreItem.addActionListener( new RestoreItemListener( this ) );
		minimizeItem.addActionListener( new MinimizeItemListener( this ) );
		maximizeItem.addActionListener( new MaximizeItemListener( this ) );
		closeItem.addActionListener( new CloseItemListener( this ) );
		closeOthersItem.addActionListener( new CloseOthersItemListener( this ) );
		// Add windows dialog
		buttonMenu.setInvoker( windowsButton );
		windowsButton.addActionListener( new WindowsButtonListener( this ) );
		buttonMenu.add( cascadeItem );
		// Maximize All is offered only when BrowserLauncher reports support, though its listener
		// is attached regardless.
		if ( BrowserLauncher.isMaximizeSupported() ) {
			buttonMenu.add( maximizeAllItem );
		}
		buttonMenu.add( closeAllItem );
		closeAllItem.addActionListener( new CloseAllItemListener( this ) );
		maximizeAllItem.addActionListener( new MaximizeAllItemListener( this ) );
		cascadeItem.addActionListener( new CascadeAction( this ) );

		setLayout( new BorderLayout() );
		add( desktop, BorderLayout.CENTER );
		// Gives the desktop the panel's own background, so the logo painted by
		// BackgroundDesktopPane sits on the same color as the surrounding panel.
		desktop.setBackground( getBackground() );
		windowList = new JPanel( new GridRowLayout( 1 ) );
		JPanel p = new JPanel( new BorderLayout() );
		p.add( windowList, BorderLayout.CENTER );
		windowsButton.setMargin( new Insets(2,2,2,2) );
		windowsButton.setOpaque( false );
		p.add( windowsButton, BorderLayout.EAST );
		p.setBorder( new PanelBorder( this ) );
        add( p, BorderLayout.NORTH );

	}

	/**
	 * Each step has its own try block, so a veto of deiconifying still lets the frame be selected.
	 */
	private void activateFrame( JInternalFrame frame ) {
		frame.setVisible( true );
		try { frame.setIcon( false ); } catch ( PropertyVetoException x ) { /* ignore */ }
		try { frame.setSelected( true ); } catch ( PropertyVetoException x ) { /* ignore */ }
	}

	public JDesktopPane getDesktop() { return desktop; }
	
	public JInternalFrame[] getAllFrames() {
		return desktop.getAllFrames();
	}
    
	public void addFrame( final DocumentFrame f ) {
		// The count is taken before the new frame is added. A desktop that already holds 50
		// components switches to outline dragging when the 51st arrives.
		if ( desktop.getComponentCount() >= 50 ) {
			desktop.setDragMode( JDesktopPane.OUTLINE_DRAG_MODE );
		}
        // Joining the button group keeps at most one frame button selected at a time.
        f.addInternalFrameListener( this );
        f.getToggleButton().addMouseListener( new FrameMouseListener( this, f ) );
        desktop.add( f );
		windowGroup.add( f.getToggleButton() );
        windowList.add( f.getToggleButton() );
        windowList.validate();
        windowList.repaint();
	}	
    
	public void removeFrame( DocumentFrame f ) {
        f.removeInternalFrameListener( this );
		f.setVisible( false );
		desktop.remove( f );
		desktop.validate();
        f.dispose();
		// After removal, the first remaining frame is activated at once and again on a queued
		// task, so it is brought to the front after pending events run.
		JInternalFrame[] allFrames = desktop.getAllFrames();
        if ( allFrames.length > 0 ) {
			JInternalFrame activated = allFrames[0];
			activateFrame(activated);
			// Brings this frame to the front.      
			SwingUtilities.invokeLater( new ActivateFrameTask( this, activated ) );
        } else {
			// No frames remain, so CLOSING is fired on the removed frame. It reaches only the
			// frame's other listeners, because this panel stopped listening above.
			f.fireInternalFrameEvent( InternalFrameEvent.INTERNAL_FRAME_CLOSING );
		}
		desktop.repaint();
		windowGroup.remove( f.getToggleButton() );
		windowList.remove( f.getToggleButton() );
        windowList.validate();
        windowList.repaint();
		// The check runs after removal: going from 51 components to 50 restores live dragging.
		if ( desktop.getComponentCount() <= 50 ) {
			desktop.setDragMode(JDesktopPane.LIVE_DRAG_MODE);
		}
	}

	public void internalFrameOpened( final InternalFrameEvent evt ){ 
		// The cast holds because this panel registers itself only on the DocumentFrames passed to
		// addFrame.
		final JToggleButton button = ((DocumentFrame)evt.getInternalFrame()).getToggleButton();
		button.setSelected( true );
		button.scrollRectToVisible( button.getBounds() );
	}
	public void internalFrameClosing( final InternalFrameEvent evt ){ 
		DocumentFrame f = (DocumentFrame)evt.getInternalFrame();
		f.getToggleButton().setSelected( false );
	}
	public void internalFrameClosed( final InternalFrameEvent evt ){ 
		removeFrame( (DocumentFrame)evt.getInternalFrame() );
	}
	public void internalFrameIconified( final InternalFrameEvent evt ){
		// An iconified frame is hidden instead of shown as a desktop icon and can be reached only
		// through its toggle button.
		evt.getInternalFrame().setVisible( false ); // Hide for iconifying
		((DocumentFrame)evt.getInternalFrame()).getToggleButton().setSelected( false );
	}
	public void internalFrameDeiconified( final InternalFrameEvent evt ){ 
		evt.getInternalFrame().setVisible( true ); // Show for deiconifying
		final JToggleButton button = ((DocumentFrame)evt.getInternalFrame()).getToggleButton();
		button.setSelected( true );
		button.scrollRectToVisible( button.getBounds() );
	}
	public void internalFrameActivated( final InternalFrameEvent evt ) { 
		final JToggleButton button = ((DocumentFrame)evt.getInternalFrame()).getToggleButton();
		button.setSelected( true );
		button.scrollRectToVisible( button.getBounds() );
	}
	public void internalFrameDeactivated( final InternalFrameEvent evt ){ 
		((DocumentFrame)evt.getInternalFrame()).getToggleButton().setSelected( false );
	}

	/**
	 * A single try surrounds the loop, so a veto from one frame leaves every later frame
	 * unmaximized.
	 */
	final void maximizeAllFrames() {
		try {
			JInternalFrame[] frames = desktop.getAllFrames();
			for ( int c = 0; c<frames.length; c++ ) {
				frames[c].setMaximum( true );
			}
		} catch ( PropertyVetoException e ) { /* ignore this */ }
	}

}
