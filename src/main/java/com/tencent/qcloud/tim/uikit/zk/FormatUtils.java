/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern, building a new formatter on
 * each call.
 */
package com.tencent.qcloud.tim.uikit.zk;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：时间格式化工具
 */
public class FormatUtils {


    public static String getFormatTime(long millisecond, String outFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(outFormat);
        return sdf.format(new Date(millisecond));
    }

}
