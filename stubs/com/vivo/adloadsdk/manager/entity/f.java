// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk.manager.entity.f, an obfuscated name in the SDK): a plug-in entry; a is its id.
package com.vivo.adloadsdk.manager.entity;

public class f {
    public String a;
}
