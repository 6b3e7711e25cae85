/*
 * Contract for publishers: push buffers, start, stop and report connection state.
 */
package cn.symetix.aichang.rtmpclient;

public interface PubInterface {
	public void pushdata(byte[] data, int size);
	public void pushdata(byte[] data, int size, long timestamp, boolean flush);
	public void stop();
	public void start();
	public boolean isConnected();
}
