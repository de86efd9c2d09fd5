/*
 * Drives the gateway processes through scripted scenarios and checks each run by comparing the log
 * files it produces with expected logs. test() calls runTest once per scenario. runTest wipes the
 * log directory, collects the expected files for that scenario, runs the command string through
 * process, and then compares each expected file with the file of the same name under log/.
 * process(String) swaps the $ placeholders for numbers and splits the string into tokens.
 * process(String[]) then runs each flag against the shared ComunicacaoSageApu or the
 * GatewayProcessManager and writes one outcome line to testador.txt through log(). The
 * ComunicacaoSageApu is rebuilt for every scenario, while processMng is built once in the
 * constructor and shared by all scenarios.
 */
package smart.gateway;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

import smart.gateway.coleta.Coleta;
import smart.gateway.coleta.ColetaVaziaException;
import smart.gateway.coleta.ColetaZeradaException;
import smart.gateway.coleta.ColetasContantesException;
import smart.gateway.core.ComunicacaoSageApu;
import smart.gateway.core.ProblemaArquivoSageException;
import smart.gateway.core.ProblemaNaComunicacaoComGatewayCException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.rest.SmartGatewayRestService;
import smart.gateway.util.CanalDeComunicacaoException;
import smart.gateway.util.GatewayLogger;
import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.Processo;
import smart.gateway.util.ProcessoAindaNaoTerminouException;
import smart.gateway.util.ProcessoNaoFoiCriadoException;

public class TestadorGateway extends TestCase {
	/**
	 * Relative directory that runTest deletes and recreates before each scenario; produced logs
	 * are looked up here by file name.
	 */
	private static final String LOG_PATH = "log/";

	/**
	 * Path of the log that log() appends to; it ends in testador.txt, one of the three file names
	 * runTest compares.
	 */
	private String logt;
	private String logc;
	private String logj;
	private String logw;
	private String arquivoDeConfiguracao;
	
	/**
	 * Stays null until runTest assigns a new instance, so process must only run after that
	 * assignment.
	 */
	private ComunicacaoSageApu comunicacaoSageApu = null;

	private GatewayProcessManager processMng;
	
	/**
	 * System properties are JVM-wide, so these two values hold for every scenario and for anything
	 * in this JVM that reads them later.
	 */
	public TestadorGateway() {
		System.setProperty("gatewayHome", ".");
		System.setProperty("sageArqsHome", "log");
		
		processMng = new GatewayProcessManagerImpl();
		
		arquivoDeConfiguracao = "src/main/resources/gateway.properties";
		
		logt = LOG_PATH + "testador.txt";
		logc = GatewayUtil.getNomeLogC();
		logj = GatewayUtil.getNomeLogJ();
		logw = GatewayUtil.getNomeLogW();
	}
	
