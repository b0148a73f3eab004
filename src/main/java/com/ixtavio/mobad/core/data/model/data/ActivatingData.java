package com.ixtavio.mobad.core.data.model.data;

import java.util.List;

/**
 * Data of an app activation action.
 */
public class ActivatingData {
    public String pkgName;
    public String target;
    public List<ApkSignerData> apkSignerDataList;
    public int minVerCode;
}
