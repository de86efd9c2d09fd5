/*
 * Sanity rule that asks for a gateway restart while a given mark has appeared in a watched log
 * recently enough. Each avaliar call rereads the latest occurrence through GatewayLogAnalyser,
 * compares its age with the expiry threshold and keeps a count of consecutive firings.
 */
package smart.gateway.watchdog;

import java.io.IOException;
import java.text.ParseException;

import smart.gateway.util.GatewayLogAnalyser;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class GatewayLogandoProblemasRegraDeSanidade implements RegraDeSanidade
{

	private static final long serialVersionUID = 1L;
	private String titulo;
	private String marca;
	private long tempoQueProblemaCaduca;
	private int numTentativasSemSucesso = 0;
	private GatewayLogAnalyser analisador = null;
	private SmartCalendar ultimaVezQueLogou = null;
	
	public GatewayLogandoProblemasRegraDeSanidade(String titulo, String marca, long tempoQueProblemaCaduca, String logEmObservacao)
	{
		this.titulo = titulo;
		this.marca = marca;
		this.tempoQueProblemaCaduca = tempoQueProblemaCaduca;
		analisador = new GatewayLogAnalyser(logEmObservacao);
	}
	
	@Override
	public State avaliar() throws RegraDeSanidadeException
	{
		try {
			ultimaVezQueLogou = analisador.getTempoUltimaOcorrencia(marca);
		}
		catch (IOException e)
		{
			throw new RegraDeSanidadeException("Nao foi possivel ler log (regra: " + titulo + ")!", e);
		}
		catch(ParseException e)
		{
			throw new RegraDeSanidadeException("Formato do arquivo nao esperado!", e);
		}
		
		// Fires only when the mark was found and its age, now.diff(last), is at most the
		// threshold. With a threshold of 300000, an occurrence 120000 ago fires and one 400000 ago
		// does not; an age exactly equal to the threshold still fires.
		boolean deveAtuar =  (ultimaVezQueLogou != null) &&
							 (CalendarManager.getInstance().getRealTime().diff(ultimaVezQueLogou) <= tempoQueProblemaCaduca);
		if (deveAtuar)
		{
			numTentativasSemSucesso++;
			return State.REINICIAR_GATEWAYS;
		}
		else
		{
			// Any non-firing pass resets the streak, including a log that does not contain the
			// mark.
			numTentativasSemSucesso = 0;
			return State.OK;
		}
	}

	@Override
	public int getNumTentativasSemSucesso()
	{
		return numTentativasSemSucesso;
	}
	
	@Override
	public String toString()
	{
		return titulo;
	}
}
