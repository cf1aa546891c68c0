/*
 * Stores String-keyed values that may be single objects or arrays, and converts them when they are
 * read. The getters turn a scalar into a one-element array, or take the first element of an array
 * as a scalar. For an absent key or a value that does not convert, most getters return a default
 * or null rather than throw.
 */
package com.zalravo.innischool_g.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DynamicValueObject extends HashMap implements Serializable{

	private HashMap hashMap	= null;

	public DynamicValueObject(){
		super();
	}
	/**
	 * Copies each entry of the given map by reference through addValue. Every key must be a
	 * String, or the cast throws ClassCastException.
	 */
	public DynamicValueObject(HashMap hashMap){
		super();
		List list = new ArrayList(hashMap.keySet());
		for(int i = 0; i < list.size(); i++) {
			this.addValue((String) list.get(i), hashMap.get(list.get(i)));
		}
	}
	/**
	 * Merges two objects into a new one and leaves this instance untouched. hashMap2 is copied
	 * second, so it wins on a shared key: a=1 in the first and a=2 in the second gives a=2.
	 */
	public DynamicValueObject addDynamicValueObject(DynamicValueObject hashMap1, DynamicValueObject hashMap2){
		DynamicValueObject	valueObject	= new DynamicValueObject();

		List list = new ArrayList(hashMap1.keySet());
		for(int i = 0; i < list.size(); i++) {
			valueObject.addValue((String) list.get(i), hashMap1.get(list.get(i)));
		}

		list = new ArrayList(hashMap2.keySet());
		for(int i = 0; i < list.size(); i++) {
			valueObject.addValue((String) list.get(i), hashMap2.get(list.get(i)));
		}

		return valueObject;
	}

	public String getString(String key){
		return getString(key, "");
	}

	/**
	 * A String becomes a one-element array, and each element of any other Object[] goes through
	 * String.valueOf, so a null element becomes "null". A missing key, a null value or any other
	 * type gives null.
	 */
	public String[] getStringArray(String key){
		if(!this.containsKey(key)){
			return null;
		}

		Object value =  this.get(key);
		if(value == null){
			return null;
		}

		if(value instanceof String[]){
			return (String[]) value;
		} else if(value instanceof String){
			return new String[]{(String) value};
		} else if(value instanceof Object[]){
			Object[] values = (Object[]) value;
			String[] data = new String[values.length];
			for(int i = 0; i < data.length; i++){
				data[i] = String.valueOf(values[i]);
			}

			return data;
		}

		return null;
	}

	/**
	 * String is tested before String[], and String[] before Object[], because a String[] also
	 * matches Object[]. An array yields its first element, so {"x","y"} gives "x"; an empty array
	 * or a null first element gives defaultValue, and any other object goes through
	 * String.valueOf.
	 */
	public String getString(String key, String defaultValue){
		if(!this.containsKey(key)){
			return defaultValue;
		}

		Object value =  this.get(key);
		if(value == null){
			return defaultValue;
		}

		if(value instanceof String){
			return (String) value;
		} else if(value instanceof String[]){
			String[] values = (String[]) value;
			if(values.length > 0 && values[0] != null){
				return values[0];
			}

			return defaultValue;
		} else if(value instanceof Object[]){
			Object[] values = (Object[]) value;
			if(values.length > 0 && values[0] != null){
				return String.valueOf(values[0]);
			}

			return defaultValue;
		}

		return String.valueOf(value);
	}

	/**
	 * Gives the same conversions as getStringArray for every input.
	 */
	public String[] getStrings(String key){
		if(!this.containsKey(key)){
			return null;
		}

		Object value =  this.get(key);
		if(value == null){
			return null;
		}

		if(value instanceof String[]){
			return (String[]) value;
		} else if(value instanceof String){
			return new String[]{(String) value};
		} else if(value instanceof Object[]){
			Object[] values = (Object[]) value;
			String[] data = new String[values.length];
			for(int i = 0; i < data.length; i++){
				data[i] = String.valueOf(values[i]);
			}

			return data;
		}

		return null;
	}

	public int getIntValue(String key){
		return getIntValue(key, 0);
	}

	/**
	 * Trims and parses the value, so " 42 " gives 42. "4.5", blank text or an empty array hits the
	 * catch or the length check and returns defaultValue, and for an array only element 0 is read.
	 */
	public int getIntValue(String key, int defaultValue){
		Object value =  this.get(key);
		if(value == null){
			return defaultValue;
		}

		try{
			if(value instanceof Object[]){
				return Integer.parseInt(String.valueOf(((Object[])value)[0]));
			} else {
				if(String.valueOf(value).trim().length() >= 1) {
					return Integer.parseInt(String.valueOf(value).trim());
				}
			}
		}catch(Exception e){}

		return defaultValue;
	}

	public int[] getIntValues(String key){
		return getIntValues(key, 0);
	}

	/**
	 * Integer[] is tested before Object[] because it would also match there. Each Object[] element
	 * is parsed on its own, so {"1","x"} with default 0 gives {1, 0}, and a missing key gives the
	 * one-element array {defaultValue}.
	 */
	public int[] getIntValues(String key, int defaultValue){
		Object value =  this.get(key);
		if(value == null){
			return new int[]{defaultValue};
		}

		int[] data = null;
		if(value instanceof int[]){
			return ((int[])value);
		} else if(value instanceof Integer[]){
			Integer[] integerArray = ((Integer[])value);

			data = new int[integerArray.length];
			for(int i = 0; i < integerArray.length; i++) {
				data[i] = integerArray[i];
			}
		} else if(value instanceof Object[]){
			Object[] objectArray = ((Object[])value);

			data = new int[objectArray.length];
			for(int i=0; i < objectArray.length; i++) {
				try{
					data[i] = Integer.parseInt(String.valueOf(objectArray[i]));
				}catch(Exception e){
					data[i] = defaultValue;
				}
			}
		} else if(value instanceof Integer) {
			data = new int[]{(int)((Integer)value)};
		}else{
			data = new int[1];
			try{
				data[0] = Integer.parseInt(String.valueOf(value));
			}catch(Exception e){
				data[0] = defaultValue;
			}
		}

		return data;
	}

	public Object getValue(String key){
		return this.get(key);
	}

	public Object[] getValues(String key){
		Object value =  this.get(key);
		if(value == null){
			return null;
		}

		if(value instanceof Object[]){
			return ((Object[])value);
		} else {
			return new Object[]{value};
		}
	}

	public void addValue(String key, Object value){
		this.put(key, value);
	}
	public void addValue(String key, Object[] values){
		this.put(key, values);
	}

	/**
	 * An array counts its elements; any other value, and a missing key, counts as 1.
	 */
	public int getSize(String key){
		Object value =  this.get(key);
		if(value instanceof Object[]){
			return ((Object[])value).length;
		}

		return 1;
	}

	public void removeValue(String key){
		if(this.containsKey(key)){
			this.remove(key);
		}

	}
	/**
	 * Writes one key=value line per array element, so a two-element array under k gives two k=
	 * lines. Other values go through getString, which prints a null as an empty string.
	 */
	public String toString(){
		Iterator iterator = keySet().iterator();
		String key = null;
		StringBuffer sb = new StringBuffer();
		sb.append("================ (DynamicValueObject) =====================\r\n");
		while(iterator.hasNext()){
			key = String.valueOf(iterator.next());
			Object value =  this.get(key);
			if(value instanceof Object[]){
				Object[] objects = (Object[])value;
				for(int i = 0; i < objects.length; i++){
					sb.append(key + "=" + objects[i] + "\r\n");
				}
			} else {
				sb.append(key + "=" + this.getString(key) + "\r\n");
			}
		}
		sb.append("===========================================================\r\n");

		return sb.toString();
	}
}
