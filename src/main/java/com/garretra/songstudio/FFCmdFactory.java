/*
 * Builds ffmpeg command lines and wraps each in an FFCmdRunThread that has not been started yet.
 * Input commands read raw s16le PCM from a local pipe URL and publish AAC in FLV; the output
 * command pulls a stream and writes 24 kHz mono 16-bit WAV into the pipe. The ffmpeg binary path
 * comes from FFMPEGWrapper's data location.
 */
package com.garretra.songstudio;

import android.text.TextUtils;

import cn.symetix.aichang.utils.FFMPEGWrapper;

public class FFCmdFactory {
	private FFMPEGWrapper ffWrapper = null;
	private String ffmpegCommand = null;
	/**
	 * Passed as ffmpeg's -rw_timeout value in publish commands.
	 */
	private final String TIME_OUT = "5000";
	
	public FFCmdFactory() {
		ffWrapper = FFMPEGWrapper.getInstance();
		ffmpegCommand = ffWrapper.data_location + "/" + ffWrapper.ffmpeg;
	}
	
	/**
	 * Single-string form, which Runtime.exec splits on whitespace, so url and pipe must contain no
	 * spaces; it sends the audio to two outputs, the URL and a local FLV file.
	 */
	public FFCmdRunThread getAudioInput(String url, String pipe) {
		String command = ffmpegCommand + 
				" -probesize 2048 -avioflags direct -flags low_delay" +
				" -f s16le -ar 24000 -re -analyzeduration 0 -i " + pipe +
				" -f flv -vf transpose=1 -vn -acodec " + 
				" aac " +
				" -ar " +
				" 24000 " +	// audio sample rate
				" -ac 1 " +	// audio channel
				url +
				" -f flv -vf transpose=1 -vn -acodec " + 
				" libvo_aacenc " +	// using libvo_aacenc depend on ffmpeg configure
				" -ar " +
				" 24000 " +	// audio sample rate
				" -ac 1 " +	// audio channel
				" /sdcard/1.flv";
		return new FFCmdRunThread(command);
	}
	
	public FFCmdRunThread getAudioInput(String url, String pipe, int srate, String params, String checksum) {
		String[] commands;
		// params alone gives S:params, both give S:params S:checksum, and checksum alone gives
		// S:checksum with a leading space.
		String rtmpconn = "";
		String temp = params;
		if (!TextUtils.isEmpty(temp)) {
			rtmpconn += "S:" + temp;
		}
		if (!TextUtils.isEmpty(checksum)) {
			rtmpconn += " S:" + checksum;
		}
		// With no connection args the command keeps the transpose filter and has no -rtmp_conn.
		// The array form keeps rtmpconn, which can contain spaces, as a single argument.
		if (TextUtils.isEmpty(rtmpconn)) {
			commands = new String[]{ffmpegCommand, 
					"-probesize", "2048", 
					"-avioflags", "direct",
					"-flags", "low_delay", 
					"-f", "s16le", 
					"-ar", srate + "", 
					"-ac", "2",
					"-re",
					"-analyzeduration", "0",
					"-i", pipe,
					"-f", "flv",
					"-vf", "transpose=1",
					"-vn",
					"-acodec", "libvo_aacenc",
					"-ar", "24000",
					"-ab", "64k",
					"-ac", "2",
					"-rw_timeout", TIME_OUT,
					url };
		} else {
			commands = new String[]{ffmpegCommand, 
					"-probesize", "2048", 
					"-avioflags", "direct",
					"-flags", "low_delay", 
					"-f", "s16le", 
					"-ar", srate + "", 
					"-ac", "2",
					"-re",
					"-analyzeduration", "0",
					"-i", pipe,
					"-f", "flv",
					"-vn",
					"-acodec", "libvo_aacenc",
					"-ar", "24000",
					"-ab", "64k",
					"-ac", "2",
					"-rtmp_conn", rtmpconn, 
					"-rw_timeout", TIME_OUT,
					url };
		}

		return new FFCmdRunThread(commands);
	}

	/**
	 * Options placed before -i (codec, -itsoffset -2) apply to reading url; the rest shape the
	 * mono 24 kHz PCM WAV written to pipe.
	 */
	public FFCmdRunThread getAudioOutput(String url, String pipe) {
		String command = ffmpegCommand + 
				" -re -acodec libvo_aacenc -analyzeduration 0" +
				" -vn" + 
				" -itsoffset -2" + 
				" -i " + url +
                " -probesize 2048" + 
                " -vn" + 
                " -acodec pcm_s16le " + 
                " -ar" +
                " 24000 " +	// audio sample rate
                " -ac" + 
                " 1" +		// audio channel
                " -f wav " + 
                pipe;
        return new FFCmdRunThread(command);
	}
}
