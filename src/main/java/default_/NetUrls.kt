/*
 * Builds ad service URLs by joining a fixed prefix, the mutable hostSuffix and a path.
 */
package default_

/**
 * 广告服务接口地址：https://ad.{域名后缀}{path}
 */
object NetUrls {

    /** 锁区自建广告配置 */
    const val PATH_LOCK_AREA_AD = "/ad/lockArea/config"

    /** 接口域名后缀，请求前由调用方按当前域名设置 */
    var hostSuffix: String = ""

    fun getAdUrl(path: String): String = "https://ad.$hostSuffix$path"
}
