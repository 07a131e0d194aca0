/*
 * Opens a gift dialog that resends a chat message's gift after a short delay, choosing the
 * recipient from the message roles.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.view.SendGiftDialog
import kotlinx.coroutines.delay

suspend fun FamilyGroupChatActivity.resendGift(msg: GroupChatBean) {
  delay(100)
  val gift = msg.content.giftContent.toGiftBean()
  // A receiver gifts back to the sender, while the sender or a bystander targets the original
  // receiver.
  val targetId = if (msg.isSender()) {
    msg.receiverId()
  } else {
    if (msg.receiverId() == UserManager.ins().loginUid) {
      msg.senderId()
    } else {
      msg.receiverId()
    }
  }
  val callback = GiftResendCallbackImpl(msg, gift, targetId)
  SendGiftDialog(this, gift, callback) {
    if (msg.isSender() || gift.isCanFeedBack) {
      it.buzId = 5
      it.liveId = viewModel.getLiveId().toString()
      GiftSender.sendToUser(targetId, it)
    }
  }.show()
}
