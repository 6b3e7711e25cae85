package cn.symetix.aichang.sdk;

/** Thrown when the karaoke client is used before ACContext.initContext set it up. */
public class ACException extends Exception {
	private static final long serialVersionUID = 1L;

	public ACException(String message) {
		super(message);
	}
}
