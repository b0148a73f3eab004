// Stand-in for the vivo push SDK (push service, not rebuilt): builds a ClientInfo from what it wrote.
package com.vivo.push.restructure.request.info;

import com.vivo.push.restructure.request.info.codec.Codable;
import com.vivo.push.restructure.request.info.codec.JsonCodec;

public final class ClientInfoCreator implements Codable.Creator<ClientInfo> {
    @Override
    public ClientInfo createFromCodec(JsonCodec jsonCodec) {
        return new ClientInfo(jsonCodec);
    }
}
