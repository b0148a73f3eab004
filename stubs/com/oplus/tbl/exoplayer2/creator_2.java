// Stand-in for the Oplus ExoPlayer fork (com.oplus.tbl.exoplayer2, obfuscated name creator_2): makes GL objects; a() wraps a texture
// with a new framebuffer.
package com.oplus.tbl.exoplayer2;

import android.opengl.GLES20;

public class creator_2 {
    public criteria_2 a(int textureId, int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        return new criteria_2(textureId, ids[0], width, height);
    }
}
