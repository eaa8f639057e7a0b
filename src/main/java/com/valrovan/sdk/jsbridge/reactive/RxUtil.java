/*
 * Keeps one process-wide registry that routes JavaScript-to-native requests to Java objects tied
 * to a single web view. register stores listener objects for the current web view. post looks on
 * each listener for a JavaScript-interface-annotated method whose name equals the request's
 * function name, and builds its arguments from the request's string parameters. When the method
 * accepts one, post also inserts a fresh callback handler bound to the callback name and web view.
 * It then invokes the method by reflection.
 */
package com.valrovan.sdk.jsbridge.reactive;

import android.util.Pair;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.logic.CallJsHandler;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RxUtil {
    private static final String TAG = "RxUtil";
    /**
     * Lazily created singleton, guarded by the synchronized get().
     */
    private static RxUtil sRxUtil;
    /**
     * Web view the listeners belong to; handed to each callback handler so it can call back into
     * that page.
     */
    private LnJsWebView mWebView;
    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private ChooseFileManager mChooseFileManager;
    /**
     * Listener objects in registration order; duplicates are kept, so an object registered twice
     * is invoked twice per request.
     */
    private List<Object> listenerList = new ArrayList<>();

    private RxUtil() {

    }

    public static synchronized RxUtil get() {
        if (sRxUtil == null) {
            sRxUtil = new RxUtil();
        }
        return sRxUtil;
    }

    public void setChooseManager(ChooseFileManager manager) {
        this.mChooseFileManager = manager;
    }

    public ChooseFileManager getChooseManager() {
        return this.mChooseFileManager;
    }


    /**
     * Registering with a different web view discards every listener of the previous one before
     * adding the new object; a null web view is ignored entirely.
     */
    public void register(LnJsWebView webview, Object object) {
        LogUtil.d(TAG, "register " + (webview == null) + " object:" + object);
        if (webview == null) {
            return;
        }
        if (webview != mWebView) {
            listenerList.clear();
            mWebView = webview;
            listenerList.add(object);
        } else {
            listenerList.add(object);
        }
    }

    public void unregisterAll() {
        listenerList.clear();
    }


    public void unregister(Object object) {
        listenerList.remove(object);
    }


    /**
     * Each listener gets at most one call, to the first annotated method that matches. Reflection
     * failures are printed and the loop moves on, so one failing listener does not stop the
     * others.
     */
    public void post(CallNativeRequest callNativeRequest) {
        for (Object listenerObj : listenerList
                ) {
            Method matchMethod = getMatchValroVanJsInterfaces(listenerObj, callNativeRequest);
            if (matchMethod == null) {
                continue;
            }

            try {
                String[] params = callNativeRequest.getParams();

                Pair<Integer, Object> callbcakParamPair = getCallbackParam(listenerObj, matchMethod);
                // A handler exists only when the listener declares a callback-annotated nested
                // class that fits one parameter; it is bound to the request's callback function
                // name and the current web view before the call.
                if (callbcakParamPair != null && callbcakParamPair.second != null) {
                    ((CallJsHandler) callbcakParamPair.second).setCallbackFuncName(callNativeRequest.getCallbackFunc());
                    ((CallJsHandler) callbcakParamPair.second).setupWebview(mWebView);
                }
                Object[] makeupParams = makeupParams(callbcakParamPair, params);

                // With no parameters and no callback, the method is invoked without arguments.
                if(makeupParams == null || makeupParams.length ==0){
                    matchMethod.invoke(listenerObj);
                }else {
                    matchMethod.invoke(listenerObj, makeupParams);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private Method getMatchValroVanJsInterfaces(Object listenerObj, CallNativeRequest callNativeRequest) {
        LogUtil.d("pipa", "listenerObj:" + listenerObj);
        // getDeclaredMethods covers only methods declared on the listener's own class, not
        // inherited ones, in no fixed order, so among annotated methods sharing a name the one
        // returned is not fixed.
        Method[] declaredMethods = listenerObj.getClass().getDeclaredMethods();
        if (declaredMethods != null) {
            for (Method method : declaredMethods) {
                if (method.isAnnotationPresent(ValroVanJavascriptInterface.class) && isMethodMatch(method, callNativeRequest)) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Matching is by exact, case-sensitive name only; a blank or missing function name never
     * matches, and the parameter count is not checked.
     */
    private boolean isMethodMatch(Method method, CallNativeRequest callNativeRequest) {
        if (method == null || callNativeRequest == null) {
            return false;
        }
        String funcName = callNativeRequest.getFuncName();

        if (method != null && !isEmpty(funcName)) {
            if (method.getName() != null && method.getName().equals(funcName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first parameter type that a callback-annotated nested class can be
     * assigned to, paired with a new instance of that class. The class needs an accessible
     * no-argument constructor; if instantiation fails, null is returned and the method is called
     * without a callback.
     */
    private Pair<Integer, Object> getCallbackParam(Object listenerObj, Method methodObj) {

        Class<?>[] declaredClasses = listenerObj.getClass().getDeclaredClasses();
        Class<?>[] parameterTypes = methodObj.getParameterTypes();

        if (declaredClasses == null) {
            return null;
        }
        if (parameterTypes == null) {
            return null;
        }
        for (Class<?> declaredClass : declaredClasses) {
            if (declaredClass.isAnnotationPresent(ValroVanJavascriptCallback.class)) {
                for (int i = 0; i < parameterTypes.length; i++) {
                    if (parameterTypes[i].isAssignableFrom(declaredClass)) {
                        try {
                            return new Pair<Integer, Object>(i, declaredClass.newInstance());
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            return null;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }

            }
        }
        return null;
    }


    /**
     * Without a callback, params pass through unchanged. Otherwise null entries become empty
     * strings and the handler is inserted at its parameter index, e.g. ["a", "b"] with index 1
     * gives ["a", handler, "b"]; with no params the result is just [handler].
     */
    public Object[] makeupParams(Pair<Integer, Object> callbcakParamPair, Object[] params) {
        if (callbcakParamPair == null) {
            return params;
        }
        if (params == null || params.length == 0) {
            params = new Object[]{callbcakParamPair.second};
        } else {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < params.length; i++) {
                LogUtil.i("h5frame", (String) params[i]);
                Object param = (params[i] == null) ? "" : params[i];
                //判断long 类型
                if (params[i] != null && Long.class.equals(params[i].getClass())) {
                    param = Long.parseLong((String) params[i]);
                }
                list.add(param);
            }
            list.add(callbcakParamPair.first, callbcakParamPair.second);
            params = list.toArray();
        }
        return params;
    }

    /**
     * Whitespace-only text also counts as empty.
     */
    private boolean isEmpty(String content) {
        return content == null || content.trim().equals("");
    }
}
