package smart.gateway.parser;

/**
 * Ponto lido do SCADA.
 */
public interface Ponto
{
	/**
	 * A linha crua de onde o ponto veio.
	 */
	String getScadaStr();

	String getId();

	String getDetails();
}
