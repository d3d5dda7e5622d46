// Stand-in for ZLoading (com.zyao89:zloading, not served by any package registry): the loading animation types;
// only the one the app uses.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
