/*
 * Exercises reading SAGE event and alarm files from a temporary directory that is also set as
 * gatewayHome, where read positions are stored. The tests cover reading only what was appended
 * since the last read, even by a new reader, and a missing file for today. They also cover a day
 * change when only yesterday's file has data, and the midnight window in which a missing file is
 * tolerated.
 */
package smart.gateway.core;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

public class ComunicacaoSageArquivoTest extends TestCase {
	private File dir;
	private String gatewayHome;

	public void setUp() throws Exception {
		dir = Files.createTempDirectory("sage").toFile();
		// As posicoes de leitura ficam sob gatewayHome.
		gatewayHome = System.setProperty("gatewayHome", dir.getPath());
	}

	/**
	 * Restores the previous gatewayHome, or clears it when there was none, because setUp replaced
	 * a JVM-wide property.
	 */
	public void tearDown() throws Exception {
		if (gatewayHome != null) {
			System.setProperty("gatewayHome", gatewayHome);
		} else {
			System.clearProperty("gatewayHome");
		}
		FileUtils.deleteDirectory(dir);
	}

	public void testLeituraDesdeAUltima() throws Exception {
		// Today's file name is the month abbreviation, day and two-digit year in Brazilian
		// Portuguese, lowercased, plus the extension.
		String radical = new SimpleDateFormat("MMMddyy", new Locale("pt", "BR")).format(new Date()).toLowerCase();
		File sde = new File(dir, radical + ".sde");

		escrever(sde, "linha 1\nlinha 2\n");
		assertEquals("linha 1\nlinha 2", new ComunicacaoSageArquivo(dir.getPath(), "sde").getDadosRecentes().toString());

		// A new reader built afterwards starts after the first read, because the position is kept
		// in a file under gatewayHome rather than in the object.
		escrever(sde, "linha 3\n");
		assertEquals("linha 3", new ComunicacaoSageArquivo(dir.getPath(), "sde").getDadosRecentes().toString());
	}

	public void testArquivoInexistente() throws Exception {
		ComunicacaoSageArquivo arquivo = new ComunicacaoSageArquivo(dir.getPath(), "alr");

		// Inside the midnight window a missing file yields empty data; outside it, the read
		// throws.
		if (arquivo.periodoMudancaDeDia(Calendar.getInstance())) {
			assertTrue(arquivo.getDadosRecentes().isEmpty());
			return;
		}

		try {
			arquivo.getDadosRecentes();
			fail();
		} catch (ProblemaArquivoSageException e) {
		}
	}

	public void testViradaDeDiaSemArquivoNovo() throws Exception {
		// Passadas 00:30, o arquivo do dia novo ainda nao existe.
		ComunicacaoSageArquivo arquivo = new ComunicacaoSageArquivo(dir.getPath(), "sde") {
			// Forced outside the midnight window so the result does not depend on when the test
			// runs.
			protected boolean periodoMudancaDeDia(Calendar cal) {
				return false;
			}
		};
		File ontem = new File(dir, "ontem.sde");
		escrever(ontem, "linha de ontem\n");
		// The previous file name is set through reflection, as if a read had happened before
		// midnight.
		Field anterior = ComunicacaoSageArquivo.class.getDeclaredField("nomeArquivoAnterior");
		anterior.setAccessible(true);
		anterior.set(arquivo, ontem.getPath());

		// As linhas de ontem ja lidas chegam; so a chamada seguinte, sem nada, acusa o problema.
		assertEquals("linha de ontem", arquivo.getDadosRecentes().toString());
		try {
			arquivo.getDadosRecentes();
			fail();
		} catch (ProblemaArquivoSageException e) {
		}
	}

	public void testPeriodoMudancaDeDia() {
		ComunicacaoSageArquivo arquivo = new ComunicacaoSageArquivo(dir.getPath(), "sde");

		// The window runs from 23:31 to 00:29 inclusive; 23:30 and 00:30 fall outside it.
		assertFalse(arquivo.periodoMudancaDeDia(hora(23, 30)));
		assertTrue(arquivo.periodoMudancaDeDia(hora(23, 31)));
		assertTrue(arquivo.periodoMudancaDeDia(hora(0, 29)));
		assertFalse(arquivo.periodoMudancaDeDia(hora(0, 30)));
	}

	/**
	 * Only hour and minute are set, so the date, seconds and milliseconds stay at the current
	 * values.
	 */
	private static Calendar hora(int hora, int minuto) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hora);
		cal.set(Calendar.MINUTE, minuto);
		return cal;
	}

	private static void escrever(File arquivo, String texto) throws Exception {
		// CREATE with APPEND lets a second call add to the same file, as a growing SAGE file
		// would.
		Files.write(arquivo.toPath(), texto.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
