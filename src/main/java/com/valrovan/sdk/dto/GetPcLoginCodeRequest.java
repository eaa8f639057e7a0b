/*
 * Builds the PC login-code request body as an ordinary form string instead of the base class's
 * JSON envelope. The three token fields are collected in key order, written as URL-encoded
 * "key=value" pairs, and followed by "sign=" with an MD5 signature. The signature covers the
 * unencoded values and ends with a fixed suffix rather than the inherited app secret. The base
 * class's encryption flag has no effect on this body.
 */
package com.valrovan.sdk.dto;

import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.util.Md5Util;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GetPcLoginCodeRequest extends BaseRequest {
    private String access_token;
    private String cp_extension;
    private String sdk_login_token;

    /**
     * TreeMap orders the keys as access_token, cp_extension, sdk_login_token, and both the body
     * and the signature follow that order.
     */
    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("access_token", access_token);
        treeMap.put("cp_extension", cp_extension);
        treeMap.put("sdk_login_token", sdk_login_token);
        return treeMap;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getCp_extension() {
        return cp_extension;
    }

    public void setCp_extension(String cp_extension) {
        this.cp_extension = cp_extension;
    }

    public String getSdk_login_token() {
        return sdk_login_token;
    }

    public void setSdk_login_token(String sdk_login_token) {
        this.sdk_login_token = sdk_login_token;
    }

    /**
     * 返回http请求字符串，类似：key=value&sign=xxxxx
     */
    @Override
    public String getHttpPostContent() throws HttpAccessException {

        try {
            TreeMap<String, String> formMap = makeUpKeyValueMap();
            Set<String> keySet = formMap.keySet();
            String result = "";
            for (String key:keySet){
                // An unset field is sent and signed as empty; the body carries each value URL-encoded.
                String value = formMap.get(key) != null ? formMap.get(key) : "";
                formMap.put(key, value);
                result += key + "="+ URLEncoder.encode(value, "UTF-8") + "&";
            }
            // Example: tokens "a b", unset and "t" give
            // "access_token=a+b&cp_extension=&sdk_login_token=t&sign=" plus the MD5 of
            // "access_token=a b&cp_extension=&sdk_login_token=t" with the suffix; pairs are signed
            // raw but sent encoded.
            result += "sign="+ getSignStr(formMap);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
        }
    }

    /**
     * 根据参数组装最终请求参数签名
     */
    private String getSignStr(TreeMap<String, String> treeMap)
            throws HttpAccessException {
        // Same signing as the base class, redefined here because the base class's helpers are
        // private; only the suffix appended to the source differs.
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
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getValue() == null) {
                    continue;
                }
                signSource.append(entry.getKey());
                signSource.append("=");
                signSource.append(entry.getValue());
                signSource.append("&");
            }
            if (signSource.length() >= 1) {
                signSource.deleteCharAt(signSource.length() - 1);  //删除最后一个&
            }
        }

        LogUtils.e("lnsdk-融合sdk调用输出:" + signSource.toString());
        // The suffix follows a "|" separator, not the "&" used before the secret in the base
        // class.
        signSource.append("|YOUR_SIGN_KEY");
        return signSource.toString();
    }
}
