/*
 * Shows a single shared alert, which cannot be cancelled, saying that authentication is required,
 * and finishes the host activity when its button is pressed. show removes the shared instance if
 * it is currently added, then posts the showNow call so the removal can take effect first.
 */
package com.orange.auth.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.orange.auth.R;

public class AuthAlertDialogFragment extends AppCompatDialogFragment
        implements DialogInterface.OnClickListener {

    /**
     * One instance, created lazily and reused by every call to show.
     */
    private static AuthAlertDialogFragment alertDialogFragment;

    public static void show(final FragmentManager fragmentManager) {
        if (alertDialogFragment != null && alertDialogFragment.isAdded()) {
            // The removal goes through the instance's own activity, which may differ from the
            // manager that was passed in.
            FragmentTransaction transaction = alertDialogFragment.getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(alertDialogFragment);
            transaction.commit();
        }

        if (alertDialogFragment == null) {
            alertDialogFragment = new AuthAlertDialogFragment();
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // A second call posted before the first ran finds the instance added by that one.
                if (!alertDialogFragment.isAdded()) {
                    alertDialogFragment.showNow(fragmentManager, "AuthAlertDialogFragment");
                }
            }
        });
    }

    public AuthAlertDialogFragment() {
        // Back presses and outside taps cannot dismiss the dialog, so its button is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.auth_alert_auth_required);
        builder.setPositiveButton(R.string.auth_alert_btn_ok, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button click finishes the activity that hosts the dialog.
        getActivity().finish();
    }
}
