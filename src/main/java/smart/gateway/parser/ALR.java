package smart.gateway.parser;

/**
 * Alarme lido de um arquivo .alr do SAGE; difere do evento apenas pelas colunas.
 */
public class ALR extends SDE
{
	private static final long serialVersionUID = 1L;
}
