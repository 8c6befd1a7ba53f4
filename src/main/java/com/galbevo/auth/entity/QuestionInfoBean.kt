package com.galbevo.auth.entity

/**
 * Reply of freeze/qoFreezeQuestion: whether the account is frozen, why, and the questions that
 * explain the other ways to unfreeze it.
 */
class QuestionInfoBean(
    val isFreeze: Boolean = false,
    val reason: String? = null,
    val questions: List<Question>? = null
) {
    class Question(val subject: String? = null, val content: String? = null)
}
