/*
 * Drives the instruction view's fade-out started by ImageAnimationListener: the view is made
 * visible when the fade begins and hidden when it ends. Cancel and repeat events are ignored.
 */
package com.dormenix.livebodyauthentication;

import android.animation.Animator;
import android.view.View;

class AlphaAnimatorListener implements Animator.AnimatorListener {
    final ImageAnimationListener parentListener;

    AlphaAnimatorListener(ImageAnimationListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        parentListener.activity.instructionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parentListener.activity.instructionView.setVisibility(View.INVISIBLE);
        // Alpha is restored to 1 after hiding, so the view is opaque the next time it is shown.
        parentListener.activity.instructionView.setAlpha(1);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
