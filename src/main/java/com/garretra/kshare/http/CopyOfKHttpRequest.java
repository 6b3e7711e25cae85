/*
 * Performs one HTTP request described by a KURL, either on the calling thread through
 * startSynchronous or on a ThreadPoolExecutor through run, and reports its outcome to a
 * KHttpRequestListener through wrap. createHttpRequest turns mUrl into a GET, a URL-encoded POST
 * or a multipart POST. executeRequest then either hands off to the ranged, resumable
 * doDownloadRequest, when isFileDownload and destPath are both set, or reads the body into
 * responseData or into the destPath file. The cache policy decides whether KCache is read before
 * the network, only after a failure, or never, and bodies of 200 responses are stored back into
 * KCache. Callers read mErrno, responseData and isCache once the request ends; the client's
 * connection manager is shut down at the end of every execution.
 */
package com.garretra.kshare.http;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KQueue;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.cache.KCache;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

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
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionReleaseTrigger;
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
 * mUrl must be set before starting, since run and startSynchronous do nothing when it is null.
 */
public class CopyOfKHttpRequest implements Runnable
{
    public static final String TAG = "CopyOfKHttpRequest";
    /**
     * Gates the verbose logs, including the full response body printed as a string.
     */
    public static final boolean DEBUG = true;

    /**
     * mStatus starts at Status_Begin and cancel() moves it to Status_Paused, which the download
     * loop and the final notification in doDownloadRequest check.
     */
    public enum HttpStatus
    {
        Status_Running, Status_Paused, Status_Begin
    }

    /**
     * executeRequest reads the cache before the network for AlwaysUseCache, UseALL and UserDefine,
     * and finishes on a hit only for AlwaysUseCache. UseCacheWhenExpired and UseCacheWhenFailed
     * read it only after the network attempt fails, and NeverUseCache never reads it.
     */
    public enum HttpCachePolicy
    {
        Cache_Policy_NeverUseCache, Cache_Policy_AlwaysUseCache, Cache_Policy_UseCacheWhenFailed, Cache_Policy_UseCacheWhenExpired, Cache_Policy_UseALL, Cache_Policy_UserDefine
    }

    /**
     * Callbacks arrive through wrap, except requestRedirected, which the redirect handler set up
     * in the constructor also calls directly.
     */
    public interface KHttpRequestListener
    {
        void requestStarted(CopyOfKHttpRequest request);

        void requestRedirected(CopyOfKHttpRequest request, String newURL);

        void requestFinished(CopyOfKHttpRequest request);

        void requestFailed(CopyOfKHttpRequest request);

        void requestReceivedBytes(CopyOfKHttpRequest request, long lenth, float percent);

        void requestSendBytes(CopyOfKHttpRequest request, long lenth, float percent);

        void requestCanceled(CopyOfKHttpRequest request);
    }

    /**
     * Multipart body with a caller-supplied length, so the entity can report a Content-Length, and
     * with per-chunk upload progress reported through wrap.
     */
    private class InputStreamKnownSizeBody extends InputStreamBody
    {

        /**
         * Divisor for the progress fraction; a length of 0 makes the float division yield infinity
         * or NaN rather than throw.
         */
        private int length = 0;
        /**
         * Running total across every chunk written; it is not reset between writeTo calls.
         */
        private int sentBytes = 0;

        public InputStreamKnownSizeBody(InputStream in, int length, String mimeType, String filename)
        {

            super(in, mimeType, filename);
            this.length = length;
        }

        @Override
        public long getContentLength()
        {
            return this.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException
        {
            if (out == null)
            {
                throw new IllegalArgumentException("Output stream may not be null");
            }

            try
            {
                // Example: a 10000-byte stream with length 10000 is written as chunks of 4096,
                // 4096 and 1808 bytes, reporting fractions 0.4096, 0.8192 and 1.0. Each report
                // carries the chunk size, not the total.
                byte[] tmp = new byte[4096];
                int l;
                while ((l = getInputStream().read(tmp)) != -1)
                {
                    out.write(tmp, 0, l);
                    sentBytes += l;
                    wrap(msg_sentBytes, l, (float) sentBytes / this.length, null);
                }
                out.flush();
            } finally
            {
                // The source stream is closed even when a write throws, so the body can only be
                // written once.
                getInputStream().close();
            }
        }

    }

