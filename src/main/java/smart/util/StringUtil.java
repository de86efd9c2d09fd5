package smart.util;

public class StringUtil
{
	/**
	 * O comando em uma linha, argumentos separados por espaco.
	 */
	public static String formatCommand(String[] cmd)
	{
		return String.join(" ", cmd);
	}
}
