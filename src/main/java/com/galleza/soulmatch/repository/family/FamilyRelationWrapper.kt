/*
 * Carries a FamilyRelationEntity with EntityWrapper's state code and error text; nothing overrides
 * equals, so instances compare by identity.
 */
package com.galleza.soulmatch.repository.family

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity
import com.galleza.soulmatch.repository.user.EntityWrapper

@ReflectionKeep
open class FamilyRelationWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val relation: FamilyRelationEntity
) : EntityWrapper(state, error) {

}
