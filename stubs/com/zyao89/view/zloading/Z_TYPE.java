// Stand-in for the ZLoading library (com.zyao89.view.zloading), which Maven Central does not serve.
package com.zyao89.view.zloading;

/** Spinner styles of ZLoadingDialog. */
public enum Z_TYPE {
    /** Two concentric arcs turning in opposite directions. */
    DOUBLE_CIRCLE
}
