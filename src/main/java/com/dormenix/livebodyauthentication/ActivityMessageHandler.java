/*
 * Turns string-array messages into updates of the owning activity's countdown and instruction
 * images, its current slide direction and action, and its result lists. Each message carries a
 * Bundle string array under the key "message": element 0 picks the event kind and later elements
 * carry its arguments. Besides view changes, some events call playSlide on the activity, vibrate
 * the device, append JSON objects to resultActions or paths to savedImagePaths, or end the check
 * with finishWithResult and a numeric code. All state lives on the activity; the handler stores
 * nothing but its reference to it.
 */
package com.dormenix.livebodyauthentication;

import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

class ActivityMessageHandler extends Handler {

  /**
   * Owning activity whose views, fields and result lists every case reads or writes.
   */
  final LiveBodyAuthenticationActivity activity;

  /**
   * The implicit no-argument Handler constructor binds to the creating thread's Looper, so an
   * instance must be built on the activity's UI thread, since every case here touches views.
   */
  ActivityMessageHandler(LiveBodyAuthenticationActivity activity) {
    this.activity = activity;
  }

  @Override public void handleMessage(Message msg) {
    Log.i("message","msg what = " + msg.what);
    // Code 100 shows a short toast but does not return, so the same message's data array is still
    // parsed below.
    if(msg.what == 100){
      Toast.makeText(activity, "光照不足，请调整位置", Toast.LENGTH_SHORT).show();
      Log.i("message","msg receive = " + msg.what);
    }

    String[] values = msg.getData().getStringArray("message");
    // A message with no "message" string array, such as a bare code-100 message, stops here after
    // logging.
    if (values == null) return;
    // Apart from saveImages and the kinds that ignore arguments, every case reads values[1]
    // without a length check, so senders must supply at least two elements; an unknown kind
    // matches no case and changes nothing.
    switch (values[0]) {
      case "CountDown":
        // Each digit shows its countdown image and makes both views visible
        switch (values[1]) {
          case "10":
            activity.countDownView.setImageResource(R.drawable.countdown10);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "9":
            activity.countDownView.setImageResource(R.drawable.countdown9);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "8":
            activity.countDownView.setImageResource(R.drawable.countdown8);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "7":
            activity.countDownView.setImageResource(R.drawable.countdown7);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "6":
            activity.countDownView.setImageResource(R.drawable.countdown6);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "5":
            activity.countDownView.setImageResource(R.drawable.countdown5);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "4":
            activity.countDownView.setImageResource(R.drawable.countdown4);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "3":
            activity.countDownView.setImageResource(R.drawable.countdown3);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "2":
            activity.countDownView.setImageResource(R.drawable.countdown2);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "1":
            activity.countDownView.setImageResource(R.drawable.countdown1);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "0":
            activity.countDownView.setImageResource(R.drawable.countdown0);
            activity.countDownView.setVisibility(View.VISIBLE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          // "off" hides the countdown with GONE, which frees its layout space, while keeping
          // instructions shown; any other value only shows the instruction view.
          case "off":
            activity.countDownView.setVisibility(View.GONE);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          default:
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
        }
        break;
      case "updateInstruction":
        // Known prompts swap in a matching text image; the "do not" prompts, the head-frame
        // prompts and unknown text only make the view visible, leaving whichever image was set
        // before.
        switch (values[1]) {
          case "No face detected":
            activity.instructionView.setImageResource(R.drawable.text_no_face_detected);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Face too small":
            activity.instructionView.setImageResource(R.drawable.text_face_too_small);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please blink your eyes":
            activity.instructionView.setImageResource(R.drawable.text_please_blink_your_eyes);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please smile":
            activity.instructionView.setImageResource(R.drawable.text_please_smile);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please do not smile":
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please shake your head":
            activity.instructionView.setImageResource(R.drawable.text_please_shake_your_head);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please shake your left profile":
            activity.instructionView
                .setImageResource(R.drawable.text_please_shake_your_left_head);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please shake your right profile":
            activity.instructionView
                .setImageResource(R.drawable.text_please_shake_your_right_head);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please open mouth":
            activity.instructionView.setImageResource(R.drawable.please_open_mouth);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please do not open mouth":
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Please close your eyes":
            activity.instructionView.setImageResource(R.drawable.text_please_close_your_eyes);
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Face inside head frame":
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          case "Face out of head frame":
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
          default:
            activity.instructionView.setVisibility(View.VISIBLE);
            break;
        }
        break;
      // "speak" here and "accessToken" below are accepted but do nothing.
      case "speak":
        break;
      // A failed step hides the countdown with INVISIBLE, which keeps its layout space, and
      // records LEFT_MOVEOUT as the current direction.
      case "test_failed":
        activity.instructionView.setVisibility(View.VISIBLE);
        activity.countDownView.setVisibility(View.INVISIBLE);
        activity.currentDirection = SlideDirection.LEFT_MOVEOUT;
        // The step name picks the failure image; an unmatched name keeps the previous image.
        switch (values[1]) {
          case "Eye-blinking":
            activity.instructionView.setImageResource(R.drawable.text_failed_blink);
            break;
          case "Head-shaking":
            activity.instructionView.setImageResource(R.drawable.text_failed_head_shake);
            break;
          case "Smiling":
            activity.instructionView.setImageResource(R.drawable.text_failed_smile);
            break;
          case "TurnLeft":
            activity.instructionView.setImageResource(R.drawable.text_failed_left_head_shake);
            break;
          case "TurnRight":
            activity.instructionView.setImageResource(R.drawable.text_failed_right_head_shake);
            break;
          case "OpenMouth":
            activity.instructionView.setImageResource(R.drawable.text_failed_mouth);
            break;
          case "CloseEyes":
            activity.instructionView.setImageResource(R.drawable.text_failed_eyeclose);
            break;
        }
        activity.instructionView.setVisibility(View.GONE);
        break;
      // Mirror of the failure case: the countdown is hidden, RIGHT_MOVEOUT is recorded and a
      // matching success image is chosen, then the device vibrates.
      case "test_passed":
        activity.instructionView.setVisibility(View.VISIBLE);
        activity.countDownView.setVisibility(View.INVISIBLE);
        activity.currentDirection = SlideDirection.RIGHT_MOVEOUT;
        switch (values[1]) {
          case "Eye-blinking":
            activity.instructionView.setImageResource(R.drawable.text_successful_blink);
            break;
          case "Head-shaking":
            activity.instructionView.setImageResource(R.drawable.text_successful_head_shake);
            break;
          case "Smiling":
            activity.instructionView.setImageResource(R.drawable.text_successful_smile);
            break;
          case "TurnLeft":
            activity.instructionView.setImageResource(R.drawable.text_successful_left_head_shake);
            break;
          case "TurnRight":
            activity.instructionView.setImageResource(R.drawable.text_successful_right_head_shake);
            break;
          case "OpenMouth":
            activity.instructionView.setImageResource(R.drawable.open_mouth_successful);
            break;
          case "CloseEyes":
            activity.instructionView.setImageResource(R.drawable.text_successful_eyeclose);
            break;
        }
        Vibrator vibrator = (Vibrator)activity.getSystemService(LiveBodyAuthenticationActivity.VIBRATOR_SERVICE);
        // Pattern entries alternate off and on in milliseconds: wait 100, vibrate 400; repeat
        // index -1 plays the pattern once.
        long[] pattern = new long[]{100,400};
        vibrator.vibrate(pattern,-1);
        break;
      case "finish_animation":
        // Plays the exit slide matching the outcome, right for a pass and left for a fail; any
        // other value only sets LEFT_MOVEOUT without animating.
        switch (values[1]) {
          case "test_passed":
            activity.currentDirection = SlideDirection.RIGHT_MOVEOUT;
            activity.playSlide(SlideDirection.RIGHT_MOVEOUT);
            break;
          case "test_failed":
            activity.currentDirection = SlideDirection.LEFT_MOVEOUT;
            activity.playSlide(SlideDirection.LEFT_MOVEOUT);
            break;
          default:
            activity.currentDirection = SlideDirection.LEFT_MOVEOUT;
            break;
        }
        break;
      case "start_animation":
        // Each known step name sets the matching LivenessAction before sliding in from the left;
        // an unknown name sets NONE and plays nothing.
        switch (values[1]) {
          case "Eye-blinking":
            activity.currentAction = LivenessAction.EYEBLINK;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          case "Head-shaking":
            activity.currentAction = LivenessAction.HEADSHAKE;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          case "Smiling":
            activity.currentAction = LivenessAction.SMILE;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          case "TurnLeft":
            activity.currentAction = LivenessAction.HEADLSHAKE;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          case "TurnRight":
            activity.currentAction = LivenessAction.HEADRSHAKE;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          case "OpenMouth":
            activity.currentAction = LivenessAction.MOUTH;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          case "CloseEyes":
            activity.currentAction = LivenessAction.EYECLOSE;
            activity.playSlide(SlideDirection.LEFT_MOVEIN);
            break;
          default:
            activity.currentAction = LivenessAction.NONE;
            break;
        }
        // Set after the switch, so the direction becomes LEFT_MOVEIN even when no slide was
        // played, and only after playSlide has returned.
        activity.currentDirection = SlideDirection.LEFT_MOVEIN;
        break;
      case "iSelectedImageIndex":
        // values[1] must be a decimal integer string; parseInt otherwise throws
        // NumberFormatException, which propagates out of handleMessage.
        activity.state = Integer.parseInt(values[1]);
        break;
      // Outcome codes passed to finishWithResult: 1 all passed, 0 timeout, 2 out of boundary, 3
      // unknown failure, and 4 from loginError below.
      case "AllTestsHavePassed":
        activity.finishWithResult(1);
        break;
      case "TestHasFailed_timeout":
        activity.finishWithResult(0);
        break;
      case "TestHasFailed_OutOfBoundary":
        activity.finishWithResult(2);
        break;
      case "TestHasFailed_Unknown":
        activity.finishWithResult(3);
        break;
      case "saveImages":
        // Every element after the kind is a path, appended in order; a one-element array adds
        // nothing.
        int length = values.length;
        if (length > 1) {
          for (int i = 1; i < length; ++i) {
            activity.savedImagePaths.add(values[i]);
          }
        }
        break;
      case "loginError":
        // Builds an {error, errorMsg} entry from values[1] and appends it to resultActions before
        // finishing with code 4, so the entry is already in the list when finishWithResult runs.
        int error = Integer.parseInt(values[1]);
        JSONObject login_json= new JSONObject() ;
        try {
          login_json.put("error",error);
          login_json.put("errorMsg", "权限不足，无法使用服务！");
        } catch (Exception e) {

        }
        activity.resultActions.put(login_json);
        activity.finishWithResult(4);
        break;
      case "facialResult":
        // values[2] is a file name resolved against the app's internal files directory; for
        // example {"facialResult", "n", "a.jpg", "r"} gives name n, save_path <filesDir>/a.jpg and
        // result r.
        String savePath = activity.getFilesDir().getAbsolutePath() + "/" + values[2];
        String result = "{name=" + values[1] +":save_path=" + savePath +":result="+ values[3] +"}";
        JSONObject json= new JSONObject() ;
        try {
          json.put("name",values[1]);
          json.put("save_path",savePath);
          json.put("result",values[3]);
        } catch (Exception e) {

        }
        // The object is appended even if a put threw, since the catch ignores the exception; each
        // message adds one entry.
        activity.resultActions.put(json);
        break;
      case "accessToken":
        break;
    }
  }
}
