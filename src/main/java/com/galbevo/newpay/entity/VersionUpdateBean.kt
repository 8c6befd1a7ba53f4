package com.galbevo.newpay.entity

/**
 * An entry of appConfig/version/history. No caller reads a field yet.
 */
class VersionUpdateBean
