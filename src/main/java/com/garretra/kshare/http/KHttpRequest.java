/*
 * Performs one HTTP exchange described by a KURL, either on the calling thread or on a
 * ThreadPoolExecutor, and reports its progress to a KHttpRequestListener. createHttpRequest turns
 * the KURL into a GET, a URL-encoded POST or a multipart POST. executeRequest then either hands
 * file downloads to the resumable HttpURLConnection path, or applies the cache policy around an
 * Apache HttpClient call. The body ends up in responseData, in destPath or in KCache under the URL
 * hash, and failures leave a code in mErrno. Every event goes through wrap, which calls the
 * listener directly for synchronous runs and posts to mHandler when run() executes on a worker
 * thread.
 */
package com.garretra.kshare.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.cache.KCache;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 * The result fields responseData, isCache and mErrno are filled during a run and are meant to be
 * read by the listener from inside its callbacks.
 */
public class KHttpRequest implements Runnable {
	public static final boolean DEBUG = true;

	private static final String DEFAULT_UA = "Android";

	public static final String TAG = "KHttpRequest";

	/**
	 * cancel() is the only place that changes mStatus, setting Status_Paused, which
	 * doDownloadRequestV2 checks after each chunk; mStatus starts as Status_Begin.
	 */
	public enum HttpStatus {
		Status_Running, Status_Paused, Status_Begin
	}

	public enum HttpCachePolicy {
		Cache_Policy_NeverUseCache, // 不使用cache，需要连接服务器
		Cache_Policy_AlwaysUseCache, // 始终使用cache，不判断cache有效期
		Cache_Policy_UseCacheWhenFailed, // 当网络请求失败时，返回本地缓存
		/**
		 * executeRequest handles this exactly like Cache_Policy_UseCacheWhenFailed: the cache is
		 * read only after a failed network attempt.
		 */
		Cache_Policy_UseCacheWhenExpired,
		Cache_Policy_UseALL, // 有cache时返回本地缓存，并且尝试连接服务器
		Cache_Policy_UserDefine, // 用户定义cache
		Cache_Policy_OnlyUseCache, // 只使用本地cache
	}

	/**
	 * When set, the response body is written to this file instead of responseData; together with
	 * isFileDownload it selects the resumable download, which stages data in destPath plus ".tmp".
	 */
	public String destPath = null;
	/**
	 * Filled from the network body, or from KCache when destPath is null; getResponseString reads
	 * it.
	 */
	public byte[] responseData = null;
	/**
	 * Stays -1000 until a failure stores 500 for timeouts and download errors, 501 for other IO
	 * errors, or the HTTP status code for answers other than 200 and 206; a later success does not
	 * reset it.
	 */
	private int mErrno = -1000;
	private boolean isFileDownload = false;
	/**
	 * Set only by the startAsynchronous overloads; cancel() removes this runnable from it, which
	 * stops a run that has not begun.
	 */
	private ThreadPoolExecutor mExecutor = null;

	private KURL mUrl = null;
	private HttpStatus mStatus = HttpStatus.Status_Begin;
	/**
	 * Chooses how wrap delivers events: run() sets it true and startSynchronous sets it false.
	 */
	private boolean isAsync = false;
	/**
	 * Set true when the reported result came from KCache rather than the network; executeRequest
	 * resets it to false on entry.
	 */
	private boolean isCache = false; // 增加返回结果获取local cache还是server

