/*
 * Sanity rule that asks for a gateway restart when a given mark has not appeared in a watched log
 * for longer than a limit. avaliar keeps the last seen time across calls, refreshes it from
 * GatewayLogAnalyser when the mark is found, and counts consecutive firings.
 */
package smart.gateway.watchdog;

import java.io.IOException;
import java.text.ParseException;

import smart.gateway.util.GatewayLogAnalyser;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class GatewaySemLogarRegraDeSanidade implements RegraDeSanidade
{

	private static final long serialVersionUID = 1L;
	private String marca;
	private long tempoMaxSemLogar;
	private String titulo;
	private int numTentativasSemSucesso = 0;
	private GatewayLogAnalyser analisador = null;
	private SmartCalendar ultimaVezQueLogou = null;
	
	public GatewaySemLogarRegraDeSanidade(String titulo, String marca, long tempoMaxSemLogar, String logEmObservacao)
	{
		this.titulo = titulo;
		this.marca = marca;
		this.tempoMaxSemLogar = tempoMaxSemLogar;
		analisador = new GatewayLogAnalyser(logEmObservacao);
	}

	@Override
	public State avaliar() throws RegraDeSanidadeException
	{
		// The first evaluation seeds the time with now, so a log that never contains the mark gets
		// one full limit of grace counted from that call, not from startup.
		if (ultimaVezQueLogou == null)
		{
			ultimaVezQueLogou = CalendarManager.getInstance().getRealTime();
		}
		
		SmartCalendar t = null;
		try
		{
			// A null result keeps the previous time, so the age keeps growing until the mark
			// reappears.
			if ((t = analisador.getTempoUltimaOcorrencia(marca)) != null)
			{
				ultimaVezQueLogou = t;
			}			
		}
		catch (IOException e)
		{
			throw new RegraDeSanidadeException("Nao foi possivel ler log (regra: " + titulo + ")!", e);
		}
		catch(ParseException e)
		{
			throw new RegraDeSanidadeException("Formato do arquivo logc nao era o esperado!", e);
		}
	
		// The comparison is strictly greater: with a limit of 60000, an age of 60000 is still OK
		// and 60001 fires.
		boolean deveAtuar =  (CalendarManager.getInstance().getRealTime().diff(ultimaVezQueLogou) > tempoMaxSemLogar);
		if (deveAtuar)
		{
			numTentativasSemSucesso++;
			return State.REINICIAR_GATEWAYS;
		}
		else
		{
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
