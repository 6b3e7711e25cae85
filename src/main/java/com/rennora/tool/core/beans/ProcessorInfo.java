package com.rennora.tool.core.beans;

/** CPU facts read from /proc/cpuinfo; cpuFamily stays -1 when unknown. */
public class ProcessorInfo {
	public int cpuFamily = -1;
	public String processor;
	public String features;
}
