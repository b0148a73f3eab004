package com.ixtavio.mobad.common;

import android.content.Context;
import android.os.Bundle;

/**
 * The ad context as the templates name it.
 */
public class AdContext extends com.ixtavio.mobad.AdContext {
    public AdContext(Context context, Bundle adConfig) {
        super(context, adConfig);
    }
}
