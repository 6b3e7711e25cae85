/*
 * Resolves a level or group image URL for a numeric id and a size. getLevelImage stores the size
 * and returns whatever doAPI returns. The static helpers build a throwaway Level for a single
 * call, with the type defaulting to Level.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

public class Level extends RequestObj {

	public enum ImageSize {
		BIG, MID, SIM
	}

	public enum ImageType {
		Level, Group,
	}

	public ImageSize mSize = ImageSize.SIM;
	public ImageType mType = ImageType.Level;
	public int mId = 0;

	public Level(int id) {
		mId = id;
	}

	public String getLevelImage(ImageSize size) {
		this.mSize = size;
		return this.doAPI(APIKey.APIKey_GetLevelImgUrl);
	}

	public static String getLevelStaticImage(ImageSize size, int id) {
		return getLevelStaticImage(size, ImageType.Level, id);
	}

	public static String getLevelStaticImage(ImageSize size, ImageType type, int id) {
		Level level = new Level(id);
		level.mType = type;
		String url = level.getLevelImage(size);
		return url;
	}
}
