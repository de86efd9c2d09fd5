/*
 * Turns raw text lines read from SAGE into typed PAS, PDS, SDE or ALR records. convert walks each
 * line of a Coleta<String>, picks a parser by the requested class and gathers the non-null results
 * into a new Coleta stamped with the raw collection's time. PAS and PDS lines are two tokens split
 * on spaces or commas, while SDE and ALR lines are fixed-column records whose offsets come from
 * SmartGatewayProperties. Lines a parser rejects are logged and skipped instead of failing the
 * whole collection.
 */
package smart.gateway.parser;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.util.SmartGatewayProperties;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

public class CollectConverter
{
	private static Logger logger = Logger.getLogger(CollectConverter.class);
	
	//Configuration for SDE events...
	private static int POS_INICIO_COD_EQUIPAMENTO_SDE = 	SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_COD_EQUIPAMENTO_SDE");
	/**
	 * Column offsets used with String.substring, so each INICIO is an inclusive start and each FIM
	 * an exclusive end; they are read once when the class loads, so later property changes are not
	 * picked up.
	 */
	private static int POS_FIM_COD_EQUIPAMENTO_SDE    = 	SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_COD_EQUIPAMENTO_SDE");
	private static int POS_INICIO_CATEGORIA_SDE		  = 	SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_CATEGORIA_SDE"); 
	private static int POS_FIM_CATEGORIA_SDE		  = 	SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_CATEGORIA_SDE"); 
	private static int POS_INICIO_TEMPO_SDE			  = 	SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_TEMPO_SDE"); 
	private static int POS_FIM_TEMPO_SDE			  = 	SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_TEMPO_SDE");
	private static int POS_INICIO_DESCRICAO_SDE		  =     SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_DESCRICAO_SDE");
	private static int POS_INICIO_COD_EQUIPAMENTO_ALR = 	SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_COD_EQUIPAMENTO_ALR");
	private static int POS_FIM_COD_EQUIPAMENTO_ALR	  =	    SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_COD_EQUIPAMENTO_ALR");
	private static int POS_INICIO_CATEGORIA_ALR		  =		SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_CATEGORIA_ALR"); 
	private static int POS_FIM_CATEGORIA_ALR		  =		SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_CATEGORIA_ALR"); 
	private static int POS_INICIO_TEMPO_ALR			  =		SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_TEMPO_ALR"); 
	private static int POS_FIM_TEMPO_ALR			  =		SmartGatewayProperties.getInstance().getIntProperty("POS_FIM_TEMPO_ALR");
	private static int POS_INICIO_DESCRICAO_ALR		  = 	SmartGatewayProperties.getInstance().getIntProperty("POS_INICIO_DESCRICAO_ALR"); 

	
	public static <T> Coleta<T> convert(final Coleta<String> rawCollect, final Class<T> clazz)
	{
		// A null raw collection gives null rather than an empty Coleta, and callers receive that
		// null.
		if(rawCollect == null)
		{
			return null;
		}
		
		final List<T> list = new LinkedList<T>();
		
		for(String scadaStr : rawCollect)
		{
			if(scadaStr != null)
			{
				// Every record gets the collection time: PAS and PDS keep it as is, while SDE and
				// ALR start from it before parsing their own time column.
				T t = createT(scadaStr, rawCollect.getTime(), clazz);
				
				if(t != null)
				{
					list.add(t);
				}
			}
		}
		// Dropped lines only shorten the list, so a non-null input that converts without error
		// yields a non-null, possibly empty collection with the same time.
		return new Coleta<T>(list, rawCollect.getTime());
	}
	
	private static <T>T createT(final String scadaStr, final long time, final Class<T> clazz)
	{
		// Classes are compared by identity, so a subclass of one of the four types matches
		// nothing; an unsupported class makes every line null and the result empty.
		if(clazz == PAS.class)
		{
			return (T) createPAS(scadaStr, time);
		}
		else if(clazz == SDE.class)
		{
			return (T) createSDE(scadaStr, time);
		}
		else if(clazz == ALR.class)
		{
			return (T) createALR(scadaStr, time);
		}
		else if(clazz == PDS.class)
		{
			return (T) createPDS(scadaStr, time);
		}
		return null;
	}
	
	private static PDS createPDS(final String scadaStr, long time)
	{
		// Spaces and commas both separate tokens, and a run of them counts as one, so "DJ52, A"
		// and "DJ52 A" both give two tokens: equipment DJ52, open true, mnemonic ABER. Any second
		// token other than exactly "A", such as "F" or "a", counts as closed (FECH).
		StringTokenizer st = new StringTokenizer(scadaStr, " ,");
		
		if(st.countTokens() != 2)
		{
			logger.warn("Impossivel criar PDS, esperava 2 tokens, vieram "+st.countTokens()+": "+scadaStr);
			return null;
		}
		
		PDS pds = new PDS();
		pds.setScadaStr(scadaStr);
		pds.setTime(time);
		pds.setEquipmentName(st.nextToken());
		pds.setOpen("A".equals(st.nextToken()));
		pds.setMnemonic(pds.isOpen() ? "ABER" : "FECH");
		return pds;
	}
	
