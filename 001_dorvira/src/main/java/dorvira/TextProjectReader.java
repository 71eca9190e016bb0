/*
 * Reads a plain-text project file. The constructor buffers every line up to and including the
 * first one containing "</Project>". readTable then continues on the same reader, parsing
 * space-separated numbers into table rows, so tables are read after construction and in file
 * order.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

class TextProjectReader implements DataSourceReader
{
    private BufferedReader reader;
    private StringBuffer buffer;
    
    public TextProjectReader(File file) throws IOException
    {
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")), 128000);
        buffer = new StringBuffer(10000);
        String str = "";
        // Stops right after the closing tag, which leaves the reader at the first data line.
        while (str != null && !str.contains("</Project>"))
        {
            str = reader.readLine(); 
            buffer.append(str);
            buffer.append('\n');
        }
    }
    
    public StringBuffer getBuffer()
    {
        return buffer;
    }
    
    public void close()
    {
        try
        {
            reader.close();
        }
        catch (IOException e) {}
    }
    
    @Override
    public void readTable(Table table) throws IOException
    {
        String line = "";
        int i = 0;
        while (i < table.getLength() && line != null)
        {
            line = reader.readLine();
            if (line != null)
            {
            	line = line.trim();
            	// Comment lines are skipped without using up a row.
            	if (line.startsWith("#") || line.startsWith("<!--"))
            		continue;
                // Example with 2 series: "  1.5  2 x" sets 1.5 and 2 in row i and ignores "x";
                // missing tokens leave their cells unchanged.
                for (int j = 0, ptr = 0; j < table.getSeriesCount() && ptr < line.length(); j++)
                {
                    while (ptr < line.length() && line.charAt(ptr) == ' ')
                        ptr++;
                    int nextPtr = ptr;
                    while (nextPtr < line.length() && line.charAt(nextPtr) != ' ')
                        nextPtr++;
                    if (ptr < line.length() && nextPtr > ptr)
                    {
                        table.setValue(j, i, Double.parseDouble(line.substring(ptr, nextPtr)));
                    }
                    // Skips the single space after the token; any further spaces are skipped at
                    // the top of the loop.
                    ptr = nextPtr + 1;
                }
                i++;
            }
        }
    }

    @Override
    public void readResources(ImageCache resources) 
    {}
}
