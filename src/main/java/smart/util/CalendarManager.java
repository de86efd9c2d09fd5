package smart.util;

/**
 * Fonte unica do tempo real do gateway.
 */
public class CalendarManager
{
	private static final CalendarManager instance = new CalendarManager();

	private CalendarManager()
	{
	}

	public static CalendarManager getInstance()
	{
		return instance;
	}

	public SmartCalendar getRealTime()
	{
		return new SmartCalendar();
	}
}
