package com.galleza.soulmatch

import androidx.lifecycle.LiveData

import com.galleza.soulmatch.repository.family.FamilyModelWrapper

fun FamilyStore.family(
    owner: LifeOwner,
    observer: DataObserver<FamilyModelWrapper>
): LiveData<FamilyModelWrapper> {
    return observeFamily(owner, observer)
}
