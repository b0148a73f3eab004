/*
 * Callback for ad statistics reports that ignores both success and failure outcomes.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

class ReportAdStatCallback: INetCallback<Boolean> {

  override fun onSuccess(result: Boolean) {}

  override fun onFailed(errorCode: Int, errorInfo: String) {}

}
