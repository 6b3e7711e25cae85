/*
 * Holds one socket exchange. The outgoing side is a set of parameters built with pushCommend. The
 * incoming side keeps the raw reply, the parsed message, the error, the tag and the sdat. Outgoing
 * parameters are encoded by MessageCommend into a form string passed through ACkey. Incoming text
 * goes through createMessage or parseResult, which parse it as JSON, record the tag and sdat, read
 * any error code and hand the object to LiveMessage.parseResult; an explicit error string can then
 * replace the error.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import cn.symetix.aichang.aichangkey.ACkey;
import cn.symetix.aichang.room.SocketRouter;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessage {

    public static final String MSG_ERROR_KEY = "error";
    public static final String MSG_FINGER_KEY = "tag";
    public static final String MSG_RESULE_KEY = "result";
    public static final String MSG_ACK_SDAT = "sdat";
    /**
     * Outgoing parameter set; the LinkedHashMap keeps insertion order, so a repeated key keeps its
     * first position but takes the latest value.
     */
    public static class MessageCommend {
        public static final String Encoding = "UTF-8";
        public MessageKey mType;
        public Map<String, String> parameter;

        public MessageCommend() {
            mType = MessageKey.Message_Null;
            parameter = new LinkedHashMap<String, String>();
        }

        /**
         * With no parameters this returns "1". Otherwise the parameters are URL-encoded in UTF-8
         * as a form string, for example name=a&ver=4.0.0, and that string goes through
         * ACkey.encode.
         */
        public String messageEncode() {
            String s = "1";
            if (parameter.size() > 0) {
                String ret = URLEncodedUtils.format(KURL.getParamsList(parameter), Encoding);
                s = ACkey.encode(ret);

            }
            return s;
        }
    }

    public static class MessageResult {
        public String mResult = null;
        public LiveMessage mParseResult = null;

        public String getResultValue() {
            return mResult;
        }
    }

    public static class MessageError implements Serializable {

        private static final long serialVersionUID = 1L;

        private int mError = 0;

        private String mErrorString = "";

        public MessageError() {
        }

        public int getError() {
            return mError;
        }

        public void setError(int mError) {
            this.mError = mError;
        }

        /**
         * Text set by setErrorString takes precedence; when it is empty, the text is looked up
         * from the numeric code.
         */
        public String getErrorString() {
            return TextUtils.isEmpty(mErrorString) ? ContextError.getErrorString(mError) : mErrorString;
        }

        public void setErrorString(String error) {
            this.mErrorString = error;
        }

    }

    public MessageCommend mCommend;

    public MessageResult mResult;

    public MessageError mError;

    public String mFinger;

    public String mSdat;

    public SocketMessage() {
    }

    public SocketRouter.OnSocketRouterListener mListener = null;

    public SocketRouter.OnSocketRouterListener getListener() {
        return mListener;
    }

    public void setListener(SocketRouter.OnSocketRouterListener mListener) {
        this.mListener = mListener;
    }

    public void pushCommend(String key, int value) {
        pushCommend(key, "" + value);
    }

    public void pushCommend(String key, String value) {
        if (mCommend == null) {
            mCommend = new MessageCommend();
        }
        mCommend.parameter.put(key, value);
    }

    /**
     * Empty input leaves any existing error. A numeric string such as 403 sets the code, and any
     * other text such as "error" is kept as the message with code 0.
     */
    public void parseError(String error) {
        if (!TextUtils.isEmpty(error)) {
            mError = null;
            mError = new MessageError();
            try {
                mError.setError(Integer.parseInt(error));
            } catch (Exception e) {
                mError.setErrorString(error);
            }
        }
    }

    public void parseResult(String result) {

        // Empty results are ignored, leaving mResult as it was.
        if (!TextUtils.isEmpty(result)) {

            if (mResult == null) {
                mResult = new MessageResult();
            }
            // The raw text is kept even if JSON parsing then fails.
            mResult.mResult = result;
            try {
                JSONObject obj = new JSONObject(result);
                ULog.d("SocketRouter", obj.toString());
                mFinger = obj.optString(MSG_FINGER_KEY, null);
                mSdat = obj.optString(MSG_ACK_SDAT, null);
                // optString gives an empty string when error is absent, so no error is created for
                // a normal reply.
                parseError(obj.optString("error"));
                mResult.mParseResult = LiveMessage.parseResult(obj);
                ULog.d("SocketRouter", "parseResult end: " + obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // Invalid JSON records the text "error" as the error message and leaves no parsed
                // message.
                parseError("error");
                mResult.mParseResult = null;
            }

        }

    }

    public String getSocketMessageValue() {
        return mResult != null ? mResult.getResultValue() : null;
    }

    /**
     * The reply is parsed first; a non-empty error argument then replaces any error taken from the
     * reply.
     */
    public static SocketMessage createMessage(String result, String error) {

        SocketMessage message = new SocketMessage();
        message.parseResult(result);
        message.parseError(error);
        return message;

    }

}
