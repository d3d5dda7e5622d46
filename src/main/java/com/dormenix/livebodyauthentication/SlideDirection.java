/*
 * Slide animation directions: each side either moves in or out.
 */
package com.dormenix.livebodyauthentication;

public enum SlideDirection {
    LEFT_MOVEIN, LEFT_MOVEOUT, RIGHT_MOVEIN, RIGHT_MOVEOUT
}
