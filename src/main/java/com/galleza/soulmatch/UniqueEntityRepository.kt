package com.galleza.soulmatch

/**
 * Subclasses supply their own notifier, which is passed on to EntityRepository unchanged.
 */
abstract class UniqueEntityRepository<T : UniqueEntity>(notifier: EntityNotifier<T>) : EntityRepository<T>(
    notifier)
