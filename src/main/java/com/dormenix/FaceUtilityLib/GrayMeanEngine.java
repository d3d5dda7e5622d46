package com.dormenix.FaceUtilityLib;

/**
 * Java handle to the native engine that computes gray means.
 */
public class GrayMeanEngine {
	//private instance variables
	private transient long nativePtr;
	protected transient boolean ownsNative;
	
	/**
	 * Protected constructor used by other (derived) classes.
	 * This will simply assign the pointer and ownership attribute to this instance. 
	 */
	protected GrayMeanEngine(long paramNativePtr, boolean paramOwnsNative) {
	    this.ownsNative = paramOwnsNative;
	    this.nativePtr = paramNativePtr;
	}
	
	/**
	 * Returns gray mean value of the input grayscale image <br>
	 * @param 
	 * 		src - the input grayscale image
	 * 		width, height - the width and height of the input grayscale image
	 * @return the mean gray value computed by the native engine
	 */
	public int computeGrayMeans(byte[] src, int width, int height) { 
		// Calls after delete pass pointer 0 to native code.
		return FaceUtilityLibJNI.FaceEngine_computegraymeans(this.nativePtr, this, src, width, height);
	}
	
	/**
	 * Constructor.
	 * @param img_width - width of the incoming image
	 * @param img_height - height of the incoming image
	 */
	public GrayMeanEngine(String FastListFn_filename, int img_width, int img_height) {
		// The first argument is handed to the native side as CascadeClassifier_pt. The image size
		// is fixed when the engine is created.
		this(FaceUtilityLibJNI.new_FaceEngine(FastListFn_filename, img_width, img_height), true);
	}

	/**
	 * Releases the object reference.<br>
	 * If you need to manage that pointer manually, you need to call delete explicitly.
	 */
	public synchronized void delete() {
		// Safe to call repeatedly. The native engine is freed only when owned.
		if (this.nativePtr != 0) {
			if (this.ownsNative) {
				this.ownsNative = false;
				FaceUtilityLibJNI.delete_FaceEngine(this.nativePtr);
			}
		  this.nativePtr = 0;
		}
	}
	
	@Override
	protected void finalize()
	{
	  // Frees the native engine on collection if delete was never called.
	  delete();
	}
 
}
