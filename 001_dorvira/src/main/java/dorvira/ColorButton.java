/*
 * A Swing button whose icon is a rounded swatch of the current color, with the opacity percentage
 * drawn on it when the color is translucent. setColor keeps the RGB part opaque in color and the
 * opacity in alpha, and getColorWithAlpha joins them again. createPopupMenu builds a menu with a
 * custom chooser entry, opacity levels, black, white, grays, the CurveSet palette and an optional
 * colorize item, and openChooser shows a shared JColorChooser dialog. Listeners given to
 * addActionListener are kept in an own list and reached only through fireColorChanged.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Button for selecting color
 */
public class ColorButton extends JButton
{
    /**
     * Created on first use and shared by every ColorButton, so one chooser serves all dialogs.
     */
    static JColorChooser sharedChooser = null;

    private String title;

    Color color = Color.blue;

    int alpha = 255;

    private boolean iconWhenDisabled = false;

    private boolean showOpacity = true;

    private boolean showExtras = false;

    private boolean hasSelection = false;

    private BufferedImage swatch = new BufferedImage(23, 15, BufferedImage.TYPE_INT_ARGB);

    private ArrayList listeners = new ArrayList();

    /**
     * createPopupMenu replaces this with a fresh group for the items it builds and sets it to null
     * afterwards.
     */
    private ButtonGroup group = new ButtonGroup();

    private JMenuItem colorizeItem = new JMenuItem("Colorize Selected");

    private AppContext host;

    public ColorButton(AppContext host, String title)
    {
        this(host, Color.blue, title);
    }

    public ColorButton(AppContext host, String title, boolean showOpacity)
    {
        this(host, Color.blue, title, showOpacity);
    }

    private ColorButton(AppContext host, Color color, String title)
    {
        this(host, color, title, true);
    }

    public ColorButton(AppContext host, Color color, String title, boolean showOpacity)
    {
        this.host = host;
        this.title = title;
        setColor(color);
        refreshIcon();
        this.showOpacity = showOpacity;

        // The html prefix makes Swing render the title as HTML.
        setToolTipText("<html>" + title);
        setMargin(new Insets(2, 2, 2, 2));

        // super is needed because addActionListener is overridden to collect change listeners;
        // this call registers the click handler with the button itself.
        super.addActionListener(new ColorButtonActionListener(this));
        addMouseListener(new ColorButtonMouseListener(this));
    }

    private JMenu buildOpacityMenu()
    {
        JMenu m = new JMenu("Opacity");
        // Builds eleven items from 100% down to 0% in steps of 10, so 50% gives level round(127.5)
        // = 128. The item whose 10-point band holds the current opacity is selected, so alpha 200
        // (78%) selects 70%.
        int ds = 10;
        int p = 100;
        while (p >= 0)
        {
            int level = Math.min((int) Math.round(p * 255.0 / 100), 255);
            JMenuItem it = createMenuItem(new Color(color.getRed(), color.getGreen(), color.getBlue(), level), p + "%",
                    new OpacityItemListener(this, level), null);
            int currentPercent = (int) Math.round(alpha * 100.0 / 255);
            if (currentPercent >= p && currentPercent < p + ds)
            {
                it.setSelected(true);
            }
            m.add(it);
            p -= ds;
        }

        return m;
    }

    final void openChooser()
    {
        if (sharedChooser == null)
        {
            sharedChooser = new JColorChooser(getColorWithAlpha());
        } else
        {
            sharedChooser.setColor(getColorWithAlpha());
        }
        // The dialog is modal, so setVisible blocks until it closes; ColorChooserListener handles
        // OK and cancel has no listener.
        JDialog dialog = JColorChooser.createDialog(host.getFrame(), title, true, sharedChooser, new ColorChooserListener(
                this), null);
        dialog.setModal(true);
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Sets the new color preserving alpha component
     */
    final void setColorInternal(Color newColor)
    {
        // A null or equal color changes nothing and fires no event; alpha is left as it is.
        if (newColor != null && !color.equals(newColor))
        {
            color = newColor;
            refreshIcon();
            fireColorChanged();
        }
    }

    public JPopupMenu createPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        // Items built below join this group. The custom item matches color and starts selected,
        // until a later preset with equal RGBA takes the selection from it.
        group = new ButtonGroup();
        JMenuItem c = createMenuItem(color, "Custom Color...", new CustomColorListener(this));
        menu.add(c);
        if (showOpacity)
        {
            menu.add(buildOpacityMenu());
        }
        menu.addSeparator();
        menu.add(createMenuItem(Color.black, "Black"));
        menu.add(createMenuItem(Color.white, "White"));

        JMenu gr = new JMenu("Gray");
        {
            int ds = 10;

            // Builds nine grays from 10% to 90%: p 10 gives 255 - (int) 26.5 = 229, and p 90 gives
            // 25.
            for (int p = ds; p < 100; p += ds)
            {
                int l = 255 - (int) Math.min(255 * p / 100.0 + 1, 255);
                gr.add(createMenuItem(new Color(l, l, l), p + "%"));
            }
        }
        menu.add(gr);
        menu.addSeparator();

        for (int i = 0; i < CurveSet.colors.length; ++i)
        {
            menu.add(createMenuItem(CurveSet.colors[i], "" + (i + 1)));
        }

        if (showExtras)
        {
            menu.addSeparator();
            menu.add(colorizeItem);
            colorizeItem.setEnabled(hasSelection);
            colorizeItem.setToolTipText(hasSelection ? "" : "Select multiple objects first");
        }

        // If the custom item is still selected, no preset equals the color and it keeps its
        // swatch; otherwise its icon is removed.
        if (!c.isSelected())
        {
            c.setIcon(null);
        }

        group = null;
        return menu;
    }

