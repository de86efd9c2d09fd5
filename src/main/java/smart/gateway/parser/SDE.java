/*
 * Event parsed from a SAGE line: time, category, equipment, description and the raw line,
 * serialized to JSON by Jackson. ALR extends it without adding fields.
 */
package smart.gateway.parser;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Evento lido de um arquivo .sde do SAGE.
 */
public class SDE implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Epoch milliseconds; the converter test reads it back through SmartCalendar(long).
	 */
	private long time;
	private String category;
	private String equipmentName;
	private String description;
	private String scadaStr;
	
	public long getTime() 
	{
		return time;
	}
	
	public void setTime(long time) 
	{
		this.time = time;
	}

	public String getCategory() 
	{
		return category;
	}

	public void setCategory(String category) 
	{
		this.category = category;
	}

	public String getEquipmentName() 
	{
		return equipmentName;
	}
	
	public void setEquipmentName(String equipmentName) 
	{
		this.equipmentName = equipmentName;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	/**
	 * Excluded from JSON, so responses carry only the parsed fields and not the raw line.
	 */
	@JsonIgnore
	public String getScadaStr() 
	{
		return scadaStr;
	}

	public void setScadaStr(String scadaStr) 
	{
		this.scadaStr = scadaStr;
	}
	
	/**
	 * Sem o tempo, que depende da data da coleta.
	 */
	@Override
	public String toString() 
	{
		// For example, equipment NTD:12H1:52, category NTD Disjuntor Abriu and description
		// Disjuntor 12H1 give the exact string the converter test expects.
		return getEquipmentName()+","+getCategory()+","+getDescription();
	}
}
