/*
 * Splits a Reader's characters into lines ended by LF, CR or CR LF, refilling a buffer through
 * fill until it finds a line end or the input ends. Each line is cut to at most maxLength
 * characters. The first line that reaches that length sets finished, and every later readLine
 * returns null.
 */
package dorvira;

import java.io.IOException;
import java.io.Reader;

public class LimitedLineReader 
{
	private Reader reader;
	private char[] buffer;
	private int bufferLength;
	private int position;
	private int maxLength;
	private boolean skipLineFeed = false;
	private boolean finished = false;
    private static int DEFAULT_BUFFER_SIZE = 8192;
	private static int DEFAULT_LINE_CAPACITY = 80; 

	public LimitedLineReader(Reader reader, int maxLen)
	{
		maxLength = maxLen;
		this.reader = reader;
		buffer = new char[Math.min(DEFAULT_BUFFER_SIZE, maxLength)];
		position = 0;
		bufferLength = 0;
	}
	
	public synchronized String readLine() throws IOException
	{
		if (finished)
			return null;
		StringBuffer s = null;
		ensureOpen();
		for (;;)
		{
			if (position >= bufferLength)
				fill();
			if (position >= bufferLength) 
			{ 
				if (s != null && s.length() > 0)
					return s.toString();
				else
					return null;
			}
			// A CR ended the previous line, so an LF right after it belongs to the same line end,
			// even when it starts a newly filled chunk.
			if (skipLineFeed && buffer[position] == '\n') 
				position++;
			skipLineFeed = false;
			int i = position;
			int eol = 0;
			char c = 0;
			for (i = position; i < bufferLength; i++) 
			{
				c = buffer[i];
				if ((c == '\n') || (c == '\r')) 
				{
					eol = 1;
					break;
				}
			}
			int startChar = position;
			position = i;
			if (eol != 0) 
			{
				String str;
				if (s == null) 
				{
					// Example: maxLength 5 and "abcdefg\n" give "abcde" and set finished; a line
					// of exactly 5 characters also sets it.
					str = new String(buffer, startChar, Math.min(i - startChar, maxLength));
				} 
				else 
				{
					int addedLen = maxLength - s.length();
					s.append(buffer, startChar, Math.min(i - startChar, addedLen));
					str = s.toString();
				}
				if (str.length() == maxLength)
					finished = true;
				// Steps past the CR or LF; a CR leaves skipLineFeed set so that a following LF is
				// dropped on the next call.
				position++;
				if (c == '\r') 
				    skipLineFeed = true;
				return str;
			}
			// No line end in this chunk: keep the part up to the cap and loop to fill the next
			// chunk.
			if (s == null) 
			{
				s = new StringBuffer(DEFAULT_LINE_CAPACITY);
			}
			int addedLen = maxLength - s.length();
			s.append(buffer, startChar, Math.min(i - startChar, addedLen));
			if (s.length() == maxLength)
			{
				finished = true;
				return s.toString();
			}
		}
	}

	private void ensureOpen() throws IOException 
	{
		if (reader == null) 
		{
			throw new IOException("Stream closed");
		}
	}

	private void fill() throws IOException 
	{
		for (;;)
		{ 
			int n = reader.read(buffer, 0, buffer.length);
			// Loops while read returns 0; at end of input (-1) the old length and position stay as
			// they are, so readLine sees no new data and ends.
			if (n != 0)
			{
				if (n > 0) 
				{
					this.bufferLength = n;
					this.position = 0;
				}
				break;
			}
		}
	}
	
  public void close() throws IOException 
    {
        if (reader == null)
            return;
        reader.close();
        reader = null;
        buffer = null;
    }
}
