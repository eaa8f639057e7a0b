/*
 * Maps report names to handler methods by scanning the app's own dex for classes under a fixed
 * package and collecting their ReportMethod-annotated methods. The scan runs once, in the
 * constructor of the process-wide singleton, using the context from the first getInstance call.
 * reportAdvanceMethods then looks a method up by name and creates its declaring class through the
 * no-argument constructor the first time it is needed. It caches that instance by class name and
 * invokes the method with the activity, the name and the argument string.
 */
package com.valrovan.reportsdk.util;

import android.app.Activity;
import android.content.Context;

import com.valrovan.reportsdk.annotation.ReportMethod;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportMethodInvoker {
  private static final String TAG = "ReportMethodInvoker";
  private static final String ADVANCE_METHOD_PACKAGE = "com.valrovan.reportsdk.method";

  private static ReportMethodInvoker sInstance;

  /**
   * Keyed by the annotation's name value; the constructor replaces this map with the result of the
   * scan.
   */
  Map<String, Method> mAnnoNameMethodMap = new HashMap<>();
  /**
   * Maps a declaring class name to the single instance created for it, so every handler in one
   * class shares one object across calls.
   */
  Map<String, Object> mClassObjMap = new HashMap<>();

  private ReportMethodInvoker(Context context) {
    Map<String, List<Method>> clsAndMethodsMap = getClasseMethods(context);

    mAnnoNameMethodMap = getAnnoNameMethodMaps(clsAndMethodsMap);
  }

  /**
   * Because the method is synchronized, only the first caller builds the instance; the context
   * passed on any later call is ignored.
   */
  public static synchronized ReportMethodInvoker getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new ReportMethodInvoker(context);
    }
    return sInstance;
  }

  private Map<String, List<Method>> getClasseMethods(Context context) {
    Map<String, List<Method>> clsAndMethodsMap = new HashMap<>();
    DexFile dexFile = null;
    try {
      dexFile = new DexFile(context.getPackageCodePath());
      Enumeration<String> classNames = dexFile.entries();
      while (classNames.hasMoreElements()) {
        String clsName = classNames.nextElement();
        // Only classes whose names start with the package prefix are loaded. An exception while
        // loading any class ends the scan, and the classes gathered before it are kept.
        if (!clsName.startsWith(ADVANCE_METHOD_PACKAGE)) {
          continue;
        }
        Class<?> clsCurrent = Class.forName(clsName);
        clsAndMethodsMap.put(clsName, gatherAnnotationMethods(clsCurrent));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (dexFile != null) {
          dexFile.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return clsAndMethodsMap;
  }

  private Map<String, Method> getAnnoNameMethodMaps(
      Map<String, List<Method>> clsAndMethodsMap) {
    Map<String, Method> annoNameMethodMap = new HashMap<>();

    for (Map.Entry<String, List<Method>> entry : clsAndMethodsMap.entrySet()) {

      List<Method> methodList = entry.getValue();

      for (Method method : methodList) {
        // When two methods carry the same name, the one put last wins, and which one that is
        // follows HashMap iteration order over class names.
        ReportMethod anno = method.getAnnotation(ReportMethod.class);

        // map annotation name to method for later invocation
        annoNameMethodMap.put(anno.name(), method);
      }
    }
    return annoNameMethodMap;
  }

  @SuppressWarnings("rawtypes")
  private List<Method> gatherAnnotationMethods(Class cls) {
    List<Method> annoMethods = new ArrayList<>();

    Method[] allMethods = cls.getDeclaredMethods();
    for (Method method : allMethods) {
      if (method.isAnnotationPresent(ReportMethod.class)) {
        annoMethods.add(method);
      }
    }
    return annoMethods;
  }

  public Object reportAdvanceMethods(Activity activity, String methodName, String args) {
    if (!mAnnoNameMethodMap.containsKey(methodName)) {
      return null;
    }

    String clsName = mAnnoNameMethodMap.get(methodName).getDeclaringClass().getName();
    try {
      Object clsObj = null;
      if (mClassObjMap.containsKey(clsName)) {
        clsObj = mClassObjMap.get(clsName);
      } else {
        clsObj = Class.forName(clsName).newInstance();
        mClassObjMap.put(clsName, clsObj);
      }
      // Handlers must accept an Activity and two Strings. An argument mismatch, or an exception
      // thrown by the handler, is caught below and gives null.
      return mAnnoNameMethodMap.get(methodName).invoke(clsObj, activity, methodName, args);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
