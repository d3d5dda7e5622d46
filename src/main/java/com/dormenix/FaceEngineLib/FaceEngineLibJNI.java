/*
 * Static native entry points behind the face engine wrappers. new_* calls return a native handle
 * as a long, which must later be passed once to the matching delete_*. Instance calls take that
 * handle plus the owning Java object, and images arrive as a byte array with width and height.
 */
package com.dormenix.FaceEngineLib;

public class FaceEngineLibJNI {
	public final static native long new_DetectionResult();
	public final static native void delete_DetectionResult(long jarg1);

	public final static native long new_FaceEngine(String jarg1, String jarg2, String jarg3, String jarg4);
	public final static native void delete_FaceEngine(long jarg1);
	/**
	 * JNI binds each method by its exact package, class and method name, so renaming one,
	 * including this spelling, or moving the class breaks linking with UnsatisfiedLinkError at the
	 * first call.
	 */
	public final static native int FaceEngine_checkFaceAvalability(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4, boolean jarg5, long jarg6, DetectionResult jarg6_);
	public final static native int FaceEngine_checkLeftProfile(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4);
	public final static native int FaceEngine_checkRightProfile(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4);
	public final static native void FaceEngine_setFacialOverlappingThresholdAcrossTests(long jarg1, FaceEngine jarg1_, float jarg2);
	public final static native int FaceEngine_checkEyeAction(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4);
	public final static native void FaceEngine_setFacialOverlappingThresholdOfEyeblinkTest(long jarg1, FaceEngine jarg1_, float jarg2);
	/**
	 * The only check here that returns a float rather than an int.
	 */
	public final static native float FaceEngine_checkHeadOrientation(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4);
	public final static native void FaceEngine_setFacialOverlappingThresholdOfHeadshakingTest(long jarg1, FaceEngine jarg1_, float jarg2);
	public final static native void FaceEngine_set_Smiling_first_detected_face_bbox(long jarg1, FaceEngine jarg1_, long jarg2, DetectionResult jarg2_);
	public final static native int FaceEngine_checkSmile(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4);
	public final static native void FaceEngine_setFacialOverlappingThresholdOfSmileTest(long jarg1, FaceEngine jarg1_, float jarg2);
	public final static native int FaceEngine_checkMouth(long jarg1, FaceEngine jarg1_, byte[] jarg2, int jarg3, int jarg4);
}
