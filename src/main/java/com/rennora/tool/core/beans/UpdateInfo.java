package com.rennora.tool.core.beans;

/** Answer of the player's update server. */
public class UpdateInfo {
	public int verCode;
	public String verName;
	public int minVerCode;
	public String md5;
	public String url;
	public String description;
	public int notify3g;
	public int rate;
}
