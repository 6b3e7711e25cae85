package com.talmelor.media;

/**
 * A subscription to a live stream, and the callbacks of its state.
 */
public interface AudioSubscriber {
	interface OnSubscriberListener {
		void OnLoading(AudioSubscriber sub);

		void OnPlaying(AudioSubscriber sub);

		void OnFinish(AudioSubscriber sub);

		/**
		 * 0: no data for a long time; 100: the audio output could not be opened.
		 */
		void OnError(AudioSubscriber sub, int errorcode);
	}

	void shutdown();
}
