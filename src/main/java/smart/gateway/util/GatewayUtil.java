/*
 * Builds the gateway's file system paths from SmartGatewayProperties. Three roots (test number,
 * gateway home and SAGE files home) are taken first from JVM system properties and otherwise from
 * the properties file. Every other path is the gateway home plus a configured subdirectory and
 * file name. Log files, pid files, pipes and the read-position directory all sit under the log
 * path, while the launch script and the C program sit under their own subdirectories. Nothing is
 * cached: every call reads the properties again.
 */
package smart.gateway.util;

import java.io.File;

public class GatewayUtil
{
	/**
	 * These three public names serve both as system-property keys and as properties-file keys, and
	 * GatewayProcessManagerImpl forwards them to child JVMs as -D flags.
	 */
	public static final String NUM_TESTE = "numTeste";
	public static final String GATEWAY_HOME = "gatewayHome";
	
	public static final String SAGE_ARQS_HOME = "sageArqsHome";
	/**
	 * The remaining constants are only keys into SmartGatewayProperties.
	 */
	private static final String SMART_GATEWAY_LESAGE_PATH = "SMART_GATEWAY_LESAGE_PATH";
	private static final String LESAGE_PROG = "LESAGE_PROG";
	private static final String SMART_GATEWAY_SCRIPTS_PATH = "SMART_GATEWAY_SCRIPTS_PATH";
	private static final String NOME_SCRIPT_EXECUTAR_PROCESSO = "NOME_SCRIPT_EXECUTAR_PROCESSO";
	private static final String NOME_ARQUIVO_PID_GATEWAY_JAVA = "NOME_ARQUIVO_PID_GATEWAY_JAVA";
	private static final String NOME_ARQUIVO_PID_WATCHDOG_GATEWAY = "NOME_ARQUIVO_PID_WATCHDOG_GATEWAY";
	private static final String NOME_ARQUIVO_PID_GATEWAYC = "NOME_ARQUIVO_PID_GATEWAYC";
	private static final String PIPE_JAVAC = "PIPE_JAVAC";
	private static final String PIPEC_JAVA = "PIPEC_JAVA";
	private static final String NOME_ARQUIVO_LOG_GATEWAY_C = "NOME_ARQUIVO_LOG_GATEWAY_C";
	private static final String NOME_ARQUIVO_LOG_GATEWAY_J = "NOME_ARQUIVO_LOG_GATEWAY_J";
	private static final String NOME_ARQUIVO_LOG_WATCHDOG = "NOME_ARQUIVO_LOG_WATCHDOG";
	private static final String LOG_PATH = "LOG_PATH";

	private static final String POSICAO_LEITURA_DE_ARQUIVOS_DIR = "POSICAO_LEITURA_DE_ARQUIVOS_DIR";
	
	/**
	 * With gatewayHome "/gw", LOG_PATH "log" and a position value "pos", this returns
	 * "/gw/log/pos", with no separator added at the end.
	 */
	public static String getUltimaPosicaoLeituraArquivos()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(POSICAO_LEITURA_DE_ARQUIVOS_DIR);
	}

	public static String getScriptsPath()
	{
		// The result ends with a separator, so a script name can be appended directly.
		return getGatewayHome() + SmartGatewayProperties.getInstance().getStringProperty(SMART_GATEWAY_SCRIPTS_PATH) + File.separator;
	}

	public static String getLeSagePath()
	{
		return getGatewayHome() + SmartGatewayProperties.getInstance().getStringProperty(SMART_GATEWAY_LESAGE_PATH) + File.separator;
	}
	
	public static String getNomeLogC()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_ARQUIVO_LOG_GATEWAY_C);
	}

	public static String getNomeLogJ()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_ARQUIVO_LOG_GATEWAY_J);
	}
	
	public static String getNomeLogW()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_ARQUIVO_LOG_WATCHDOG);
	}
	
	/**
	 * Every log, pid and pipe name depends on this. If no gateway home is configured,
	 * concatenation places the text "null" at the start of the path.
	 */
	public static String getLogPath()
	{
		return getGatewayHome() + SmartGatewayProperties.getInstance().getStringProperty(LOG_PATH) + File.separator;
	}

	public static String getNomePipeJavaC()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(PIPE_JAVAC);
	}

	public static String getNomePipeCJava()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(PIPEC_JAVA);
	}
	
	public static String getNomeScriptExecutarProcesso()
	{
		return getScriptsPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_SCRIPT_EXECUTAR_PROCESSO);
	}
	
	public static String getNomeArquivoGatewayJavaPid()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_ARQUIVO_PID_GATEWAY_JAVA);
	}

	public static String getNomeArquivoWatchdogGatewayPid()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_ARQUIVO_PID_WATCHDOG_GATEWAY);
	}

	public static String getNomeArquivoGatewayCPid()
	{
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty(NOME_ARQUIVO_PID_GATEWAYC);
	}
	
	/**
	 * The C program's full path is the LeSage directory plus the LESAGE_PROG file name.
	 */
	public static String getNomeProgramaC()
	{
		return getLeSagePath() + SmartGatewayProperties.getInstance().getStringProperty(LESAGE_PROG);
	}

	/**
	 * A system property takes precedence over the properties file. When neither is set, the result
	 * is null.
	 */
	public static String getNumTeste()
	{
		String numTeste = System.getProperty(NUM_TESTE);

		if ( numTeste != null )
		{
			return numTeste;
		}
		else
		{
			numTeste = SmartGatewayProperties.getInstance().getStringProperty(NUM_TESTE);
	
			if ( numTeste != null )
			{
				return numTeste;
			}
		}

		return null;
	}

	/**
	 * Same precedence as getNumTeste, but no separator is appended.
	 */
	public static String getSageArqsHome()
	{
		String sageArqsHome = System.getProperty(SAGE_ARQS_HOME);

		if ( sageArqsHome != null )
		{
			return sageArqsHome;
		}
		else
		{
			sageArqsHome = SmartGatewayProperties.getInstance().getStringProperty(SAGE_ARQS_HOME);
	
			if ( sageArqsHome != null )
			{
				return sageArqsHome;
			}
		}

		return null;
	}

	/**
	 * Unlike the other two roots, a separator is appended, so "/gw" becomes "/gw/" and callers
	 * append subdirectory names without one. Null when neither source sets it.
	 */
	public static String getGatewayHome()
	{
		String gatewayHome = System.getProperty(GATEWAY_HOME);

		if ( gatewayHome != null )
		{
			return gatewayHome + File.separator;
		}
		else
		{
			gatewayHome = SmartGatewayProperties.getInstance().getStringProperty(GATEWAY_HOME);

			if ( gatewayHome != null )
			{
				return gatewayHome + File.separator;
			}
		}

		return null;
	}
}
