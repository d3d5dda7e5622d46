package com.dormenix.FaceEngineLib;

/**
 * Java handle to a native face engine. Every call passes nativePtr, which is 0 after delete.
 */
public class FaceEngine {
	private transient long nativePtr;
	protected transient boolean ownsNative;
	
	/**
	 * Protected constructor used by other (derived) classes.
	 * This will simply assign the pointer and ownership attribute to this instance. 
	 */
	protected FaceEngine(long paramNativePtr, boolean paramOwnsNative) {
	    this.ownsNative = paramOwnsNative;
	    this.nativePtr = paramNativePtr;
	}
	
	/**
	 * Constructor. Creates the native face engine from the given file names.
	 */
	public FaceEngine(String FastListFn_filename, String model_filename, String log_filename,String HeadPoseLookup_filename) {
		// The native engine is built from the four files and is owned by this instance.
		this(FaceEngineLibJNI.new_FaceEngine(FastListFn_filename, model_filename, log_filename,HeadPoseLookup_filename), true);
	}
	
	/**
	 * Wrapper for calling the 'checkEyeAction' function defined in the face engine.<br>
	 * @param 
	 * 		src - the input grayscale image
	 * 		width - the width of the input grayscale image
	 *      height - the height of the input grayscale image
	 * @return the state of the image
	 */
  public int checkEyeAction(byte[] src, int width, int height) {
		// Passing this keeps the wrapper reachable, and therefore not finalized, while the native
		// call runs.
		return FaceEngineLibJNI.FaceEngine_checkEyeAction(this.nativePtr, this, src, width, height);
  }
  
	/**
	 * Wrapper for calling the 'checkFaceAvalability' function defined in the face engine.<br>
	 * @param 
	 * 		src - the input grayscale image
	 * 		width - the width of the input grayscale image
	 *      height - the height of the input grayscale image
	 * 		hitEye - flag passed on to the face engine
	 * 		detectionResult - face detection result object to receive the detection data
	 * @return the state of the image
	 */
  public int checkFaceAvailability(byte[] src, int width, int height, boolean hitEye, DetectionResult detectionResult) {
		// getNativePtr is static, so a null detectionResult is not dereferenced here. Native code
		// then receives pointer 0 and null.
		return FaceEngineLibJNI.FaceEngine_checkFaceAvalability(this.nativePtr, this, src, width, height, hitEye, detectionResult.getNativePtr(detectionResult), detectionResult);
  }

	/**
	 * Releases the object reference.<br>
	 * If you need to manage that pointer manually, you need to call delete explicitly.
	 */
	public synchronized void delete() {
		if (this.nativePtr != 0) {
			if (this.ownsNative) {
				this.ownsNative = false;
				// The native engine is freed only if this wrapper owns it. Non-owning wrappers
				// just drop the pointer.
				FaceEngineLibJNI.delete_FaceEngine(this.nativePtr);
			}
		  this.nativePtr = 0;
		}
	}

	/**
	 * Sets the overlap threshold equally for all the liveness tests
	 */
	public void setOverlapThresholdAcrossTests(float threshold) {
		FaceEngineLibJNI.FaceEngine_setFacialOverlappingThresholdAcrossTests(this.nativePtr, this, threshold);
 	}
	
	public void setSmilingFirstDetectedFaceBbox(DetectionResult detectionResult) {
		// Passes the result's native pointer, which is 0 if that result was already deleted.
		FaceEngineLibJNI.FaceEngine_set_Smiling_first_detected_face_bbox(this.nativePtr, this, detectionResult.getNativePtr(detectionResult), detectionResult);
	}
	
	/**
	 * liveness test of smile
	 */
  public int checkSmile(byte[] src, int width, int height) {
		return FaceEngineLibJNI.FaceEngine_checkSmile(this.nativePtr, this, src, width, height);
  }
  
	/**
	 * Sets the threshold of the smile test
	 */
	public void setSmileOverlapThreshold(float threshold) {
		FaceEngineLibJNI.FaceEngine_setFacialOverlappingThresholdOfSmileTest(this.nativePtr, this, threshold);
	}
	
	/**
	 * liveness test of head shake
	 */
  public float checkHeadOrientation(byte[] src, int width, int height) {
		// Unlike the other checks, this one returns a float.
		return FaceEngineLibJNI.FaceEngine_checkHeadOrientation(this.nativePtr, this, src, width, height);
  }
  
	
	/**
	 * Sets the overlap threshold for the eye blink test
	 */
	public void setEyeblinkOverlapThreshold(float threshold) {
		FaceEngineLibJNI.FaceEngine_setFacialOverlappingThresholdOfEyeblinkTest(this.nativePtr, this, threshold);
 	}

	/**
	 * liveness test of mouth open
	 */
	public int checkMouth(byte[] src, int width, int height) {
		return FaceEngineLibJNI.FaceEngine_checkMouth(this.nativePtr, this, src, width, height);
	}
	
  /** 
   * Sets the overlap threshold for the head shake test
   */
	public void setHeadshakeOverlapThreshold(float threshold) {
		FaceEngineLibJNI.FaceEngine_setFacialOverlappingThresholdOfHeadshakingTest(this.nativePtr, this, threshold);
	}
	
	// liveness test of turning the head to the left
 	public int checkLeftProfile(byte[] src, int width, int height) {
		return FaceEngineLibJNI.FaceEngine_checkLeftProfile(this.nativePtr, this, src, width, height);
 	}
 	
	// liveness test of turning the head to the right
	public int checkRightProfile(byte[] src, int width, int height) {
		return FaceEngineLibJNI.FaceEngine_checkRightProfile(this.nativePtr, this, src, width, height);
	}
	
	@Override
	protected void finalize()
	{
	  // Frees the native engine on collection if delete was never called.
	  delete();
	}
	
}
