/*
 * Runs a watchdog loop that checks an ordered list of sanity rules against the gateway logs and
 * restarts the gateways when one fires. The constructor stores the process manager, then builds
 * the rules in init, reading each threshold in seconds and passing it on multiplied by 1000. start
 * runs the loop on a new thread. On each pass the rules are evaluated in list order and the pass
 * stops at the first rule that is not OK: the watchdog logs it, kills both gateways, starts the
 * Java gateway and sleeps. A rule that throws is treated as a restart request.
 */
package smart.gateway.watchdog;

import java.util.Collection;
import java.util.Vector;

import smart.gateway.util.GatewayLogger;
import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.SmartGatewayProperties;
import smart.util.Snooze;

public class WatchdogGateway implements Runnable
{
	/**
	 * The first rule receives this during init, and reiniciarGateways uses it for every restart.
	 */
	private GatewayProcessManager processMng;	
	/**
	 * Log file names are taken from GatewayUtil once in init; logw is written through logador, and
	 * the rules watch logc and logj.
	 */
	private String logc;
	private String logj;
	private String logw;
	private GatewayLogger logador;
	private Collection<RegraDeSanidade> regras = null;
	/**
	 * Multiplier that turns configured seconds into the thresholds handed to the rules.
	 */
	private final static int SEGUNDO = 1000;
	private int numTentativasSeguidas = 0;
	
	public WatchdogGateway(GatewayProcessManager processMng)
	{
		this.processMng = processMng;
		init();
	}
	
	/**
	 * Replaces only the manager used for restarts; the rule built in init keeps the reference it
	 * was given at construction.
	 */
	public void setGatewayProcessManager(GatewayProcessManager pm)
	{
		this.processMng = pm;
	}
	
	public GatewayProcessManager getGatewayProcessManager()
	{
		return this.processMng;
	}
	
	/**
	 * Must run after processMng is set, because the first rule captures it. Each threshold is
	 * computed in int arithmetic, so a configured value above 2147483 seconds overflows. A missing
	 * key throws NumberFormatException and the watchdog is not built.
	 */
	private void init()
	{
		logc = GatewayUtil.getNomeLogC();
		logj = GatewayUtil.getNomeLogJ();
		logw = GatewayUtil.getNomeLogW();
		logador = new GatewayLogger(logw);
		// List order is evaluation order, and checaRegras stops at the first rule that fires, so
		// while the first rule keeps firing none of the others are evaluated.
		regras = new Vector<RegraDeSanidade>();
		
        regras.add(new GatewaysForaDoArRegraDeSanidade(processMng, "RegraGatewaysForaDoAr"));

        // The C-gateway rules watch logc for the bare marks; the Java-gateway rules below watch
        // logj for marks ending in :OK.
        regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayCPASNaoRequisitado", "LEPAS",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PAS)*SEGUNDO, 
									          logc));
        
        regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayCPDSNaoRequisitado", "LEPDS",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PDS)*SEGUNDO, 
									          logc));

        regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaPASNaoRequisitado", "LEPAS:OK",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PAS)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaPDSNaoRequisitado", "LEPDS:OK",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PDS)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaSDENaoRequisitado", "LESDE:OK",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_SDE)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaALRNaoRequisitado", "LEALR:OK",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_ALR)*SEGUNDO, 
									          logj));
        
        // From here on the rules fire on recent problem marks in logj rather than on missing
        // activity marks.
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoColetasConstantes", "LEPAS:PAS_CONSTANTE:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_CONSTANTES)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoColetasZeradas", "LEPAS:PAS_ZERADO:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_ZERADAS)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoPASInvalido", "LEPAS:PAS_INVALIDO:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_INVALIDO)*SEGUNDO, 
        						              logj));
        
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoPDSFalhaCanalDeComunicacao", "LEPDS:FALHA_CANALCOMUNICACAO:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PDS_FALHA_CANAL_DE_COMUNICACAO)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoPASFalhaCanalDeComunicacao", "LEPAS:FALHA_CANALCOMUNICACAO:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_FALHA_CANAL_DE_COMUNICACAO)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoArquivoSDENaoEncontrado", "LESDE:PROBLEMA_LEITURA_SDE:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_SDE_NAO_ENCONTRADO)*SEGUNDO, 
									          logj));
        
        regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoArquivoALRNaoEncontrado", "LEALR:PROBLEMA_LEITURA_ALR:SAGE",
									          SmartGatewayProperties.getInstance().
									          	getIntProperty(SmartGatewayProperties.NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_ALR_NAO_ENCONTRADO)*SEGUNDO, 
									          logj));
	
	}
	
	public void start()
	{
		new Thread(this).start();
	}
	
	/**
	 * Never returns. The sleep length is reread on each pass, so a changed property applies
	 * without restarting the watchdog.
	 */
	public void run()
	{
		while (true)
		{
			checaRegras();
			Snooze.snoozeForNSeconds(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_SONECA_WATCHDOG_GATEWAY"));
		}
	}

	protected void checaRegras()
	{
        // Rules after one that fires are skipped for that pass. Their state, such as the time
        // GatewaySemLogarRegraDeSanidade seeds on first use, changes only on passes that reach
        // them.
        for (RegraDeSanidade regraSanidade : regras)
        	if (regraFoiDisparada(regraSanidade))
        		break; //apenas 1 regra por vez!
	}

	private boolean regraFoiDisparada(RegraDeSanidade regra)
	{
		RegraDeSanidade.State status = avaliarRegra(regra);
		if (status == RegraDeSanidade.State.OK)
			return false;
		
		logador.logar(regra + " foi ativada!");
		corrigirProblema(status);
		
		// Extra pause after acting, on top of the regular sleep in run, so the next check comes at
		// least the sum of both sleeps later.
		Snooze.snoozeForNSeconds(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_SONECA_WATCHDOG_APOS_ATUAR"));
		
		return true;
	}

	private RegraDeSanidade.State avaliarRegra(RegraDeSanidade regra)
	{
		try
		{
			// Any RegraDeSanidadeException, such as an unreadable log, is logged and turned into a
			// restart request, so a read failure also restarts the gateways.
			return regra.avaliar();
		}
		catch (RegraDeSanidadeException e)
		{
			logador.logar("RegraDeSanidadeException: " + e);
			return RegraDeSanidade.State.REINICIAR_GATEWAYS;
		}
	}

	private boolean corrigirProblema(RegraDeSanidade.State status)
	{
		// Only REINICIAR_GATEWAYS leads to action; regraFoiDisparada ignores the boolean result.
		if (status == RegraDeSanidade.State.REINICIAR_GATEWAYS)
			return reiniciarGateways();
		
		return false;
	}

	private boolean reiniciarGateways()
	{
		// Both gateways are killed first, C then Java, and only the Java gateway is started here;
		// the result is whatever criarEExecutarProcessoGatewayJava reports.
		processMng.matarGatewayC();
		processMng.matarGatewayJava();
		return processMng.criarEExecutarProcessoGatewayJava();
	}
	
    public static void main(String[] args)
    {
    	// The loop runs on a new non-daemon thread, which keeps the JVM alive after main returns.
    	new WatchdogGateway(new GatewayProcessManagerImpl()).start();
    }
}
