// Stand-in for ZLoading (com.zyao89:zloading, no published package of it): the loading animation types;
// only the one the app uses.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
