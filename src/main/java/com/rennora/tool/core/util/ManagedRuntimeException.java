package com.rennora.tool.core.util;

public class ManagedRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ManagedRuntimeException(Exception e) {
		super(e);
	}
}
