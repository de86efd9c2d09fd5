package smart.gateway.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import smart.util.SmartCalendar;
import smart.util.SmartUtil;

/**
 * Procura uma marca nas linhas de um log escrito por GatewayLogger. O arquivo eh lido inteiro a
 * cada consulta, sem posicao guardada, para que varias regras possam observar o mesmo log.
 */
public class GatewayLogAnalyser
{
	private String log;

	public GatewayLogAnalyser(String log)
	{
		this.log = log;
	}

	/**
	 * O tempo da ultima linha do log que contem a marca; null quando nenhuma a contem ou o log
	 * ainda nao existe.
	 */
	public SmartCalendar getTempoUltimaOcorrencia(String marca) throws IOException, ParseException
	{
		if ( !new File(log).exists() )
		{
			return null;
		}
		
		String ultimaLinha = null;
		BufferedReader reader = new BufferedReader(SmartUtil.getReader(log));
		
		try
		{
			String linha;
			while ( (linha = reader.readLine()) != null )
			{
				if ( linha.contains(marca) )
				{
					ultimaLinha = linha;
				}
			}
		}
		finally
		{
			reader.close();
		}
		
		return GatewayLogger.getTempo(ultimaLinha);
	}
}
