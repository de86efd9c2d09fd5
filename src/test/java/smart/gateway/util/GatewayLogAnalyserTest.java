/*
 * Tests GatewayLogAnalyser.getTempoUltimaOcorrencia against a log written in the same
 * "time#message" line format that GatewayLogger produces. setUp deletes the log and its ".pos"
 * file so each test starts from nothing. The test first queries with no log file, then appends
 * lines one by one and checks the time returned after each step. The expected result is the time
 * of the latest line with the requested message. Later lines with other messages, and repeated
 * queries, must not change it.
 */
package smart.gateway.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;

import junit.framework.TestCase;

import smart.util.SmartCalendar;
import smart.util.SmartUtil;

public class GatewayLogAnalyserTest extends TestCase
{
	private static final String logfile = "logTest.txt";

	public GatewayLogAnalyserTest(String arg0)
	{
		super(arg0);
	}

	public void setUp()
	{
		File file = new File(logfile);
		
		if ( file.exists() )
		{
			file.delete();
		}
		
		// The ".pos" companion of the log is removed too, so the run begins without it.
		file = new File(logfile + ".pos");
		
		if ( file.exists() )
		{
			file.delete();
		}
	}
	
	public void testGetTempoUltimaOcorrencia() throws Exception
	{
		GatewayLogAnalyser analisador = new GatewayLogAnalyser(logfile);

		SmartCalendar tempo1 = new SmartCalendar("04/08/08 11:12:12");
		SmartCalendar tempo2 = new SmartCalendar("04/08/08 12:12:12");
		SmartCalendar tempo3 = new SmartCalendar("04/08/08 13:12:12");
		
		// No log exists yet. Both a null result and a FileNotFoundException are accepted, while
		// any other exception fails the test.
		try
		{
			// Nao tem arquivo.
			assertTrue( analisador.getTempoUltimaOcorrencia("msg") == null );
			
			// De novo.
			assertTrue( analisador.getTempoUltimaOcorrencia("msg") == null );
		}
		catch (FileNotFoundException fnfe) {}
		catch (IOException ioe) { fail(ioe.toString()); }
		catch (ParseException e) { fail(e.toString()); }
		
		try
		{
			// Funcionando. Dah certo.
			log(logfile, "ufa", tempo1);
			// A log holding only another message ("ufa") must give null.
			assertTrue( analisador.getTempoUltimaOcorrencia("msg") == null );
			
			log(logfile, "msg", tempo1);
			log(logfile, "msg", tempo2);
			// Two "msg" lines were written, so the later time, tempo2, is expected. The times are
			// compared by their toString text.
			assertTrue( analisador.getTempoUltimaOcorrencia("msg").toString().equals(tempo2.toString()) );
			
			log(logfile, "oba", tempo3);
			// An "oba" line written after them does not move the answer, and the second identical
			// call checks that repeated queries agree.
			assertTrue( analisador.getTempoUltimaOcorrencia("msg").toString().equals(tempo2.toString()) );
			assertTrue( analisador.getTempoUltimaOcorrencia("msg").toString().equals(tempo2.toString()) );

			log(logfile, "msg", tempo3);
			// A new "msg" line at tempo3 becomes the latest occurrence and must be returned on
			// every call.
			assertTrue( tempo3.toString().equals(analisador.getTempoUltimaOcorrencia("msg").toString()) );
			assertTrue( tempo3.toString().equals(analisador.getTempoUltimaOcorrencia("msg").toString()) );
		}
		catch (FileNotFoundException fnfe) { fail(fnfe.toString()); }
		catch (IOException ioe) { fail(ioe.toString()); }
		catch (ParseException e) { fail(e.toString()); }
		
	}
	
	/**
	 * Appends one "time#msg" line, the format logar writes when comTempo is true. Errors go to
	 * stderr instead of failing the test.
	 */
	private void log(String log, String msg, SmartCalendar tempo)
	{
		try
		{
			BufferedWriter writer = new BufferedWriter(SmartUtil.getWriter(log, true));
			writer.write(tempo + "#" + msg + "\n");
			writer.close();
		}
		catch (IOException ioe) // Deu algum problema!
		{
			System.err.println("IOException no log: " + msg);
		}
	}
}
