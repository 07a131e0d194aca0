package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.DateUtilViewModel

internal class DateUtilViewModelFactory : setAutoMirrored.XI_2 {

    override fun <T : jumpToCurrentState> K0(modelClass: Class<T>): T {
        // Ignores modelClass: always builds a DateUtilViewModel through an unchecked cast.
        return DateUtilViewModel() as T
    }
}
