/*
 * Wraps one API call in a request object: doAPI turns an APIKey into URLs through the session's
 * default API, then sends one HTTP request, or a queue of them when there are several, and routes
 * the HTTP and queue callbacks back into this object. Status, error number, error object and
 * progress are shared state that each callback updates before it notifies mListener. Subclasses
 * hook in through beforeRequest, duringRequest and afterRequest, and a parsed response can ask for
 * another call, which chains doAPI again. Error codes 23 and 24 lead to a toast and a new screen
 * instead of the failure callback.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.VerificationCodeActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONObject;

public class RequestObj implements KQueue.KQueueListener, KHttpRequest.KHttpRequestListener {
	private static String TAG = "RequestObj";
	public  float progress;
	
	/**
	 * True when the last finished response came from the cache; such a response is not written
	 * back to the cache.
	 */
	private boolean isCache = false;
	
	private boolean showErrorLog = false;
	
	public RequestObj() {
	}
	
	public enum RequestStatus {
		Default, Started, Finished, Failed, Requesting, ReDoApi, Canceled
	}
	
	public  interface RequestCoding {
		Object getObj();
		
		boolean match(Object object);
		
		Object fromJson(JSONObject json);
		
		JSONObject toJson();
	}
	
	/**
	 * While this is Requesting, doAPI will not start another call; the callbacks move it to
	 * Finished, Failed, Canceled or ReDoApi.
	 */
	public RequestStatus mStatus = RequestStatus.Default;
	KHttpRequest mRequest = null;
	KQueue mQueue = null;
	/**
	 * -1000 means no error has been reported; doAPI resets to it and requestFinished treats any
	 * other value as failure.
	 */
	int mErrno = -1000;
	
	public int getErrno() {
		return mErrno;
	}
	
	public APIKey getAPIKey() {
		return mApiKey;
	}
	
	public void setErrno(int errno) {
		mErrno = errno;
	}
	
	ErrorMsg mErrobj = null;
	
	public ErrorMsg getErrObj() {
		return mErrobj;
	}
	
	public void setErrObj(ErrorMsg obj) {
		mErrobj = obj;
	}
	
	public float getProgress() {
		return progress;
	}
	
	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	public RequestStatus getStatus() {
		return mStatus;
	}
	
	public void setStatus(RequestStatus mStatus) {
		this.mStatus = mStatus;
	}
	
	public KHttpRequest getRequest() {
		return mRequest;
	}
	
	public void setRequest(KHttpRequest mRequest) {
		this.mRequest = mRequest;
	}
	
	public KQueue getQueue() {
		return mQueue;
	}
	
	public void setQueue(KQueue mQueue) {
		this.mQueue = mQueue;
	}
	
	APIKey mApiKey;
	
	public String doAPI(APIKey apiKey) {
		return doAPI(apiKey, null);
	}
	
	/**
	 * Forwards queue callbacks to rqobj. Progress
	 * callbacks reach mListener.onRequesting twice: once here and once inside rqobj's own handler.
	 */
	private class QueueRequestListener implements KHttpRequest.KHttpRequestListener {
		
		private RequestObj rqobj = null;
		
		public QueueRequestListener(RequestObj rqobj) {
			this.rqobj = rqobj;
		}
		
		@Override
		public void requestFailed(KHttpRequest httpRequest) {
			ULog.d(TAG, "InQueue requestFailed");
			rqobj.requestFailed(httpRequest);
		}
		
		@Override
		public void requestFinished(KHttpRequest httpRequest) {
			ULog.d(TAG, "InQueue requestFinished");
			ULog.d(TAG, "apikey + " + rqobj.mApiKey);
			ULog.d(TAG, "requestFinished: " + httpRequest.getResponseString());
			rqobj.requestFinished(httpRequest);
		}
		
		@Override
		public void requestStarted(KHttpRequest httpRequest) {
			ULog.d(TAG, "InQueue requestStarted");
			rqobj.requestStarted(httpRequest);
		}
		
		@Override
		public void requestRedirected(KHttpRequest httpRequest, String newURL) {
			ULog.d(TAG, "InQueue requestRedirected");
			rqobj.requestRedirected(httpRequest, newURL);
		}
		
		@Override
		public void requestReceivedBytes(KHttpRequest httpRequest, long size, float progress) {
			ULog.d(TAG, "InQueue requestReceivedBytes");
			mListener.onRequesting(RequestObj.this);
			rqobj.requestReceivedBytes(httpRequest, size, progress);
		}
		
		@Override
		public void requestSendBytes(KHttpRequest httpRequest, long size, float progress) {
			ULog.d(TAG, "InQueue requestSendBytes");
			mListener.onRequesting(RequestObj.this);
			rqobj.requestSendBytes(httpRequest, size, progress);
		}
		
		@Override
		public void requestCanceled(KHttpRequest httpRequest) {
			rqobj.requestCanceled(httpRequest);
		}
	}
	
	/**
	 * First listener in place; doAPI replaces it with a QueueRequestListener once a call uses a
	 * queue. Until then it only logs, except that progress and cancel callbacks reach this object.
	 */
	KHttpRequest.KHttpRequestListener qrlistener = new KHttpRequest.KHttpRequestListener() {
		
		@Override
		public void requestFailed(KHttpRequest httpRequest) {
			ULog.d(TAG, "InQueue requestFailed");
		}
		
		@Override
		public void requestFinished(KHttpRequest httpRequest) {
			ULog.d(TAG, "InQueue requestFinished");
			ULog.d(TAG, "apikey + " + mApiKey);
			ULog.d(TAG, "requestFinished: " + httpRequest.getResponseString());
		}
		
		@Override
		public void requestStarted(KHttpRequest httpRequest) {
			ULog.d(TAG, "InQueue requestStarted");
		}
		
		@Override
		public void requestRedirected(KHttpRequest httpRequest, String newURL) {
			ULog.d(TAG, "InQueue requestRedirected");
		}
		
		@Override
		public void requestReceivedBytes(KHttpRequest httpRequest, long size, float progress) {
			ULog.d(TAG, "InQueue requestReceivedBytes");
			mListener.onRequesting(RequestObj.this);
			RequestObj.this.requestReceivedBytes(httpRequest, size, progress);
		}
		
		@Override
		public void requestSendBytes(KHttpRequest httpRequest, long size, float progress) {
			ULog.d(TAG, "InQueue requestSendBytes");
			mListener.onRequesting(RequestObj.this);
			RequestObj.this.requestSendBytes(httpRequest, size, progress);
		}
		
		@Override
		public void requestCanceled(KHttpRequest httpRequest) {
			RequestObj.this.requestCanceled(httpRequest);
		}
	};
	int taskCount = 0;
	
	public String doAPI(APIKey apiKey, Object other) {
		// Stays null unless the single URL is of string type.
		String ret = null;
		// A call made while Requesting does nothing and returns null; requestFinished sets ReDoApi
		// first so its follow-up call gets through.
		if (mStatus != RequestStatus.Requesting) {
			mErrno = -1000; //reset errorno of this time
			mErrobj = null; //reset errorobj
			mStatus = RequestStatus.Requesting;
			mApiKey = apiKey;
			List<KURL> urls = Session.getDefaultAPI().parse(apiKey, this, other);
			ULog.d(TAG, "doAPI:urls " + urls);
			// Any URL count other than one goes through a new KQueue, with this object as queue
			// listener and every request reporting through a QueueRequestListener.
			if (urls.size() != 1) {
				ULog.d(TAG, "doAPI:size : mQueue!");
				mQueue = KQueue.createInstance();
				mQueue.setListener(this);
				qrlistener = new QueueRequestListener(this);
				for (KURL item : urls) {
					KHttpRequest request = new KHttpRequest(item, qrlistener, null);
					mQueue.add(request);
					taskCount++;
				}
				beforeRequest();
				mQueue.go();
			} else {
				ULog.d(TAG, "doAPI:size : 1");
				KURL url = urls.get(0);
				// A string-type URL is not sent: the call is marked Finished at once and the
				// encoded URL is returned to the caller, with no listener callback.
				if (url.type == KURL.KURLType.KURL_Type_String) {
					mStatus = RequestStatus.Finished;
					ret = url.urlEncode();
				} else {
					mRequest = new KHttpRequest(url, this, null);
					// Only the single-request path applies mPolicy; queued requests are built
					// without it.
					mRequest.setCachePoicy(mPolicy);
					beforeRequest();
					if (isSynchronous()) {
						mRequest.startSynchronous(url);
					} else {
						mRequest.startAsynchronous(url);
					}
				}
			}
		}
		return ret;
	}
	
	public void beforeRequest() {
	}
	
	public void duringRequest() {
	}
	
	/**
	 * Subclass hook called with the outcome; returning true keeps whatever status the subclass
	 * set, false lets the caller set the default status.
	 */
	public boolean afterRequest(RequestStatus status) {
		return false;
	}
	
	/**
	 * Stops the single request and the queue, whichever exist; the status is left as it is here.
	 */
	public void cancel() {
		if (mRequest != null) {
			mRequest.cancel();
		}
		if (mQueue != null) {
			mQueue.shutdownNow();
			mQueue.removeAllTask();
		}
	}
	
	@Override
	public void requestFailed(KHttpRequest httpRequest) {
		// Reads the error number from the httpRequest argument.
		mErrno = httpRequest.getErrno();
		if (!afterRequest(RequestStatus.Failed)) {
			mStatus = RequestStatus.Failed;
		}
		// Finished is reached here only when afterRequest set it and returned true.
		switch (mStatus) {
			case Finished:
				mListener.onRequestFinished(this);
				break;
			case Failed:
				mListener.onRequestFailed(this);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void requestFinished(KHttpRequest httpRequest) {
		// A non-null list from the parser means another call is needed: with two or more items the
		// first is the next APIKey and the second its argument, otherwise the same key is called
		// again with the whole list as argument.
		List<Object> l = Session.getDefaultAPI().parse(mApiKey, this, httpRequest.getResponseString());
		if (l != null) {
			// Leaving Requesting lets the guard in the nested doAPI call start the new request.
			mStatus = RequestStatus.ReDoApi;
			if (l.size() > 1) {
				doAPI((APIKey)l.get(0), l.get(1));
			}else {
				doAPI(mApiKey, l);
			}
		} else {
			if (mErrno != -1000) {
				mStatus = RequestStatus.Failed;
			}
			if (!afterRequest(RequestStatus.Finished)) {
				mStatus = RequestStatus.Finished;
			}
			// An error number set during parsing or in afterRequest forces Failed whatever
			// afterRequest decided; for example errno 23 ends here as Failed and then goes to
			// processSigToken.
			if (mErrno != -1000) {
				mStatus = RequestStatus.Failed;
			}
			cacheUrl = httpRequest.getCacheUrl();
			switch (mStatus) {
				case Finished:
					setCache(httpRequest.isCache());
					boolean saveflag = false;
					switch (mPolicy) {
						case Cache_Policy_NeverUseCache:
						case Cache_Policy_UserDefine:
							saveflag = false;
							break;
						case Cache_Policy_AlwaysUseCache:
						case Cache_Policy_UseCacheWhenFailed:
						case Cache_Policy_UseCacheWhenExpired:
						case Cache_Policy_UseALL:
						case Cache_Policy_OnlyUseCache:
							saveflag = true;
							break;
					}
					// Writes to the cache only for a fresh network response under a policy that
					// uses the cache; NeverUseCache and UserDefine never save.
					if (!isCache && saveflag) {
						httpRequest.saveResponseDataToCache();
					}else {
						ULog.d("cachedebug", "saveflag: "+saveflag+"; no save to cache: " + httpRequest.getUrl());
					}
					mListener.onRequestFinished(this);
					break;
				case Failed:
					// When processSigToken has handled the error, onRequestFailed is not called.
					if (!processSigToken()) {
						mListener.onRequestFailed(this);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns true only for errno 23 or 24, after showing the error text and launching
	 * LoginByThirdActivity for 23 or VerificationCodeActivity for 24 on the application context;
	 * no application instance, or an exception before the flag is set, gives false.
	 */
	public boolean processSigToken() {
		try {
			if (KShareApplication.getInstance() == null) return false;
		} catch (ACException e1) {
			e1.printStackTrace();
			return false;
		}
		boolean flag = false;
		try {
			switch (mErrno) {
				case 23:
					Toaster.showShortToast(ContextError.getErrorString(mErrno, mErrobj));
					LoginByThirdActivity.launch(KShareApplication.getInstance().getApp(), true);
					flag = true;
					break;
				case 24:
					Toaster.showShortToast(ContextError.getErrorString(mErrno, mErrobj));
					VerificationCodeActivity.launch(KShareApplication.getInstance().getApp(), true);
					flag = true;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	public void requestStarted(KHttpRequest httpRequest) {
		mStatus = RequestStatus.Requesting;
		mListener.onRequestStarted(this);
	}
	
	@Override
	public void requestRedirected(KHttpRequest httpRequest, String newURL) {
	}
	
	@Override
	public void requestReceivedBytes(KHttpRequest httpRequest, long size, float progress) {
		// progress is the fraction passed in by KHttpRequest; duringRequest runs before the
		// listener so a subclass sees it first.
		this.progress = progress;
		ULog.d(TAG, "requestReceiveBytes progress: " + progress);
		duringRequest();
		mListener.onRequesting(this);
	}
	
	@Override
	public void requestSendBytes(KHttpRequest httpRequest, long size, float progress) {
		this.progress = progress;
		duringRequest();
		mListener.onRequesting(this);
	}
	
	@Override
	public void requestCanceled(KHttpRequest httpRequest) {
		mErrno = httpRequest.getErrno();
		if (!afterRequest(RequestStatus.Canceled)) {
			mStatus = RequestStatus.Canceled;
		}
		// Canceled is the default outcome; Finished or Failed happen only if afterRequest set them
		// and returned true.
		switch (mStatus) {
			case Finished:
				mListener.onRequestFinished(this);
				break;
			case Failed:
				mListener.onRequestFailed(this);
				break;
			case Canceled:
				mListener.onRequestCancel(this);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onQueueStarted(KQueue queue) {
		// A queue run reports progress 0 at start, the queue's fraction after each task, and 1 at
		// the end.
		progress = 0.0f;
	}
	
	@Override
	public void onQueueFinished(KQueue queue) {
		progress = 1.0f;
		ULog.d(TAG, "onQueueFinished");
	}
	
	@Override
	public void onTaskFinished(Runnable task, float progress) {
		this.progress = progress;
		duringRequest();
		mListener.onRequesting(this);
	}
	
	/**
	 * Fallback that setListener installs when given null; it only logs and, with showErrorLog on,
	 * toasts the error text.
	 */
	public RequestListener mDefaultListener = new RequestListener() {
		
		@Override
		public void onRequestStarted(RequestObj rObj) {
			ULog.d(TAG, "default onRequestStarted");
		}
		
		@Override
		public void onRequestFinished(RequestObj rObj) {
			ULog.d(TAG, "default onRequestFinished");
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			ULog.d(TAG, "default onRequestFailed");
			if (showErrorLog) {
				Toaster.showShortToast(ContextError.getErrorString(getErrno(), getErrObj()));
			}
		}
		
		@Override
		public void onRequestCancel(RequestObj rObj) {
		}
		
		@Override
		public void onRequesting(RequestObj rObj) {
		}
	};
	
	/**
	 * Starts as a separate instance with the same logging behaviour as mDefaultListener, so
	 * callbacks before any setListener call still have a target.
	 */
	public RequestListener mListener = new RequestListener() {
		
		@Override
		public void onRequestStarted(RequestObj rObj) {
			ULog.d(TAG, "default onRequestStarted");
		}
		
		@Override
		public void onRequestFinished(RequestObj rObj) {
			ULog.d(TAG, "default onRequestFinished");
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			ULog.d(TAG, "default onRequestFailed");
			if (showErrorLog) {
				Toaster.showShortToast(ContextError.getErrorString(getErrno(), getErrObj()));
			}
		}
		
		@Override
		public void onRequestCancel(RequestObj rObj) {
		}
		
		@Override
		public void onRequesting(RequestObj rObj) {
		}
	};
	
	public interface RequestListener {
		
		public void onRequestStarted(RequestObj rObj);
		
		public void onRequestFinished(RequestObj rObj);
		
		public void onRequestFailed(RequestObj rObj);
		
		public void onRequestCancel(RequestObj rObj);
		
		public void onRequesting(RequestObj rObj);
	}

	public RequestListener getListener() {
		return mListener;
	}
	
	public void setListener(RequestListener listener) {
		if (listener == null) {
			mListener = mDefaultListener;
		} else {
			mListener = listener;
		}
	}
	
	/**
	 * Defaults to NeverUseCache, so responses are not saved unless a caller changes the policy.
	 */
	public KHttpRequest.HttpCachePolicy mPolicy = KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache;
	
	public void setCachePolicy(KHttpRequest.HttpCachePolicy policy){
		mPolicy = policy;
	}
	
	public KHttpRequest.HttpCachePolicy getCachePlicy() {
		return mPolicy;
	}
	
	private String cacheUrl = null;
	
	public String getCacheUrl() {
		return cacheUrl;
	}
	
	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}
	
	public boolean isCache() {
		return isCache;
	}
	
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}
	
	/**
	 * Chooses startSynchronous or startAsynchronous, on the single-request path only.
	 */
	private boolean isSynchronous = false;
	
	public boolean isSynchronous() {
		return isSynchronous;
	}
	
	public void setSynchronous(boolean isSynchronous) {
		this.isSynchronous = isSynchronous;
	}
	
	public boolean isShowErrorLog() {
		return showErrorLog;
	}
	
	public void setShowErrorLog(boolean showErrorLog) {
		this.showErrorLog = showErrorLog;
	}
	
}
