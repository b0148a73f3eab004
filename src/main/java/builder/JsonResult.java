/*
 * Result type that carries its payload as a JSONObject.
 */
package builder;

import org.json.JSONObject;

public class JsonResult extends BaseResult {

    /////////////////////  json 解析 ////////////////////////////

    public JSONObject json;

}
