/*
 * Extension on FamilyModelGlue that forwards to observeFamily and returns the LiveData it gives
 * back.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.family.FamilyModelWrapper

fun FamilyModelGlue.family(
    owner: LifecycleOwner,
    observer: Observer<FamilyModelWrapper?>
): LiveData<FamilyModelWrapper?> {
    return observeFamily(owner, observer)
}
