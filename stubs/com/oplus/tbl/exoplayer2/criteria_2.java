// Stand-in for the Oplus ExoPlayer fork (com.oplus.tbl.exoplayer2, obfuscated name criteria_2): one GL texture with its framebuffer.
// Fields: abstract__5 texture id, access framebuffer id, action width, adapter height; abstract__5() deletes both GL objects.
package com.oplus.tbl.exoplayer2;

import android.opengl.GLES20;

public class criteria_2 {
    public final int abstract__5;
    public final int access;
    public final int action;
    public final int adapter;

    public criteria_2(int textureId, int framebufferId, int width, int height) {
        this.abstract__5 = textureId;
        this.access = framebufferId;
        this.action = width;
        this.adapter = height;
    }

    public void abstract__5() {
        GLES20.glDeleteFramebuffers(1, new int[]{access}, 0);
        GLES20.glDeleteTextures(1, new int[]{abstract__5}, 0);
    }
}
