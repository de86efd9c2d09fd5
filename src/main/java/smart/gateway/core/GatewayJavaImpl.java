/*
 * Connects the gateway to SAGE through two kinds of channel: a command channel
 * (ComunicacaoSageApu) that reads analog PAS and digital PDS points and sends the exit command,
 * and two file readers under the SAGE files home that supply recent SDE event and ALR alarm lines,
 * which CollectConverter turns into typed records. The constructor opens the command channel at
 * once and throws if it cannot, so a built instance has it open. Each read method records an
 * outcome code through the GatewayLogger and reports an up or down state through fireState before
 * it returns or rethrows.
 */
package smart.gateway.core;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.util.CanalDeComunicacaoException;
import smart.gateway.util.GatewayLogger;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.SmartGatewayProperties;
import smart.util.SmartCalendar;
import smart.util.Snooze;

public class GatewayJavaImpl implements GatewayJava 
{
	/**
	 * Declaração de Atributos.
	 */
	private ComunicacaoSageApu			comunicacaoApuSage = null;
	/**
	 * Readers of the SAGE event and alarm files; both are built only after the command channel is
	 * confirmed open, so a failed init leaves them unset.
	 */
	private ComunicacaoSageArquivo		comunicacaoArquivoSageSDE = null;
	private ComunicacaoSageArquivo		comunicacaoArquivoSageALR = null;
	private static Logger				logger = Logger.getLogger(GatewayJavaImpl.class.getName());
	
	
	
	protected static final int OK = 0;
	
	
	/**
	 * Componente de log para as operações de sucesso/falha da leitura das coletas.
	 */
	private GatewayLogger logador			= null;
	
	/**
	 * Construtor da Classe.
	 */
	public GatewayJavaImpl ()
		throws ProblemaNaComunicacaoComGatewayCException
	{
		logger.info("Criando GatewayJavaImpl... ");
		init();
	}
	
	private void init() 
			throws ProblemaNaComunicacaoComGatewayCException 
	{
		logger.info("Iniciando... ");

		// Created before the channel is opened so that every read method can log its outcome; the
		// log name comes from GatewayUtil.
		logador = new GatewayLogger(GatewayUtil.getNomeLogJ());
		
		logger.info("Criando comunicacao apu Sage... ");
		this.comunicacaoApuSage = new ComunicacaoSageApu();
		logger.info("Comunicacao apu Sage criada ... "+this.comunicacaoApuSage);

		try 
		{
			// A false return and a CanalDeComunicacaoException both end in
			// ProblemaNaComunicacaoComGatewayCException; the (1) and (2) suffixes in the message
			// tell the two cases apart in the log.
			if (!this.comunicacaoApuSage.iniciarComunicacao())
			{
				logger.warn("Nao foi possivel estabelecer comunicacao com o SAGE! (1)");
				throw new ProblemaNaComunicacaoComGatewayCException("Nao foi possivel estabelecer comunicacao com o SAGE! (1)");
			}
		} 
		catch (CanalDeComunicacaoException e) 
		{
			logger.warn("Nao foi possivel estabelecer comunicacao com o SAGE! (2) "+e);
			throw new ProblemaNaComunicacaoComGatewayCException("Nao foi possivel estabelecer comunicacao com o SAGE! (2)", e);
		}
		logger.info("Comunicacao com Sage estabelecida!");
		this.comunicacaoArquivoSageSDE	= new ComunicacaoSageArquivo(GatewayUtil.getSageArqsHome(), "sde");
		this.comunicacaoArquivoSageALR	= new ComunicacaoSageArquivo(GatewayUtil.getSageArqsHome(), "alr");
		
		logger.info("OK");
		fireState(State.RUNNING);
	}
	
	
	
	
	
	/**
	 * Método que obtém as medidas PAS.
	 */
	public Coleta<PAS> getPontosAnalogicos()
			throws ProblemaNaComunicacaoComGatewayCException, ColetaZeradaException, 
			ColetasContantesException, ColetaVaziaException 
	{
		long t1 = System.currentTimeMillis();
		Coleta<PAS> coleta = null;
		try 
		{
			// The three content exceptions from comandoLEPAS are each logged with their own code
			// and rethrown unchanged, with no state reported; only a channel failure is wrapped
			// and reports GATEWAY_C_DOWN.
			coleta = this.comunicacaoApuSage.comandoLEPAS();
		} 
		catch (ColetaVaziaException cve) 
		{
			logador.logar("LEPAS:PAS_INVALIDO:SAGE");
			throw cve;
		} 
		catch (ColetaZeradaException cze) 
		{
			logador.logar("LEPAS:PAS_ZERADO:SAGE");
			throw cze;
		} 
		catch (ColetasContantesException cce) 
		{
			logador.logar("LEPAS:PAS_CONSTANTE:SAGE");
			throw cce;
		} 
		catch (CanalDeComunicacaoException e) 
		{
			logador.logar("LEPAS:FALHA_CANALCOMUNICACAO:SAGE");
			fireState(State.GATEWAY_C_DOWN);
			throw new ProblemaNaComunicacaoComGatewayCException(e);
		}
		
		logador.logar("LEPAS:OK");
		// t2 - t1 is the time in milliseconds spent on the LEPAS command and its logging, and it
		// is shown only at debug level.
		long t2 = System.currentTimeMillis();
		fireState(State.GATEWAY_C_UP);
		logger.debug("Coleta PAS a ser enviada: "+coleta+ " ("+(t2-t1)+"ms)");
		return coleta;
	}

