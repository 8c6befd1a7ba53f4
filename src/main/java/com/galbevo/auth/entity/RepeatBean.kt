package com.galbevo.auth.entity

/**
 * Reply of the ID-number repeat check; a non-empty msg is shown.
 */
class RepeatBean {
    var msg: String? = null
}
