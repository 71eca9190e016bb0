/*
 * Listens to a file chooser and, when the selected file changes, tries to read it with ImageIO. A
 * readable image becomes a thumbnail scaled to fit the panel, and its pixel size goes to the
 * accessory's info label. paintComponent centres the thumbnail. A failed read leaves both the
 * panel and the label blank.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Thumbnail of the image file selected in a file chooser. The image size goes to the accessory's
 * info line; files that are no images show nothing.
 */
class PreviewPanel extends JComponent implements PropertyChangeListener {

    private final PreviewAccessory accessory;
    private Image thumbnail = null;

    PreviewPanel(PreviewAccessory accessory) {
        this.accessory = accessory;
        setPreferredSize(new Dimension(160, 160));
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(event.getPropertyName()))
            return;
        // Clearing first means a directory, a null selection or an unreadable file leaves no stale
        // thumbnail or size text.
        thumbnail = null;
        accessory.infoLabel.setText("");
        File file = (File) event.getNewValue();
        if (file != null && file.isFile()) {
            try {
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    accessory.infoLabel.setText(image.getWidth() + " \u00d7 " + image.getHeight());
                    Insets in = getInsets();
                    // Fits the image inside the preferred size minus insets and never enlarges it.
                    // For example, a 640 × 320 image in 160 × 160 with no insets gives min(1,
                    // 0.25, 0.5) = 0.25, so the thumbnail is 160 × 80.
                    double scale = Math.min(1.0, Math.min((getPreferredSize().width - in.left - in.right) / (double) image.getWidth(),
                            (getPreferredSize().height - in.top - in.bottom) / (double) image.getHeight()));
                    // Math.max(1, ...) keeps a very thin image from scaling to zero width or
                    // height.
                    thumbnail = image.getScaledInstance(Math.max(1, (int) (image.getWidth() * scale)),
                            Math.max(1, (int) (image.getHeight() * scale)), Image.SCALE_SMOOTH);
                }
            } catch (Exception e) {
                // not readable as an image: no preview
            }
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (thumbnail != null) {
            int w = thumbnail.getWidth(this), h = thumbnail.getHeight(this);
            // Width and height can be -1 while the scaled image is still loading. Passing this as
            // observer repaints the panel once the image is ready.
            g.drawImage(thumbnail, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
        }
    }
}
