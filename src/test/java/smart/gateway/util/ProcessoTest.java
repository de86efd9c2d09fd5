/*
 * Runs a shell command that writes a million bytes to standard output through Processo.executar on
 * another thread, and requires it to return true within 30 seconds.
 */
package smart.gateway.util;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class ProcessoTest extends TestCase
{
	public void testExecutarComSaidaMaiorQueOPipe()
	{
		// A million bytes exceeds a typical pipe buffer, so executar must consume output while the
		// command runs for the command to finish.
		String[] cmd = {"sh", "-c", "head -c 1000000 /dev/zero"};
		Future<Boolean> resultado = Executors.newSingleThreadExecutor().submit(() -> new Processo(cmd).executar());
		try
		{
			assertTrue(resultado.get(30, TimeUnit.SECONDS));
		}
		catch (Exception e)
		{
			fail("executar nao voltou: " + e);
		}
	}
}
