package smart.gateway.watchdog;

import java.io.Serializable;

/**
 * Regra avaliada pelo watchdog a cada ciclo.
 */
public interface RegraDeSanidade extends Serializable
{
	enum State
	{
		OK, REINICIAR_GATEWAYS
	}

	State avaliar() throws RegraDeSanidadeException;

	/**
	 * Quantas avaliacoes seguidas pediram acao.
	 */
	int getNumTentativasSemSucesso();
}
