/*
 * Checks, stops and starts three processes: the C gateway, the Java gateway and the watchdog, each
 * identified by a pid file path from GatewayUtil. Existence and kill checks delegate to Processo's
 * static helpers, which run a configured script with that pid file path. Launching builds one "sh
 * -c" string that runs the configured launch script with the pid file path and the real command.
 * The Java gateway and the watchdog are started by Processo.executar(seconds), which sleeps a
 * configured number of seconds. criarProcessoGatewayC only builds the Processo, and the caller
 * must start it.
 */
package smart.gateway.util;

public class GatewayProcessManagerImpl implements GatewayProcessManager
{
	/* (non-Javadoc)
	 * @see GatewayProcessManager#gatewayCExiste()
	 */
	@Override
	public boolean gatewayCExiste()
	{
		return Processo.existeProcesso(GatewayUtil.getNomeArquivoGatewayCPid());
	}
	
	/* (non-Javadoc)
	 * @see GatewayProcessManager#gatewayJavaExiste()
	 */
	@Override
	public boolean gatewayJavaExiste()
	{
		return Processo.existeProcesso(GatewayUtil.getNomeArquivoGatewayJavaPid());
	}
	
	/* (non-Javadoc)
	 * @see GatewayProcessManager#watchdogGatewayExiste()
	 */
	@Override
	public boolean watchdogGatewayExiste()
	{
		return Processo.existeProcesso(GatewayUtil.getNomeArquivoWatchdogGatewayPid());
	}

	/* (non-Javadoc)
	 * @see GatewayProcessManager#criarEExecutarProcessoGatewayJava()
	 */
	@Override
	public boolean criarEExecutarProcessoGatewayJava()
	{
		// Reads the number of seconds to sleep after starting. The result is true whenever the
		// start succeeded, even if the process has died by the time the sleep ends.
		int tempo = SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA");
		return criarProcessoGatewayJava().executar(tempo);
	}

	/* (non-Javadoc)
	 * @see GatewayProcessManager#criarProcessoGatewayC()
	 */
	@Override
	public Processo criarProcessoGatewayC()
	{
		String logc = GatewayUtil.getNomeLogC();
		
		int numTeste = 0;
		
		// Only the JVM system property is read here, not the properties file. A missing value
		// leaves 0, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
		if ( System.getProperty("numTeste") != null )
		{
			numTeste = Integer.parseInt(System.getProperty("numTeste"));
		}
		
		// Arguments are joined with single spaces and split again by the shell. The order is:
		// launch script, pid file, C program, "-initTeste", test number, Java-to-C pipe, C-to-Java
		// pipe, C log path.
		String[] cmd = {"sh", "-c", GatewayUtil.getNomeScriptExecutarProcesso() + " " +
		                            GatewayUtil.getNomeArquivoGatewayCPid() + " " +
		                            GatewayUtil.getNomeProgramaC() + " -initTeste " +
		                            numTeste + " " +
		                            GatewayUtil.getNomePipeJavaC() + " " +
		                            GatewayUtil.getNomePipeCJava() + " " +
		                            logc};
	
		// The process is not started here; executar must be called on the result.
		return new Processo(cmd);
	}

	/* (non-Javadoc)
	 * @see GatewayProcessManager#criarEExecutarProcessoWatchdog()
	 */
	@Override
	public boolean criarEExecutarProcessoWatchdog()
	{
		// Same pattern as the Java gateway, using the watchdog's own wait property.
		int tempo = SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CRIAR_WATCHDOG_GATEWAY");
		return criarProcessoWatchdog().executar(tempo);
	}
	
	/* (non-Javadoc)
	 * @see GatewayProcessManager#matarGatewayC()
	 */
	@Override
	public boolean matarGatewayC()
	{
		// True only when the kill script exits with status 0, in which case Processo has already
		// slept one second.
		return Processo.matarProcesso(GatewayUtil.getNomeArquivoGatewayCPid());
	}

	/* (non-Javadoc)
	 * @see GatewayProcessManager#matarGatewayJava()
	 */
	@Override
	public boolean matarGatewayJava()
	{
		return Processo.matarProcesso(GatewayUtil.getNomeArquivoGatewayJavaPid());
	}
	
	/* (non-Javadoc)
	 * @see GatewayProcessManager#matarWatchdogGateway()
	 */
	@Override
	public boolean matarWatchdogGateway()
	{
		return Processo.matarProcesso(GatewayUtil.getNomeArquivoWatchdogGatewayPid());
	}

	private Processo criarProcessoWatchdog()
	{
		// The child JVM gets numTeste, gatewayHome and sageArqsHome as -D system properties, so
		// GatewayUtil in the child resolves the same paths. A null value is concatenated as the
		// text "null".
		String[] cmd = {"sh", "-c", GatewayUtil.getNomeScriptExecutarProcesso() + " " +
									GatewayUtil.getNomeArquivoWatchdogGatewayPid() + " " +
									"mvn exec:java " +
									"-Dexec.mainClass=smart.gateway.watchdog.WatchdogGateway " +
									"-D" + GatewayUtil.NUM_TESTE + "=" + GatewayUtil.getNumTeste() + " " +
									"-D" + GatewayUtil.GATEWAY_HOME + "=" + GatewayUtil.getGatewayHome() + " " +
									"-D" + GatewayUtil.SAGE_ARQS_HOME + "=" + GatewayUtil.getSageArqsHome()};
		
		return new Processo(cmd);		
	}

	private Processo criarProcessoGatewayJava()
	{
		// Same command form as the watchdog, but with the gateway server as exec.mainClass and the
		// Java gateway pid file.
		String[] cmd = {"sh", "-c", GatewayUtil.getNomeScriptExecutarProcesso() + " " +
									GatewayUtil.getNomeArquivoGatewayJavaPid() + " " +
									"mvn exec:java " +
									"-Dexec.mainClass=smart.gateway.facade.SmartGatewayServer " +
									"-D" + GatewayUtil.NUM_TESTE + "=" + GatewayUtil.getNumTeste() + " " +
									"-D" + GatewayUtil.GATEWAY_HOME + "=" + GatewayUtil.getGatewayHome() + " " +
									"-D" + GatewayUtil.SAGE_ARQS_HOME + "=" + GatewayUtil.getSageArqsHome()};

		return new Processo(cmd);		
	}
}
