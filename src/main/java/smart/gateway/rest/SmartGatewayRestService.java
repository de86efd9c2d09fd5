/*
 * JAX-RS contract that maps GET requests under the root to the four collections: pas and pds for
 * analog and digital points, sde and alr for events and alarms, each answered as JSON. The
 * implementation only forwards to the gateway, so the declared checked exceptions are left to the
 * JAX-RS runtime to turn into a response.
 */
package smart.gateway.rest;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Interface REST do gateway: as quatro coletas em JSON.
 */
@Path("/")
public interface SmartGatewayRestService
{
	/**
	 * This is the only endpoint that declares the three collection exceptions in addition to the
	 * gateway C communication error.
	 */
	@GET
	@Path("pas")
	@Produces(MediaType.APPLICATION_JSON)
	Coleta<PAS> getPontosAnalogicos()
			throws ProblemaNaComunicacaoComGatewayCException, ColetaZeradaException, 
			ColetasContantesException, ColetaVaziaException;

	@GET
	@Path("pds")
	@Produces(MediaType.APPLICATION_JSON)
	Coleta<PDS> getPontosDigitais()
			throws ProblemaNaComunicacaoComGatewayCException;

	/**
	 * Events and alarms come from SAGE files, so their failures are file problems rather than
	 * gateway C communication problems.
	 */
	@GET
	@Path("sde")
	@Produces(MediaType.APPLICATION_JSON)
	Coleta<SDE> getEventos()
			throws ProblemaArquivoSageException;

	@GET
	@Path("alr")
	@Produces(MediaType.APPLICATION_JSON)
	Coleta<ALR> getAlarmes()
			throws ProblemaArquivoSageException;
}
