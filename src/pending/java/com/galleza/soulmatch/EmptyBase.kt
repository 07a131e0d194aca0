/*
 * Memory cache of UserSocialEntity values, handed to UserSocialRepository's base class.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserSocialEntity

class EmptyBase : MemoryCache<UserSocialEntity>()
