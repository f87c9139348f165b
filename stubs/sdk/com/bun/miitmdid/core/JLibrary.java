// Stand-in for the MSA (miit_mdid OAID) SDK (not served by any registry): only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * The real InitEntry loads the SDK's native part; this stand-in has none, so there is nothing to
 * load.
 */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
