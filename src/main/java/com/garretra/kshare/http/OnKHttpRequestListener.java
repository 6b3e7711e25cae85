package com.garretra.kshare.http;

/**
 * A KHttpRequestListener whose callbacks do nothing, so a caller overrides only those it needs.
 */
public abstract class OnKHttpRequestListener implements KHttpRequest.KHttpRequestListener {

	@Override
	public void requestStarted(KHttpRequest req) {
	}

	@Override
	public void requestRedirected(KHttpRequest req, String location) {
	}

	@Override
	public void requestFinished(KHttpRequest req) {
	}

	@Override
	public void requestFailed(KHttpRequest req) {
	}

	@Override
	public void requestCanceled(KHttpRequest req) {
	}

	@Override
	public void requestReceivedBytes(KHttpRequest req, long bytes, float progress) {
	}

	@Override
	public void requestSendBytes(KHttpRequest req, long bytes, float progress) {
	}
}
