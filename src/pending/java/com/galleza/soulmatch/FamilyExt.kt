package com.galleza.soulmatch

import androidx.lifecycle.LiveData

import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.family.FamilyModelWrapper

fun FamilyStore.family(
    owner: LifeOwner,
    observer: Observer<FamilyModelWrapper>
): LiveData<FamilyModelWrapper> {
    return observeFamily(owner, observer)
}
