/*
 * Writes single-byte commands to a named pipe that must already exist. The expected sequence is
 * open, then escrever any number of times, then close. Before a successful open, escrever and
 * close return false. Each byte is flushed at once so the reader sees it without delay.
 */
package smart.gateway.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class PipeEscrita
{
	private FileOutputStream writer = null;

	private static Logger logger = Logger.getLogger(PipeEscrita.class);
	
	private String filename;

	public PipeEscrita(String filename)
	{
		this.filename = filename;
	}

	public boolean open()
	{
		try
		{
			// The existence check stops FileOutputStream from creating an ordinary file at this
			// path when the pipe is missing.
			if ( !new File(filename).exists() ) return false;
			
			writer = new FileOutputStream(filename);

			return true;
		}
		catch (IOException ioe) 
		{
			logger.warn("Problema na abertura do pipe! Exception: " + ioe.getMessage());
			
			return false;
		}
	}

	public boolean escrever(int cmd) throws CanalDeComunicacaoException
	{
		if ( writer == null )
		{
			return false;
		}

		try
		{
			// Only the low 8 bits are sent: a command of 300 is written as the byte 44.
			writer.write((byte)cmd);
			writer.flush();
			
			return true;
		}
		catch (IOException ioe) 
		{
			logger.warn("Nao foi possivel escrever comando " + cmd + " no pipe! " + ioe.getMessage());
			
			// Unlike open and close, a write failure is thrown as CanalDeComunicacaoException
			// instead of returning false.
			throw new CanalDeComunicacaoException("Nao foi possivel escrever comando " + cmd + " no pipe!");
		}
	}

	public boolean close()
	{
		if ( writer == null )
		{
			return false;
		}

		try
		{
			writer.close();
			
			return true;
		}
		catch (IOException ioe) 
		{
			logger.warn("Problema durante o fechamento do pipe! Exception: " + ioe.getMessage());
			
			return false;
		}
	}

}
