package com.galleza.soulmatch

/**
 * Declares no members; subclasses supply all behavior.
 */
abstract class SimpleBase