    /**
     * When set, the body goes to this file instead of responseData; in file-download mode the data
     * is first written to destPath plus ".tmp".
     */
    public String destPath = null;
    /**
     * Holds the network body or the cached bytes, and stays null when output went to destPath.
     */
    public byte[] responseData = null;

    private static final String UA_HEADER = "User-Agent";
    private static final String DEFAULT_UA = "Android";
    // http msg
    private static final int msg_started = 0x00;
    private static final int msg_redirected = 0x01;
    private static final int msg_finished = 0x02;
    private static final int msg_failed = 0x03;
    private static final int msg_receivedBytes = 0x04;
    private static final int msg_sentBytes = 0x05;
    private static final int msg_canceled = 0x06;

    private final DefaultHttpClient mHttpClient;
    private final String mUserAgent;

    /**
     * Stays -1000 until a failure sets it to the HTTP status code, to 500 for connect or socket
     * timeouts, or to 501 for other IO errors.
     */
    private int mErrno = -1000;
    /**
     * Set only by the startAsynchronous overloads; cancel() needs it to be non-null.
     */
    private ThreadPoolExecutor mExecutor = null;
    private KURL mUrl = null;
    /**
     * Volatile because cancel() may run on another thread while the worker polls this field
     * between download chunks.
     */
    private volatile HttpStatus mStatus = HttpStatus.Status_Begin;
    /**
     * run() sets this to true and startSynchronous sets it to false; wrap forwards events only
     * while it is false.
     */
    private boolean isAsync = false;
    private boolean isFileDownload = false;
    /**
     * Reset at the start of each non-download executeRequest, and set when the result came from
     * KCache.
     */
    private boolean isCache = false;

    /**
     * Default listener that only logs, apart from requestFinished. A listener passed to the
     * constructor replaces it entirely, so the .tmp rename below then does not happen here.
     */
    public KHttpRequestListener mListener = new KHttpRequestListener()
    {

        @Override
        public void requestStarted(CopyOfKHttpRequest request)
        {
            ULog.d(TAG, "requestStarted");
        }

        @Override
        public void requestRedirected(CopyOfKHttpRequest request, String newURL)
        {
            ULog.d(TAG, "requestRedirected");
        }

        @Override
        public void requestFinished(CopyOfKHttpRequest request)
        {
            ULog.d(TAG, "requestFinished");
            if (isFileDownload && destPath != null)
            {
                // Promotes a completed download from its temporary name to destPath.
                File tmpFile = new File(destPath + ".tmp");
                if (tmpFile.exists())
                {
                    tmpFile.renameTo(new File(destPath));
                }
            }
        }

        @Override
        public void requestFailed(CopyOfKHttpRequest request)
        {
            ULog.d(TAG, "requestFailed");
        }

        @Override
        public void requestReceivedBytes(CopyOfKHttpRequest request, long lenth, float percent)
        {
            if (DEBUG)
            {
                ULog.d(TAG, "requestReceivedBytes size" + lenth + "progress: " + percent);
            }
        }

        @Override
        public void requestSendBytes(CopyOfKHttpRequest request, long lenth, float percent)
        {
            if (DEBUG)
            {
                ULog.d(TAG, "requestSendBytes size" + lenth + "progress: " + percent);
            }
        }

        @Override
        public void requestCanceled(CopyOfKHttpRequest request)
        {

        }
    };
    /**
     * Shared singleton unless setCache(KCache) supplies another instance.
     */
    private KCache mCache = KCache.getInstance();

    private HttpCachePolicy mPolicy = HttpCachePolicy.Cache_Policy_NeverUseCache;

    public boolean isCache()
    {
        return isCache;
    }

    public void setCache(boolean isCache)
    {
        this.isCache = isCache;
    }

    public boolean isFileDownload()
    {
        return isFileDownload;
    }

    public void setFileDownload(boolean isFileDownload)
    {
        this.isFileDownload = isFileDownload;
    }

    /**
     * Dispatches a message code to the matching listener method; unknown codes are ignored. While
     * the request runs through run(), isAsync is true and every event is dropped here.
     */
    private void wrap(int msg, int size, float percent, String newURL)
    {
        if (!isAsync)
        {
            switch (msg)
            {
            // started
            case msg_started:
                mListener.requestStarted(this);
                break;
            // redirected
            case msg_redirected:
                mListener.requestRedirected(this, newURL);
                break;
            // finished
            case msg_finished:
                mListener.requestFinished(this);
                break;
            // failed
            case msg_failed:
                mListener.requestFailed(this);
                break;
            // received bytes
            case msg_receivedBytes:
                mListener.requestReceivedBytes(this, size, percent);
                break;
            // send bytes
            case msg_sentBytes:
                mListener.requestSendBytes(this, size, percent);
                break;

            case msg_canceled:
                mListener.requestCanceled(this);
                break;
            }
        }
    }

