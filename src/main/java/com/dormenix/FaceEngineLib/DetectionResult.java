package com.dormenix.FaceEngineLib;

/**
 * Java handle to a native detection result. ownsNative decides whether delete frees the native
 * object.
 */
public class DetectionResult {
	private transient long nativePtr;
	protected transient boolean ownsNative;

	public DetectionResult() {
    this(FaceEngineLibJNI.new_DetectionResult(), true);
	}

	protected DetectionResult(long paramNativePtr, boolean paramOwnsNative) {
    this.ownsNative = paramOwnsNative;
    this.nativePtr = paramNativePtr;
	}

	protected static long getNativePtr(DetectionResult obj) {
    // A null object maps to pointer 0.
    return obj == null ? 0L : obj.nativePtr;
	}
	
	/**
	 * Delete native pointer referencing the Detection Result object.<br>
	 * If you need to manage that pointer manually, you need to call delete explicitly.
	 */
	public synchronized void delete() {
		// Safe to call repeatedly, because the pointer is zeroed after the first call.
		if (this.nativePtr != 0) {
			if (this.ownsNative) {
				this.ownsNative = false;
				FaceEngineLibJNI.delete_DetectionResult(this.nativePtr);
			}
		  this.nativePtr = 0;
		}
	}  
	

  @Override
  protected void finalize()
  {
    // Frees the native object on collection if delete was never called.
    delete();
  }
}
