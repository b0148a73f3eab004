/*
 * Callback for download clicks, receiving an untyped map.
 */
package com.ixtavio.mobad.ad;

import java.util.Map;

public interface DownloadClickListener {
    void onDownloadClick(Map map);
}
