/*
 * Base for signed HTTP requests: a subclass supplies its parameters as a sorted map, and
 * getHttpPostContent turns them into a POST body. Values are URL-encoded, an MD5 signature over
 * the encoded "key=value" pairs plus the app secret is added as "sign", and the JSON is sent
 * either encrypted with MCrypt (mode=1) or plain (mode=0). The secret enters only the signature,
 * never the body.
 */
package com.valrovan.sdk.dto;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.core.utils.LogUtil;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.util.MCrypt;
import com.valrovan.sdk.util.Md5Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseRequest {

    private static final String TAG = "BaseRequest";
    private String apiUrl;
    private String appsecret;
    private boolean mNeedEncrypt = true;

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public boolean isNeedEncrypt() {
        return mNeedEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.mNeedEncrypt = needEncrypt;
    }

    /**
     * 构造出需要对拼接签名参数
     */
    public abstract TreeMap<String, String> makeUpKeyValueMap();

    /**
     * 返回http请求字符串，类似：mode=1&data=xxxxx
     */
    public String getHttpPostContent() throws HttpAccessException {

        try {
            TreeMap<String, String> formMap = makeUpKeyValueMap();

            Set<String> keySet = formMap.keySet();

            //url转码
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Null values become empty strings; replacing the value of an existing key during
                // the key iteration is not a structural change, so the iterator stays valid.
                String value = formMap.get(key)!=null? formMap.get(key):"";
                formMap.put(key, URLEncoder.encode(value, "UTF-8"));
            }

            JSONObject jsonParams = new JSONObject(formMap);
            jsonParams.put("sign", getSignStr(formMap));
            if (mNeedEncrypt) {
                return "mode=1&data=" + MCrypt.encrypt(jsonParams.toString());
            } else {
                return "mode=0&data=" + jsonParams.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether from encoding, JSON, signing or encryption, surfaces as
            // HttpAccessException with code -302.
            throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
        }
    }

    /**
     * 根据参数组装最终请求参数签名
     */
    private String getSignStr(TreeMap<String, String> treeMap)
            throws HttpAccessException {
        String paramsStr = makeUpParamsForSign(treeMap);
        return Md5Util.getMd5(paramsStr);
    }

    /**
     * 构造参数签名字符串
     */
    private String makeUpParamsForSign(TreeMap<String, String> paramsMap) {
        StringBuffer signSource = new StringBuffer();
        if ((paramsMap != null) && (paramsMap.size() != 0)) {
            Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> entry =  it.next();
                if (entry.getValue() == null)
                {
                    continue;
                }
                signSource.append(entry.getKey());
                signSource.append("=");
                signSource.append(entry.getValue());
                signSource.append("&");
            }
            // Example: {a:"1", b:"x+y"} gives "a=1&b=x+y", and the returned source is "a=1&b=x+y&"
            // followed by the secret; an empty map gives only "&" plus the secret.
            if (signSource.length() >= 1)
            {
                signSource.deleteCharAt(signSource.length() - 1);  //删除最后一个&
            }
        }
        // Logs the joined parameters without the secret, at error level.
        LogUtil.e("lnsdk-融合sdk调用输出",signSource.toString());
        return signSource.toString()+ "&" + appsecret;
    }
}
