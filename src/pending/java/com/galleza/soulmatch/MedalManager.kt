/*
 * Caches each user's medal data in memory as SettableLiveData and persists it as JSON in the
 * UserMedalInfo preferences, keyed by user id. On first use it subscribes to medalSubject and
 * loads stored entries, parsing them on a computation thread and applying them on the main thread.
 * netRequest feeds medalSubject with successful server responses, and both BatchRequesters hand
 * their requests to netRequest. updateMedals merges both sources, and only network data is written
 * back to preferences.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import com.quavatro.ingkee.mechanism.config.InkeConfig
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

object MedalManager {

    private val prefsEditor = GlobalContext.getAppContext()
        .getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE)
        .edit()
    private val prefs: SharedPreferences = GlobalContext.getAppContext()
        .getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE)

    private val medalCache = SparseArray<MedalManagerBean>()

    private val fetchThrottle = BatchRequester(20, 2 * 1000L, ::netRequest)

    private val refreshThrottle = BatchRequester(20, 2 * 60 * 1000L, ::netRequest)

    private val medalSubject = PublishSubject.create<UserMedalList>()

    init {
        medalSubject.doOnNext { response ->
            response?.list?.let {
                updateMedals(it)
            }
        }.subscribe()

        loadLocalMedals()
    }

    /**
     * Returns the cached bean, or creates one with no value and time 0. fromLocal is recorded only
     * at creation, so a bean first built from preferences keeps readFromLocal true.
     */
    private fun getOrCreateMedal(userId: Int, fromLocal: Boolean) =
        medalCache[userId] ?: MedalManagerBean(SettableLiveData<UserMedalBean>(), 0L, fromLocal).also {
            medalCache.put(userId, it)
        }

    private fun loadLocalMedals() {
        Observable.just(prefs.all)
            .observeOn(Schedulers.computation())
            .map(::transformData)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                updateMedals(it, true)
            }
            .subscribe()

    }

    private fun transformData(data: Map<String, *>): List<UserMedalBean> {
        return data.mapNotNull {
            val json = it.value as String
            // Entries whose JSON fails to parse become null and are dropped by mapNotNull. The
            // error is logged only in debug packages.
            try {
                getGson().fromJson(json, UserMedalBean::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
        }
    }

    private fun updateMedals(userMedalList: List<UserMedalBean>, fromLocal: Boolean = false) {
        if (fromLocal) {
            AppLog.debug(formatLogMessage("updateFromLocal"))
        } else {
            AppLog.debug(formatLogMessage("""userMedalList: 
                    |${(userMedalList.fold(StringBuilder()) { sb, x ->
                sb.append(x).append("\n")
            })}""".trimMargin()))
        }

        userMedalList.forEach { userMedal ->
            val userId = userMedal.userId
            // Cache bean
            val userMedalBean = getOrCreateMedal(userId, fromLocal)
            // Cache value is not the same as the latest data
            if (userMedal != userMedalBean.medalInfo.value) {
                // Only data that differs from the cached value updates the time and notifies
                // observers. Equal network data therefore is not rewritten.
                userMedalBean.lastUpdateTime = System.currentTimeMillis()
                userMedalBean.medalInfo.value = userMedal

                if (fromLocal) {
                    return@forEach
                }
                val userMedalJson = userMedalBean.medalInfo.value.toJsonString()
                // A bean first loaded from preferences skips the write when the stored JSON
                // already matches.
                if (userMedalBean.readFromLocal && userMedalJson == prefs.getString(
                        userId.toString(), ""
                    )
                ) {
                    return@forEach
                }
                prefsEditor.putString(userId.toString(), userMedalJson).apply()
            }
        }
    }

    private fun netRequest(o: Observable<ApiResult<UserMedalList>>) {
        o.subscribe({
            // Null or unsuccessful results are ignored, and request errors are only logged.
            it?.takeIf { it.success }?.let {
                medalSubject.onNext(it.getParsedValue())
            }
        }, {
            AppLog.error(formatLogMessage("Get User Honors fail"))
        })
    }


}
