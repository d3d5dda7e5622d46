/*
 * Native entry points for GrayMeanEngine that create, use and free a handle; they are protected,
 * so only the package or subclasses can call them.
 */
package com.dormenix.FaceUtilityLib;

public class FaceUtilityLibJNI {

	protected final static native void delete_FaceEngine(long nativePtr);
	protected final static native int FaceEngine_computegraymeans(long nativePtr, GrayMeanEngine engine, byte[] src, int width, int height); 
	protected final static native long new_FaceEngine(String CascadeClassifier_pt, int img_width, int img_height);

}
