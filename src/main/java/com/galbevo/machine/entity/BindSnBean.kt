package com.galbevo.machine.entity

/**
 * Reply of the SN binding. No caller reads a field.
 */
class BindSnBean
