package dorvira;

import java.io.File;
import java.io.IOException;

/**
 * An image of the project as stored: its file type and its original bytes.
 */
public interface Image2 {
    /**
     * The usual file extension of the stored format, such as "png".
     */
    String getFileExtension();

    /**
     * Writes the original bytes to file.
     */
    void writeTo(File file) throws IOException;
}
