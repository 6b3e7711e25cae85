/*
 * Holds log tag constants and the list of tags marked for file logging.
 */
package com.rennora.tool.core.util;

import java.util.ArrayList;

/**
 * 日志中使用的TAG的常量
 *
 * 一个业务模块尽量只用一个TAG做日志标记
 *
 */
public class Tag {
    public static final String Temp = "temp";

    public static final ArrayList<String> TAGS_NEED_TO_WRITE_TO_FILE = new ArrayList<String>();

    static {
        // Error is a compile-time constant, so this adds "error" even though it is declared below.
        TAGS_NEED_TO_WRITE_TO_FILE.add(Tag.Error);
    }

    public static final String Error = "error";
    public static final String Eventf = "eventf";

    /** HTTP Request */
    public static final String Httpf = "httpf";

    public static final String Apif = "apif";// 服务器请求
    public static final String Uploaderf = "uploaderf";
    public static final String Downloaderf = "downloaderf";
    public static final String UserActionf = "user-actionf";

    public static final String Transferf = "transf";
    public static final String Networkf = "networkf";
    public static final String Upgrade = "upgrade";
}
