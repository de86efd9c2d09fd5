/*
 * Checked exception for a communication channel; calling comandoLEPDS on a freshly built
 * ComunicacaoSageApu throws it.
 */
package smart.gateway.util;

public class CanalDeComunicacaoException extends Exception
{

	private static final long serialVersionUID = 1L;

	public CanalDeComunicacaoException(String msg)
	{
		super(msg);
	}

	public CanalDeComunicacaoException(String msg, Throwable causa)
	{
		super(msg, causa);
	}
}
