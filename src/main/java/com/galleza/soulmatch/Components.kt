package com.galleza.soulmatch

/*
 * ComponentCenter's slots for which the tree holds no component: each keeps its place in the
 * call order and does nothing in any phase.
 */

object CrashComponent : ApplicationModule()

object WebComponent : ApplicationModule()

object ShareComponent : ApplicationModule()

object PaymentComponent : ApplicationModule()

object NoticeComponent : ApplicationModule()

object AudioComponent : ApplicationModule()

object MatchComponent : ApplicationModule()

object ChatComponent : ApplicationModule()
