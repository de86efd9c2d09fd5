/*
 * Wraps a Calendar with parsing and formatting in the gateway's text form. An instance starts at
 * the current time, at given epoch milliseconds, or at a full date-time string. The time-of-day
 * setters then replace only hour, minute, second and millisecond, keeping the date. All parsing
 * goes through one strict helper that turns ParseException into SmartCalendarException.
 */
package smart.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Instante no tempo com o formato de texto do gateway: dd/MM/yy HH:mm:ss.
 */
public class SmartCalendar
{
	private static final String FORMATO_PADRAO = "dd/MM/yy HH:mm:ss";

	/**
	 * Uses the default time zone and locale, so a new instance holds the current instant.
	 */
	private Calendar calendar = Calendar.getInstance();

	public SmartCalendar()
	{
	}

	public SmartCalendar(long millis)
	{
		calendar.setTimeInMillis(millis);
	}

	/**
	 * Parsing is strict, so '31/02/24 10:00:00' fails instead of rolling into March.
	 */
	public SmartCalendar(String tempo) throws SmartCalendarException
	{
		calendar.setTime(parse(tempo, FORMATO_PADRAO));
	}

	public long getTime()
	{
		return calendar.getTimeInMillis();
	}

	/**
	 * Este instante menos o outro, em milissegundos.
	 */
	public long diff(SmartCalendar outro)
	{
		return getTime() - outro.getTime();
	}

	/**
	 * For example, '00:11:23.250' keeps the current date and sets the time to 00:11:23 with 250
	 * ms.
	 */
	public void setTimeWithMillisecondsStringValue(String hora) throws SmartCalendarException
	{
		setHoraDoDia(parse(hora, "HH:mm:ss.SSS"));
	}

	/**
	 * The parsed millisecond is 0, so this clears any milliseconds held before.
	 */
	public void setTimeWithoutMillisecondsStringValue(String hora) throws SmartCalendarException
	{
		setHoraDoDia(parse(hora, "HH:mm:ss"));
	}

	/**
	 * Mantem a data e troca a hora do dia pela dada.
	 */
	private void setHoraDoDia(Date hora)
	{
		// A time parsed on its own falls on 1 January 1970, so only its time fields are copied and
		// the held date is untouched.
		Calendar lida = Calendar.getInstance();
		lida.setTime(hora);
		calendar.set(Calendar.HOUR_OF_DAY, lida.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, lida.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, lida.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, lida.get(Calendar.MILLISECOND));
	}

	private static Date parse(String texto, String formato) throws SmartCalendarException
	{
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		// Strict mode rejects out-of-range fields such as minute 61 instead of carrying them into
		// the next unit.
		sdf.setLenient(false);

		try
		{
			return sdf.parse(texto);
		}
		catch (ParseException e)
		{
			throw new SmartCalendarException("Tempo invalido: " + texto, e);
		}
	}

	/**
	 * A new SimpleDateFormat is built on each call; instances of that class are not thread-safe,
	 * so none is shared.
	 */
	public String toString(String formato, Locale locale)
	{
		return new SimpleDateFormat(formato, locale).format(calendar.getTime());
	}

	@Override
	public String toString()
	{
		// Uses the default locale, unlike the overload; the rule tests write log timestamps in
		// this form.
		return new SimpleDateFormat(FORMATO_PADRAO).format(calendar.getTime());
	}
}
