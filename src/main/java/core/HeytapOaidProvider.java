/*
 * Fetches the device OAID from a system identity service over a bound connection, or hands off to
 * an optional fallback provider when that service's package is not usable. The checker decides
 * support from the installed package's version code. fetch builds an explicit intent, and
 * ServiceBinder binds it, converts the binder through the adapter's toInterface, and then calls
 * fetchId, which passes this app's package name and SHA-1 certificate fingerprint. The returned
 * string, or null, is wrapped in an OaidResult.
 */
package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.ads.convert.flat.j.g;

import java.security.MessageDigest;

import copy.OaidProvider;
import count.LazyHolder;

public final class HeytapOaidProvider implements OaidProvider {
    /**
     * Support test that receives the Context as os[0]. It is true only when the openid package is
     * installed with a version code of at least 1; a missing package throws, and the catch turns
     * that into false.
     */
    public LazyHolder checker = new LazyHolder() {
        @Override
        public Object create(Object[] os) {
            Boolean b;
            try {
                PackageInfo packageInfo = ((Context)os[0]).getPackageManager().getPackageInfo("com.heytap.openid", 0);
                if (packageInfo == null) {
                    b = false;
                } else {
                    // From API 28 the long version code is read, because the int versionCode is
                    // deprecated there. For example, version code 0 gives false and 5 gives true.
                    b = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? packageInfo.getLongVersionCode() :
                            packageInfo.versionCode) >= 1L;
                }
            } catch (Exception e) {
                b = false;
            }

            return b;
        }
    };
    public final OaidProvider fallback;

    public HeytapOaidProvider(OaidProvider fallback) {
        this.fallback = fallback;
    }

    @Override
    public OaidProvider.OaidResult fetch(Context context) {
        // When a fallback exists and the check is false, the whole request is delegated. Without a
        // fallback the bind is always attempted, and a failed bind leaves oaid null.
        if (this.fallback != null && !(Boolean)this.checker.get()) return this.fallback.fetch(context);

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
        intent.setComponent(componentName);
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");

        Object o = new ServiceBinder(context, intent, new ServiceBinder.Adapter() {
            @Override
            public Object toInterface(IBinder binder) {
                int unused = g.a_2.a;
                g service;
                if (binder == null) {
                    service = null;
                } else {
                    // A binder from this process returns its own local object, which is used
                    // directly; otherwise a g.a_2.a_3 is constructed around the raw binder.
                    IInterface local = binder.queryLocalInterface("com.heytap.openid.IOpenID");
                    service = local != null && local instanceof g ? (g) local : new g.a_2.a_3(binder);
                }
                return service;
            }

            @Override
            public Object fetchId(Object t) throws RemoteException {
                g service = (g)t;
                String oaid = null;
                if (service != null) {
                    // No call is made without a fingerprint, so a failed signature lookup leaves
                    // oaid null.
                    String fingerPrint = this.getCertificateSHA1Fingerprint(context);
                    if (!TextUtils.isEmpty(fingerPrint)) {
                        // A RemoteException thrown here propagates to ServiceBinder, which catches
                        // it and returns null.
                        oaid = service.a(context.getPackageName(), fingerPrint, "OUID");
                    }
                }
                return oaid;
            }

            // Returns the lowercase hex SHA-1 of the first signing certificate, or null if the
            // signatures cannot be read or hashing fails. A SHA-1 digest is 20 bytes, so a result
            // is 40 characters.
            private String getCertificateSHA1Fingerprint(Context context) {
                Signature[] signatures = null;

                try {
                    PackageManager pm = context.getPackageManager();
                    // 64 requests the signing signatures
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 64);
                    if (packageInfo != null) {
                        signatures = packageInfo.signatures;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String fingerPrint = null;
                if (signatures != null && signatures.length > 0) {
                    byte[] cert = signatures[0].toByteArray();
                    fingerPrint = null;

                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA1");
                        if (digest != null) {
                            byte[] publicKey = digest.digest(cert);
                            StringBuilder hexString = new StringBuilder();
                            byte[] digestBytes = publicKey;
                            int length = publicKey.length;

                            for(int i = 0; i < length; ++i) {
                                byte aPublicKey = digestBytes[i];
                                // OR-ing 256 always yields three hex digits, so dropping the first
                                // keeps a leading zero. Byte 0x0A gives 266, "10a", then "0a";
                                // byte -1 masks to 255, gives 511, "1ff", then "ff".
                                String appendString = Integer.toHexString(aPublicKey & 255 | 256).substring(1, 3);
                                hexString.append(appendString);
                            }

                            fingerPrint = hexString.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return fingerPrint;
            }
        }).bindAndFetch();

        OaidProvider.OaidResult result = new OaidProvider.OaidResult();
        result.oaid = (String)o;

        return result;
    }

    @Override
    public boolean isSupported(Context context) {
        // A null context cannot query packages, so it reports unsupported before the checker runs.
        if (context == null) return false;

        Boolean supported = (Boolean)(checker.get(context));
        if (this.fallback != null && !supported) return fallback.isSupported(context);

        return supported;
    }
}