    // Constructor
    public CopyOfKHttpRequest(KURL url, KHttpRequestListener listener, String ua)
    {
        mUrl = url;
        mHttpClient = HttpFactory.createHttpClient();

        // Registered before the listener is assigned below, which still works because the handler
        // reads mListener only when a redirect occurs during a request.
        mHttpClient.setRedirectHandler(new DefaultRedirectHandler()
        {
            @Override
            public URI getLocationURI(HttpResponse res, HttpContext context) throws ProtocolException
            {
                URI uri = super.getLocationURI(res, context);

                // notify the listener about every redirect
                mListener.requestRedirected(CopyOfKHttpRequest.this, uri.toString());
                return uri;
            }
        });

        // A null listener keeps the logging default.
        if (listener != null)
        {
            mListener = listener;
        }
        if (ua != null)
        {
            mUserAgent = ua;
        }
        else
        {
            mUserAgent = DEFAULT_UA;
        }
    }

    // Start Asynchronous Request
    public void startAsynchronous()
    {
        // Uses KQueue's default executor and the current mUrl.
        startAsynchronous(null, mUrl);
    }

    public void startAsynchronous(KURL url)
    {
        startAsynchronous(null, url);
    }

    // Start Asynchronous Request
    public void startAsynchronous(ThreadPoolExecutor executor)
    {
        // Unlike the two-argument overload, this one submits with whatever mUrl is already set.
        if (executor == null)
        {
            mExecutor = KQueue.defaultInstance();
        }
        else
        {
            mExecutor = executor;
        }
        mExecutor.execute(this);

    }

    public void startAsynchronous(ThreadPoolExecutor executor, KURL url)
    {
        if (executor == null)
        {
            mExecutor = KQueue.defaultInstance();
        }
        else
        {
            mExecutor = executor;
        }
        // mUrl is replaced before submission, so run() builds its request from this url.
        mUrl = url;
        mExecutor.execute(this);

    }

    // Start Synchronous Request
    public void startSynchronous()
    {
        // Runs on the calling thread. The request from createHttpRequest is passed on without a
        // null check, unlike in run().
        isAsync = false;
        if (mUrl != null)
        {
            executeRequest(createHttpRequest());
        }
    }

    // Cancel current Request
    public void cancel()
    {
        // A task still queued is removed from the executor. A running download notices the pause
        // only after its current chunk, then keeps its .tmp file and reports requestCanceled.
        mStatus = HttpStatus.Status_Paused;
        mExecutor.remove(this);
    }

    // return url for private use
    public KURL getUrl()
    {
        return mUrl;
    }

    public void setUrl(KURL url)
    {
        this.mUrl = url;
    }

