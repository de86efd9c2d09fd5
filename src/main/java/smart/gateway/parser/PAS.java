/*
 * Holds one analog point reading: a code, a numeric value, the collection time and the raw SAGE
 * line it was parsed from. Equality and hash code depend only on the raw line, so it must be set
 * before either is used, and two readings are equal when their source text matches. JSON output
 * keeps only code and value; the other getters are marked ignored.
 */
package smart.gateway.parser;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

public class PAS implements Ponto, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private long time;
	private String code;
	private String scadaStr;
	private double value;
	
	
	@JsonIgnore
	public long getTime() 
	{
		return time;
	}

	public String getCode() 
	{
		return code;
	}
	
	public void setCode(String code) 
	{
		this.code = code;
	}

	public double getValue() 
	{
		return value;
	}
	
	public void setValue(double value)
	{
		this.value = value;
	}

	@Override
	@JsonIgnore
	public String getScadaStr() 
	{
		return this.scadaStr;
	}

	public void setScadaStr(final String scadaStr)
	{
		this.scadaStr = scadaStr;
	}
	
	@Override
	public String toString() 
	{
		return getEquipmentName()+","+getValue();
	}

	public void setTime(final long time)
	{
		this.time = time;
	}
	
	/**
	 * Returns the code under another name; getId and toString build on it.
	 */
	@JsonIgnore
	public String getEquipmentName() 
	{
		return this.code;
	}

	@Override
	@JsonIgnore
	public String getId() 
	{
		return getEquipmentName();
	}
	
	@Override
	public boolean equals(final Object obj) 
	{
		if(obj == this)
		{
			return true;
		}
		if(!(obj instanceof PAS))
		{
			return false;
		}
		final PAS other = (PAS) obj;
		return this.scadaStr.equals(other.scadaStr);
	}
	
	@Override
	public int hashCode() 
	{
		return this.scadaStr.hashCode();
	}
	
	
	
	@Override
	@JsonIgnore
	public String getDetails() 
	{
		// The time is rendered through Date.toString, which uses the JVM's default time zone.
		return "TI: "+new Date(this.time) + " | " + "EQ: "+getEquipmentName()+" | CO :"+getCode()+ " | VA: "+getValue() + " | SS: "+getScadaStr();
	}
}
