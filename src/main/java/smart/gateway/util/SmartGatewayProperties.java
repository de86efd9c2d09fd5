/*
 * Holds the gateway's configuration in one process-wide Properties table, loaded on the first
 * getInstance call. It looks for gateway.properties in the working directory, then under
 * src/main/resources, then on the classpath. The public string constants are only key names;
 * callers pass them to getIntProperty, getStringProperty or getBooleanProperty, which all read
 * through the private getProperty, so every value is trimmed the same way. loadProperties and
 * setProperty change the shared table after loading, so every holder of the instance sees the
 * change. gatewayHome and sageArqsHome come from JVM system properties, not from the file.
 */
package smart.gateway.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SmartGatewayProperties
{
//	General Properties
	private static final String PROPERTIES_FILENAME_PATH = "src/main/resources";
	private static final String PROPERTIES_FILENAME = "gateway.properties";
	
	/**
	 * Each constant's value equals its own name, so a lookup with the constant or with the same
	 * literal reads the same entry of the file.
	 */
	public static final String NOME_ARQUIVO_LOG_GATEWAY_C = "NOME_ARQUIVO_LOG_GATEWAY_C";
    public static final String NOME_ARQUIVO_LOG_GATEWAY_J = "NOME_ARQUIVO_LOG_GATEWAY_J";
    public static final String NOME_ARQUIVO_LOG_WATCHDOG = "NOME_ARQUIVO_LOG_WATCHDOG";
    public static final String LOG_PATH = "LOG_PATH";

    public static final String POS_INICIO_COD_EQUIPAMENTO_PAS = "POS_INICIO_COD_EQUIPAMENTO_PAS";
    public static final String POS_FIM_COD_EQUIPAMENTO_PAS = "POS_FIM_COD_EQUIPAMENTO_PAS";
    public static final String POS_INICIO_COD_DESCRICAO_PAS = "POS_INICIO_COD_DESCRICAO_PAS";
  	public static final String POS_FIM_COD_DESCRICAO_PAS = "POS_FIM_COD_DESCRICAO_PAS";

  	public static final String POS_INICIO_TEMPO_SDE = "POS_INICIO_TEMPO_SDE";
  	public static final String POS_FIM_TEMPO_SDE = "POS_FIM_TEMPO_SDE";
  	public static final String POS_INICIO_CATEGORIA_SDE = "POS_INICIO_CATEGORIA_SDE";
  	public static final String POS_FIM_CATEGORIA_SDE = "POS_FIM_CATEGORIA_SDE";
  	public static final String POS_INICIO_COD_EQUIPAMENTO_SDE = "POS_INICIO_COD_EQUIPAMENTO_SDE";
  	public static final String POS_FIM_COD_EQUIPAMENTO_SDE = "POS_FIM_COD_EQUIPAMENTO_SDE";
  	public static final String POS_INICIO_DESCRICAO_SDE = "POS_INICIO_DESCRICAO_SDE";
  	public static final String SDE_TIME_PATTERN = "SDE_TIME_PATTERN";
  	
  	public static final String POS_INICIO_TEMPO_ALR = "POS_INICIO_TEMPO_ALR";
  	public static final String POS_FIM_TEMPO_ALR = "POS_FIM_TEMPO_ALR";
  	public static final String POS_INICIO_CATEGORIA_ALR = "POS_INICIO_CATEGORIA_ALR";
  	public static final String POS_FIM_CATEGORIA_ALR = "POS_FIM_CATEGORIA_ALR";
  	public static final String POS_INICIO_COD_EQUIPAMENTO_ALR = "POS_INICIO_COD_EQUIPAMENTO_ALR";
  	public static final String POS_FIM_COD_EQUIPAMENTO_ALR = "POS_FIM_COD_EQUIPAMENTO_ALR";
  	public static final String POS_INICIO_DESCRICAO_ALR = "POS_INICIO_DESCRICAO_ALR";
  	public static final String ALR_TIME_PATTERN = "ALR_TIME_PATTERN";
  	
    public static final String NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA = "NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA";
    public static final String NUM_SEGUNDOS_CRIAR_GATEWAYC = "NUM_SEGUNDOS_CRIAR_GATEWAYC";
    public static final String NUM_SEGUNDOS_CRIAR_WATCHDOG_GATEWAY = "NUM_SEGUNDOS_CRIAR_WATCHDOG_GATEWAY";

    public static final String NOME_SCRIPT_EXECUTAR_PROCESSO = "NOME_SCRIPT_EXECUTAR_PROCESSO";
    public static final String NOME_SCRIPT_EXECUTAR_GATEWAY_JAVA = "NOME_SCRIPT_EXECUTAR_GATEWAY_JAVA";
    public static final String NOME_SCRIPT_EXECUTAR_WATCHDOG = "NOME_SCRIPT_EXECUTAR_WATCHDOG";

    public static final String NOME_ARQUIVO_PID_GATEWAY_JAVA = "NOME_ARQUIVO_PID_GATEWAY_JAVA";
    public static final String NOME_ARQUIVO_PID_WATCHDOG_GATEWAY = "NOME_ARQUIVO_PID_WATCHDOG_GATEWAY";
    public static final String NOME_ARQUIVO_PID_GATEWAYC = "NOME_ARQUIVO_PID_GATEWAYC";

    public static final String LESAGE_PROG = "LESAGE_PROG";
    public static final String PIPE_JAVAC = "PIPE_JAVAC";
    public static final String PIPEC_JAVA = "PIPEC_JAVA";

    public static final String NOME_SCRIPT_EXISTE_PROCESSO = "NOME_SCRIPT_EXISTE_PROCESSO";
    public static final String NOME_SCRIPT_MATAR_PROCESSO = "NOME_SCRIPT_MATAR_PROCESSO";
    
	public static final String POSICAO_LEITURA_DE_ARQUIVOS_DIR = "POSICAO_LEITURA_DE_ARQUIVOS_DIR";
	public static final String NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA = "NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA";

    /**
     * WatchdogGateway reads each NUM_SEGUNDOS_MAX and NUM_SEGUNDOS_CADUCA value as an int count of
     * seconds and multiplies it by 1000 before handing it to a rule.
     */
    public static final String NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PAS = "NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PAS";
    public static final String NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PDS = "NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PDS";

    public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PAS = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PAS";	
    public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PDS = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PDS";
    public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_SDE = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_SDE";	
    public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_ALR = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_ALR";

    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_CONSTANTES = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_CONSTANTES";
    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_ZERADAS = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_ZERADAS";
    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_INVALIDO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_INVALIDO";

    public static final String NUM_TENTATIVAS_SEM_SUCESSO_PARA_VOLTAR_ATIVIDADE = "NUM_TENTATIVAS_SEM_SUCESSO_PARA_VOLTAR_ATIVIDADE";

    /**
     * The watchdog rereads both soneca keys on every pass, so a value changed through setProperty
     * takes effect at the next sleep.
     */
    public static final String NUM_SEGUNDOS_SONECA_WATCHDOG_GATEWAY = "NUM_SEGUNDOS_SONECA_WATCHDOG_GATEWAY";
    public static final String NUM_SEGUNDOS_SONECA_WATCHDOG_APOS_ATUAR = "NUM_SEGUNDOS_SONECA_WATCHDOG_APOS_ATUAR";

    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PDS_FALHA_CANAL_DE_COMUNICACAO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PDS_FALHA_CANAL_DE_COMUNICACAO";
    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_FALHA_CANAL_DE_COMUNICACAO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_FALHA_CANAL_DE_COMUNICACAO";
    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_SDE_NAO_ENCONTRADO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_SDE_NAO_ENCONTRADO";
    public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_ALR_NAO_ENCONTRADO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_ALR_NAO_ENCONTRADO";
    
   
	public static final String SMART_GATEWAY_SCRIPTS_PATH = "SMART_GATEWAY_SCRIPTS_PATH";
	public static final String SMART_GATEWAY_LESAGE_PATH = "SMART_GATEWAY_LESAGE_PATH";
	
    /**
     * Unlike the keys above, gatewayHome and sageArqsHome name JVM system properties, read by
     * getGatewayHome and getSageArqsHome.
     */
    public static final String GATEWAY_HOME = "gatewayHome";
    public static final String SAGE_ARQS_HOME = "sageArqsHome";
    public static final String NUM_TESTE = "numTeste";
    
    public static final String WEB_INF_DIR = "WEB_INF_DIR";
    public static final String REST_PORT = "REST_PORT";
	
	/**
	 * Created lazily by getInstance and stays null until the first call.
	 */
	private static SmartGatewayProperties instance = null;			// singleton
	private Properties properties = new Properties();
	
	private static final Logger logger = Logger.getLogger(SmartGatewayProperties.class);
	
	private SmartGatewayProperties() 
	{
		try
		{
			// Relative paths resolve against the JVM's working directory, so the file that gets
			// used depends on where the process was started; only the first file found is loaded.
			if(new File(PROPERTIES_FILENAME).exists())
			{
				loadProperties(new FileInputStream(PROPERTIES_FILENAME));
			}			
			else if(new File(PROPERTIES_FILENAME_PATH + File.separator + PROPERTIES_FILENAME).exists())
			{
				loadProperties(new FileInputStream(PROPERTIES_FILENAME_PATH + File.separator + PROPERTIES_FILENAME));
			}
			else // arquivo de propriedades dentro do jar
			{
				// Last resort: the copy packaged at the classpath root.
				loadProperties(
						SmartGatewayProperties.class.
							getResourceAsStream("/" + PROPERTIES_FILENAME));
			}
			
		}
		catch(IOException e)
		{
			// A read failure is only logged; the instance is still created, and lookups then find
			// none of the file's keys.
			logger.warn(e);
		}
	}
	
	/**
	 * Can also be called after construction to add keys. Keys already present are overwritten by
	 * the new stream. The stream is closed here once loaded.
	 */
	public void loadProperties(InputStream propertiesInputStream)
			throws IOException
	{
		// try-with-resources closes the stream even when load throws, so the caller must not reuse
		// the stream afterwards.
		try (InputStream in = propertiesInputStream)
		{
			properties.load(in);
		}
	}
	
	/**
	 * The first call builds the instance, which runs the whole file search and load; later calls
	 * return the same object.
	 */
	public static SmartGatewayProperties getInstance() 
	{
		if (instance == null)
			instance = new SmartGatewayProperties();
		
		return instance;
	}
	
	private String getProperty(String key) 
	{
		String value = properties.getProperty(key);
		// Trimming strips trailing spaces that Properties.load keeps, so a value written as "8080
		// " becomes "8080". A missing key stays null.
		return (value == null) ? null : value.trim();
	}
	
	public int getIntProperty(String key) 
	{
		// A missing key reaches Integer.parseInt as null and fails with NumberFormatException, as
		// does non-numeric text; there is no default value.
		return Integer.parseInt(getProperty(key));
	}

	public String getStringProperty(String key) 
	{
		return getProperty(key);
	}
		
    public String getWebInfDir()
    {
    	return getStringProperty(WEB_INF_DIR);
    }
    
    public Integer getRestPort()
    {
    	// The int result is boxed, so a missing or malformed REST_PORT throws the same exception
    	// rather than returning null.
    	return getIntProperty(REST_PORT);
    }
    
	public boolean getBooleanProperty(String key) 
	{
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing key or any
		// other text gives false.
		return Boolean.parseBoolean(getProperty(key));
	}	
	
	public void setProperty(String key, String value)
	{
		// Adds or overrides an entry in memory only; nothing is written back to the file.
		// Properties rejects a null key or value with NullPointerException.
		properties.put(key, value);
	}
	
    public String getGatewayHome()
	{
		// System.getProperty returns null unless the JVM was started with this property or it was
		// set at run time.
		return System.getProperty(GATEWAY_HOME);
	}
	
	public String getSageArqsHome()
	{
		return System.getProperty(SAGE_ARQS_HOME);
	}

}
