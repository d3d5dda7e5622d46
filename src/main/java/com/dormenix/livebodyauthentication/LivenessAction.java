/*
 * Liveness actions a user can be asked to perform, plus NONE.
 */
package com.dormenix.livebodyauthentication;

public enum LivenessAction {NONE, SMILE, EYEBLINK, HEADSHAKE, MOUTH, HEADLSHAKE, HEADRSHAKE, EYECLOSE};
