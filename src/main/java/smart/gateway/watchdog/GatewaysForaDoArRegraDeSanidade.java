/*
 * Watchdog rule that asks for a gateway restart whenever the process manager reports that the C or
 * the Java gateway process does not exist. It counts consecutive failing checks and resets that
 * count on any passing check.
 */
package smart.gateway.watchdog;

import smart.gateway.util.GatewayProcessManager;

/**
 * Dispara quando o processo do gateway C ou o do gateway Java nao existe.
 */
public class GatewaysForaDoArRegraDeSanidade implements RegraDeSanidade
{

	private static final long serialVersionUID = 1L;
	private String titulo;
	private int numTentativasSemSucesso = 0;
	/**
	 * Transient, so it is not serialized with the rule; a deserialized copy has it null.
	 */
	private transient GatewayProcessManager processMng;
	
	public GatewaysForaDoArRegraDeSanidade(GatewayProcessManager processMng, String titulo)
	{
		this.processMng = processMng;
		this.titulo = titulo;
	}

	@Override
	public State avaliar()
	{
		// Short-circuit: when gateway C is missing, the Java process is not queried.
		if (!processMng.gatewayCExiste() || !processMng.gatewayJavaExiste())
		{
			// For example, three failing checks in a row give 3, and one passing check sets it
			// back to 0.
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
