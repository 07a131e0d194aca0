/*
 * Abstract base that only forwards its notifier to NotifierOwner.
 */
package com.galleza.soulmatch

abstract class BaseNotifierOwner<T : NotifyTarget>(notifier: Notifier<T>) : NotifierOwner<T>(notifier)
