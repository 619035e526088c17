/*
 * Stores objects as Gson JSON strings in the default MMKV instance under caller-chosen keys and
 * reads them back into a given class. A null object removes the key instead. setDataEntity runs
 * the remove or encode inside a lambda handed to ThreadUtils.doOnIOThread, while setDataEntitySync
 * does the same work on the caller's thread.
 */
package com.brilelia.patient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

public class MMKVManager
{
	private static MMKVManager mInstance;
	
	public static MMKVManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new MMKVManager();
		}
		
		return mInstance;
	}
	
	private MMKVManager()
	{
	}
	
	public synchronized void setDataEntity(final String key, final Object obj)
	{
		if (obj == null)
		{
			ThreadUtils.doOnIOThread(() -> MMKV.defaultMMKV().removeValueForKey(key));
		}
		else
		{
			ThreadUtils.doOnIOThread(() ->
			{
				Gson gson = new Gson();
				String json = gson.toJson(obj);
				
				MMKV.defaultMMKV().encode(key, json);
			});
		}
	}
	
	public synchronized void setDataEntitySync(String key, Object obj)
	{
		if (obj == null)
		{
			MMKV.defaultMMKV().removeValueForKey(key);
		}
		else
		{
			Gson gson = new Gson();
			String json = gson.toJson(obj);
			
			MMKV.defaultMMKV().encode(key, json);
		}
	}
	
	/**
	 * Returns null when the key is absent, its string is empty, or Gson fails to parse it into
	 * clz.
	 */
	public <T> T getDataEntity(String key, Class<T> clz)
	{
		T entity = null;
		String json = getDataEntityJsonStr(key);

		if (!TextUtils.isEmpty(json))
		{
			try
			{
				entity = new Gson().fromJson(json, clz);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}

		return entity;
	}

	private String getDataEntityJsonStr(String key)
	{
		return MMKV.defaultMMKV().decodeString(key);
	}
}
