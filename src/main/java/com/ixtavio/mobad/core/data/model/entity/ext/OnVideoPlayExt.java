package com.ixtavio.mobad.core.data.model.entity.ext;

public class OnVideoPlayExt {
    private final boolean end;

    /**
     * @param end whether the playback reached the end
     */
    public OnVideoPlayExt(boolean end) {
        this.end = end;
    }

    public boolean isEnd() {
        return end;
    }
}
