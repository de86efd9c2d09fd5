/*
 * Opens file readers and writers with the platform default charset, since none is passed; the
 * caller owns the returned stream and must close it.
 */
package smart.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class SmartUtil
{
	/**
	 * With append true writes go to the end of the file; with false the file is truncated first.
	 */
	public static Writer getWriter(String arquivo, boolean append) throws IOException
	{
		return new OutputStreamWriter(new FileOutputStream(arquivo, append));
	}

	public static Reader getReader(String arquivo) throws IOException
	{
		return new InputStreamReader(new FileInputStream(arquivo));
	}
}
