/*
 * Static helpers for an ErrnoException held as a plain Object: test its type, cast it, then read
 * its errno code; the cast throws ClassCastException on any other type.
 */
package com.google.android.gms.internal.ads;

import android.system.ErrnoException;

public final class zzg$$ExternalSyntheticApiModelOutline0 {
    public static int m(ErrnoException errnoException) {
        return errnoException.errno;
    }

    public static ErrnoException m(Object obj) {
        return (ErrnoException) obj;
    }

    public static boolean m_2(Object exception) {
        return exception instanceof ErrnoException;
    }
}
