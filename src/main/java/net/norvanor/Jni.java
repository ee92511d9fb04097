/*
 * Loads the native library "tunqujni" when the class is first initialized, then exposes two native
 * methods that return strings.
 */
package net.norvanor;

/**
 * JNI 调用类
 */
public class Jni {
    static {
        System.loadLibrary("tunqujni");
    }

    public native String GETURL();

    public native String Base64(String value);
}
