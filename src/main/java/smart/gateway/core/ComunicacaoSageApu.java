package smart.gateway.core;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.gateway.coleta.AuditorDeColetas;
import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.parser.CollectConverter;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.util.CanalDeComunicacaoException;
import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.PipeEscrita;
import smart.gateway.util.PipeLeitura;
import smart.gateway.util.Processo;
import smart.gateway.util.ProcessoAindaNaoTerminouException;
import smart.gateway.util.ProcessoNaoFoiCriadoException;
import smart.gateway.util.SmartGatewayProperties;

/**
 * Esta classe eh responsavel pela execucao do programa c gatewayc, processo
 * externo a JVM. Java envia os comandos ao gatewayc por um pipe nomeado e
 * recebe o resultado, linha a linha, por outro pipe nomeado.<br>
 * Cada coleta eh terminada pela linha "END".
 * 
 * @see AuditorDeColetas
 *
 * 
 */
public class ComunicacaoSageApu {
	/**
	 * PipeEscrita de Java para C
	 */
	private PipeEscrita pipeJavaC = null;

	/**
	 * PipeLeitura de C para JAVA
	 */
	private PipeLeitura pipeCJava = null;

	/**
	 * Processo Externo GatewayC
	 */
	private Processo gatewayC = null; 
	
	/**
	 * Auditor de coletas
	 */
	private AuditorDeColetas auditor;
	
	/*
	 * Comandos disponiveis
	 */
	private final static int EXIT = 0;
	/**
	 * Command codes written to gatewayc. They must match the values gatewayc reads.
	 */
	private final static int LEPAS = 1;
	private final static int LEPDS = 2;

	private Logger logger = Logger.getLogger(ComunicacaoSageApu.class.getName());

	private GatewayProcessManager processMng;
	  
	public ComunicacaoSageApu() {
		auditor = new AuditorDeColetas();
		processMng = new GatewayProcessManagerImpl();
	}
	

