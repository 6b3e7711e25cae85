package com.garretra.kshare.requestobjs;

import java.io.Serializable;

/**
 * One photo of a user's album.
 */
public class UserAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pid = "";
	public String url = "";
}
