package smart.gateway.util;

/**
 * Cria, verifica e mata os processos do gateway C, do gateway Java e do watchdog.
 */
public interface GatewayProcessManager
{
	boolean gatewayCExiste();

	boolean gatewayJavaExiste();

	boolean watchdogGatewayExiste();

	boolean criarEExecutarProcessoGatewayJava();

	Processo criarProcessoGatewayC();

	boolean criarEExecutarProcessoWatchdog();

	boolean matarGatewayC();

	boolean matarGatewayJava();

	boolean matarWatchdogGateway();
}