    private JMenuItem createMenuItem(Color c, String title)
    {
        return createMenuItem(c, title, new SwatchColorListener(this, c));
    }

    private JMenuItem createMenuItem(Color c, String title, ActionListener al)
    {
        return createMenuItem(c, title, al, group);
    }

    private JMenuItem createMenuItem(Color c, String title, ActionListener al, ButtonGroup bg)
    {
        BufferedImage swatch2 = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics g = swatch2.getGraphics();
        g.setColor(c);
        g.fillRoundRect(0, 0, 15, 15, 4, 4); // FILL ROUND RECT
        g.setColor(Color.gray);
        g.drawRoundRect(0, 0, 15, 15, 4, 4); // DRAW ROUND RECT
        g.dispose();

        JRadioButtonMenuItem item = new JRadioButtonMenuItem(title);
        item.setIcon(new ImageIcon(swatch2));
        item.setToolTipText("RGBA: " + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue() + ", " + c.getAlpha());
        if (bg != null)
        {
            bg.add(item);
            // Only grouped items are preselected, by exact RGBA equality with color.
            if (c.equals(color))
            {
                item.setSelected(true);
            }
        }
        item.addActionListener(al);
        return item;
    }

    final void refreshIcon()
    {
        Graphics g = swatch.getGraphics();
        GraphicsHints.applyDesktopHints((Graphics2D) g);
        g.setColor(color);
        g.fillRoundRect(0, 0, 22, 14, 4, 4); // FILL ROUND RECT
        g.setColor(Color.gray);
        g.drawRoundRect(0, 0, 22, 14, 4, 4); // DRAW ROUND RECT
        g.setColor(Color.lightGray);
        g.drawRoundRect(1, 1, 20, 12, 4, 4); // DRAW ROUND RECT

        // Draws the percentage in inverted RGB raised by 50 and capped at 255, so red (255, 0, 0)
        // gives (50, 255, 255), centred across the 23-pixel swatch.
        if (showOpacity && alpha < 255)
        {
            Font f1 = g.getFont();
            g.setFont(new Font(f1.getName(), f1.getSize(), 10));

            g.setColor(new Color(Math.min(255 - color.getRed() + 50, 255), Math.min(255 - color.getGreen() + 50, 255),
                    Math.min(255 - color.getBlue() + 50, 255)));
            String pcs = (int) Math.round(alpha * 100.0 / 255) + "";
            g.drawString(pcs, (23 - g.getFontMetrics().stringWidth(pcs)) / 2 + 1, 11
                    - ((11 - g.getFontMetrics().getHeight()) / 2) - 1);
        }

        ImageIcon icon = new ImageIcon(swatch);
        setIcon(icon);
        if (iconWhenDisabled)
        {
            setDisabledIcon(icon);
        } else
        {
            // With no disabled icon of its own, Swing derives a grayed one from the normal icon.
            setDisabledIcon(null);
        }
        g.dispose();
    }

    public void setIconDisabled(boolean enabled)
    {
        iconWhenDisabled = enabled;
        refreshIcon();
    }

    public void setShowOpacity(boolean showOpacity)
    {
        this.showOpacity = showOpacity;
    }

    public void setShowExtras(boolean hasSelection)
    {
        // Always turns the extras on; the argument only enables the colorize item and picks its
        // tooltip.
        this.showExtras = true;
        this.hasSelection = hasSelection;
    }

    public Color getColorWithAlpha()
    {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /**
     * The chosen color with its opacity, as it is stored.
     */
    public Color getColor()
    {
        return getColorWithAlpha();
    }

    public void setColor(Color color)
    {
        if (color != null)
        {
            // new Color(getRGB()) drops the alpha bits, leaving an opaque color, while alpha keeps
            // the opacity; unlike setColorInternal, this notifies no listeners.
            this.color = new Color(color.getRGB());
            alpha = color.getAlpha();
        }
        refreshIcon();
    }

    @Override
    public void addActionListener(ActionListener listener)
    {
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    public void addColorizeListener(ActionListener listener)
    {
        colorizeItem.addActionListener(listener);
    }

    @Override
    public void removeActionListener(ActionListener listener)
    {
        listeners.remove(listener);
    }

    final void fireColorChanged()
    {
        for (Iterator<?> it = listeners.iterator(); it.hasNext();)
        {
            ActionListener listener = (ActionListener) it.next();
            // Each listener gets a new event with id 0 and command "Color changed".
            listener.actionPerformed(new ActionEvent(this, 0, "Color changed"));
        }
    }

}
