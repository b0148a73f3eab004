/*
 * Contract that receives a BaseResult when an action succeeds or fails.
 */
package buffer;

import builder.BaseResult;

public interface ResultListener {

    public void onFailure(BaseResult response);

    public void onSuccess(BaseResult response);
}
