/*
 * Wraps one value that may be null and converts it to numbers. A null value, or a value that is
 * neither a Number nor a String, gives the caller's default. A Number uses its own narrowing or
 * widening conversion. A String is passed to ZT's matching parser.
 */
package zt.verip.commons.core;

import zt.verip.commons.ZT;

public class Optional<T>{
	
	T data = null;
	
	public Optional() {}
	
	public Optional(T t) {
		data = t;
	}

	public boolean isPresent(){
		return data != null;
	}
	
	public static <E> Optional<E> empty(){
		return new Optional<E>();
	}
	
	public static <E> Optional<E> of(E e){
		return new Optional<E>(e);
	}
	
	/**
	 * For example, a Double 3.9 gives 3 because intValue truncates, and a Boolean gives def.
	 */
	public int getAsInt(int def){
		if(data == null){
			return def;
		}else if(data instanceof Number){
			return ((Number)data).intValue();
		}else if(data instanceof String){
			return ZT.parseInt(data.toString());
		}else{
			return def;
		}
	}
	
	/**
	 * The default of 0 is used only when data is null or of another type; a String is still parsed
	 * rather than defaulted.
	 */
	public int getAsInt(){
		return getAsInt(0);
	}
	
	public long getAsLong(long def){
		if(data == null){
			return def;
		}else if(data instanceof Number){
			return ((Number)data).longValue();
		}else if(data instanceof String){
			return ZT.parseLong(data.toString());
		}else{
			return def;
		}
	}
	
	public long getAsLong(){
		return getAsLong(0);
	}
	
	public double getAsDouble(double def){
		if(data == null){
			return def;
		}else if(data instanceof Number){
			return ((Number)data).doubleValue();
		}else if(data instanceof String){
			return ZT.parseDouble(data.toString());
		}else{
			return def;
		}
	}

	public double getAsDouble(){
		return getAsDouble(0);
	}

	public float getAsFloat(float def){
		if(data == null){
			return def;
		}else if(data instanceof Number){
			return ((Number)data).floatValue();
		}else if(data instanceof String){
			return ZT.parseFloat(data.toString());
		}else{
			return def;
		}
	}

	public double getAsFloat(){
		return getAsFloat(0);
	}
	
	public T get(){
		return data;
	}

}
