package smart.gateway.coleta;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnore;

import smart.util.CalendarManager;

/**
 * Coleta de valores de pontos dados.
 * 
 * Caso a coleta for PAS: coleta derivada da execucao do comando LEPAS
 * Caso a coleta for PDS: coleta derivada da execucao do comando LEPDS
 * 
 */
public class Coleta<T> implements Serializable, Iterable<T> {

	private long time;
	
	private Collection<T> data;
	
	/**
	 * Copies the given collection, so later changes to the caller's collection do not reach this
	 * coleta.
	 */
	public Coleta(Collection<T> data, long time) {
		this.data = new LinkedList<T>(data);
		this.time = time;
	}
	
	/**
	 * Cria uma coleta com os dados do parametro data e time
	 * atual como horario da coleta!
	 * 
	 * @param data
	 */
	public Coleta(Collection<T> data) {
		this(data, CalendarManager.getInstance().getRealTime().getTime());
	}
	
	/**
	 * Cria uma coleta vazia
	 */
	public Coleta() {
		this(new LinkedList(), CalendarManager.getInstance().getRealTime().getTime());
	}
	
	/**
	 * Cria uma coleta com tempo e dados passados por parametro...
	 * 
	 * @param time
	 * @param dados
	 */
	public Coleta(long time, Collection<T> dados) {
		this.data = dados;
		this.time = time;
	}
	
	/**
	 * Tempo da coleta.
	 * 
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Modifica o tempo da coleta!
	 *  
	 * @param tempo
	 */
	public void setTime(long tempo) {
		this.time = tempo;
	}
	
	public int size() {
		return data.size();
	}
	
	public void setData(Collection<T> data) {
		this.data = data;
	}
	
	public Collection<T> getData() {
		return data;
	}
	
	public void addData(T data) {
		this.data.add(data);
	}

	public int hashCode() {
		return Objects.hash(time, data);
	}

	public boolean equals(Object obj) {
		Coleta<T> other = obj instanceof Coleta ? (Coleta<T>) obj : null;
		if(other == null || other.data == null) {
			return false;
		}
		
		// Time is part of equality, so equal data collected at different times is not equal.
		// equalsData ignores time.
		if(this.time != other.time || !this.data.equals(other.data)) {
			return false;
		}
		
		return true;
	}
	
	@JsonIgnore
	public boolean isEmpty() {
		if (this.data == null || this.data.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		if(this.data == null) {
			return "Null collect";
		}	
		
		Iterator<T> itDados = this.data.iterator();
		
		// Lines are joined by '\n' with no trailing newline: ["a","b"] gives "a\nb".
		while(itDados.hasNext()) {
			buffer.append(itDados.next().toString());
			if(itDados.hasNext()) {
				buffer.append('\n');
			}
		}
		return buffer.toString();
	}

	public Iterator<T> iterator() {
		return this.data.iterator();
	}
	
	/**
	 * Same as equals without the time comparison.
	 */
	public boolean equalsData(Object obj) {
		Coleta<T> other = obj instanceof Coleta ? (Coleta<T>) obj : null;
		if(other == null || other.data == null) {
			return false;
		}
		
		if(!this.data.equals(other.data)) {
			return false;
		}
		
		return true;
	}
}
