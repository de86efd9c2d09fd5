/*
 * Reads text lines from an existing pipe or file through SmartUtil's reader, following the
 * sequence open, readLine, close. Before a successful open, readLine returns null and close
 * returns false. Errors on open and close are printed to stderr.
 */
package smart.gateway.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import smart.util.SmartUtil;

public class PipeLeitura
{
	private BufferedReader reader = null;
	private String filename = null;

	public PipeLeitura(String filename)
	{
		this.filename = filename;
	}

	public boolean open()
	{
		try
		{
			// A missing path makes open return false without trying to open the file.
			if ( !new File(filename).exists() ) return false;
			
			reader = new BufferedReader(SmartUtil.getReader(filename));

			return true;
		}
		catch (IOException ioe) 
		{
			System.err.println("Problema na abertura do pipe! Exception: " + ioe.getMessage());
			
			return false;
		}
	}

	public String readLine() throws IOException
	{
		if ( reader == null )
		{
			return null;
		}

		// Null means end of stream, which is the same result as a reader that was never opened.
		return reader.readLine();
	}

	public boolean close()
	{
		if ( reader == null )
		{
			return false;
		}

		try
		{
			reader.close();
			
			return true;
		}
		catch (IOException ioe) 
		{
			System.err.println("Problema durante o fechamento do pipe! Exception: " + ioe.getMessage());
			
			return false;
		}
	}

}
