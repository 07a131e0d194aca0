/*
 * Reports user actions on an item in a scene by queuing a behavior record on
 * MiddleGroundComponent. Every method passes the same parameters and the same true flag, and the
 * only difference between them is the fixed behavior type string, which is the snake_case form of
 * the method name. behaviorValue defaults to "{}", and token and expr default to empty strings.
 */
package com.galleza.soulmatch

/**
 * 上报用户行为
 */
object BehaviorReporter {
    
    /**
     * Records that the item at this index in the scene was viewed.
     */
    fun view(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            // newBehavior and enqueue are called on MiddleGroundComponent through apply.
            // The parameters are forwarded in the same order in every method.
            enqueue(true, newBehavior(sceneId, "view", behaviorValue, itemId, index, token, expr))
        }
    }
    
    fun sayHello(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "say_hello", behaviorValue, itemId, index, token, expr))
        }
    }
    
    /**
     * Subscribe and unsubscribe are sent as separate types, and nothing here checks that they come
     * in pairs.
     */
    fun subscribe(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "subscribe", behaviorValue, itemId, index, token, expr))
        }
    }
    
    fun unsubscribe(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "unsubscribe", behaviorValue, itemId, index, token, expr))
        }
    }
    
    /**
     * The gift details travel only in behaviorValue; this method adds nothing of its own.
     */
    fun sendGift(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "send_gift", behaviorValue, itemId, index, token, expr))
        }
    }
    
    fun clickChat(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "click_chat", behaviorValue, itemId, index, token, expr))
        }
    }
    
    /**
     * Audio and video chat clicks are told apart only by their type strings.
     */
    fun clickAudioChat(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "click_audio_chat", behaviorValue, itemId, index, token, expr))
        }
    }
    
    fun clickVideoChat(sceneId: String, itemId: String, index: Int, behaviorValue: String = "{}", token: String = "", expr: String = "") {
        MiddleGroundComponent.apply {
            enqueue(true, newBehavior(sceneId, "click_video_chat", behaviorValue, itemId, index, token, expr))
        }
    }
}
