// Stand-in for the vivo push SDK (push service, not rebuilt): a request part that writes itself field by field.
package com.vivo.push.restructure.request.info.codec;

public interface Codable {
    void writeTo(JsonCodec jsonCodec);

    /** Builds the part again from what writeTo wrote. */
    interface Creator<T extends Codable> {
        T createFromCodec(JsonCodec jsonCodec);
    }
}