    /**
     * Constructs an HttpRequestBase for the specified request.
     * Returns null if a file part could not be read.
     */
    private HttpRequestBase createHttpRequest()
    {
        HttpRequestBase httpRequest = null;

        KURL request = mUrl;

        try
        {
            // Chooses POST only when the KURL reports post data; otherwise the else branch builds
            // a GET.
            if (request.hasPost())
            {
                HttpPost post = new HttpPost(request.urlEncode());

                ULog.d(TAG, request.toString());

                // The User-Agent header is added on the multipart and GET paths only, not on the
                // URL-encoded POST.
                if (request.binaryParameter != null)
                {
                    post.addHeader(UA_HEADER, mUserAgent);
                    // MultipartEntity
                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    List<BasicNameValuePair> namepairs = KURL.getParamsList(request.postParameter);
                    for (int index = 0; index < namepairs.size(); index++)
                    {
                        reqEntity.addPart(namepairs.get(index).getName(), new StringBody(namepairs.get(index).getValue(), "text", Charset.forName("UTF-8")));
                    }

                    // Each binary part is sent as raw bytes when KPostContent holds data.
                    // Otherwise the image at its file path is re-encoded through ImageUtil and
                    // streamed through InputStreamKnownSizeBody.
                    for (String key : request.binaryParameter.keySet())
                    {
                        KURL.KPostContent pc = request.binaryParameter.get(key);

                        InputStream is = null;
                        long size = 0;
                        byte[] data = pc.getData();
                        if (data != null)
                        {
                            size = data.length;
                            reqEntity.addPart(key, new ByteArrayBody(data, key));
                        }
                        else
                        {
                            try
                            {
                                data = ImageUtil.getResizedImageData(KShareApplication.getInstance().getApp().getApplicationContext(), pc.getFilePath(), 70, 600, 600);

                                is = new ByteArrayInputStream(data);
                                size = data.length;
                            } catch (Exception e)
                            {
                                // Exceptions and OutOfMemoryError are swallowed here, leaving data
                                // null so the check below abandons the request.
                                e.printStackTrace();
                            } catch (OutOfMemoryError e)
                            {
                                ULog.i(TAG, "OOM ERROR!");
                                e.printStackTrace();
                            }
                            InputStreamBody isb = new InputStreamKnownSizeBody(is, (int) size, pc.getContentType(), pc.getFilename());
                            reqEntity.addPart(key, isb);
                        }
                        // One unreadable file part makes the whole method return null; run() then
                        // skips the request without notifying the listener.
                        if (data == null)
                        {
                            return null;
                        }
                    }
                    ULog.d(TAG, "reqEntity add post part");
                    post.setEntity(reqEntity);
                }
                else
                {
                    // Without binary parameters the post parameters are sent as a UTF-8 form body.
                    post.setEntity(new UrlEncodedFormEntity(KURL.getParamsList(request.postParameter), "UTF-8"));
                }
                httpRequest = post;
            }
            else
            {
                // Or GET if we have no POST data
                String url = request.urlEncode();
                HttpGet get = new HttpGet(url);
                get.addHeader(UA_HEADER, mUserAgent);
                httpRequest = get;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return httpRequest;
    }

    /**
     * A null cache keeps the current one, but the policy still switches to UserDefine, which reads
     * the cache before the network and then also fetches.
     */
    public void setCache(KCache cache)
    {
        if (cache != null)
        {
            mCache = cache;
        }
        mPolicy = HttpCachePolicy.Cache_Policy_UserDefine;
    }

    public String getCacheUrl()
    {
        // Requires mUrl to be non-null, since its hash is the cache key.
        return mCache == null ? null : mCache.getCacheUrl(mUrl.getHash());
    }

    public void executeRequest()
    {
    }

    /**
     * Fetches one byte range with a Range header and writes it at startpos into file. It returns
     * the number of bytes written, or 0 for any status other than 200 or 206. setHeader replaces
     * the previous Range, so a request object can be reused per chunk. Example: startpos 0 and
     * endpos 262144 send "bytes=0-262144", an inclusive range of up to 262145 bytes.
     */
    private int downloadFile(HttpRequestBase r, String url, File file, int startpos, int endpos) throws ClientProtocolException, IOException
    {
        HttpUriRequest request = (null != r ? r : new HttpGet(url));
        request.setHeader("Range", "bytes=" + startpos + "-" + endpos);
        HttpResponse response = mHttpClient.execute(request);
        int httpcode = response.getStatusLine().getStatusCode();
        // A 200 falls through to the 206 handling, so a server that ignores Range has its whole
        // body written starting at startpos.
        switch (httpcode)
        {
        case 200: // Reqyest All Content,support continue transition
              // 200实际上有问题的，这个返回是整个文件了，比不是特别适合 不过后台或前台要处理一下才行
        case 206: // Request Part Content
        {
            int wroteSize = 0;
            byte[] b = new byte[1024];
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();

            // Mode "rw" creates the file when it is absent, and seeking lets chunks land at their
            // offsets.
            RandomAccessFile tmpFile = new RandomAccessFile(file, "rw");
            try
            {
                tmpFile.seek(startpos);
                int len = 0;
                while ((len = inputStream.read(b)) != -1)
                {
                    tmpFile.write(b, 0, len);
                    wroteSize = wroteSize + len;
                }
            } finally
            {
                tmpFile.close();
            }

            return wroteSize;
        }
        default:
            // Consuming the entity releases the connection before returning 0.
            if (response.getEntity() != null)
            {
                response.getEntity().consumeContent();
            }
            break;
        }
        return 0;
    }

    // download in ranged chunks into a ".tmp" file, renamed when complete
    private void doDownloadRequest(HttpRequestBase r)
    {
        ULog.d(TAG, "doDownloadRequest");
        boolean finished = false;
        try
        {
            File tmpFile = new File(destPath + ".tmp");
            // The length of an existing .tmp file is the resume offset; File.length() is 0 when
            // the file does not exist.
            int hasSize = (int) tmpFile.length();

            mHttpClient.getConnectionManager().closeExpiredConnections();
            ULog.d(TAG, r.getURI().toString());

            // This first request only learns the status and Content-Length; its body is not read,
            // because the connection is aborted just below. The length is still read from the
            // entity's header afterwards.
            HttpResponse response = mHttpClient.execute(r);
            ULog.d(TAG, response.getStatusLine().toString());

            int httpcode = response.getStatusLine().getStatusCode();
            if (response.getEntity() instanceof ConnectionReleaseTrigger)
            {
                ((ConnectionReleaseTrigger) response.getEntity()).abortConnection();
            }
            // Only a 200 leads to downloading. A 206 leaves finished false, and other codes are
            // recorded in mErrno, so both end in requestFailed.
            switch (httpcode)
            {

            case 200: // Reqyest All Content,support continue transition
              // 200实际上有问题的，这个返回是整个文件了，比不是特别适合 不过后台或前台要处理一下才行
            {
                boolean incomplete = false;
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    int startpos = hasSize;
                    int endpos = 0;
                    // getContentLength() returns -1 when the length is unknown; the loop then
                    // stops only on an empty chunk or a pause.
                    int contentlength = (int) entity.getContentLength();

                    if (DEBUG)
                    {
                        ULog.d(TAG, "contentlenght=" + entity.getContentLength() + " isRepeatable=" + entity.isRepeatable() + " isStream=" + entity.isStreaming() + " threadid=" + Thread.currentThread().getId());
                    }

                    // Chunks of 256 KiB; with the inclusive Range each request can return up to
                    // 262145 bytes.
                    int perreadsize = 1024 * 256;
                    while (true)
                    {
                        int readsize = 0;
                        // The loop exits when the written offset reaches the length of the first
                        // response, when a chunk writes nothing, or after a chunk once cancel()
                        // has set Status_Paused.
                        if (contentlength >= 0 && startpos >= contentlength)
                        {
                            // Example: with contentlength 1000, a startpos of 1000 ends the loop
                            // as complete, while a leftover .tmp of 1200 bytes gives startpos 1200
                            // and marks it incomplete.
                            incomplete = startpos != contentlength;
                            break;
                        }
                        // compute end position
                        endpos = startpos + perreadsize;
                        readsize = downloadFile(r, null, tmpFile, startpos, endpos);

                        // Advancing by the bytes actually written makes the next range start right
                        // after the last byte, so chunks neither overlap nor leave gaps.
                        startpos = startpos + readsize;
                        if (mStatus == HttpStatus.Status_Paused)
                        {
                            break;
                        }
                        if (readsize <= 0)
                        {
                            // An empty chunk is the normal end only when the length is unknown;
                            // with a known length it means the data stopped early.
                            incomplete = contentlength >= 0;
                            break;
                        }
                    }
                }

                if (responseData != null)
                {
                    ULog.i(TAG, "request hit internet ");
                }
                // Pausing keeps the .tmp file under its temporary name so a later call resumes
                // from its length; only a loop that was neither paused nor left incomplete renames
                // it to destPath.
                if (mStatus == HttpStatus.Status_Paused)
                {
                }
                else if (!incomplete)
                {
                    // The file is renamed here, so the default listener's rename on
                    // requestFinished finds no .tmp file.
                    tmpFile.renameTo(new File(destPath));
                    finished = true;
                }
                break;
            }
            case 206: // Request Part Content
                break;
            // service error
            default:
                mErrno = httpcode;
                break;
            }
        } catch (ConnectTimeoutException e)
        {
            // Timeouts map to 500 and other IO errors to 501; any other exception leaves mErrno
            // unchanged.
            mErrno = 500;
        } catch (SocketTimeoutException e)
        {
            mErrno = 500;
        } catch (IOException e)
        {
            mErrno = 501;
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Shutting down in finally releases the client's connections after the download,
            // whatever the outcome.
            mHttpClient.getConnectionManager().shutdown();
        }

        // A pause wins over the result, so a cancelled download reports requestCanceled even if
        // its last chunk completed.
        if (mStatus == HttpStatus.Status_Paused)
        {
            wrap(msg_canceled, 0, 0, null);
        }
        else
        {
            wrap(finished ? msg_finished : msg_failed, 0, 0, null);
        }
    }

    // Execute Request
    public void executeRequest(HttpRequestBase r)
    {
        wrap(msg_started, 0, 0, null);

        // Download mode bypasses the cache policy entirely.
        if (isFileDownload && destPath != null)
        {
            doDownloadRequest(r);
            return;
        }

        boolean isFailed = true;
        byte[] cache = null;
        isCache = false;
        // Cache Me
        if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache || mPolicy == HttpCachePolicy.Cache_Policy_UseALL || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed)
        {
            // KCache is told to always return its entry for every policy that may read the cache,
            // leaving freshness to the checks below.
            mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
        }
        // Up-front read for AlwaysUseCache, UseALL and UserDefine only.
        if (mPolicy != HttpCachePolicy.Cache_Policy_NeverUseCache && mPolicy != HttpCachePolicy.Cache_Policy_UseCacheWhenExpired && mPolicy != HttpCachePolicy.Cache_Policy_UseCacheWhenFailed)
        {
            cache = mCache.getCache(mUrl.getHash());
            if (cache != null)
            {
                // A hit is written to destPath when that is set, otherwise it becomes
                // responseData.
                if (destPath != null)
                {
                    File file = new File(destPath);
                    try
                    {
                        OutputStream os = new FileOutputStream(file);
                        try
                        {
                            os.write(cache);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        } finally
                        {
                            os.close();
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    ULog.i(TAG, "request hit KCache");
                    responseData = cache;
                }
                isCache = true;
                // Only AlwaysUseCache stops at a hit; UseALL and UserDefine still fetch, and a 200
                // then overwrites responseData or the file.
                if (mPolicy == HttpCachePolicy.Cache_Policy_AlwaysUseCache)
                {
                    wrap(msg_finished, 0, 0, null);
                    return;
                }
            }
        }
        try
        {
            // Drops pooled connections that have already expired before reusing the client.
            mHttpClient.getConnectionManager().closeExpiredConnections();
            ULog.d(TAG, r.getURI().toString());
            HttpResponse response = mHttpClient.execute(r);
            ULog.d(TAG, response.getStatusLine().toString());

            int httpcode = response.getStatusLine().getStatusCode();
            switch (httpcode)
            {
            case 200: // Reqyest All Content,support continue transition
              // 200实际上有问题的，这个返回是整个文件了，比不是特别适合 不过后台或前台要处理一下才行
            {
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    int contentlength = (int) entity.getContentLength();
                    if (DEBUG)
                    {
                        ULog.d(TAG, "contentlenght=" + entity.getContentLength() + " isRepeatable=" + entity.isRepeatable() + " isStream=" + entity.isStreaming() + " threadid=" + Thread.currentThread().getId());
                    }
                    // -1 means the length is unknown; 64 KiB is then only the initial buffer
                    // capacity, and the buffer grows as needed.
                    if (contentlength == -1)
                    {
                        contentlength = 64 * 1024;
                    }

                    InputStream inputStream = entity.getContent();
                    byte[] b = new byte[1024];
                    int len = 0;
                    Boolean isFile = false;
                    OutputStream outputs = null;
                    try
                    {
                        if (destPath != null)
                        {
                            isFile = true;
                            File targetfile = new File(destPath);
                            outputs = new FileOutputStream(targetfile);
                        }
                        else
                        {
                            outputs = new ByteArrayOutputStream(contentlength);
                        }

                        int readsize = 0;
                        float pprogress = 0;
                        float progress = 0;
                        while ((len = inputStream.read(b)) != -1)
                        {
                            outputs.write(b, 0, len);
                            readsize = readsize + len;
                            progress = (float) readsize / contentlength;
                            if (progress - pprogress >= 0.01)
                            {
                                pprogress = progress;
                            }

                        }
                        // The in-memory body is cached under the URL hash. For file output the
                        // finished file is read back below and cached the same way.
                        if (isFile == false)
                        {
                            responseData = ((ByteArrayOutputStream) outputs).toByteArray();
                            mCache.putCache(mUrl.getHash(), responseData);
                            if (DEBUG)
                            {
                                ULog.d(TAG, "responseData: " + new String(responseData));
                            }
                        }
                        else
                        {
                            File targetfile = new File(destPath);
                            FileInputStream is = new FileInputStream(targetfile);
                            try
                            {
                                byte[] cachebuff = new byte[(int) targetfile.length()];
                                is.read(cachebuff);
                                mCache.putCache(mUrl.getHash(), cachebuff);
                            } finally
                            {
                                is.close();
                            }
                        }
                    } finally
                    {
                        // Both streams are closed even when reading or caching throws.
                        if (outputs != null)
                        {
                            outputs.close();
                        }
                        inputStream.close();
                    }
                }
                if (responseData != null)
                {
                    ULog.i(TAG, "request hit internet ");
                }
                isFailed = false;
                break;
            }
            // A 206 counts as success without its body being read.
            case 206: // Request Part Content
                isFailed = false;
                break;
            // service error
            default:
                // 网络不可用，使用缓存
                mErrno = httpcode;
                // Any other status is a failure, and the HTTP code is kept in mErrno.
                isFailed = true;
                break;
            }
        } catch (ConnectTimeoutException e)
        {
            mErrno = 500;
            isFailed = true;
        } catch (SocketTimeoutException e)
        {
            mErrno = 500;
            isFailed = true;
        } catch (IOException e)
        {
            mErrno = 501;
            e.printStackTrace();
            isFailed = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Shutting down the connection manager in finally closes the client's connections
            // after every non-download request.
            mHttpClient.getConnectionManager().shutdown();
        }
        if (isFailed)
        {
            // 网络不可用，使用缓存
            if (mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenExpired || mPolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed)
            {
                mCache.setCachePolicy(KCache.CachePolicy.Cache_Policy_AlwaysUseCache);
                cache = mCache.getCache(mUrl.getHash());
                if (cache != null)
                {
                    if (destPath != null)
                    {
                        File file = new File(destPath);
                        try
                        {
                            OutputStream os = new FileOutputStream(file);
                            try
                            {
                                os.write(cache);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            } finally
                            {
                                os.close();
                            }
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        ULog.i(TAG, "request hit KCache");
                        responseData = cache;
                    }
                    isCache = true;
                }
            }
        }
        // Example: a 404 under UseCacheWhenFailed with a cache hit leaves isFailed and isCache
        // both true, so requestFinished is sent while mErrno stays 404.
        wrap(isFailed && !isCache ? msg_failed : msg_finished, 0, 0, null);
    }

    /**
     * Set Autoriztion
     * 
     * @param domain
     *            : Authentication Scope
     * @param user
     *            : username
     * @param password
     *            : password
     */
    public void setCredential(AuthScope domain, String user, String password)
    {
        // A null or empty user or password clears credentials for every scope, not just the given
        // domain.
        if ((user == null) || (user.length() == 0) || (password == null) || (password.length() == 0))
        {
            // Clear existing credentials
            mHttpClient.getCredentialsProvider().clear();
        }
        else
        {
            mHttpClient.getCredentialsProvider().setCredentials(domain, new UsernamePasswordCredentials(user, password));
        }
    }

    /**
     * return if this credential is setted
     * 
     * @param domain
     *            : Authentication Scope
     * @return true if credentials are set for the scope
     */
    public boolean hasCredentials(AuthScope domain)
    {
        // True when the client's credentials provider returns credentials for this scope.
        return (mHttpClient.getCredentialsProvider().getCredentials(domain) != null);
    }

    @Override
    public void run()
    {
        // Executor entry point; setting isAsync makes wrap drop every listener event for this run.
        isAsync = true;
        if (mUrl != null)
        {
            HttpRequestBase request = createHttpRequest();
            // A null request, from an unreadable file part or a build error, ends the run
            // silently.
            if (request != null)
            {
                executeRequest(request);
            }
        }
    }

    // Get Http Error number
    public int getErrno()
    {
        // Meaningful only after a failure, because successful requests leave it at -1000.
        return mErrno;
    }

    // Get Response Data
    public String getResponseString()
    {
        // Returns "{}" when there is no body; bytes are decoded with the platform default charset.
        return responseData == null ? "{}" : new String(responseData);
    }

    // Get Binary Response ProcessData
    public byte[] getResponseData()
    {
        return responseData;
    }

    // set Cache
    public void setCachePoicy(HttpCachePolicy policy)
    {
        // A later setCache(KCache) call overrides this with UserDefine.
        mPolicy = policy;
    }

}