	private final String mUserAgent;
	private final DefaultHttpClient mHttpClient;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * request, so asynchronous callbacks run there. Each case unpacks what wrap packed: the
	 * redirect location in obj, the byte count in arg1 and the progress as a Float in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_started:
				mListener.requestStarted(KHttpRequest.this);
				break;
			case msg_redirected:
				mListener.requestRedirected(KHttpRequest.this, (String) msg.obj);
				break;
			case msg_finished:
				mListener.requestFinished(KHttpRequest.this);
				break;
			case msg_failed:
				mListener.requestFailed(KHttpRequest.this);
				break;
			case msg_canceled:
				mListener.requestCanceled(KHttpRequest.this);
				break;
			case msg_receivedBytes:
				mListener.requestReceivedBytes(KHttpRequest.this, msg.arg1,
						(Float) msg.obj);
				break;
			case msg_sentBytes:
				mListener.requestSendBytes(KHttpRequest.this, msg.arg1,
						(Float) msg.obj);
				break;
			}
		}
	};

	/**
	 * Event codes shared by wrap and mHandler; they also serve as the Message.what values.
	 */
	private static final int msg_started = 0;
	private static final int msg_redirected = 1;
	private static final int msg_finished = 2;
	private static final int msg_failed = 3;
	private static final int msg_receivedBytes = 4;
	private static final int msg_sentBytes = 5;
	private static final int msg_canceled = 6;

	/**
	 * Default listener, used when the constructor receives null. Besides logging, its
	 * requestFinished moves destPath plus ".tmp" to destPath when that temp file still exists.
	 */
	public KHttpRequestListener mListener = new KHttpRequestListener() {
		@Override
		public void requestStarted(KHttpRequest req) {
			if (DEBUG)
				ULog.d(TAG, "requestStarted");
		}

		@Override
		public void requestRedirected(KHttpRequest req, String location) {
			if (DEBUG)
				ULog.d(TAG, "requestRedirected");
		}

		@Override
		public void requestFinished(KHttpRequest req) {
			if (DEBUG)
				ULog.d(TAG, "requestFinished: " + isFileDownload
						+ "; destPath: " + destPath);
			if (isFileDownload && destPath != null) {
				File file = new File(destPath + ".tmp");
				if (file.exists()) {
					file.renameTo(new File(destPath));
				}
			}
		}

		@Override
		public void requestFailed(KHttpRequest req) {
			if (DEBUG)
				ULog.d(TAG, "requestFailed");
		}

		@Override
		public void requestReceivedBytes(KHttpRequest req, long bytes,
				float progress) {
			if (DEBUG)
				ULog.d(TAG, "requestReceivedBytes size" + bytes + "progress: "
						+ progress);
		}

		@Override
		public void requestSendBytes(KHttpRequest req, long bytes, float progress) {
			if (DEBUG)
				ULog.d(TAG, "requestSendBytes size" + bytes + "progress: "
						+ progress);
		}

		@Override
		public void requestCanceled(KHttpRequest req) {

		}

	};
	/**
	 * Defaults to KCache.getInstance() with a policy that skips the cache entirely;
	 * setCache(KCache) and setCachePoicy change these.
	 */
	private KCache mCache = KCache.getInstance();
	private HttpCachePolicy mPolicy = HttpCachePolicy.Cache_Policy_NeverUseCache;

	/**
	 * The redirect handler reads mListener when a redirect actually happens, so it reaches the
	 * listener assigned below rather than the default one. It calls that listener directly on the
	 * executing thread instead of going through wrap.
	 */
	public KHttpRequest(KURL url, KHttpRequestListener listener, String ua) {
		mUrl = url;
		mHttpClient = HttpFactory.createHttpClient();

		mHttpClient.setRedirectHandler(new DefaultRedirectHandler() {
			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context)
					throws ProtocolException {
				URI uri = super.getLocationURI(response, context);
				mListener.requestRedirected(KHttpRequest.this, uri.toString());
				return uri;
			}
		});
		if (listener != null) {
			mListener = listener;
		}
		// A null ua falls back to DEFAULT_UA, which is later sent as the User-Agent header on GET
		// and multipart POST requests.
		if (ua != null) {
			mUserAgent = ua;
		} else {
			mUserAgent = DEFAULT_UA;
		}

	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public boolean isFileDownload() {
		return isFileDownload;
	}

	public void setFileDownload(boolean isFileDownload) {
		this.isFileDownload = isFileDownload;
	}

	/**
	 * Dispatches exactly like the four-argument overload below.
	 */
	private void wrap(int type, int param1, float param2, String param3,
			boolean isCache) {
		if (!isAsync) {
			switch (type) {
			case msg_started:
				mListener.requestStarted(this);
				break;
			case msg_redirected:
				mListener.requestRedirected(this, param3);
				break;
			case msg_finished:
				mListener.requestFinished(this);
				break;
			case msg_failed:
				mListener.requestFailed(this);
				break;
			case msg_receivedBytes:
				mListener.requestReceivedBytes(this, param1, param2);
				break;
			case msg_sentBytes:
				mListener.requestSendBytes(this, param1, param2);
				break;
			case msg_canceled:
				mListener.requestCanceled(this);
				break;
			}
		} else {
			switch (type) {
			case msg_started:
				Message.obtain(mHandler, msg_started).sendToTarget();
				break;
			case msg_redirected:
				Message.obtain(mHandler, msg_redirected, param3).sendToTarget();
				break;
			case msg_finished:
				Message.obtain(mHandler, msg_finished).sendToTarget();
				break;
			case msg_failed:
				Message.obtain(mHandler, msg_failed).sendToTarget();
				break;
			case msg_receivedBytes:
				// Progress travels in obj and the byte count in msg.arg1, which the handler reads.
				Message.obtain(mHandler, msg_receivedBytes, param1, 0, param2)
						.sendToTarget();
				break;
			case msg_sentBytes:
				Message.obtain(mHandler, msg_sentBytes, param1, 0, param2).sendToTarget();
				break;
			case msg_canceled:
				Message.obtain(mHandler, msg_canceled).sendToTarget();
			}
		}
	}

	/**
	 * Synchronous runs call the listener on the current thread before returning. Asynchronous runs
	 * post a Message that mHandler processes later on its own thread, so the listener may see an
	 * event after the worker has moved on.
	 */
	private void wrap(int type, int param1, float param2, String param3) {
		if (!isAsync) {
			switch (type) {
			case msg_started:
				mListener.requestStarted(this);
				break;
			case msg_redirected:
				mListener.requestRedirected(this, param3);
				break;
			case msg_finished:
				mListener.requestFinished(this);
				break;
			case msg_failed:
				mListener.requestFailed(this);
				break;
			case msg_receivedBytes:
				mListener.requestReceivedBytes(this, param1, param2);
				break;
			case msg_sentBytes:
				mListener.requestSendBytes(this, param1, param2);
				break;
			case msg_canceled:
				mListener.requestCanceled(this);
				break;
			}
		} else {
			switch (type) {
			case msg_started:
				Message.obtain(mHandler, msg_started).sendToTarget();
				break;
			case msg_redirected:
				Message.obtain(mHandler, msg_redirected, param3).sendToTarget();
				break;
			case msg_finished:
				Message.obtain(mHandler, msg_finished).sendToTarget();
				break;
			case msg_failed:
				Message.obtain(mHandler, msg_failed).sendToTarget();
				break;
			case msg_receivedBytes:
				Message.obtain(mHandler, msg_receivedBytes, param1, 0, param2)
						.sendToTarget();
				break;
			case msg_sentBytes:
				Message.obtain(mHandler, msg_sentBytes, param1, 0, param2).sendToTarget();
				break;
			case msg_canceled:
				Message.obtain(mHandler, msg_canceled).sendToTarget();
			}
		}
	}

	/**
	 * Runs on the default KQueue executor with the current URL.
	 */
	public void startAsynchronous() {
		startAsynchronous(null, mUrl);
	}

	public void startAsynchronous(KURL url) {
		startAsynchronous(null, url);
	}

	/**
	 * Keeps the current mUrl; a null queue means KQueue.defaultInstance().
	 */
	public void startAsynchronous(ThreadPoolExecutor queue) {
		if (queue == null) {
			mExecutor = KQueue.defaultInstance();
		} else {
			mExecutor = queue;
		}
		mExecutor.execute(this);
	}

	public void startAsynchronous(ThreadPoolExecutor queue, KURL url) {
		if (queue == null) {
			mExecutor = KQueue.defaultInstance();
		} else {
			mExecutor = queue;
		}
		mUrl = url;
		mExecutor.execute(this);
	}

	public void startSynchronous(KURL url) {
		startSynchronous(null, url);
	}

	/**
	 * Runs on the calling thread, and every listener call completes before the matching wrap
	 * returns. A null URL yields started followed by failed, without any network access.
	 */
	public void startSynchronous(ThreadPoolExecutor queue, KURL url) {
		mUrl = url;
		isAsync = false;
		wrap(msg_started, 0, 0, null);
		if (mUrl != null) {
			HttpRequestBase request = null;
			request = createHttpRequest();
			executeRequest(request);
		} else {
			wrap(msg_failed, 0, 0, null);
		}
	}

	/**
	 * Marks the request paused and drops it from the executor queue if it has not started yet. A
	 * running file download stops after its current chunk and reports requestCanceled. The other
	 * paths never check mStatus, so a non-download request that is already running still
	 * completes.
	 */
	public void cancel() {
		mStatus = HttpStatus.Status_Paused;
		mExecutor.remove(this);
	}

	public KURL getUrl() {
		return mUrl;
	}

	public void setUrl(KURL url) {
		this.mUrl = url;
	}

	/**
	 * httprequest 只负责网络请求，如果有失败重试等，暂时不作处理，全部交给上层去处理
	 */
	private HttpRequestBase createHttpRequest() {
		// Returns null when the KURL cannot be turned into a request: either an exception is
		// thrown before ret is assigned, or some binary part's data stays null.
		HttpRequestBase ret = null;
		KURL url = mUrl;

		try {
			if (url.hasPost()) {
				HttpPost post = new HttpPost(url.urlEncode());
				if (DEBUG)
					ULog.d(TAG, url.urlEncode());
				// Multipart branch: plain post parameters become UTF-8 text parts, and then each
				// binary parameter becomes a part of its own.
				if (url.binaryParameter != null) {
					post.addHeader("User-Agent", mUserAgent);
					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);

					List<BasicNameValuePair> namepairs = KURL
							.getParamsList(url.postParameter);
					for (int i = 0; i < namepairs.size(); i++) {
						reqEntity.addPart(namepairs.get(i).getName(),
								new StringBody(namepairs.get(i).getValue(),
										"text", Charset
												.forName("UTF-8")));
					}
					Iterator<String> iter = url.binaryParameter.keySet()
							.iterator();
					while (iter.hasNext()) {
						String name = iter.next();
						KURL.KPostContent pc = url.binaryParameter.get(name);
						byte[] data = pc.getData();
						// Bytes already in memory are added as they are. Otherwise the file at
						// getFilePath is loaded through ImageUtil.getResizedImageData and wrapped
						// in a body that reports its size, so upload progress can be computed. Any
						// failure, including OutOfMemoryError, leaves data null.
						if (data != null) {
							reqEntity.addPart(name, new ByteArrayBody(data,
									name));
						} else {
							try {
								data = ImageUtil.getResizedImageData(
										KShareApplication.getInstance()
												.getApp()
												.getApplicationContext(),
										pc.getFilePath(), 70, 600, 600);
								InputStream isb = new ByteArrayInputStream(data);
								long size = data.length;
								if (isb != null) {
									reqEntity.addPart(name,
											new InputStreamKnownSizeBody(isb,
													(int) size, pc
															.getContentType(),
													pc.getFilename()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								ULog.i(TAG, "OOM ERROR!");
								e.printStackTrace();
							}
						}
						// 图片数据读取失败时不创建请求
						if (data == null) {
							return null;
						}
					}
					ULog.d(TAG, "reqEntity add post part");
					post.setEntity(reqEntity);
				} else {
					// Without binary parameters the body is a UTF-8 URL-encoded form, and this
					// branch adds no User-Agent header.
					post.setEntity(new UrlEncodedFormEntity(KURL
							.getParamsList(url.postParameter), "UTF-8"));
				}
				ret = post;

			} else {
				// Every non-POST KURL becomes a GET of the encoded URL.
				String get = url.urlEncode();
				ULog.d(TAG, "GET query: " + get);
				HttpGet get_ = new HttpGet(get);
				get_.addHeader("User-Agent", mUserAgent);
				ret = get_;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// 自定义缓存机制
	public void setCache(KCache cache) {
		if (cache != null) {
			mCache = cache;
		}
		mPolicy = HttpCachePolicy.Cache_Policy_UserDefine;
	}

	// 获取缓存路径
	public String getCacheUrl() {
		// Null only when mCache is null; otherwise it asks the cache for the location tied to the
		// URL hash.
		return (mCache == null) ? null : mCache.getCacheUrl(mUrl.getHash());
	}

	public void executeRequest() {
	}

	/**
	 * Resumable download into destPath + ".tmp". It asks for the range starting at the temp file's
	 * current length and appends from there, or starts over when the server sends the whole body.
	 * The file is renamed to destPath only when the loop
	 * ends without cancel().
	 */
	private void doDownloadRequestV2(HttpRequestBase r) {
		ULog.d(TAG, "doDownloadRequest");
		boolean error = false;
		HttpURLConnection c = null;
		RandomAccessFile f = null;
		InputStream in = null;
		try {
			File file = new File(destPath + ".tmp");
			// The temp file's length is the resume offset; for example, a 1000-byte temp file
			// sends Range bytes=1000-.
			int current = (int) file.length();

			String url = r.getURI().toString();
			ULog.d(TAG, "doDownloadRequestV2: " + url);
			URL u = r.getURI().toURL();
			ULog.d(TAG, "doDownloadRequestV2 url: " + u.toString());
			c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.addRequestProperty("Range", "bytes=" + current + "-");
			c.connect();
			// A 200 answer carries the whole body, so the download starts over.
			if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
				current = 0;
			}
			int loaded = current;
			// Example: with 1000 bytes on disk and a 206 answer of length 3000, total is 4000 and
			// the first event reports 1000 at progress 0.25. After a 200 answer, current is 0 and
			// total is just the content length. This first event carries the bytes already on
			// disk, while later events carry each chunk's size.
			int total = current + c.getContentLength();
			float progress = (float) loaded / (float) total;
			wrap(msg_receivedBytes, loaded, progress, null);

			// setLength truncates the temp file when a 200 answer has reset current to 0, so a
			// full body never lands on top of stale bytes; otherwise seek appends after the
			// existing data.
			f = new RandomAccessFile(file, "rw");
			f.setLength(current);
			f.seek(current);

			in = c.getInputStream();
			if (in != null) {
				byte[] data = new byte[1024];
				int bytes;
				// Stops at end of stream, or after the chunk during which cancel() set
				// Status_Paused. A cancelled download keeps its partial temp file for the next
				// attempt.
				do {
					bytes = in.read(data);
					if (bytes > 0) {
						f.write(data, 0, bytes);
						loaded += bytes;
						progress = (float) loaded / (float) total;
						wrap(msg_receivedBytes, bytes, progress, null);
						ULog.d(TAG, "receivedbytes v2: " + bytes
								+ "; progress: " + progress + "; mStatus: "
								+ mStatus);
					}
				} while (bytes > 0 && mStatus != HttpStatus.Status_Paused);
				f.close();
				if (mStatus != HttpStatus.Status_Paused) {
					// The rename happens here, so the default listener's rename finds no temp file
					// later.
					file.renameTo(new File(destPath));
				}
			} else {
				f.close();
				throw new Exception("error");
			}
		} catch (Exception e) {
			// Any failure here, including a missing input stream, is recorded as errno 500.
			error = true;
			ULog.e(TAG, "error", e);
			mErrno = 500;
		} finally {
			IoUtils.closeSilently(f);
			IoUtils.closeSilently(in);
			if (c != null) {
				c.disconnect();
			}
		}

		ULog.d(TAG, "msg_finished 00");
		// Cancellation wins over failure: a paused request reports requestCanceled even when an
		// exception occurred.
		if (mStatus == HttpStatus.Status_Paused) {
			wrap(msg_canceled, 0, 0, null);
		} else {
			ULog.d(TAG, "msg_finished 11");
			if (error) {
				wrap(msg_failed, 0, 0, null);
			} else {
				ULog.d(TAG, "msg_finished");
				wrap(msg_finished, 0, 0, null);
			}
		}
	}

	/**
	 * Multipart body for the resized image bytes. It reports a fixed length so the entity can
	 * announce its size, and counts bytes as they are written so it can emit sent-byte progress.
	 */
	private class InputStreamKnownSizeBody extends InputStreamBody {

		private int sentBytes = 0;

		private int length;

		public InputStreamKnownSizeBody(InputStream in, int length,
				String mimeType, String filename) {
			super(in, mimeType, filename);
			this.length = length;
		}

		@Override
		public long getContentLength() {
			return this.length;
		}

		/**
		 * Copies in 4096-byte chunks. Each chunk produces a sent event with its size and the
		 * cumulative fraction of length; for example, 8192 of 10000 bytes gives 0.8192. The source
		 * stream is closed even if a write fails.
		 */
		@Override
		public void writeTo(final OutputStream out) throws IOException {
			if (out == null) {
				throw new IllegalArgumentException(
						"Output stream may not be null");
			}
			try {
				byte[] tmp = new byte[4096];
				int l;
				while ((l = getInputStream().read(tmp)) != -1) {
					out.write(tmp, 0, l);
					sentBytes += l;
					float progress = (float) sentBytes / (float) length;
					wrap(msg_sentBytes, l, progress, null);
				}
				out.flush();
			} finally {
				getInputStream().close();
			}

		}

	}

	/**
	 * File downloads bypass caching entirely. Otherwise the cache may answer first, then the
	 * network is tried, and on failure the cache is tried again for the two fallback policies.
	 * Which listener events fire depends on mPolicy.
	 */
	public void executeRequest(HttpRequestBase r) {
		isCache = false;
		if (isFileDownload && destPath != null) {
			doDownloadRequestV2(r);
			return;
		} else {
			isCache = false;
			// 缓存处理
			if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache
					|| mPolicy == HttpCachePolicy.Cache_Policy_OnlyUseCache
					|| mPolicy == HttpCachePolicy.Cache_Policy_UseALL
					|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
					|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
				// Reached for every policy except NeverUseCache and UserDefine, and done before
				// any cache read.
				mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
			}
			byte[] cacheData = null;
			// The cache is read up front only for AlwaysUseCache, UseALL, UserDefine and
			// OnlyUseCache; the two fallback policies wait for a network failure.
			if (mPolicy != HttpCachePolicy.Cache_Policy_NeverUseCache
					&& mPolicy != HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
					&& mPolicy != HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
				cacheData = mCache.getCache(mUrl.getHash());
				if (cacheData != null) {
					if (destPath != null) { // 本地文件模式，将缓存写入目标文件
						OutputStream dest = null;
						File destFile = new File(destPath);
						try {
							dest = new FileOutputStream(destFile);
							dest.write(cacheData);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							IoUtils.closeSilently(dest);
						}
					} else {
						ULog.i(TAG, "request hit KCache");
						responseData = cacheData;
					}
					// AlwaysUseCache and OnlyUseCache stop at a hit. UseALL and UserDefine fall
					// through to the network, so the listener may see requestFinished with isCache
					// true and then another finished or failed event.
					isCache = true;
					wrap(msg_finished, 0, 0, null);
					if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache
							|| mPolicy == HttpCachePolicy.Cache_Policy_OnlyUseCache) {
						return;
					}
				} else {
					// OnlyUseCache with no entry still reports finished and leaves responseData as
					// it was.
					if (mPolicy == HttpCachePolicy.Cache_Policy_OnlyUseCache) {
						wrap(msg_finished, 0, 0, null);
						return;
					}
				}
			}

			boolean error = false;
			HttpResponse response = null;
			OutputStream bos = null;
			InputStream instream = null;

			try {
				// error starts true, so an exception caught by the generic handler below still
				// counts as a failure, with mErrno unchanged.
				error = true;
				mHttpClient.getConnectionManager().closeExpiredConnections();
				if (DEBUG)
					ULog.d(TAG, r.getURI().toString());
				response = mHttpClient.execute(r);

				if (DEBUG)
					ULog.d(TAG, response.getStatusLine().toString());

				int httpcode = response.getStatusLine().getStatusCode();

				switch (httpcode) {
				// 成功
				case org.apache.http.HttpStatus.SC_OK:
					HttpEntity responseBody = response.getEntity();
					if (responseBody != null) {
						int contentLength = (int) responseBody
								.getContentLength();
						if (DEBUG)
							ULog.d(TAG, "contentlenght="
									+ responseBody.getContentLength()
									+ " isRepeatable="
									+ responseBody.isRepeatable() + " isStream="
									+ responseBody.isStreaming() + " threadid="
									+ Thread.currentThread().getId());
						// An unknown length (-1) falls back to 65536, which is used both as the
						// buffer's initial capacity and as the progress denominator.
						if (contentLength == -1) {
							contentLength = 65536;
						}
						instream = responseBody.getContent();
						byte[] dataBuf = new byte[1024];
						Boolean isFile = false;
						// With destPath set, the body goes straight to that file rather than a
						// temp file; otherwise it is buffered in memory.
						if (destPath != null) {
							isFile = true;
							File file = new File(destPath);
							bos = new FileOutputStream(file);
						} else {
							isFile = false;
							bos = new ByteArrayOutputStream(contentLength);
						}
						int readedLength;
						int current = 0;
						float preProgress = 0.0f;
						do {
							readedLength = instream.read(dataBuf);
							if (readedLength == -1)
								break;

							bos.write(dataBuf, 0, readedLength);

							current += readedLength;
							// Events fire only when progress has grown by at least 0.01 since the
							// last one. With a 200000-byte body and 1024-byte reads that is every
							// second read, and the event's byte count covers only the latest read.
							float progress = (float) current
									/ (float) contentLength;
							// 添加下载间隔减少调用频率
							if ((progress - preProgress) >= 0.01) {
								wrap(msg_receivedBytes, readedLength, progress,
										null);
								preProgress = progress;
							}
						} while (true);

						// In-memory bodies are cached only when the URL asks for it through
						// cacheWhenHttp; file bodies are read back from disk and cached every
						// time.
						if (!isFile) {
							responseData = ((ByteArrayOutputStream) bos)
									.toByteArray();
							if (mUrl.cacheWhenHttp) {
								mCache.putCache(mUrl.getHash(), responseData);
							}
						} else {
							File cacheFile = new File(destPath);
							FileInputStream fis = new FileInputStream(cacheFile);
							byte[] cache = new byte[(int) cacheFile.length()];
							fis.read(cache);
							mCache.putCache(mUrl.getHash(), cache);
							fis.close();
						}
						instream.close();
						bos.close();

					}

					if (responseData != null) {
						ULog.i(TAG, "request hit internet ");
					}
					error = false;
					break;

				// A 206 answer counts as success without its body being read.
				case org.apache.http.HttpStatus.SC_PARTIAL_CONTENT:
					error = false;
					break;

				default: {
					error = true;
					mErrno = httpcode;
				}
					break;
				}
			} catch (ConnectTimeoutException cte) {
				// The timeout catches must come before the IOException catch, because both
				// exception types derive from it. Timeouts record 500 and other IO errors record
				// 501.
				error = true;
				mErrno = 500;
			} catch (SocketTimeoutException ste) {
				error = true;
				mErrno = 500;
			} catch (IOException ex) {
				error = true;
				mErrno = 501;
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeSilently(instream);
				IoUtils.closeSilently(bos);
				// The connection manager is shut down after every attempt, whether it succeeded or
				// not.
				mHttpClient.getConnectionManager().shutdown();
			}

			// Only UseCacheWhenExpired and UseCacheWhenFailed retry from the cache. A hit reports
			// finished with isCache true, while a miss, or any other policy, reports failed.
			if (error) {
				if (mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired
						|| mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
					mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
					cacheData = mCache.getCache(mUrl.getHash());
					if (cacheData != null) {
						if (destPath != null) { // 本地文件模式，将缓存写入目标文件
							OutputStream dest = null;
							File destFile = new File(destPath);
							try {
								dest = new FileOutputStream(destFile);
								dest.write(cacheData);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								IoUtils.closeSilently(dest);
							}
						} else {
							ULog.i(TAG, "request hit KCache");
							responseData = cacheData;
						}
						isCache = true;
						wrap(msg_finished, 0, 0, null);
						return;
					}
				}

				wrap(msg_failed, 0, 0, null);
				return;
			}

			isCache = false;
			if (DEBUG)
				ULog.d(TAG, "msg_finished");
			wrap(msg_finished, 0, 0, null);
		}
	}

	/**
	 * Stores the current responseData under the URL hash whatever the cache policy is, and does
	 * nothing when there is no data.
	 */
	public void saveResponseDataToCache() {
		if (responseData != null)
			mCache.putCache(mUrl.getHash(), responseData);
	}

	/**
	 * Both values must be non-empty to set credentials for the scope; otherwise every stored
	 * credential is cleared, not just the one for domain.
	 */
	public void setCredential(AuthScope domain, String username, String password) {
		if (username != null && username.length() != 0 && password != null
				&& password.length() != 0) {
			mHttpClient.getCredentialsProvider().setCredentials(
					domain,
					new UsernamePasswordCredentials(
							username, password));
		} else {
			mHttpClient.getCredentialsProvider().clear();
		}
	}

	public boolean hasCredentials(AuthScope domain) {
		return (mHttpClient.getCredentialsProvider().getCredentials(domain) != null);
	}

	@Override
	public void run() {
		// Entry point for executor threads: setting isAsync makes wrap post events to mHandler
		// instead of calling the listener on this thread.
		isAsync = true;
		wrap(msg_started, 0, 0, null);
		if (mUrl != null) {
			HttpRequestBase request = null;
			request = createHttpRequest();
			// When no request could be built, msg_failed follows msg_started.
			if (request != null) {
				executeRequest(request);
			} else {
				wrap(msg_failed, 0, 0, null);
			}
		} else {
			wrap(msg_failed, 0, 0, null);
		}
	}

	public int getErrno() {
		return mErrno;
	}

	// 404时,是否可以返回null
	public String getResponseString() {
		// Falls back to "{}" when there is no data, and decodes the bytes with the platform
		// default charset.
		return (responseData == null) ? "{}" : new String(responseData);
	}

	public byte[] getResponseData() {
		return responseData;
	}

	/**
	 * Replaces whatever policy setCache(KCache) chose.
	 */
	public void setCachePoicy(HttpCachePolicy tp) {
		mPolicy = tp;
	}

	/**
	 * Callbacks driven by wrap. The byte callbacks receive a chunk size and a cumulative fraction,
	 * and a cache hit under UseALL or UserDefine sends requestFinished before the network outcome.
	 */
	public interface KHttpRequestListener {
		public void requestStarted(KHttpRequest req);

		public void requestRedirected(KHttpRequest req, String location);

		public void requestFinished(KHttpRequest req);

		public void requestFailed(KHttpRequest req);

		public void requestCanceled(KHttpRequest req);

		public void requestReceivedBytes(KHttpRequest req, long bytes,
				float progress);

		public void requestSendBytes(KHttpRequest req, long bytes, float progress);

	}

}
