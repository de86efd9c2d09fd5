/*
 * Checked exception with only a message, declared by getPontosAnalogicos in the gateway and REST
 * interfaces.
 */
package smart.gateway.coleta;

public class ColetaVaziaException extends Exception {

	private static final long serialVersionUID = 1L;

	public ColetaVaziaException(String msg) {
		super(msg);
	}
}
