package com.galbevo.auth.entity

/**
 * Reply of freeze/qoFreezeQuestion. No caller reads a field yet.
 */
class QuestionInfoBean
