/*
 * Checked exception that avaliar may throw, always built with a message and a cause.
 */
package smart.gateway.watchdog;

public class RegraDeSanidadeException extends Exception
{

	private static final long serialVersionUID = 1L;

	public RegraDeSanidadeException(String msg, Throwable causa)
	{
		super(msg, causa);
	}
}