	/**
	 * Scenarios run in order inside one JUnit method, so the first fail() ends the run and later
	 * scenarios are skipped. Each number picks the expected-log directory
	 * src/test/resources/logok/teste<number>.
	 */
	public void test() throws ProcessoNaoFoiCriadoException, ProcessoAindaNaoTerminouException, IOException {
		runTest(1,  "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc EXIT -statusc");
		runTest(2,  "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc LEPAS -statusc -comandoc EXIT -statusc");
		runTest(3,  "-matatodos -rpjc -cpcj -criac $TESTE_SEM_TESTE -sleep $SONECA -statusc -exitCode");
		runTest(4,  "-cpjc -rpcj -matatodos -criac $TESTE_SEM_TESTE -sleep $SONECA -statusc -exitCode");
		runTest(5,  "-cpjc -cpcj -matatodos -criac $TESTE_PAU_DE_ApuTemGmcd -sleep $SONECA -statusc -exitCode");
		runTest(6,  "-cpjc -cpcj -matatodos -criac $TESTE_PAU_DE_ApuAbreMCD -sleep $SONECA -statusc -exitCode");
		runTest(7,  "-cpjc -cpcj -matatodos -criac $TESTE_PAU_DE_ApuLeBaseDeDados_Valor -statusc -comandoc LEPAS -sleep $SONECA -statusc -exitCode");
		runTest(8,  "-cpjc -cpcj -matatodos -criac $TESTE_PAU_DE_ApuObtemNumAtual_PAS -sleep $SONECA -statusc -comandoc LEPAS -statusc -exitCode");
		runTest(9,  "-cpjc -cpcj -matatodos -criac $TESTE_PAU_DE_PasZerado -statusc -comandoc LEPAS -statusc -comandoc EXIT -statusc");
		runTest(10, "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc EXIT -statusc");
		runTest(11, "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc EXIT -statusc");
		runTest(12, "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc LEPAS -comandoc EXIT -statusc");
		runTest(13, "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc EXIT -statusc -comandoc LEPAS -statusc");
		runTest(14, "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -fechajc -sleep $SONECA -statusc -comandoc LEPAS -sleep $SONECA -statusc");
		runTest(15, "-cpjc -cpcj -matatodos -criac $TESTE_SEM_TESTE -comandoc LEPDS -statusc -comandoc EXIT -statusc");
		runTest(16, "-cpjc -cpcj -matatodos -criac $TESTE_PAU_DE_ApuObtemNumAtual_PDS -sleep $SONECA -statusc -comandoc LEPAS -statusc -exitCode");
		runTest(17, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -comandoj LEPAS -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(18, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -sleep $SONECA -comandoj LEPAS -statusj -statusc -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(19, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -sleep $SONECA -comandoj LEPDS -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(20, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -sleep $SONECA -comandoj LESDE -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(21, "-wrsde 1 -matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -sleep $SONECA -comandoj LESDE -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(22, "-wrsde 1 -matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -sleep $SONECA -comandoj LESDE -wrsde 2 -comandoj LESDE -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(23, "-wrsde 1 -matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -sleep $SONECA -comandoj LESDE -comandoj LESDE -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(24, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -comandoj LEALR -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(25, "-wralr 1 -matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -comandoj LEALR -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(26, "-wralr 1 -matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -comandoj LEALR -wralr 2 -comandoj LEALR -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(27, "-wralr 1 -matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -comandoj LEALR -comandoj LEALR -comandoj EXIT -sleep $SONECA -statusj -statusc");
		runTest(28, "-matatodos -cpjc -cpcj -statuswg -statusj -statusc -criawg $TESTE_SEM_TESTE -statuswg -sleep $SONECA -statusj -statusc -matatodos");
		runTest(29, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEPAS -comandoj LESDE -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $SONECA -statuswg -statusj -statusc -matatodos");
		runTest(30, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -matarc -statuswg -statusj -statusc -criawg $TESTE_SEM_TESTE -sleep $SONECA -statuswg -statusj -statusc -matatodos");
		runTest(31, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEPAS -sleep $SONECA -comandoj LEPDS -comandoj LESDE -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(32, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LESDE -sleep $SONECA -comandoj LEPAS -comandoj LEPDS -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(33, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEALR -sleep $SONECA -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(34, "-matatodos -cpjc -cpcj -criaj $TESTE_PAU_DE_PasZerado -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(35, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(36, "-matatodos -cpjc -cpcj -criaj $TESTE_PAU_DE_ApuLeBaseDeDados_Vazia -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -criawg $TESTE_PAU_DE_ApuLeBaseDeDados_Vazia -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(37, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(38, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wrsde 1 -comandoj LEPAS -comandoj LEPDS -comandoj LESDE -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
		runTest(39, "-matatodos -cpjc -cpcj -criaj $TESTE_SEM_TESTE -sleep $SONECA -wralr 1 -wrsde 1 -comandoj LEPDS -sleep $SONECA -comandoj LEPAS -comandoj LESDE -comandoj LEALR -criawg $TESTE_SEM_TESTE -sleep $TEMPO_WATCHDOG_ATUAR -matatodos");
	}

	/**
	 * The expected files are listed before the scenario runs and compared after it. If a scenario
	 * directory holds none of the three accepted names, nothing is compared and the scenario
	 * passes without a check.
	 */
	public void runTest(final int numTest, String cmd) throws ProcessoNaoFoiCriadoException, ProcessoAindaNaoTerminouException, IOException {
		if(new File(LOG_PATH).exists()) {
			FileUtils.deleteDirectory(new File(LOG_PATH));
		}
		new File(LOG_PATH).mkdir();

		comunicacaoSageApu = new ComunicacaoSageApu();
		//listar logs ok
		File[] files = new File("src/test/resources/logok/teste" + numTest + "/").listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File file) {
				// Only the three log names produced by the scenario are kept; any other file in
				// the expected directory is ignored.
				if(!file.getName().equals("gatewayC.txt") && !file.getName().equals("gatewayJ.txt") && !file.getName().equals("testador.txt"))
					return false;
				return true;
			}
		});
		
		//executar teste
		process(cmd);
		
		//comparar com logs ok
		
		for (File file : files) {
			// The produced counterpart is found only by matching the bare file name under
			// LOG_PATH.
			String resultFilename = LOG_PATH + file.getName();
			
			if(new File(resultFilename).exists()) {
				// Both sides are normalised by getFileContent and then have every space removed,
				// so spacing never matters. For example, "abc # pipe jc criado" becomes " pipe jc
				// criado\n" and then "pipejccriado\n".
				if(getFileContent(file.getAbsolutePath(), "#").replaceAll(" ", "").equals(getFileContent(resultFilename, "#").replaceAll(" ", ""))) {
					System.out.print(numTest + ".");
				} else {
					// Both versions are printed without space removal, so the diff is readable;
					// fail() then throws and stops both the remaining files and the remaining
					// scenarios.
					System.out.println("Falha no teste " + numTest + ", arquivo " + file);
					System.out.println("Esperado:\n" + getFileContent(file.getAbsolutePath(), "#"));
					System.out.println("Obtido:\n" + getFileContent(resultFilename, "#"));
					fail("Falha no teste " + numTest);
				}
			} else 
				fail("Arquivo '" + file.getAbsolutePath() + "' n\u00e3o existe equivalente!");
		}
	}

	/**
	 * Builds the text line by line. A '#' after the first character drops everything up to and
	 * including that '#'. A '#' in the first character (pos 0) or no '#' (pos -1) keeps the line
	 * whole. Every line, including the last, ends with "\n".
	 */
	private String getFileContent(String path, String split) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		
		String buffer = "";
		String line = null;
		while((line = reader.readLine()) != null) {
			int pos = line.indexOf(split);
			if(pos > 0) {
				buffer += line.substring(pos + 1) + "\n";
			} else {
				buffer += line + "\n";
			}
		}
		reader.close();
		return buffer;
	}
	


	/**
	 * replaceAll takes a regex, so each '$' is escaped. The numbers 0 to 7 become the numTeste
	 * value that the create flags set before they start a process. SONECA and TEMPO_WATCHDOG_ATUAR
	 * become the arguments for the external sleep command.
	 */
	private void process(String args) {
		args = args.replaceAll("\\$TESTE_SEM_TESTE", "0");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuTemGmcd", "1");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuAbreMCD", "2");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuLeBaseDeDados_Valor", "3");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuObtemNumAtual_PAS", "4");
		args = args.replaceAll("\\$TESTE_PAU_DE_PasZerado", "5");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuObtemNumAtual_PDS", "6");
		args = args.replaceAll("\\$TESTE_PAU_DE_ApuLeBaseDeDados_Vazia", "7");
	
		args = args.replaceAll("\\$SONECA", "10");
		args = args.replaceAll("\\$TEMPO_WATCHDOG_ATUAR", "40");
		
		// The string is split on single spaces, so a double space yields an empty token, which
		// process(String[]) treats as an unexpected argument.
		process(args.split(" "));
	}

	/**
	 * Each flag handler advances argAtual by one, or by two when it consumes the next token as its
	 * parameter. Every recognised flag writes at least one line to the test log, except the pipe
	 * flags on failure and -wrsde/-wralr.
	 */
	private void process(String[] args) {
		int argAtual = 0;
		
		while(argAtual < args.length) {
			// The pipe flags log only on success; a false result writes nothing, and that missing
			// line then shows up in the log comparison.
			if(args[argAtual].equals("-cpjc")) {
				if(comunicacaoSageApu.criaPipeJavaC())
					log("pipe jc criado");
				argAtual++;
			} else if(args[argAtual].equals("-cpcj")) {
				if(comunicacaoSageApu.criaPipeCJava())
					log("pipe cj criado");
				argAtual++;
			} else if(args[argAtual].equals("-rpjc")) {
				if(comunicacaoSageApu.removePipeJavaC())
					log("pipe jc removido");
				argAtual++;
			} else if(args[argAtual].equals("-rpcj")) {
				if(comunicacaoSageApu.removePipeCJava())
					log("pipe cj removido");
				argAtual++;
			} else if(args[argAtual].equals("-fechajc")) {
				if(comunicacaoSageApu.fechaPipeJavaC())
					log("pipe jc fechado");
				argAtual++;
			} else if(args[argAtual].equals("-fechacj")) {
				if(comunicacaoSageApu.fechaPipeCJava())
					log("pipe cj fechado");
				argAtual++;
			} else if(args[argAtual].equals("-matatodos")) {
				// Results of the three kill calls are not checked, so "processos mortos" is always
				// logged.
				mataTodos();
				log("processos mortos");
				argAtual++;
			} else if(args[argAtual].equals("-criac")) {
				try {
					// The numTeste property must be set before iniciarComunicacao so the started
					// process runs under the scenario's test number.
					String numTeste = getParametro(args, argAtual);
					
					//testar execucao do C
					System.setProperty("numTeste", numTeste);
					if(comunicacaoSageApu.iniciarComunicacao())
						log("processo gc criado");
					else
						log("problema na criacao do gc");
				} catch (CanalDeComunicacaoException e) {
					// A CanalDeComunicacaoException writes its message and then the same failure
					// line as a false return, so both outcomes share that second line.
					log(e.getMessage());
					log("problema na criacao do gc");
				}
				argAtual += 2;
			} else if(args[argAtual].equals("-criaj")) {
				//testar execucao do Java
				String numTeste = getParametro(args, argAtual);
                System.setProperty("numTeste", numTeste);
				if(processMng.criarEExecutarProcessoGatewayJava())
					log("processo gj criado");
				else{
					log("GatewayJava nao foi executado com sucesso!!!");
					log("problema na criacao do gj");
				}	
				argAtual += 2;
			} else if(args[argAtual].equals("-criawg")) {
				//testar execucao do watchdogGatway

				String numTeste = getParametro(args, argAtual);
                System.setProperty("numTeste", numTeste);
				if(processMng.criarEExecutarProcessoWatchdog())
					log("processo wg criado");
				else
					log("problema na criacao do watchdog gateway");
				argAtual += 2;
			} else if(args[argAtual].equals("-exitCode")) {
				try {
					// Each of the two exceptions gets its own log line, so the expected log tells
					// "not created" apart from "still running".
					log("exitCode " + comunicacaoSageApu.exitCode());
				} catch (ProcessoNaoFoiCriadoException e) {
					log("Processo c nao foi criado!");
				} catch (ProcessoAindaNaoTerminouException e) {
					log("Processo c ainda nao terminou!");
				}
				argAtual++;
			}else if(args[argAtual].equals("-comandoc")) {
				// Any exception from the command is logged and swallowed, so the remaining flags
				// of the scenario still run.
				try {
					if(comandoGatewayC(getParametro(args, argAtual)))
						log("comando executado com sucesso");
					else
						log("comando nao foi executado com sucesso");
				} catch (Exception e) {
					log(e.getMessage());
					log("comando nao foi executado com sucesso");
				}
				argAtual += 2;
			} else if(args[argAtual].equals("-comandoj")) {
				try {
					if(comandoGatewayJ(getParametro(args, argAtual)))
						log("comando executado com sucesso");
					else
						log("comando nao foi executado com sucesso");
				} catch (Exception e) {
					log(e.getMessage());
					log("comando nao foi executado com sucesso");
				}
				argAtual += 2;
			} else if(args[argAtual].equals("-sleep")) {
				// sleep() always returns true, so this branch always logs "sleep".
				if(sleep(getParametro(args, argAtual)))
					log("sleep");
				else
					log("problema no sleep");
				argAtual += 2;
			} else if(args[argAtual].equals("-statusc")) {
				// The status flags only ask processMng whether a process exists and record the
				// answer.
				if(!processMng.gatewayCExiste())
					log("processo gc nao existe");
				else
					log("processo gc existe");
				argAtual++;
			} else if(args[argAtual].equals("-matarc")) {
				if(processMng.matarGatewayC())
					log("processo gc morreu");
				else
					log("processo gc nao morreu");
				argAtual++;
			} else if(args[argAtual].equals("-statuswg")) {
				if(!processMng.watchdogGatewayExiste())
					log("processo wg nao existe");
				else
					log("processo wg existe");
				argAtual++;
			} else if(args[argAtual].equals("-statusj")) {
				if(!processMng.gatewayJavaExiste())
					log("processo gj nao existe");
				else
					log("processo gj existe");
				argAtual++;
			} else if(args[argAtual].equals("-wrsde")) {
				// Writes the given number of event lines into the day's .sde file; nothing goes to
				// the test log.
				escreverSde(getParametro(args, argAtual));
				argAtual += 2;
			} else if(args[argAtual].equals("-wralr")) {
				escreverAlr(getParametro(args, argAtual));
				argAtual += 2;
			} else {
				// The token index goes to stdout, the message to stderr, and the JVM exits with
				// status 1, which ends the JUnit run as well.
				System.out.println(argAtual);
				System.err.println("Argumento inesperado '" + args[argAtual] + "'");
				System.exit(1);
			}
		}
	}

	/**
	 * Exits the JVM when no token follows the flag. For example, with three tokens and argAtual 2,
	 * 3 < 4 triggers the exit.
	 */
	private String getParametro(String[] args, int argAtual) {
		if(args.length < argAtual + 2) 
			System.exit(1);
		return args[argAtual + 1];
	}

	/**
	 * Each call builds a new REST client against port 9094, closed on return. Every exception is
	 * turned into its message in the log plus a false result, so the exception is never seen by
	 * the caller.
	 */
	private boolean comandoGatewayJ(String cmd) throws MalformedURLException, NotBoundException, ProblemaNaComunicacaoComGatewayCException, ColetaZeradaException, ColetasContantesException, ColetaVaziaException, ProblemaArquivoSageException {
		ResteasyClient client = new ResteasyClientBuilder().build();
		ResteasyWebTarget target = client.target("http://localhost:9094/");
		SmartGatewayRestService service = target.proxy(SmartGatewayRestService.class);
		try {
			if (cmd.equals("LEPAS")) {
				Coleta<PAS> coleta = service.getPontosAnalogicos();
				logarColeta(coleta);
				return coletaOK(coleta);
			} else if (cmd.equals("LEPDS")) {
				Coleta<PDS> coleta = service.getPontosDigitais();
				logarColeta(coleta);
				return coletaOK(coleta);
			} else if (cmd.equals("LESDE")) {
				Coleta<SDE> coleta = service.getEventos();
				logarColeta(coleta);
				return coletaOK(coleta);
			} else if (cmd.equals("LEALR")) {
				Coleta<ALR> coleta = service.getAlarmes();
				logarColeta(coleta);
				return coletaOK(coleta);
			} else if (cmd.equals("EXIT")) {
				processMng.matarGatewayJava();
				return true;
			}
			// An unknown command makes no REST call; it is logged and counts as a failure.
			log("Argumento inesperado: " + cmd);
			return false;
		} catch(Exception e) {
			log(e.getMessage());
			return false;
		} finally {
			client.close();
		}
		
	}

	/**
	 * Handles only EXIT, LEPAS and LEPDS. Unlike comandoGatewayJ, exceptions are not caught here;
	 * they reach the -comandoc branch, which logs them.
	 */
	private boolean comandoGatewayC(String cmd) throws ColetaZeradaException, ColetasContantesException, ColetaVaziaException, CanalDeComunicacaoException {
		if (cmd.equals("EXIT")) {
			return comunicacaoSageApu.comandoEXIT();
		} else if (cmd.equals("LEPAS")) {
			Coleta<PAS> coletaPAS = comunicacaoSageApu.comandoLEPAS();
			logarColeta(coletaPAS);
			return coletaOK(coletaPAS);
		} else if (cmd.equals("LEPDS")) {
			Coleta<PDS> coletaPDS = comunicacaoSageApu.comandoLEPDS();
			logarColeta(coletaPDS);
			return coletaOK(coletaPDS);
		}
		
		log("ComandoC inesperado! " + cmd);
		return false;
	}

	/**
	 * Stops the watchdog, then the C gateway, then the Java gateway, ignoring every result;
	 * -matatodos relies on this for its unconditional log line.
	 */
	private void mataTodos() {
		processMng.matarWatchdogGateway();
		processMng.matarGatewayC();
		processMng.matarGatewayJava();
	}

	/**
	 * Runs the external sleep command with the given argument. The result is always true whatever
	 * happens in executar.
	 */
	private boolean sleep(String tempo) {
		String[] cmd = { "sleep", tempo};
		new Processo(cmd).executar();
		return true;
	}

	/**
	 * counter is parsed again on every loop pass. A non-numeric value throws
	 * NumberFormatException, which no caller catches. A new GatewayLogger is built for each line.
	 */
	private void escreverSde(String counter) {
		String sde = "00:11:23.250 NTD Disjuntor Abriu                           NTD:12H1:52               Disjuntor 12H1";
		
		for(int cont = 0; cont < Integer.parseInt(counter); cont++)
			new GatewayLogger(getNomeArquivoDoDia(".sde"), false).logar(sde);	
	}

	/**
	 * Same as escreverSde but with a fixed alarm line written to the day's .alr file.
	 */
	private void escreverAlr(String counter) {
		String alr = "00:11:49 NTD Disjuntor Abriu                           NTD:12H2:52               Disjuntor 12H1";
		
		for(int cont = 0; cont < Integer.parseInt(counter); cont++)
			new GatewayLogger(getNomeArquivoDoDia(".alr"), false).logar(alr);	
		
	}

	/**
	 * The name is the pt-BR month abbreviation followed by two-digit day and year, lowercased,
	 * plus the extension, inside getSageArqsHome. It is computed on every call, so a scenario
	 * running past midnight writes to two files.
	 */
	private String getNomeArquivoDoDia(String extensao) {
		String radical = new SimpleDateFormat("MMMddyy", new Locale("pt", "br")).format(new Date(System.currentTimeMillis())).toLowerCase();
		return new File(GatewayUtil.getSageArqsHome()).getPath() + File.separator + radical + extensao;
	}

	/**
	 * A null collection writes nothing. Otherwise each item's toString becomes one log line, so
	 * the expected logs depend on that format.
	 */
	private void logarColeta(Coleta<?> coleta) {
		if(!coletaOK(coleta))
			return;
		
		for (Object object : coleta) {
			log(object.toString());
		}
	}

	/**
	 * Only null counts as failure; an empty collection is still reported as a successful command.
	 */
	private boolean coletaOK(Coleta<?> coleta) {
		if(coleta == null)
			return false;
		else
			return true;
	}

	/**
	 * A new GatewayLogger is built on logt for every message, so nothing is held open between
	 * lines.
	 */
	private void log(String msg) {
		new GatewayLogger(logt).logar(msg);
	}

}
