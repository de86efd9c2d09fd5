package smart.gateway.coleta;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Auditor de Coletas.
 * Auxilia na identificacao de problema onde as ultimas NUM_MAX_COLETA
 * coletas forem iguais.
 *
 */
public class AuditorDeColetas {

	private static final int NUM_MAX_COLETA = 10;
	
	/**
	 * Lista com ultimas coletas efetuadas.
	 * IMPORTANTE: NUM_MAX_COLETA define o tamanho da lista
	 */
	private LinkedList<Coleta> coletas = new LinkedList<Coleta>();
	
	/**
	 * Adiciona coleta a nossa lista!
	 * Faz limpeza de coletas mais velhas, caso a lista exceda o tamanho da lista!
	 * 
	 * @param novaColeta
	 */
	public void addColeta(Coleta novaColeta) {
		// Trimming happens before the add, so the oldest coleta is dropped to make room for the
		// new one.
		if (coletas.size() >= NUM_MAX_COLETA) {
			coletas.removeFirst();
		}
		
		coletas.add(novaColeta);
	}
	
	
	/**
	 * Verifica se todos os elementos da lista coleta possuem os mesmos
	 * elementos, caso positivo, temos um problema!
	 * Caso a lista possua uma "nova" coleta, onde os ultimos elementos diferem dos
	 * elementos da coleta anterior, devemos dizer que nao ha problemas!
	 * 
	 * @return
	 */
	public boolean ultimasDezColetasSaoIguais() {
		// With fewer than NUM_MAX_COLETA coletas the history is too short, so the first calls
		// never report constant data.
		if (coletas.size() < NUM_MAX_COLETA) {
			return false;
		}
		
		for (int i = 1; i < coletas.size(); i++) {
			Coleta coleta = coletas.get(i);
			// Only data is compared, never time. A null entry is not compared with the one before
			// it, but a null entry before it makes equalsData return false.
			if (coleta != null && !coleta.equalsData(coletas.get(i - 1))) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Ultima coleta estah zerada?
	 * TODO: rever possibilidade da conversao quebrar devido a presenca
	 * de pontos com valores nao numericos. Ex: ISLD e Internal Constants
	 * implementar tratamento de excessoes em getValue
	 * 
	 * @return
	 */
	public boolean ultimaColetaEstahZerada() {
		// An empty history is never reported as zeroed.
		if(coletas.size() == 0) {
			return false;
		}
		
		Coleta ultimaColeta = coletas.getLast();
		return coletaZerada(ultimaColeta);
	}
	
	/**
	 * Coleta estah zerada???
	 * TODO: revisar implementacao e criar expcecao proprias para tratar
	 * erros de parametros!
	 * 
	 * @param coleta
	 */
	private <T> boolean coletaZerada(Coleta<T> coleta) {
		// A null or empty coleta never counts as zeroed, so the empty check in callers stays
		// separate.
		if (coleta == null || coleta.isEmpty()) {
			return false;
		}
		
		for (T t : coleta) {
			String linha = t.toString();
			if (linha == null) {
				continue;
			}
			
			// Every line must end in ",0.0" or ",-0.0". "P1,0.0" passes, but "P1,0" does not.
			// "P1,10.0" does not either, because the comma is part of the suffix.
			if (!linha.endsWith(",0.0") && !linha.endsWith(",-0.0")) {
				return false;
			}
		}
		
		return true;
	}
}
