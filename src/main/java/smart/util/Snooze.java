package smart.util;

/**
 * Pausas da thread corrente; uma interrupcao encerra a pausa mais cedo.
 */
public class Snooze
{
	public static void snoozeForNSeconds(int segundos)
	{
		snoozeForNMiliseconds(segundos * 1000L);
	}

	public static void snoozeForNMiliseconds(long milissegundos)
	{
		try
		{
			Thread.sleep(milissegundos);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
