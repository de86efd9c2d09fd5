package smart.gateway.core;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Gateway Java: le pontos PAS e PDS do gatewayc e eventos e alarmes dos arquivos do SAGE.
 */
public interface GatewayJava
{
	/**
	 * Estados do gateway.
	 */
	enum State
	{
		RUNNING, GATEWAY_C_UP, GATEWAY_C_DOWN, SAGE_UP, SAGE_DOWN
	}

	Coleta<PAS> getPontosAnalogicos()
			throws ProblemaNaComunicacaoComGatewayCException, ColetaZeradaException, 
			ColetasContantesException, ColetaVaziaException;

	Coleta<PDS> getPontosDigitais()
			throws ProblemaNaComunicacaoComGatewayCException;

	Coleta<SDE> getEventos()
			throws ProblemaArquivoSageException;

	Coleta<ALR> getAlarmes()
			throws ProblemaArquivoSageException;

	boolean fecharComunicacao()
			throws ProblemaNaComunicacaoComGatewayCException;
}
