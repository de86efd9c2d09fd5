/*
 * Checked exception with no message or cause; only its type signals the condition.
 */
package smart.gateway.util;

public class ProcessoNaoFoiCriadoException extends Exception
{

	private static final long serialVersionUID = 1L;

	public ProcessoNaoFoiCriadoException()
	{
		super();
	}
}
