/*
 * Reads project data stored as entries of a zip file. Each readTable call takes the next number
 * from tableIndex, starting at 1, so tables must be read in the order they were stored. Doubles
 * come from table<n>.dat and text-mode cells from table<n>.txt. readResources loads every
 * res<number>.<ext> entry into the image cache.
 */
package dorvira;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipProjectReader implements DataSourceReader
{
    private ZipFile zip;
    private int tableIndex = 1;
    
    public ZipProjectReader(ZipFile zip)
    {
        this.zip = zip;
    }
    
    @Override
    public void readTable(Table table)    
    {
        try
        {
	        // The number advances even when the entry is missing, so the next table still gets its
	        // own entry.
	        int idx = tableIndex++;
	        ZipEntry e = zip.getEntry("table" + idx + ".dat");
            // Thrown as a plain Exception and passed on unchanged by rethrow below.
            if (e == null)
                throw new Exception("Absent table data #" + idx + " '" + table.getTitle() + "'");
            DataInputStream reader = new DataInputStream(new BufferedInputStream(zip.getInputStream(e)));
            int len = table.getLength(); 
            int n = table.getSeriesCount();           
            try
            {
                // Series-major layout: all len rows of series 0, then all rows of series 1, each
                // an 8-byte big-endian double; a short entry ends early and leaves the rest
                // unchanged.
                for (int j = 0; j < n; j++)
                {
                    double[] data = table.getSeriesAt(j).getValues().getArray();
                    for (int i = 0; i < len; i++)
                    {
                        data[i] = reader.readDouble();
                    }
                }
            }
            catch (EOFException e1)
            {}
            try
            {
                readTextTable(table, idx);
            }
            catch (EOFException e1)
            {}
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
    }
    
    private void readTextTable(Table table, int idx) throws IOException
    {
        List<DataColumn> cols = new ArrayList();
        for (DataColumn col: (List<DataColumn>)table.getSeries())
            if (col.isTextMode())
                cols.add(col);
        ZipEntry e = zip.getEntry("table"+ idx +".txt");
        if (e == null)
            return;
        BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(e), Charset.forName("UTF-8")), 1024);
        // One line per row, tab-separated; the j-th field goes to the j-th text-mode column in
        // series order.
        for (int i = 0; i < table.getLength(); i++)
        {
            String s = reader.readLine();
            if (s== null)
                break;
            String[] parts = s.split("\t");
            for (int j = 0; j < cols.size() && j < parts.length; j++)
            {
                cols.get(j).setChars(i, parts[j].toCharArray()); 
            }
        }
        reader.close();
    }
    
    @Override
    public void readResources(ImageCache resources) throws IOException 
    {
        for (Enumeration<?> entries = zip.entries(); entries.hasMoreElements();)
        {
            ZipEntry e = (ZipEntry)entries.nextElement();
            String path = e.getName();
            if (path.startsWith("res") 
                && (path.substring("res".length()).indexOf('.') > 0 ))
            {
                // Example: "res3.png" gives id 2. Names with nothing between "res" and the first
                // dot are skipped, and non-digit text there makes parseInt throw.
                int id = Integer.parseInt(
                        path.substring("res".length(), 
                                "res".length() + path.substring("res".length()).indexOf('.'))
                        ) - 1;
                InputStream is = zip.getInputStream(e);
                resources.loadStream(is, id);
                is.close();
            }                    
        }
    }

    // Rethrows any throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast is unchecked, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write "throw rethrow(e)".
        throw (T)thrown;
    }
}
