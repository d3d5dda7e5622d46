/*
 * Syncs the cartoon and instruction views with a slide animation, choosing what to do from
 * activity.currentDirection. On start it shows the first cartoon frame and, for move-out
 * directions, fades out the instruction via AlphaAnimatorListener. On end, move-in directions show
 * the cartoon, while move-out directions hide both views. Every end posts a shouldContinue message
 * to the activity's worker handler.
 */
package com.dormenix.livebodyauthentication;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

class ImageAnimationListener implements Animation.AnimationListener {
    final LiveBodyAuthenticationActivity activity;

    ImageAnimationListener(LiveBodyAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.cartonView.setVisibility(View.VISIBLE);
        activity.cartonView.setImageResource(R.drawable.smile_0);

        // slide out: fade the instruction away

        if (activity.currentDirection == SlideDirection.LEFT_MOVEOUT || activity.currentDirection == SlideDirection.RIGHT_MOVEOUT) {
            // 100 ms fade; AlphaAnimatorListener hides the view and restores its alpha when the
            // fade finishes.
            activity.instructionView.animate().alpha(0).setDuration(100).setListener(new AlphaAnimatorListener(this));
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.currentDirection == SlideDirection.LEFT_MOVEIN || activity.currentDirection == SlideDirection.RIGHT_MOVEIN) {
            activity.cartonView.setImageResource(0);
            activity.cartonView.setVisibility(View.VISIBLE);
            activity.showCartoon(activity.cartonView);
        } else {
            activity.cartonView.setVisibility(View.INVISIBLE);
            activity.instructionView.setVisibility(View.INVISIBLE);
        }

        // Sent after every slide in either direction, so the worker goes on each time an animation
        // ends.
        Bundle data = new Bundle();
        data.putBoolean("shouldContinue", true);
        Message msg = activity.workerHandler.obtainMessage();
        msg.setData(data);
        activity.workerHandler.sendMessage(msg);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
