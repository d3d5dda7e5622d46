// Stand-in for the native libraries face_utility and gnustl_shared (native code, which cannot load in the JVM that runs Robolectric): a Robolectric shadow of their
// JNI binding FaceUtilityLibJNI. It implements the one native the app reaches, the gray mean of a frame, computed
// from the frame's bytes (NV21 puts the luminance plane first).
package com.dormenix.stubs;

import com.dormenix.FaceUtilityLib.FaceUtilityLibJNI;
import com.dormenix.FaceUtilityLib.GrayMeanEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceUtilityLibJNI.class)
public class ShadowFaceUtilityLibJNI {

    @Implementation
    protected static int FaceEngine_computegraymeans(long nativePtr, GrayMeanEngine engine, byte[] src, int width, int height) {
        int count = Math.min(width * height, src.length);
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += src[i] & 0xff;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
