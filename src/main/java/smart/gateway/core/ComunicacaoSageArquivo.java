package smart.gateway.core;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.util.GatewayUtil;
import smart.util.MemoryLogReader;
import smart.util.SmartCalendar;

/**
 * Classe responsavel por abrir arquivo via arquiv tela
 * formatados pelo o Sage.
 * 
 * TODO: controlar abertura e fechamento de arquivos!!
 * 
 *
 */
public class ComunicacaoSageArquivo {
	private String path;
	private String extensao;
	private static String DEFAULT_ENCODING = "ISO-8859-1";
	private static final Logger logger = Logger.getLogger(ComunicacaoSageArquivo.class);

	// TODO: verificar melhor consturcao do locale
	private static final Locale DEFAULT_SAGE_FILE_LOCALE = new Locale("pt", "BR");

	private String nomeArquivoAnterior = null;
	
	private String dir = GatewayUtil.getUltimaPosicaoLeituraArquivos();
	
	public ComunicacaoSageArquivo(String path, String extensao) {
		this.path = path;
		this.extensao = extensao;
	}

	
	/**
	 * @throws ProblemaArquivoSageException 
	 */
	public Coleta<String> getDadosRecentes() throws ProblemaArquivoSageException {
		List<String> lista = new LinkedList<String>();
		
		String nomeArquivoAtual = getNomeArquivoAtual();
		
		logger.debug("Trying to get recent data from previous day");
		// caso seja a primeira excecucao deste metodo, nao procura
		// arquivos relativos a dia anterior!
		if (nomeArquivoAnterior != null) {
			// Arquivos nao sao iguais
			// Data dos arquivos eh diferente apenas relativos a dia!
			// em virada de mudanca de dia!
			if (!nomeArquivoAnterior.equals(nomeArquivoAtual)) {
				logger.debug("Trying to get recent data from previous day, file name: "
						+ nomeArquivoAnterior);
				// When the name changes at a new day, the rest of the previous day's file is read
				// first, so older lines come first. On the first call there is no previous file.
				// An exception here aborts the call before the current file is read.
				lista.addAll(getDadosRecentes(nomeArquivoAnterior));
			}
		}
		
		logger.debug("Trying to get recent data from current day, file name: " + nomeArquivoAtual);
		
		// If the current file is missing, the call returns what was collected, possibly nothing,
		// inside the day-change window; outside it, it throws only when nothing was collected, so
		// the previous day's lines already read are not lost.
		if (arquivoExiste(nomeArquivoAtual)) {
			lista.addAll(getDadosRecentes(nomeArquivoAtual));
			// Updated only when the current file exists, so while the new day's file is missing,
			// later calls keep reading the previous one.
			nomeArquivoAnterior = nomeArquivoAtual;
		} else {
			// Retornaremos coleta vazia caso consigamos aguardar
			// perodo de virada de dia!
			if (lista.isEmpty() && !periodoMudancaDeDia(Calendar.getInstance())) {
				// TODO: criar excession proprias!!
				throw new ProblemaArquivoSageException("Problema na leitura de arquivo: arquivo nao existe!");
			}
		}
	
		return new Coleta<String>(lista);
	}

	/**
	 * Periodo de virada de dia: entre 23:31 e 00:29.
	 * 
	 * @return
	 */
	protected boolean periodoMudancaDeDia(Calendar cal) {
		// Strict comparisons: 23:30 and 00:30 fall outside the window, while 23:31 and 00:29 fall
		// inside.
		if (cal.get(Calendar.HOUR_OF_DAY) == 23 && cal.get(Calendar.MINUTE) > 30) {
			return true;
		} else if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) < 30) {
			return true;
		}
		
		return false;		
	}

	private boolean arquivoExiste(String nomeArquivo) {
		File file = new File(nomeArquivo);
		return file.exists();
	}
	
	/**
	 * 
	 * @param nomeArquivo
	 * @return
	 * @throws ProblemaArquivoSageException
	 */
	private Collection<String> getDadosRecentes(String nomeArquivo) throws ProblemaArquivoSageException {
		MemoryLogReader memoryLogReader;
		try {
			memoryLogReader = new MemoryLogReader(nomeArquivo, dir, true);
			// ISO-8859-1 maps every byte to one character, so no byte sequence fails to decode.
			memoryLogReader.setEncoding(DEFAULT_ENCODING);
			return memoryLogReader.getRecentData();
		} catch(IOException e) {
			throw new ProblemaArquivoSageException("Problema na leitura de" +
			" arquivo!", e);
		}
	}
	
	/**
	 * O sage organiza os seus logs de acordo com o dia.
	 * O formato radical eh: mmmDDyy onde m eh mes,
	 * D eh dia e y eh ano, em minusculas.
	 * Observe que os escritos de m dependem da lingua; usa-se pt-BR.
	 * 
	 * @return
	 */
	private String getNomeArquivoAtual() {
		SmartCalendar smartCal = new SmartCalendar();
		// The month abbreviation depends on the pt-BR locale. Another locale would produce a
		// different file name.
		String radical = smartCal.toString("MMMddyy", DEFAULT_SAGE_FILE_LOCALE).toLowerCase();
		return path + File.separator + radical + "." + extensao;
	}
}
