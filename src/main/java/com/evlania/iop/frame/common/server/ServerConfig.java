/*
 * Holds one configured server entry: id, name, implementing class path, an enabled code and string
 * parameters, plus a started flag set at run time. Identity is the id alone, so sets and maps
 * treat two entries with the same id as one, whatever their other fields.
 */
package com.evlania.iop.frame.common.server;

import com.evlania.iop.NotProguard;

import java.util.HashMap;
import java.util.Map;

@NotProguard
public class ServerConfig {
	private int id;
	private String name;
	private String clazz; //java类的全路径
	/**
	 * isEnabled treats only the value 1 as enabled; 0, 2 or -1 all read as disabled.
	 */
	private int enabled;
	
	private boolean started = false;
	
	//供服务传递参数使用
	private Map<String,String> serverParams = new HashMap<String,String>(); 
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	/**
	 * Returns the live map, so a caller's changes show up in getServerParam.
	 */
	public Map<String, String> getServerParams() {
		return serverParams;
	}
	public void setServerParams(Map<String, String> serverParams) {
		this.serverParams = serverParams;
	}
	
	public int getEnabled() {
		return enabled;
	}
	
	@Override
	public boolean equals(Object obj){
		// Equality is by id alone; null or any other type is not equal.
		if(!(obj instanceof ServerConfig)){
			return false;
		}
		ServerConfig sc = (ServerConfig)obj;
		if(sc.getId() == this.id){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		return id;
	}
	
	public boolean isEnabled(){
		if(this.enabled == 1){
			return true;
		}else{
			return false;
		}
	}
	
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	
	public void putParam(String key, String value){
		this.serverParams.put(key, value);
	}
	
	public boolean isStarted() {
		return started;
	}
	/**
	 * Only the setter takes the lock; isStarted and getStarted read the field directly.
	 */
	public synchronized void setStarted(boolean started) {
		this.started = started;
	}
	
	public String getServerParam(String name){
		return this.serverParams.get(name);
	}
	public boolean getStarted() {
		return started;
	}
}