	/**
	 * Método que obtém as medidas PDS.
	 */
	public Coleta<PDS> getPontosDigitais()
			throws ProblemaNaComunicacaoComGatewayCException 
	{
		try 
		{
			long t1 = System.currentTimeMillis();
			// Unlike the PAS read, no content checks surface here: only a channel failure is
			// caught, logged and wrapped.
			Coleta<PDS> coleta = this.comunicacaoApuSage.comandoLEPDS();
			logador.logar("LEPDS:OK");
			long t2 = System.currentTimeMillis();
			logger.debug("Coleta PDS a ser enviada: "+coleta+ " ("+(t2-t1)+"ms)");
			fireState(State.GATEWAY_C_UP);
			return coleta;
		} 
		catch (CanalDeComunicacaoException e) 
		{
			logador.logar("LEPDS:FALHA_CANALCOMUNICACAO:SAGE");
			fireState(State.GATEWAY_C_DOWN);
			throw new ProblemaNaComunicacaoComGatewayCException(e);
		}
	}

	/**
	 * Método que obtém os eventos SDE.
	 */
	public Coleta<SDE> getEventos()
			throws ProblemaArquivoSageException 
	{
		try 
		{
			logger.debug("Trying to get recent data from SAGE file");
			// Catching Exception also takes in runtime errors raised while CollectConverter parses
			// the lines, so those are logged as a read problem and report SAGE_DOWN as well; the
			// original exception is rethrown unchanged.
			Coleta<String> recentData = comunicacaoArquivoSageSDE.getDadosRecentes();
			Coleta<SDE> coleta = CollectConverter.convert(recentData, SDE.class);
			logger.info("Coleta SDE a ser enviada: "+coleta.size());
			logador.logar("LESDE:OK");
			fireState(State.SAGE_UP);
			return coleta;
		} 
		catch (Exception e) 
		{
			logador.logar("LESDE:PROBLEMA_LEITURA_SDE:SAGE");
			fireState(State.SAGE_DOWN);
			throw e;
		}
	}

	/**
	 * Método que obtém os alarmes ALR.
	 */
	public Coleta<ALR> getAlarmes()
			throws ProblemaArquivoSageException 
	{
		logger.info("ALR(inic)..: "+new SmartCalendar());
		try 
		{
			// Only ProblemaArquivoSageException is caught here, so a runtime error from the
			// conversion propagates without the LEALR log entry or SAGE_DOWN, unlike in
			// getEventos.
			Coleta<String> recentData = comunicacaoArquivoSageALR.getDadosRecentes(); 
			Coleta<ALR> coleta = CollectConverter.convert(recentData, ALR.class);
			logger.debug("Coleta ALR a ser enviada: "+coleta);
			logador.logar("LEALR:OK");
			logger.info("ALR(fim)..: "+new SmartCalendar());
			fireState(State.SAGE_UP);
			return coleta;
		} 
		catch (ProblemaArquivoSageException e) 
		{
			logador.logar("LEALR:PROBLEMA_LEITURA_ALR:SAGE");
			fireState(State.SAGE_DOWN);
			throw e;
		}
	}

	
	private void fireState(State state) {
		// Sem efeito: nenhuma mudança de estado é propagada.
	}

	/**
	 * Método que fecha a comunicação entre o JAVA <-> SAGE.
	 */
	public boolean fecharComunicacao()
			throws ProblemaNaComunicacaoComGatewayCException 
	{
		logger.info("Fechar comunicacao!!!"+new SmartCalendar());
		// The thread starts before EXIT is sent and ends the whole JVM with status 0 after
		// NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA seconds, whether comandoEXIT returns true or false or
		// throws.
		new Thread()
		{
			public void run() 
			{
				Snooze.snoozeForNSeconds(
						SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA"));
				System.exit(0);
			}
		}.start();
		
		try {
			return this.comunicacaoApuSage.comandoEXIT();
		} catch (CanalDeComunicacaoException e) {
			throw new ProblemaNaComunicacaoComGatewayCException(e);
		}
	}
}
