package com.galleza.soulmatch

/**
 * Names the host key (as the host config lists them, e.g. FINANCIAL_HOST) that a Retrofit service
 * belongs to.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DomainHost(val value: String)
