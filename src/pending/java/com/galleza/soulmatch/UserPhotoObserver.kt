/*
 * Fetches a user's photos from PhotoService, stores them as that user's album in the repository,
 * and streams repository entities for one uid. canSubscribe starts the request: on success the
 * album is replaced inside launchIo, and on failure an error is reported. observe filters the
 * repository stream by uid, calling resume on subscribe and suspend on error or unsubscribe.
 */
package com.galleza.soulmatch

import android.os.Bundle
import com.galleza.soulmatch.bean.PhotoBean
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import rx.Observable

class UserPhotoObserver(private val repository: UserPhotoRepository) : UidObserver<UserPhotoEntity>() {
    override fun canSubscribe(uid: Int, value: Int): Boolean {
        fetchPhotos(uid) { data ->
            launchIo {
                data
                    .toList()
                    .map {
                        // Each entity gets the requested uid and a providerUnique value, then
                        // distinctBy keeps only the first entity for each key.
                        it.toEntity().apply {
                            this.uid = uid
                            unique = providerUnique()
                        }
                    }
                    .distinctBy { it.key }
                    .let { repository.replaceAlbum(uid, it) }

            }
        }
        return true
    }

    private fun fetchPhotos(uid: Int, operation: (data: List<PhotoBean>) -> Unit) = requestPhotos(uid) {
        // A null data or photos field becomes an empty list, so replaceAlbum receives an empty
        // list.
        operation(it.data?.photos ?: emptyList())
    }

    private fun requestPhotos(uid: Int, callback: (ApiResult<PhotoListData>) -> Unit) {
        ApiRequester.request(PhotoService::class.java, { it.getPhotos(uid) }, callback, {
            launchIo {
                // A null or blank errorMsg is replaced by a fixed fallback message.
                repository.reportError(uid, ERROR_CODE, it.errorMsg.let { if (it.isNullOrBlank()) "网络不稳定，请重试" else it })
            }
        })
    }

    override fun observe(uid: Int, args: Bundle): Observable<UserPhotoEntity> {
        // A uid of zero or below yields an error stream without touching the repository.
        if (uid <= 0) return Observable.error(Throwable("observer uid must not <= 0.$uid"))
        return repository.observer()
                .filter { it.uid == uid }
                .doOnSubscribe { resume(uid) }
                .doOnError { suspend(uid) }
                .doOnUnsubscribe { suspend(uid) }
    }


    companion object {
        // Code reported to the repository when the photo request fails
        private const val ERROR_CODE = 0x10100
    }
}
