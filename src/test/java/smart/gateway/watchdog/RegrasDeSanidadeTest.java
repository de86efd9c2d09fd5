/*
 * Builds a temporary log with one marker written 100 s ago, one written 10 s ago, and a line with
 * no time, then checks the two log rules against a 60 s limit. The silence rule asks for a restart
 * when the marker's last occurrence is older than the limit. The problems rule asks for a restart
 * when the marker is recent, is fine when it is old or absent, and fails on a line it cannot date.
 */
package smart.gateway.watchdog;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import smart.util.SmartCalendar;

public class RegrasDeSanidadeTest extends TestCase
{
	private File log;

	public void setUp() throws Exception
	{
		log = File.createTempFile("logj", ".txt");
		long agora = System.currentTimeMillis();
		// Each line begins with SmartCalendar's default text, the form from which the rules read
		// the time back.
		Files.write(log.toPath(), (new SmartCalendar(agora - 100000) + "#VELHO\n" +
				new SmartCalendar(agora - 10000) + "#RECENTE\n" +
				"sem tempo LIXO\n").getBytes());
	}

	public void tearDown()
	{
		log.delete();
	}

	public void testSemLogar() throws Exception
	{
		// VELHO is 100000 ms old, past the 60000 ms limit, so a restart is requested; RECENTE at
		// 10000 ms is within it.
		assertEquals(RegraDeSanidade.State.REINICIAR_GATEWAYS, new GatewaySemLogarRegraDeSanidade("r", "VELHO", 60000, log.getPath()).avaliar());
		assertEquals(RegraDeSanidade.State.OK, new GatewaySemLogarRegraDeSanidade("r", "RECENTE", 60000, log.getPath()).avaliar());
	}

	public void testLogandoProblemas() throws Exception
	{
		// The reverse of the silence rule: RECENTE within 60000 ms means problems are being logged
		// now.
		assertEquals(RegraDeSanidade.State.REINICIAR_GATEWAYS, new GatewayLogandoProblemasRegraDeSanidade("r", "RECENTE", 60000, log.getPath()).avaliar());
		assertEquals(RegraDeSanidade.State.OK, new GatewayLogandoProblemasRegraDeSanidade("r", "VELHO", 60000, log.getPath()).avaliar());
		// A marker that never occurs gives no time and counts as OK.
		assertEquals(RegraDeSanidade.State.OK, new GatewayLogandoProblemasRegraDeSanidade("r", "NUNCA", 60000, log.getPath()).avaliar());
	}

	public void testLinhaSemTempo()
	{
		try
		{
			// The LIXO line has no leading time, so the rule reports RegraDeSanidadeException
			// instead of a state.
			new GatewayLogandoProblemasRegraDeSanidade("r", "LIXO", 60000, log.getPath()).avaliar();
			fail();
		}
		catch (RegraDeSanidadeException e)
		{
		}
	}
}