	/**
	 * Criar processo gatewayc e abre comunicac pipes!
	 * 
	 * @throws CanalDeComunicacaoException
	 */
	public boolean iniciarComunicacao() throws CanalDeComunicacaoException {
		logger.info("Starting communication!");

		// Iniciar gateway c!!!
		gatewayC = processMng.criarProcessoGatewayC();
		logger.info("Processo gatewayC criado:" + gatewayC);
		
		// Executar comando
		if(gatewayC.executar(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CRIAR_GATEWAYC")) == false) {
			logger.warn("Nao foi possivel executar processo!");
			return false;
		}
		
		logger.debug("Abrindo pipes!");
		// Pipes are opened only after gatewayc is running. Opening a FIFO end normally waits for
		// the other end, so opening first would block here.
		abrirPipes();
		logger.info("Comunicacao estabelecida, pipes criados!");

		return true;
	}

	/**
	 * @throws CanalDeComunicacaoException 
	 */
	private void abrirPipes() throws CanalDeComunicacaoException {
		logger.debug("new PipeEscrita: " + GatewayUtil.getNomePipeJavaC());
		pipeJavaC = new PipeEscrita(GatewayUtil.getNomePipeJavaC());
		
		logger.debug("Opening: " + GatewayUtil.getNomePipeJavaC());
		// The Java write end is opened before the read end. This order must match the order in
		// which gatewayc opens its ends, or both sides wait.
		if(pipeJavaC.open() == false) {
			throw new CanalDeComunicacaoException("Nao foi possivel abrir pipeJavaC!");
		}
		
		logger.debug("new PipeLeitura: " + GatewayUtil.getNomePipeCJava());
		pipeCJava =  new PipeLeitura(GatewayUtil.getNomePipeCJava());
		
		logger.debug("Opening: " + GatewayUtil.getNomePipeCJava());
		if(pipeCJava.open() == false) {
			throw new CanalDeComunicacaoException("Nao foi possivel abrir pipeCJava!");
		}
	}
	
	private boolean podeExecutarAlgumComando() {
		if (pipeCJava == null || pipeJavaC == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Enviar comando de leitura para o gateway c via pipe!
	 * 
	 * @param cmd
	 * @return
	 * @throws CanalDeComunicacaoException 
	 */
	private boolean enviarComando(int cmd) throws CanalDeComunicacaoException {
		// Enviar comando para o gatewayC
		if(pipeJavaC.escrever(cmd) == false) {
			// TODO: pode melhorar esse retorno!
			return false;
		}
		
		return true;
	}

	/**
	 * Pegar a coleta forncida pelo programa c!
	 * 
	 * @param cmd
	 * @return
	 * @throws CanalDeComunicacaoException
	 */
	private Coleta<String> getColeta(int cmd) throws CanalDeComunicacaoException {
		//TODO: otimizar implementacao, usar buffer...
		String linha = "";
		// Left null until a line arrives, so null after the loop means nothing was read.
		List<String> listaDePontos = null;

		// Receber informacoes do programa em c!!
		// Processar resultado e criar coleta
		try {
			// The "END" line itself is not stored. The loop also stops at end of stream.
			while((linha = pipeCJava.readLine()) != null && !linha.equals("END")) {
				if (listaDePontos == null) {
					listaDePontos = new LinkedList<String>();
				}
				
				listaDePontos.add(linha);
			}
		} catch (IOException e) {
			throw new CanalDeComunicacaoException("Exception durante a tentatica" +
			" de efetuar uma coleta no gatewayC - apos a execucao do comando "+
			cmd + "!", e);
		}
		
		// Only "END" gives an empty coleta. End of stream before any line gives null. Lines
		// followed by end of stream without "END" give the lines read so far.
		if (listaDePontos == null && "END".equals(linha)) {
			listaDePontos = new LinkedList<String>();
		} else if (listaDePontos == null) {
			return null;
		}
		
		return new Coleta<String>(listaDePontos);
	}
	
	/**
	 * Enviar comando ao gatewayC e pegar resultado.
	 * 
	 * Dado um comando faz verificacao dos pipes, envia comando para gatewayC 
	 * e le o resultado reenviado pelo programa c, representado pelo retorno
	 * do metodo.
	 * 
	 * @param cmd
	 * @return coleta, ou null se o comando nao pode ser enviado
	 * ou o pipe terminou sem dados
	 * @throws CanalDeComunicacaoException 
	 */
	private Coleta<String> getPontos(int cmd) throws CanalDeComunicacaoException {
		// Verifica se eh possivel executar o proprio PROGRAMA C!
		if (!podeExecutarAlgumComando()) {
			// TODO: definir exception com outro nome!
			throw new CanalDeComunicacaoException("Canal de comunicacao nao" +
			" foi aberto!!! Comando passado como parametro nao pode ser" +
			" executado: " + cmd);
		}
		
		// A failed write returns null without reading the response pipe.
		if (!enviarComando(cmd)) {
			return null;
		}
		
		return getColeta(cmd);
		
	}

	/**
	 * Comando de leitura dos pontos PAS. Os dados sao retornados atraves
	 * de um pipe e auditados.<br>
	 * 
	 * @return
	 * @throws ColetasContantesException
	 * @throws CanalDeComunicacaoException 
	 */
	public Coleta<PAS> comandoLEPAS() throws ColetaZeradaException, 
	ColetasContantesException, ColetaVaziaException, CanalDeComunicacaoException {
		Coleta<String> pontosPAS = getPontos(LEPAS);
		
		Coleta<PAS> coletaPAS = CollectConverter.convert(pontosPAS, PAS.class);

		// Auditando coletas!!!
		auditor.addColeta(coletaPAS);
		
		// Coleta esta vazia!!
		if(coletaPAS != null && coletaPAS.isEmpty()) {
			throw new ColetaVaziaException("coletas PAS estah vazia");
		}
		
		// Coleta contem somente dados zerados!?
		if (auditor.ultimaColetaEstahZerada()) {
			throw new ColetaZeradaException("ultima coleta estah zerada");
		}
		
		// Coletas estao estagnadas!!!
		if (auditor.ultimasDezColetasSaoIguais()) {
			// Thrown again on every call until the data changes, since the history still holds the
			// equal coletas.
			throw new ColetasContantesException("ultimas 10 coletas estao constantes");
		}
		
		return coletaPAS;
	}
	
	public Coleta<PDS> comandoLEPDS() throws CanalDeComunicacaoException {
		Coleta<String> pontosPDS = getPontos(LEPDS);
		// PDS coletas are not audited.
		return CollectConverter.convert(pontosPDS, PDS.class);
	}

	/**
	 * Enviar comando EXIT para matar processo criado externo a JVM
	 * 
	 * @throws CanalDeComunicacaoException 
	 */
	public boolean comandoEXIT() throws CanalDeComunicacaoException {
		// Verifica se eh possivel executar o proprio PROGRAMA C!
		if (!podeExecutarAlgumComando()) {
			// TODO: definir exception com outro nome!
			throw new CanalDeComunicacaoException("Canal de comunicacao nao" +
			" foi aberto!!! Comando passado como parametro nao pode ser" +
			" executado: " + EXIT);
		}		

		// Enviar para gatewayc
		if (!pipeJavaC.escrever(EXIT)) {
			return false;
		}
		
		// Verificar se gatewayc terminou com sucesso
		if (gatewayC.terminouComSucesso()) {
			// True only when the EXIT write succeeded and gatewayc reports success.
			return true;
		}		
		
		return false;
	}

	public boolean status() {
		//TODO: verificar processo!!!!
		if (gatewayC == null) {
			// False before iniciarComunicacao has created the process.
			return false;
		}
		
		return gatewayC.estahVivo();
	}

	/**
	 * @throws ProcessoNaoFoiCriadoException 
	 * @throws ProcessoAindaNaoTerminouException 
	 */
	public int exitCode() throws ProcessoNaoFoiCriadoException, ProcessoAindaNaoTerminouException {
		return gatewayC.exitCode();
	}

	/**
	 * Criar pipe entre Java e C
	 * 
	 * @return
	 */
	public boolean criaPipeJavaC() {
		return criaPipe(GatewayUtil.getNomePipeJavaC());
	}

	public boolean criaPipeCJava() {
		return criaPipe(GatewayUtil.getNomePipeCJava());
	}
	
	/**
	 * Criar pipe nomedo nomePipe.
	 * 
	 * @param nomePipe
	 * @return
	 */
	private boolean criaPipe(String nomePipe) {
		// Remove 
		removePipe(nomePipe);
		
		// Criar novo pipe (via unix)
		String[] cmdCriar = {"mkfifo", nomePipe};
		// The earlier "rm -f" clears any file with that name, because mkfifo fails when the path
		// exists. The result of the removal is ignored.
		return new Processo(cmdCriar).executar();
	}

	public boolean removePipeJavaC() {
		return removePipe(GatewayUtil.getNomePipeJavaC());
	}
	

	public boolean removePipeCJava() {
		return removePipe(GatewayUtil.getNomePipeCJava());
	}
	
	private boolean removePipe(String nomePipe) {
		// Remove o pipe existente (via unix)
		String[] cmdRemover = {"rm" , "-f", nomePipe};
		// With -f, rm also succeeds when no file exists.
		return new Processo(cmdRemover).executar();
	}

	public boolean fechaPipeJavaC() {
		if(pipeJavaC == null) {
			// False when the pipe was never created.
			return false;
		}
		return pipeJavaC.close();
	}
	
	public boolean fechaPipeCJava() {
		if (pipeCJava == null) {
			return false;
		}
		
		return pipeCJava.close();
	}
}
