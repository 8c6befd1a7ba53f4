package com.galbevo.machine.entity

/**
 * A question and its answer.
 */
class QuestionListBean {
    var subject: String? = null
    var content: String? = null
}
