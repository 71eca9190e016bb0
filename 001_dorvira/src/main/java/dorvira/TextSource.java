/*
 * Supplies text either from a file in a given charset or from the system clipboard as read at
 * construction. openReader returns it as a LimitedLineReader capped at 1,000,000 characters per
 * line. detectCharset picks a file's charset from its byte-order mark.
 */
package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;

public class TextSource 
{
    private File file = null;
    private String text = null; 
    private Charset charset;
    
    public TextSource(File file, Charset charset)
    {
        this.file = file;
        this.charset = charset;
    }
    
    public TextSource()
    {
        // The text stays empty when the clipboard holds no string or reading it fails.
        text = "";
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor))
        {
            try
            {
                text = (String)clipboard.getData(DataFlavor.stringFlavor);
            }
            catch (Throwable t)
            {
                text = "";
            }
        }
    }
    
    public LimitedLineReader openReader() throws FileNotFoundException
    {
        if (file != null)
            return new LimitedLineReader(new InputStreamReader(new FileInputStream(file), charset), 1000000);
        else
            return new LimitedLineReader(new StringReader(text), 1000000);
    }

    public Charset detectCharset()
    {
        if (file != null)
        {
            BufferedInputStream is;
            try
            {
                int bufferSize = 16;
                is = new BufferedInputStream(new FileInputStream(file), bufferSize);
                byte[] buf = new byte[4];
                // read may return fewer than 4 bytes, or -1 for an empty file; matchesPrefix
                // checks against that count.
                int read = is.read(buf, 0, buf.length);
                is.close();
                
                // The four-byte signatures are tested before the two-byte ones because the last
                // two-byte signature is also the start of the second four-byte one.
                if (matchesPrefix(buf, read, new byte[] {0, 0, (byte) 0xFE, (byte) 0xFF}))
                    return Charset.forName("UTF-32");
                if (matchesPrefix(buf, read, new byte[] {(byte) 0xFF, (byte) 0xFE, 0, 0}))
                    return Charset.forName("UTF-32");
                if (matchesPrefix(buf, read, new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}))
                    return Charset.forName("UTF-8");
                if (matchesPrefix(buf, read, new byte[] {(byte) 0xFE, (byte) 0xFF}))
                    return Charset.forName("UTF-16");
                if (matchesPrefix(buf, read, new byte[] {(byte) 0xFF, (byte) 0xFE}))
                    return Charset.forName("UTF-16");
                // No signature matched, so the result is null.
                return null;
            }
            catch (IOException e)
            {
                return null;
            }
        }
        else
        {
            // Clipboard text is already a String, so the platform default is returned.
            return Charset.defaultCharset();
        }
    }
    
    private boolean matchesPrefix(byte[] bom, int length, byte[] signature)
    {
        // Too few bytes read, including -1 for an empty file, never matches.
        if (length < signature.length)
            return false;
        for (int i = 0; i < bom.length && i < signature.length && i < length; i++)
        {
            if (bom[i] != signature[i])
                return false;
        }
        return true;
    }
}
