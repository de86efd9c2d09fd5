/*
 * Unchecked, so callers need not declare it; the differ test expects it from getDiff(null).
 */
package smart.gateway.coleta;

public class ColetaInvalidaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ColetaInvalidaException(String msg) {
		super(msg);
	}
}
