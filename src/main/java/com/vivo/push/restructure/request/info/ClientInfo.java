/*
 * Holds the fields a push request sends about the client app and serializes them through a
 * JsonCodec in a fixed order. The decoding constructor must read in the same order that writeTo
 * writes: string, int, long, int.
 */
package com.vivo.push.restructure.request.info;

import com.vivo.push.restructure.PushContext;
import com.vivo.push.restructure.request.info.codec.Codable;
import com.vivo.push.restructure.request.info.codec.JsonCodec;

import org.json.JSONException;

public final class ClientInfo implements Codable {

    public static final Codable.Creator<ClientInfo> CREATOR = new ClientInfoCreator();

    /**
     * 包名
     */
    private String packageName;
    /**
     * 客户端版本号
     */
    private int versionCode;
    /**
     * 超时时间（天单位）
     */
    private long expireDays;
    
    /**
     * 消息发送标志
     */
    private int flags;

    public ClientInfo(int versionCode, int flags) {
        // The package name comes from the push context, so that context must be set up before this
        // constructor runs. Expiry is fixed at 365 days.
        this.packageName = PushContext.getInstance().getContext().getPackageName();
        this.versionCode = versionCode;
        this.expireDays = 365;
        this.flags = flags;
    }

    public ClientInfo(JsonCodec jsonCodec) {
        // On a JSONException the fields not yet read keep their defaults. For example, a failure
        // reading versionCode leaves versionCode, expireDays and flags at 0.
        try {
            packageName = jsonCodec.readString();
            versionCode = jsonCodec.readInt();
            expireDays = jsonCodec.readLong();
            flags = jsonCodec.readInt();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void writeTo(JsonCodec jsonCodec) {

        jsonCodec.writeString(packageName);

        jsonCodec.writeInt(versionCode);

        jsonCodec.writeLong(expireDays);

        jsonCodec.writeInt(flags);
        
    }
}
