/*
 * Checked wrapper built only from a cause, whose toString becomes its message.
 */
package smart.gateway.core;

public class SmartGatewayException extends Exception
{

	private static final long serialVersionUID = 1L;

	public SmartGatewayException(Throwable causa)
	{
		super(causa);
	}
}
