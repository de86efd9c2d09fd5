/*
 * Appends text lines to a log file and reads back the time prefix of such a line. Each call to
 * logar opens the file for appending, writes one line and closes it. When comTempo is set, the
 * line is the current real time from CalendarManager, then "#", then the message. The static
 * getTempo(String) finds the first "#" in a line and parses the text before it into a
 * SmartCalendar.
 */
package smart.gateway.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.ParseException;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;
import smart.util.SmartUtil;

public class GatewayLogger
{
	/**
	 * Defaults to true, so the one-argument constructor writes time-prefixed lines.
	 */
	private boolean comTempo = true;
	private String filename;

	/**
	 * The time comes first, so a "#" inside the message does not affect parsing, provided the time
	 * text itself contains no "#".
	 */
	private static final String MARCA_SEPARACAO_TEMPO_MSG = "#";

	public GatewayLogger(String filename)
	{
		this.filename = filename;
	}
	
	public GatewayLogger(String filename, boolean comTempo)
	{
		this.filename = filename;
		this.comTempo = comTempo;
	}
	
	public void logar(String msg)
	{
		// The file is reopened and closed on every call, even when the write fails, so each
		// message is written out before logar returns.
		try (BufferedWriter writer = new BufferedWriter(SmartUtil.getWriter(filename, true)))
		{
			if ( comTempo )
			{
				// A written line looks like the time's toString text, then "#", then the message,
				// then a newline.
				writer.write( getTempo() + MARCA_SEPARACAO_TEMPO_MSG + msg + "\n");
			}
			else
			{
				writer.write(msg + "\n");
			}
		}
		catch (IOException ioe) // Deu algum problema!
		{
			// Write or open failures are reported on stderr, not thrown, so logar never fails its
			// caller through an IOException.
			System.err.println("IOException no log: " + msg + ">" + ioe);
		}
	}
	
	private String getTempo()
	{
		return CalendarManager.getInstance().getRealTime().toString();
	}

	/**
	 * Null input gives null rather than an exception. A line with no "#", or whose prefix
	 * SmartCalendar rejects, raises ParseException with offset -1.
	 */
	public static SmartCalendar getTempo(String msg) throws ParseException
	{
		if ( msg == null ) return null;
		
		int posCerquilha = msg.indexOf(MARCA_SEPARACAO_TEMPO_MSG);

		if ( posCerquilha == -1 )
		{
			throw new ParseException(msg, -1);
		}
		
		try
		{
			return new SmartCalendar(msg.substring(0, posCerquilha));
		}
		catch (SmartCalendarException e)
		{
			throw new ParseException(msg, -1);
		}
	}

}
