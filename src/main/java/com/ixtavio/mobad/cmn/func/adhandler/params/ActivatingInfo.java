/*
 * Copies the activation fields of an ad item's ActivatingData into immutable fields, so an action
 * handler can check isValid and then read the package name, target, signer list and minimum
 * version code.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.ActivatingData;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.ApkSignerData;

import java.util.List;

public class ActivatingInfo implements ActionParams
{
    public final String pkgName;
    public final String target;
    public final List<ApkSignerData> apkSignerDataList;
    public final int minVerCode;
    
    public static ActivatingInfo create(AdItemData adItemData)
    {
        return new ActivatingInfo(adItemData.getActivatingData());
    }
    
    /**
     * A missing ActivatingData leaves both strings null and minVerCode at -1, so isValid then
     * returns false.
     */
    private ActivatingInfo(ActivatingData activatingData)
    {
        if(activatingData == null)
        {
            pkgName = null;
            target = null;
            apkSignerDataList = null;
            minVerCode = -1;
        }
        else
        {
            pkgName = activatingData.pkgName;
            target = activatingData.target;
            apkSignerDataList = activatingData.apkSignerDataList;
            minVerCode = activatingData.minVerCode;
        }
    }
    
    @Override
    public int getType()
    {
        return 16;
    }
    
    /**
     * Both target and package name must be non-null and non-empty.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.target) && !TextUtils.isEmpty(this.pkgName);
    }
}
