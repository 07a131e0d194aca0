package com.galleza.soulmatch

/**
 * Any load failure yields no dialog, so nothing is shown.
 */
object FateLoadErrorHandler : (Exception) -> Dialog? by ({
    null
})