	private static ALR createALR(final String scadaStr, final long collectTime)
	{
		//Verify if the string is valid...
		if(scadaStr.length() < POS_INICIO_DESCRICAO_ALR)
		{
			logger.warn("Impossivel gerar ALR! String inferior ao minimo esperado! Size:"+scadaStr.length());
			return null;
		}
		
		//Actually, create the alarm objecto
		String equipmentCode = scadaStr.substring(POS_INICIO_COD_EQUIPAMENTO_ALR, POS_FIM_COD_EQUIPAMENTO_ALR).trim();
		String category = scadaStr.substring(POS_INICIO_CATEGORIA_ALR, POS_FIM_CATEGORIA_ALR).trim();
		String description = scadaStr.substring(POS_INICIO_DESCRICAO_ALR).trim();
		
		String eventTimeStr = scadaStr.substring(POS_INICIO_TEMPO_ALR, POS_FIM_TEMPO_ALR);
		// Starts from the collection time so the alarm still has a timestamp when its time column
		// does not parse; that failure is logged only at debug level, and the record is still
		// built.
		SmartCalendar eventTime = new SmartCalendar(collectTime);
		
		try 
		{
			// Alarm times are parsed without milliseconds, while SDE event times are parsed with
			// them.
			eventTime.setTimeWithoutMillisecondsStringValue(eventTimeStr);
		} 
		catch (SmartCalendarException e) 
		{
			logger.debug("Error trying to parse ALR event time. "+eventTimeStr+" - Scada string:"+scadaStr);
		}
		
		ALR alr = new ALR();
		alr.setScadaStr(scadaStr);
		alr.setTime(eventTime.getTime());
		alr.setCategory(category);
		alr.setEquipmentName(equipmentCode);
		alr.setDescription(description);
		return alr;
	}
	
	
	private static PAS createPAS(final String scadaStr, final long time)
	{
		StringTokenizer st = new StringTokenizer(scadaStr, " ,");		
		int numTokens = st.countTokens();
		
		// Exactly two tokens are needed: "TR1 12.5" parses, while "TR1 12.5 kV" (three tokens) and
		// "TR1 12,5" (the comma splits it into TR1, 12 and 5) are dropped.
		if(numTokens != 2)
		{
			//Error!
			logger.info("PAS without comma or space: '"+scadaStr+"'");
			return null;
		}
		else
		{
			try
			{
				String code = st.nextToken();
				// A value that Double.parseDouble rejects, such as "abc", is logged, and the line
				// is dropped through the return null below.
				double value = Double.parseDouble(st.nextToken());
				PAS pas = new PAS();
				pas.setScadaStr(scadaStr);
				pas.setTime(time);
				pas.setValue(value);
				pas.setCode(code);
				return pas;
			}
			catch(NumberFormatException e)
			{
				logger.warn("Error parsing PAS value, PAS string: "+scadaStr);
			}
		}
		return null;
	}
	
	/**
	 * Lines shorter than the description start are dropped, as in createALR.
	 */
	private static SDE createSDE(final String scadaStr, final long collectTime)
	{
		if(scadaStr.length() < POS_INICIO_DESCRICAO_SDE)
		{
			logger.warn("Impossivel gerar SDE! String inferior ao minimo esperado! Size:"+scadaStr.length());
			return null;
		}
		
		String equipmentCode = scadaStr.substring(POS_INICIO_COD_EQUIPAMENTO_SDE, POS_FIM_COD_EQUIPAMENTO_SDE).trim();
		String category = scadaStr.substring(POS_INICIO_CATEGORIA_SDE, POS_FIM_CATEGORIA_SDE).trim();
		String description = scadaStr.substring(POS_INICIO_DESCRICAO_SDE).trim();
		
		String eventTimeStr = scadaStr.substring(POS_INICIO_TEMPO_SDE, POS_FIM_TEMPO_SDE);
		SmartCalendar eventTime = new SmartCalendar(collectTime);
		
		try 
		{
			// SDE times include milliseconds; on a parse failure the same collection-time fallback
			// as in createALR applies.
			eventTime.setTimeWithMillisecondsStringValue(eventTimeStr);
		} 
		catch (SmartCalendarException e) 
		{
			logger.debug("Error trying to parse SDE event time. "+eventTimeStr+" - Scada string:"+scadaStr);
		}
		
		SDE sde = new SDE();
		sde.setScadaStr(scadaStr);
		sde.setTime(eventTime.getTime());
		sde.setCategory(category);
		sde.setEquipmentName(equipmentCode);
		sde.setDescription(description);
		return sde;
	}
}
