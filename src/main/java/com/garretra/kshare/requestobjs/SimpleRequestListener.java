package com.garretra.kshare.requestobjs;

/**
 * A RequestListener whose callbacks do nothing, so a caller overrides only those it needs.
 */
public class SimpleRequestListener implements RequestObj.RequestListener {

	@Override
	public void onRequestStarted(RequestObj rObj) {
	}

	@Override
	public void onRequestFinished(RequestObj rObj) {
	}

	@Override
	public void onRequestFailed(RequestObj rObj) {
	}

	@Override
	public void onRequestCancel(RequestObj rObj) {
	}

	@Override
	public void onRequesting(RequestObj rObj) {
	}
}
