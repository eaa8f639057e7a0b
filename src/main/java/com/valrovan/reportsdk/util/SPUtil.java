/*
 * Wraps one private SharedPreferences file, named at construction, and stores values of several
 * shapes under string keys. The five simple types (Integer, String, Boolean, Long, Float) go
 * through getValue and setValue, which choose a typed getter or putter by runtime type. Any other
 * object is Java-serialized and kept as Base64 text. Lists and maps are kept as Gson JSON strings.
 * All formats share one key space, so a value must be read with the method that wrote it, and
 * every write ends with a synchronous commit.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SPUtil {
	private Context mContext = null;
	/**
	 * Opened once in the constructor and shared by every accessor; no method reopens it.
	 */
	private SharedPreferences preferences = null;
	private static String TAG = "SharedPreferenceUtil";
	private String  mName;

	public SPUtil(Context context, String name ) {
		this.mContext = context;
		this.mName = name;
		// getPerferences reads mContext and mName, so both must be assigned before this call.
		preferences = getPerferences();
	}

	private SharedPreferences getPerferences(){
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	/**
	 * 通过key得到value ，若没有找到，则使用T的默认值
	 *
	 * @param key
	 * @param type
	 * @return
	 */
	public  <T> T getValue(String key, Class<T> type) {
		if (mContext == null) {
			throw new RuntimeException("context is null");
		}
		// sampleOf only builds a sample of the requested class; its value is ignored, and only its
		// runtime type chooses the getter below.
		return getValue(key, sampleOf(type), preferences);
	}

	/**
	 * Returns the stored value, or the type's default when the key is absent: 0, "", false, 0L or
	 * 0f. For example, an Integer sample and a missing key give 0. A key written with a different
	 * type makes the SharedPreferences getter throw ClassCastException. Any other sample type is
	 * logged and gives null.
	 */
	private static <T> T getValue(String key, T sample,
			SharedPreferences preferences) {
		if (sample == null || preferences == null) {
			return null;
		}
		if (sample instanceof Integer) {
			return (T) Integer.valueOf(preferences.getInt(key, 0));
		} else if (sample instanceof String) {
			return (T) preferences.getString(key, "");
		} else if (sample instanceof Boolean) {
			return (T) Boolean.valueOf(preferences.getBoolean(key, false));
		} else if (sample instanceof Long) {
			return (T) Long.valueOf(preferences.getLong(key, 0l));
		} else if (sample instanceof Float) {
			return (T) Float.valueOf(preferences.getFloat(key, 0f));
		} else {
			LogUtil.e(TAG, "无法找到" + key + "对应的值");
		}
		return null;
	}

	/**
	 * 提供基本类型的值
	 * 
	 * @param <T>
	 * @param type
	 * @return
	 */
	private static <T> T sampleOf(Class<T> type) {
		// Matches the class name against the five supported wrappers and builds an instance by
		// reflection. Any other class, including primitive classes such as int.class whose name is
		// "int", leaves obj null. Reflection failures are logged and also give null, and getValue
		// then returns null.
		String name = type.getName();
		LogUtil.e(TAG, "基本类型名字是[" + name + "]");
		Object obj = null;
		try {
			if ("java.lang.Integer".equals(name)) {
				obj = type.getConstructor(int.class).newInstance(1);
			} else if ("java.lang.String".equals(name)) {
				obj = type.newInstance();
			} else if ("java.lang.Boolean".equals(name)) {
				obj = type.getConstructor(boolean.class).newInstance(false);
			} else if ("java.lang.Long".equals(name)) {
				obj = type.getConstructor(long.class).newInstance(0l);
			} else if ("java.lang.Float".equals(name)) {
				obj = type.getConstructor(float.class).newInstance(0.0f);
			}
		} catch (InstantiationException e) {
			LogUtil.e(TAG,
					"类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG,
					"类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			LogUtil.e(TAG,
					"类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			LogUtil.e(TAG,
					"类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
			e.printStackTrace();
		}
		return (T) obj;
	}

	/**
	 * 存储key，根据Object的实际类型得到相应的类型，目前支持类型为Float Integer String Boolean Long
	 * 
	 * @param key
	 * @param obj
	 */
	public void setValue(String key, Object obj) {
		if (mContext == null) {
			throw new RuntimeException("context is null");
		}
		setValue(key, obj, preferences);
	}

	/**
	 * Opens a new editor on each call. A value of any other type, such as a Double or null, puts
	 * nothing, but commit still runs.
	 */
	private static void setValue(String key, Object obj,
			SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		}else if (obj instanceof String) {
			editor.putString(key, (String) obj);
		} else if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		}
		editor.commit();
	}

	/**
	 * The object graph must be Serializable. Otherwise writeObject throws
	 * NotSerializableException, an IOException, which is printed, and the key is left unchanged.
	 */
	public void setObject(String key, Object object) {
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 创建对象输出流，并封装字节流
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
			// 将字节流编码成base64的字符串
			String base64Text = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, base64Text);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller's
	 * assignment, not here. A missing key gives null, and so does any deserialization failure.
	 */
	public <T> T getObject(String key) {
		T t = null;
		if (preferences.contains(key)) {
			String base64Text = preferences.getString(key, null);
			// 读取字节
			byte[] base64 = Base64.decode(base64Text, Base64.DEFAULT);
			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			// 封装到对象流
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				// 返回t对象
				t = (T) ois.readObject();
				// The finally block still closes both streams after this return.
				return t;
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					// An empty string decodes to no bytes. The ObjectInputStream constructor then
					// throws an IOException, so the result is null.
					bais.close();
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return t;
	}

	/**
	 * The key is removed, so every getter then returns its default: an empty list or map, or null
	 * from getObject.
	 */
	public void removeValue(String key){
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
		LogUtil.i(TAG,"setDataList-"+"null"+"-success-"+"type:"+key);
	}

	/**
	 * 保存List到SP中
	 * @param type  key
	 * @param dataList  保存的数据
	 */
	public void setDataListString(String type,String dataList){
		// Stores the string as given. getDataList can read it back only if it holds a JSON array.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(type,dataList);
		editor.commit();
		LogUtil.i(TAG,"setDataList-"+"success-"+dataList);
	}

	/**
	 * 保存List到SP中
	 * @param type  key
	 * @param dataList  保存的数据
	 */
	public <T> void setDataList(String type, List<T> dataList){
		if(null == dataList || dataList.size()<0){
			return;
		}

		Gson gson = new Gson();
		//转换成json数据，再保存
		String strJson = gson.toJson(dataList);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(type,strJson);
		editor.commit();
		LogUtil.i(TAG,"setDataList-"+"success-"+strJson);
	}

	/**
	 * 从SP中读取List
	 * @param type key
	 * @return  返回 内容
	 */
	public <T> List<T> getDataList(String type,Class<T> cls) {
		// Each array element is converted to cls on its own, because erasure keeps Gson from
		// recovering T from List<T>. For example, [{"a":1},{"a":2}] yields two cls objects. A
		// missing or empty string gives an empty list. JSON that is not an array makes
		// getAsJsonArray throw IllegalStateException.
		List<T> dataList = new ArrayList<T>();
		String strJson = preferences.getString(type, null);
		LogUtil.i(TAG,"strJson-"+strJson);
		if (null != strJson && !strJson.equals("")) {
			Gson gson = new Gson();
			JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
			for (final JsonElement elem : array) {
				dataList.add( gson.fromJson(elem, cls));
			}
		}
		return dataList;
	}

	/**
	 * Returns the raw stored text, or null when the key is absent.
	 */
	public String getDataListString(String type) {
		return preferences.getString(type, null);
	}

	/**
	 * 将Map对象写入SharedPreferences中
	 *
	 * @param type
	 * @param map
	 * @param K
	 * @param V
	 */
	public <K, V> void setHashMapData(String type, Map<K, V> map) {
		if (null == map)
			return;
		Gson gson = new Gson();
		// 将Map转换为json字符串，并存入SharedPreferences中
		String strJson = gson.toJson(map);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(type, strJson);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中获取Map对象
	 *
	 * @param type
	 * @param V
	 * @return
	 */
	public <V> Map<String, V> getHashMapData(String type, Class<V> cls) {
		Map<String, V> map = new HashMap<String, V>();
		// A missing key gives an empty map; otherwise it must hold a JSON object written by
		// setHashMapData.
		String strJson = preferences.getString(type, "");
		if (strJson.equals("")) {
			return map;
		}

		Gson gson = new Gson();
		JsonObject obj = new JsonParser().parse(strJson).getAsJsonObject();
		Set<Map.Entry<String, JsonElement>> entrySet = obj.entrySet();
		for (Map.Entry<String, JsonElement> entry : entrySet) {
			// The cast requires each value to be a JSON object. A map whose values were stored as
			// numbers or strings throws ClassCastException here.
			map.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(), cls));
		}
		return map;
	}
}
