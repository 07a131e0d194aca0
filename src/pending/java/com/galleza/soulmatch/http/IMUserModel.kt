/*
 * Fetches a user's profile and online status over HTTP and pushes each result into an
 * IMUserViewModel, falling back to a null user or an offline status when a request fails or
 * reports no success. A successful profile is also written to the chat contact store, but only
 * when the store returns an IChatContact for that id. Errors still reach a DefaultSubscriber after
 * the fallback is set.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.model.IMUserViewModel
import com.galleza.soulmatch.util.ModelUtil
import com.ralmevia.chatdata.ChatDataManager
import com.ralmevia.chatdata.entity.IChatContact
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.galleza.soulmatch.AppLog
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.response.HttpResult

class IMUserModel(val model: IMUserViewModel) {

  fun loadUserInfo(uid: Int) {
    // An error or an unsuccessful result gives the view model null; only a successful user goes
    // on, after the scheduler switch, to the contact update.
    HttpSender.request(UserParam().apply { id = uid }, HttpResult(UserResponse::class.java), null, 0.toByte())
      .doOnError { _ ->
        model.setUser(null)
      }
      .doOnNext { rsp ->
        when {
          rsp.isSuccess -> model.setUser(rsp.result.user)
          else -> model.setUser(null)
        }
      }
      // switch scheduler before the local contact is updated
      .a(rx.e.a_2.b())
      .filter { rsp ->
        rsp.isSuccess
      }
      .map { rsp ->
        rsp.result.user
      }
      .doOnNext { user ->
        updateChatContact(user)
      }
      .subscribe(DefaultSubscriber("Request user info error.$uid"))
  }

  private fun updateChatContact(user: UserModel) {
    val peer = user.id
    // The filter passes only when getContact emits an IChatContact, so a lookup that finds no such
    // contact changes nothing.
    ChatDataManager.getInstance().getContact(peer)
      .filter {
        it is IChatContact
      }
      .doOnNext { _ ->
        AppLog.debug("IMUserModel.updateChatContact():" + ModelUtil.convert(user))
        ChatDataManager.getInstance().updateContact(peer, ModelUtil.convert(user))
      }
      .subscribe(DefaultSubscriber("Update contact error."))
  }

  fun loadOnlineStatus(uid: Int) {
    // A transport error and an unsuccessful result both leave the view model with OnlineStatus(0),
    // whose msg defaults to OFFLINE_TEXT.
    HttpSender.request(OnlineParam().apply { id = uid }, HttpResult(OnlineResponse::class.java), null, 0.toByte())
      .doOnError { _ ->
        model.setOnline(uid, OnlineStatus(0))
      }
      .map { response ->
        when {
          response.isSuccess -> response.result.data
          else -> OnlineStatus(0)
        }
      }
      .doOnNext { status ->
        model.setOnline(uid, status)
      }
      .subscribe(DefaultSubscriber("Request online status error.$uid"))
  }

  class UserResponse(val user: UserModel) : BaseModel()

  class OnlineResponse(val data: OnlineStatus) : BaseModel()

  class OnlineStatus(val online: Int, val msg: String? = OFFLINE_TEXT) : ProguardKeep {
    companion object {
      const val OFFLINE_TEXT = "30分钟前"
      const val ONLINE_TEXT = "正在活跃"
      const val STATUS_OFFLINE = 0
      const val STATUS_ONLINE = 1
    }

    /**
     * Status 1 gives ONLINE_TEXT; any other value uses msg, so OnlineStatus(0, "") gives
     * OFFLINE_TEXT because a blank msg is replaced.
     */
    fun getDescriptor(): String = when (online) {
      STATUS_ONLINE -> ONLINE_TEXT
      else -> if (msg.isNullOrBlank()) OFFLINE_TEXT else msg
    }
  }
}
