/*
 * Holds one digital point state: equipment name, an open flag, a mnemonic, the collection time and
 * the raw SAGE line. As in PAS, equality and hashing use only the raw line, so it must be set
 * before either is called. JSON output carries only the equipment name and mnemonic.
 */
package smart.gateway.parser;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class PDS implements Ponto, Serializable
{
	private static final long serialVersionUID = 1L;
	
	private long time;
	private String equipmentName;
	private String mnemonic;
	private String scadaStr;
	
	/**
	 * The open flag and the mnemonic are independent fields, and setOpen does not update the
	 * mnemonic; CollectConverter sets the mnemonic to ABER or FECH right after setting the flag.
	 */
	private boolean open;
	
	@JsonIgnore
	public long getTime() 
	{
		return time;
	}
	
	public void setTime(long time) 
	{
		this.time = time;
	}

	public String getEquipmentName() 
	{
		return equipmentName;
	}
	
	public void setEquipmentName(String equipmentName) 
	{
		this.equipmentName = equipmentName;
	}
	
	@JsonIgnore
	public boolean isOpen()
	{
		return open;
	}

	public void setOpen(boolean open) 
	{
		this.open = open;
	}

	public String getMnemonic() 
	{
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) 
	{
		this.mnemonic = mnemonic;
	}

	@Override
	@JsonIgnore
	public String getScadaStr() 
	{
		return scadaStr;
	}

	public void setScadaStr(String scadaStr) 
	{
		this.scadaStr = scadaStr;
	}
	
	@Override
	@JsonIgnore
	public String getId()
	{
		return getEquipmentName();
	}
	
	@Override
	public String toString() 
	{
		return getEquipmentName()+","+getMnemonic();
	}
	
	@Override
	public boolean equals(final Object obj) 
	{
		if(obj == this)
		{
			return true;
		}
		if(!(obj instanceof PDS))
		{
			return false;
		}
		final PDS other = (PDS) obj;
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
		// Returns a fixed text when no raw line is set, whereas equals and hashCode read the raw
		// line directly.
		return ""+ (getScadaStr() != null ? getScadaStr() : "Evento Perdido!");
	}
}
