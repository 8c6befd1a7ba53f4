/*
 * Carries a commit reply: the binding outcome and its text, tips, and a message and status that
 * can be changed later.
 */
package com.galbevo.auth.entity

data class AuthCommitBean(
    val bindStatus: Boolean,
    val bindMsg: String,
    val tips: String,
    var msg: String,
    var status: Int
)
