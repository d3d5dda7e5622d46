/*
 * Runs one gesture-password screen in a mode read from the launching intent (create, verify,
 * update or delete), and routes each gesture reported by the panel to the handler for that mode.
 * Create and update hold a first drawn gesture in a field until a second, matching draw confirms
 * it; update must first pass a check of the old gesture. Verify, delete and the old-gesture step
 * of update count wrong gestures against one limit: first plain errors, then warnings with counts,
 * then a forced reset. Results reach the caller through setResult: canceled by default, OK (with a
 * token for create and verify), or RESULT_RESET after the stored gesture is destroyed.
 */
package com.orange.auth.gesture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.auth.AuthController;
import com.orange.auth.R;

import java.util.Arrays;

/**
 * 系列手势密码页面
 */
public class GestureActivity extends Activity
  implements View.OnClickListener, GesturePanelView.OnGestureDetectedListener{

  /** [Int]模式 */
  public static final String EXTRA_MODE = "EXTRA_MODE";
  /** 创建手势密码(当用户没有设置过手势密码) */
  public static final int MODE_CREATE = 0x01;
  /** 验证手势密码 */
  public static final int MODE_VERIFY = 0x02;
  /** 更新手势密码 */
  public static final int MODE_UPDATE = 0x03;
  /** 删除手势密码 */
  public static final int MODE_DELETE = 0x04;

  /** 手势密码已重置 */
  public static final int RESULT_RESET = 10;
  /** [String]令牌 */
  public static final String DATA_TOKEN = "DATA_TOKEN";

  /** 默认手势密码最小长度 */
  private static final int DEFAULT_GESTURE_MIN_LENGTH = 4;
  /** 最大手势密码输入错误次数 */
  private static final int DEFAULT_RETRY_MAX_ALLOW = 5;

  private int mode; // 操作模式
  private AuthController authController;

  private TextView titleText;
  private TextView tipText;
  private TextView btnLeft;

  private Animation shakeTipAnim;

  /**
   * Non-null means the update flow has passed the old-gesture check and is collecting the new
   * gesture; it is later passed to updateGesturePwd.
   */
  private byte[] oldGestureCode; //原有手势密码(用于更新用户手势密码)
  /**
   * Non-null means the screen is waiting for the confirming second draw; each path that restarts
   * the new-gesture step sets it back to null.
   */
  private byte[] firstGestureCode;   //首次手势密码(用于创建用户手势密码或更新用户手势密码)

  /**
   * Wrong-gesture count for the current screen; it only grows, and nothing in this class resets
   * it.
   */
  private int tryVerifyCount;
  /**
   * With a maximum of 5 this is 3: failures 1 and 2 show the plain error, failures 3 and 4 show
   * the warning with counts, and failure 5 opens the reset dialog.
   */
  private int tryVerifyWarn = DEFAULT_RETRY_MAX_ALLOW - 2; // 最大剩余2次警告
  private int tryVerifyMaxCount = DEFAULT_RETRY_MAX_ALLOW;

  /**
   * 启动【手势密码页面】
   * @param activity activity
   * @param mode 手势密码模式
   * @param requestCode 请求代号
   */
  public static void startForResult(Activity activity, int mode, int requestCode){
    Intent intent = new Intent(activity, GestureActivity.class);
    intent.putExtra(EXTRA_MODE, mode);
    activity.startActivityForResult(intent, requestCode);
    // Uses the same fade as finish(), so opening and closing look alike.
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A recreated instance closes at once instead of being rebuilt, because the stage of the
    // gesture flow is held only in fields.
    if (savedInstanceState != null) {
      finish();
      return;
    }
    // Without the extra, the screen verifies.
    mode = getIntent().getIntExtra(EXTRA_MODE, MODE_VERIFY);
    authController = AuthController.getInstance(this);
    setContentView(R.layout.activity_gesture);
    titleText = (TextView) findViewById(R.id.title);
    tipText = (TextView) findViewById(R.id.tip);
    GesturePanelView gesturePanel = (GesturePanelView) findViewById(R.id.gesture_panel);
    gesturePanel.setOnGestureDetectedListener(this);
    btnLeft = (TextView) findViewById(R.id.btn_left);
    btnLeft.setOnClickListener(this);
    switch (mode) {
      case MODE_CREATE:
        titleText.setText(R.string.gesture_title_create_first);
        showTipText(R.string.gesture_tip_create_first, false);
        btnLeft.setText(R.string.gesture_set_cancel);
        break;
      case MODE_VERIFY:
        titleText.setText(R.string.gesture_title_verify);
        // Id 0 hides the tip, since showTipText(int, boolean) treats any id of 0 or less as no
        // text.
        showTipText(0, false);
        btnLeft.setText(R.string.gesture_btn_reset);
        break;
      case MODE_UPDATE:
        titleText.setText(R.string.gesture_title_update_old);
        showTipText(0, false);
        btnLeft.setText(R.string.gesture_set_cancel);
        break;
      case MODE_DELETE:
        titleText.setText(R.string.gesture_title_delete);
        showTipText(0, false);
        btnLeft.setText(R.string.gesture_set_cancel);
        break;
    }
    // The default result, so that back, cancel or any finish without its own result reports
    // RESULT_CANCELED.
    setResult(RESULT_CANCELED);
  }

  @Override
  public void finish() {
    super.finish();
    // Every way of closing, including the delayed success runnables and dialog buttons, goes
    // through here and gets the fade.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * 显示提示语
   * @param text 提示语,为null时隐藏
   * @param shake 是否以红色抖动显示
   */
  private void showTipText(String text, boolean shake) {
    // Errors show red, shaking text and plain tips white; the shake animation is built on first
    // use and then reused.
    if (text == null) {
      tipText.setVisibility(View.INVISIBLE);
    } else {
      tipText.setVisibility(View.VISIBLE);
      tipText.setText(text);
      if (shake) {
        tipText.setTextColor(getResources().getColor(R.color.red));
        if (shakeTipAnim == null) {
          // Slides from -5% to +5% of the view's own width; 40 ms per pass with 2 reverse repeats
          // gives three quick swings.
          shakeTipAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.05f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
          shakeTipAnim.setRepeatCount(2);
          shakeTipAnim.setRepeatMode(Animation.REVERSE);
          shakeTipAnim.setDuration(40);
        }
        tipText.startAnimation(shakeTipAnim);
      } else {
        tipText.setTextColor(getResources().getColor(R.color.white));
      }
    }
  }

  private void showTipText(int resId, boolean shake) {
    // Callers pass 0 to clear the tip.
    if (resId <= 0) {
      showTipText((String) null, false);
    } else {
      showTipText(getString(resId), shake);
    }
  }

  /**
   * 创建手势密码过程
   * 2次创建结果确认
   *
   * @param size 大小(小于4点)
   * @param gestureCode 手势密码数字指令
   */
  private void onGestureDetectedWithCreate(int size, byte[] gestureCode){
    if (firstGestureCode == null) {
      // First draw: a gesture of fewer than 4 points gets a red tip and is not stored; 4 or more
      // becomes the candidate and the button turns into a reset.
      if (size < DEFAULT_GESTURE_MIN_LENGTH) {
        showTipText(R.string.gesture_tip_update_new_first, true);
      } else {
        firstGestureCode = gestureCode;
        titleText.setText(R.string.gesture_title_create_again);
        showTipText(0, false);
        btnLeft.setText(R.string.gesture_btn_reset);
      }
    } else {
      // The second draw must match the candidate byte for byte; a mismatch drops the candidate and
      // restores the first-draw texts.
      if (!Arrays.equals(firstGestureCode, gestureCode)) {
        firstGestureCode = null;
        titleText.setText(R.string.gesture_title_create_first);
        showTipText(R.string.gesture_tip_create_first, false);
        btnLeft.setText(R.string.gesture_set_cancel);
        Toast.makeText(this, R.string.gesture_toast_create_not_match, Toast.LENGTH_SHORT).show();
      } else {
        // A null token means the save failed; the candidate is dropped, so the next draw is
        // treated as a new first draw.
        final String token = authController.createGesturePwd(gestureCode);
        if (token != null) {
          Toast.makeText(this, R.string.gesture_toast_create_succeed, Toast.LENGTH_SHORT).show();
          // The 500 ms delay leaves the success toast on screen before the result, with the token
          // under DATA_TOKEN, is returned.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              Intent intent = new Intent();
              intent.putExtra(DATA_TOKEN, token);
              setResult(RESULT_OK, intent);
              finish();
            }
          }, 500);
        } else {
          firstGestureCode = null;
          Toast.makeText(this, R.string.gesture_toast_create_failed, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * 更新手势密码过程
   * 1、验证旧手势密码是否正确
   * 2、确认新手势密码(2次创建结果确认)
   *
   * @param size 大小(小于4点)
   * @param gestureCode 手势密码数字指令
   */
  private void onGestureDetectedWithUpdate(int size, byte[] gestureCode){
    if (oldGestureCode == null) {
      // Wrong old gestures count toward the same limit as verify and delete.
      if (authController.verifyGesturePwdHash(gestureCode)) {
        // 旧手势密码正确
        oldGestureCode = gestureCode;
        titleText.setText(R.string.gesture_title_update_new_first);
        showTipText(R.string.gesture_tip_update_new_first, false);
      } else {
        titleText.setText(R.string.gesture_title_update_old);
        tryVerifyCount += 1;
        // Same ladder as verify and delete: plain error, then warning, then the reset dialog.
        if (tryVerifyCount < tryVerifyWarn) {
          showTipText(R.string.gesture_tip_update_old_verify_failed, true);
        } else if (tryVerifyCount < tryVerifyMaxCount) {
          // The warning gets the failure count and the attempts left; after 4 failures with a
          // maximum of 5 it shows 4 and 1.
          showTipText(getString(R.string.gesture_tip_update_old_warn, tryVerifyCount, tryVerifyMaxCount - tryVerifyCount), true);
        } else {
          // At the limit the dialog cannot be dismissed, so the only way on is to destroy the
          // stored gesture and return RESULT_RESET.
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setCancelable(false);
          builder.setMessage(R.string.gesture_message_update_logout);
          builder.setPositiveButton(R.string.gesture_btn_reset_auth, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              authController.destroyGesturePwd();
              setResult(RESULT_RESET);
              finish();
            }
          });
          builder.create().show();
        }
      }
    } else if (firstGestureCode == null) {
      // The new gesture has the same 4-point minimum as in create mode.
      if (size < DEFAULT_GESTURE_MIN_LENGTH) {
        showTipText(R.string.gesture_tip_update_new_first, true);
      } else {
        firstGestureCode = gestureCode;
        titleText.setText(R.string.gesture_title_update_new_again);
        showTipText(0, false);
        btnLeft.setText(R.string.gesture_btn_reset);
      }
    } else {
      // A mismatch returns to the first draw of the new gesture but keeps oldGestureCode, so the
      // old gesture is not asked for again.
      if (!Arrays.equals(firstGestureCode, gestureCode)) {
        firstGestureCode = null;
        titleText.setText(R.string.gesture_title_update_new_first);
        showTipText(R.string.gesture_tip_update_new_first, false);
        btnLeft.setText(R.string.gesture_set_cancel);
        Toast.makeText(this, R.string.gesture_toast_update_new_not_match, Toast.LENGTH_SHORT).show();
      } else {
        // Both the verified old gesture and the confirmed new one are passed; on failure only the
        // new gesture is dropped, and the user stays past the old-gesture check.
        if (authController.updateGesturePwd(oldGestureCode, gestureCode)) {
          Toast.makeText(this, R.string.gesture_toast_update_succeed, Toast.LENGTH_SHORT).show();
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              setResult(RESULT_OK);
              finish();
            } }, 200);
        } else {
          firstGestureCode = null;
          titleText.setText(R.string.gesture_title_update_new_first);
          showTipText(R.string.gesture_tip_update_new_first, false);
          btnLeft.setText(R.string.gesture_set_cancel);
          Toast.makeText(this, R.string.gesture_toast_update_failed, Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * 删除手势密码(需输入正确的手势密码)
   * @param gestureCode 手势密码数字指令
   */
  private void onGestureDetectedWithDelete(byte[] gestureCode){
    // One call both checks the gesture and deletes it; any failure counts toward the same limit as
    // in verify mode.
    if (authController.deleteGesturePwd(gestureCode)) {
      Toast.makeText(this, R.string.gesture_toast_delete_succeed, Toast.LENGTH_SHORT).show();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          setResult(RESULT_OK);
          finish();
        } }, 200);
    } else {
      // Same three-step failure ladder as verify, with the delete-specific strings.
      tryVerifyCount += 1;
      if (tryVerifyCount < tryVerifyWarn) {
        showTipText(R.string.gesture_tip_delete_not_match, true);
      } else if (tryVerifyCount < tryVerifyMaxCount) {
        showTipText(getString(R.string.gesture_tip_delete_warn, tryVerifyCount, tryVerifyMaxCount - tryVerifyCount), true);
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.gesture_message_delete_logout);
        builder.setPositiveButton(R.string.gesture_btn_reset_auth, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            authController.destroyGesturePwd();
            setResult(RESULT_RESET);
            finish();
          }
        });
        builder.create().show();
      }
    }
  }


  /**
   * 验证手势密码是否正确
   * @param gestureCode 手势密码数字指令
   */
  private void onGestureDetectedWithVerify(byte[] gestureCode){
    // A non-null token means the gesture matched; after 200 ms it is returned to the caller under
    // DATA_TOKEN.
    final String token = authController.verifyGesturePwd(gestureCode);
    if (token != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent();
          intent.putExtra(DATA_TOKEN, token);
          setResult(RESULT_OK, intent);
          finish();
        } }, 200);
    } else {
      // Failures 1 and 2 show the plain tip, 3 and 4 warn with the attempts left, and the fifth
      // forces the reset dialog.
      tryVerifyCount += 1;
      if (tryVerifyCount < tryVerifyWarn) {
        showTipText(R.string.gesture_tip_verify_not_match, true);
      } else if (tryVerifyCount < tryVerifyMaxCount) {
        showTipText(getString(R.string.gesture_tip_verify_warn, tryVerifyCount, tryVerifyMaxCount - tryVerifyCount), true);
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.gesture_message_verify_logout);
        builder.setPositiveButton(R.string.gesture_btn_reset_auth, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            authController.destroyGesturePwd();
            setResult(RESULT_RESET);
            finish();
          }
        });
        builder.create().show();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes at once only when nothing is pending; a half-finished create or update first
    // asks for confirmation.
    switch (mode) {
      case MODE_CREATE:
        if (firstGestureCode == null) {
          finish();
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(R.string.gesture_message_create_cancel);
          builder.setNegativeButton(R.string.gesture_btn_cancel, null);
          builder.setPositiveButton(R.string.gesture_btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          });
          builder.create().show();
        }
        break;
      case MODE_VERIFY:
        // Back is ignored here, so a verify screen closes only on a correct gesture or a reset.
        break;
      case MODE_UPDATE:
        // In update mode, either a verified old gesture or a pending new one makes back ask before
        // closing.
        if (oldGestureCode == null && firstGestureCode == null) {
          finish();
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(R.string.gesture_message_update_cancel);
          builder.setNegativeButton(R.string.gesture_btn_cancel, null);
          builder.setPositiveButton(R.string.gesture_btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          });
          builder.create().show();
        }
        break;
      case MODE_DELETE:
        finish();
        break;
    }
  }

  @Override
  public void onGestureDetected(int size, byte[] gestureCode) {
    // Any mode outside the four constants ignores the gesture.
    switch (mode) {
      case MODE_CREATE:
        onGestureDetectedWithCreate(size, gestureCode);
        break;
      case MODE_VERIFY:
        onGestureDetectedWithVerify(gestureCode);
        break;
      case MODE_UPDATE:
        onGestureDetectedWithUpdate(size, gestureCode);
        break;
      case MODE_DELETE:
        onGestureDetectedWithDelete(gestureCode);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // The left button steps back one stage where there is one to undo, closes where there is none,
    // and in verify mode offers a reset.
    if (v.getId() == R.id.btn_left) {
        switch (mode) {
          case MODE_CREATE:
            // With a first gesture pending, the press drops only that gesture and restores the
            // first-draw texts.
            if (firstGestureCode != null) {
              firstGestureCode = null;
              btnLeft.setText(R.string.gesture_set_cancel);
              titleText.setText(R.string.gesture_title_create_first);
              showTipText(R.string.gesture_tip_create_first, false);
            } else {
              finish();
            }
            break;
          case MODE_VERIFY:
            // Unlike the lockout dialog, this one has a cancel button, so the reset is optional.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.gesture_message_verify_reset);
            builder.setNegativeButton(R.string.gesture_btn_cancel, null);
            builder.setPositiveButton(R.string.gesture_btn_reset_auth, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                authController.destroyGesturePwd();
                setResult(RESULT_RESET);
                finish();
              }
            });
            builder.create().show();
            break;
          case MODE_UPDATE:
            // Update: nothing verified yet closes at once; old gesture verified but no new one
            // drawn asks first; a pending new gesture is dropped and the first new-draw texts
            // return.
            if (oldGestureCode == null) {
              finish();
            } else if (firstGestureCode == null) {
              AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
              builder1.setMessage(R.string.gesture_message_update_cancel);
              builder1.setNegativeButton(R.string.gesture_btn_cancel, null);
              builder1.setPositiveButton(R.string.gesture_btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  finish();
                }
              });
              builder1.create().show();
            } else {
              firstGestureCode = null;
              titleText.setText(R.string.gesture_title_update_new_first);
              showTipText(R.string.gesture_tip_update_new_first, false);
              btnLeft.setText(R.string.gesture_set_cancel);
            }
            break;
          case MODE_DELETE:
            finish();
            break;
        }
    }
  }
}
