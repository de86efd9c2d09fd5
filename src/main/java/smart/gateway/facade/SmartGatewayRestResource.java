/*
 * Exposes the gateway's four collections over REST by forwarding each call of the service
 * interface to one gateway held in a static field. SmartGatewayServer sets that gateway before
 * starting the REST facade. Every instance shares the gateway, so it must be set before any
 * request arrives. Checked exceptions from the gateway pass through unchanged.
 */
package smart.gateway.facade;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.GatewayJava;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.rest.SmartGatewayRestService;

/**
 * Recurso REST (web.xml, resteasy.resources): o RESTEasy cria um por requisicao, e todos atendem
 * pelo gateway que SmartGatewayServer entrega.
 */
public class SmartGatewayRestResource implements SmartGatewayRestService
{
	/**
	 * Static so that every per-request instance sees the gateway set once at startup; it stays
	 * null until setGateway runs, and a request before then fails with NullPointerException.
	 */
	private static GatewayJava gateway;

	public static void setGateway(GatewayJava gatewayJava)
	{
		gateway = gatewayJava;
	}

	public Coleta<PAS> getPontosAnalogicos()
			throws ProblemaNaComunicacaoComGatewayCException, ColetaZeradaException, 
			ColetasContantesException, ColetaVaziaException
	{
		// Forwarded as is, so the empty, zeroed and constant-collection exceptions reach the REST
		// runtime untouched.
		return gateway.getPontosAnalogicos();
	}

	public Coleta<PDS> getPontosDigitais()
			throws ProblemaNaComunicacaoComGatewayCException
	{
		return gateway.getPontosDigitais();
	}

	public Coleta<SDE> getEventos()
			throws ProblemaArquivoSageException
	{
		return gateway.getEventos();
	}

	public Coleta<ALR> getAlarmes()
			throws ProblemaArquivoSageException
	{
		return gateway.getAlarmes();
	}
}
