/*
 * Detects the device vendor from system information. isEmui reads a build property reflectively
 * and treats any non-empty value as a match. isHonor compares Build.BRAND, then
 * Build.MANUFACTURER, against the "honor" prefix, ignoring case.
 */
package count;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RomUtils {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final int emuiFlag = 0;

    /**
     * 是否是huawei设备
     * @return 是/否
     */
    public static boolean isEmui() {
        try {
            // The SystemProperties class is reached by reflection; any failure to find or call it
            // lands in the catch and the method returns false.
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getDeclaredMethod("get", String.class);
            String emuiVersion = (String) method.invoke(spClazz, "ro.build.version.emui");
            if (!TextUtils.isEmpty(emuiVersion)) {
                return true;
            }
        } catch (final Exception msg) {
            msg.getMessage();
        }

        return false;
    }

    /**
     * 是否是HONOR设备
     */
    public static boolean isHonor() {
        boolean honor = false;

        final String falg = Build.BRAND;

//        check brand
        if (!TextUtils.isEmpty(falg)) {
            // Lowercasing before startsWith lets "Honor", "HONOR" or "honor-x" all match.
            honor = falg.toLowerCase().startsWith("honor");
        }

//        check manufacturer
        if (!honor) {
            final String manufacturer = Build.MANUFACTURER;

            if (!TextUtils.isEmpty(manufacturer)) {
                honor = manufacturer.toLowerCase().startsWith("honor");
            }

            if (!honor) {
                honor = "HONOR".equalsIgnoreCase(manufacturer);
            }
        }
        return honor;
    }

}
