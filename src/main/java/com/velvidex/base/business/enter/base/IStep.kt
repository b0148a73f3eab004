package com.velvidex.base.business.enter.base

/**
 * 启动流程中的一个步骤
 */
interface IStep {
    fun doStep()

    fun doNextStep()
}
