package smart.gateway.coleta;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Realiza a diferenciacao de uma coleta dada como parametro
 * em relacao a uma coleta anterior passada.<br>
 * Apenas as linhas que diferem das coletas anteriores sao retornadas.<br>
 * <br>
 * Nao ha tratamento de erros de entradas...<br>
 * TODO: tratar erros de entradas!!!
 * 
 *
 */
public class DiferenciadorDeColetas {
	/**
	 * Mapa de coletas coletadas 
	 * Implementado atraves de mapa (Indice e Tokken)
	 */
	private Map<String, String> mapaDeColetas = null;

	

	/**
	 * Construtor Inicia mapa de coletas!!!
	 */
	public DiferenciadorDeColetas() {
		mapaDeColetas = new HashMap<String, String>();
	}

	/**
	 * Retorna coleta somente com diferencas com relacao as coletas
	 * anteriores, mantendo o tempo da coleta dada.
	 * 
	 * @param coleta
	 * @return
	 */
	public <T> Coleta<String> getDiff(Coleta<T> coleta) {
		if (coleta == null) {
			throw new ColetaInvalidaException("Coleta nula!");
		}

		// The map persists across calls. "P1,5.0" is returned the first time and dropped when
		// repeated. "P1,6.0" is then returned and becomes the stored value.
		Collection<String> novosDadosMapeados = new LinkedList<String>();

		for (T t : coleta) {
			String linha = t.toString();
			// Lines with fewer than two tokens are always returned and never stored.
			if (mapearLinha(linha) == false) {
				novosDadosMapeados.add(linha);
			}
		}
		
		// Keeps the time of the given coleta, not the current time.
		return new Coleta<String>(coleta.getTime(), novosDadosMapeados);
	}


	/**
	 * Realiza o mapeamento da linha passada por parametro.
	 * Virgulas sao tratadas como espacos. A chave do mapa eh a primeira
	 * palavra da linha e o valor eh a segunda.
	 * 
	 * @param linha a ser mapeada
	 * @return true, se chave ja existia no mapa com o mesmo valor da linha
	 */
	private boolean mapearLinha(String linha) {
		// Only spaces delimit and empty tokens are skipped, so "P1,,5.0" maps P1 to "5.0". Tokens
		// after the second are ignored, so "P1,5.0,a" and "P1,5.0,b" count as the same.
		StringTokenizer st = new StringTokenizer(getLinhaTratada(linha), " ");
		String chave;
		String valor;

		try {
			chave = st.nextToken();
			valor = st.nextToken();
		} catch (NoSuchElementException e) {
			// TODO: apenas debugar e descartar?
			return false;
		}
		
		if (!mapaDeColetaContempla(chave, valor)) {
			inserirNoMapaDeColeta(chave, valor);
			return false;
		}
		
		return true;
	}


	private String getLinhaTratada(String linha) {
		linha = linha.replace(',', ' ');
		return linha;
	}


	/**
	 * Recupera valor a partir da chave e compara
	 * com o valor dado por parametro
	 * 
	 * @param chave
	 * @param valor
	 * @return
	 */
	private boolean mapaDeColetaContempla(String chave, String valor) {
		if (!mapaDeColetas.containsKey(chave)) {
			return false;
		}

		return valor.equals(mapaDeColetas.get(chave));
	}
	
	/**
	 * Insere no mapa de coleta o 
	 * mapeamento passado por parametro
	 *  
	 * @param chave
	 * @param valor
	 */
	private void inserirNoMapaDeColeta(String chave, String valor) {
		mapaDeColetas.put(chave, valor);
	}

	/**
	 * A snapshot of the latest value per key as "key value", in HashMap order and stamped with the
	 * current time. Fed back to getDiff, each line parses to the same key and value.
	 */
	public Coleta<String> getColeta() {
		List<String> list = new LinkedList<String>();
		for (Map.Entry<String, String> e : mapaDeColetas.entrySet()) {
			list.add(e.getKey() + " " + e.getValue());
		}

		return new Coleta<String>(list);		
	}
}
