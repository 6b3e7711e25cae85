package cn.symetix.aichang.rtmpclient;

/**
 * One pull from the native client: bytes copied and the stream time in ms of that data.
 */
public class DataSizeTime {
	public int size;
	public long time;

	@Override
	public String toString() {
		return "size " + size + " time " + time;
	}
}
