package com.velvidex.b.base.ad.base

/**
 * 视频前的提示文字，按段着色
 */
class TipList : ArrayList<Tips>()
