// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk.datareporter.b, an obfuscated name in the SDK): receiver of the loader's events.
package com.vivo.adloadsdk.datareporter;

import java.util.HashMap;

public abstract class b {
    public abstract void a(String event, HashMap map);
}
