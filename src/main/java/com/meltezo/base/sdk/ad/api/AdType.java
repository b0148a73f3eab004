package com.meltezo.base.sdk.ad.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 广告类型：四位数字（如 2200 GroMore 激励视频、1301 自建锁区激励视频），细分类型在其后追加数字
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface AdType {
}
