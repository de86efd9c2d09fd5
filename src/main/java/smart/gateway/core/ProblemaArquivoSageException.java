/*
 * Checked exception declared by getEventos and getAlarmes; the two-argument constructor keeps the
 * underlying cause.
 */
package smart.gateway.core;

public class ProblemaArquivoSageException extends Exception
{

	private static final long serialVersionUID = 1L;

	public ProblemaArquivoSageException(String msg)
	{
		super(msg);
	}

	public ProblemaArquivoSageException(String msg, Throwable causa)
	{
		super(msg, causa);
	}
}
