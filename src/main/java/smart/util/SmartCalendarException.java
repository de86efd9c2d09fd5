package smart.util;

/**
 * Texto de data ou hora que nao pode ser lido.
 */
public class SmartCalendarException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SmartCalendarException(String msg, Throwable causa)
	{
		super(msg, causa);
	}
}
