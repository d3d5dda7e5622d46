/*
 * Keeps screens that need a login from being used without one. In onCreate, an instance without a
 * login either finishes or shows the alert dialog, and only a logged-in instance registers a
 * receiver for the invalid-auth broadcast. When that broadcast arrives, the activity shows the
 * dialog if it is between onStart and onStop, and finishes otherwise.
 */
package com.orange.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.orange.auth.view.AuthAlertDialogFragment;

/**
 * 所有需验证的Activity需继承该类
 */
public abstract class AuthRequiredActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A restored instance with no login, as after the process died, is closed rather than rebuilt;
    // one recreated by a configuration change while logged in is rebuilt.
    if (savedInstanceState != null && !AuthController.getInstance(this).isAuthenticated()) {
      finish();
      return;
    }
    // A fresh, unauthenticated instance shows the dialog but registers no receiver, so
    // authInvalidReceiver stays null.
    if (!AuthController.getInstance(this).isAuthenticated()) {
      AuthAlertDialogFragment.show(getSupportFragmentManager());
      return;
    }
    authInvalidReceiver = new AuthInvalidReceiver();
    registerReceiver(authInvalidReceiver, new IntentFilter(AuthController.ACTION_INVALID_AUTH));
  }

  private AuthInvalidReceiver authInvalidReceiver;
  /**
   * True from onStart until onStop; the receiver uses it to choose between showing the dialog and
   * finishing.
   */
  private boolean isActivityStarting;

  @Override
  protected void onStart() {
    super.onStart();
    isActivityStarting = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    isActivityStarting = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The receiver is null when onCreate returned early, so it is unregistered only if it was
    // registered.
    if (authInvalidReceiver != null) {
      unregisterReceiver(authInvalidReceiver);
    }
  }

  /**
   * 监听Auth无效广播
   */
  private class AuthInvalidReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (isActivityStarting) {
        AuthAlertDialogFragment.show(getSupportFragmentManager());
      } else {
        AuthRequiredActivity.this.finish();
      }
    }
  }

}
