/*
 * Stores and loads objects as JSON strings in the default MMKV instance, converting with a new
 * Gson on each call. The single instance is created lazily on the first getInstance call and keeps
 * no state of its own.
 */
package com.tencent.qcloud.tim.uikit.zk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * 类描述：MMKV数据存储
 */
public class MMKVManager {
    // 当前类实例
    private static MMKVManager mInstance;

    /**
     * 获取本类单例
     *
     * @return MMKVManager
     */
    public static MMKVManager getInstance() {
        if (mInstance == null) {
            mInstance = new MMKVManager();
        }
        return mInstance;
    }

    private MMKVManager() {

    }

    /**
     * 同步存储单个数据(使用对象)
     *
     * @param tag        存储的key
     * @param dataEntity 要存储的对象,为null时删除该key
     */
    public synchronized void setDataEntitySync(String tag, Object dataEntity) {
        // 如果要存储的对象为null就清空本地该tag的数据
        if (dataEntity == null) {
            MMKV.defaultMMKV().removeValueForKey(tag);
        } else {
            // 将数据转成JsonStr
            String jsonStr = (new Gson()).toJson(dataEntity);
            // Overwrites any earlier value stored for the tag.
            MMKV.defaultMMKV().encode(tag, jsonStr);
        }
    }


    /**
     * 获取本地数据
     *
     * @param tag       存储的key
     * @param classType data对应Class
     * @return 指定tag上存储的数据
     */
    public <T> T getDataEntity(String tag, Class<T> classType) {
        // Returns null when the key is absent or holds an empty string, or when Gson cannot parse
        // the value into classType. A parse failure is printed, not thrown.
        String recordJsonStr = getDataEntityJsonStr(tag);

        if (!TextUtils.isEmpty(recordJsonStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(recordJsonStr, classType);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取指定tag上的单个数据
     *
     * @param tag tag
     * @return tag 上的Json格式化数据
     */
    private String getDataEntityJsonStr(String tag) {
        return MMKV.defaultMMKV().decodeString(tag);
    }


}
