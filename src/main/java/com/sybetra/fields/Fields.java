/*
 * Holds a class and reads the names of its declared fields without keeping them.
 */
package com.sybetra.fields;

import java.lang.reflect.Field;

public class Fields {
	
	private Class<?> clazz;
	
	public  Fields(Class<?> clazz) {
		this.clazz = clazz;
	}
	
	
	
	public void  getFieldsName(){
		Field[] fields = clazz.getDeclaredFields();
		for(Field field : fields){  
	        field.getName(); 
		}
	}
}
