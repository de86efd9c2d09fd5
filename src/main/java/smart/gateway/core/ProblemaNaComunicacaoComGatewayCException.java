/*
 * Checked exception declared by the point collections and fecharComunicacao; the constructors
 * accept a message, a cause, or both, and the cause-only form takes its message from the cause's
 * toString.
 */
package smart.gateway.core;

public class ProblemaNaComunicacaoComGatewayCException extends Exception
{

	private static final long serialVersionUID = 1L;

	public ProblemaNaComunicacaoComGatewayCException(String msg)
	{
		super(msg);
	}

	public ProblemaNaComunicacaoComGatewayCException(String msg, Throwable causa)
	{
		super(msg, causa);
	}

	public ProblemaNaComunicacaoComGatewayCException(Throwable causa)
	{
		super(causa);
	}
}
